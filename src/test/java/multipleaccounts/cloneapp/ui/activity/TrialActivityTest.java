package multipleaccounts.cloneapp.ui.activity;

import static multipleaccounts.cloneapp.ui.activity.PremiumFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.R;

@RunWith(RobolectricTestRunner.class)
public class TrialActivityTest {
    @Test
    public void trialPageShowsTheHoursLeftAndLeadsToTheUpgrade() throws Exception {
        newPhone();
        installedHoursAgo(5);
        Activity page = AppStarter.start(new Intent(app(), TrialActivity.class));
        assertEquals("19 hours", ((TextView) page.findViewById(R.id.tv_trial_time_left)).getText().toString());
        page.findViewById(R.id.btn_trial_upgrade).performClick();
        Intent upgrade = nextScreen();
        assertEquals(ProductActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("sub_multi", upgrade.getStringExtra("extra_subs_type"));
        assertTrue(page.isFinishing());
    }
}
