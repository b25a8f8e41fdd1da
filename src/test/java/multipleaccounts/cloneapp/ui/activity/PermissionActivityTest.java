/*
 * Checks that PermissionActivity enables each of its three buttons only when the matching phone
 * setting can be reached or is still needed. It registers a vendor's auto-start and battery
 * activities in the shadow package manager and turns notifications off. After these are in place,
 * a new page is built. Clicking each button then starts the expected settings screen or disables
 * the button.
 */
package multipleaccounts.cloneapp.ui.activity;

import multipleaccounts.cloneapp.AppTest;

import static multipleaccounts.cloneapp.Clones.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;

import multipleaccounts.cloneapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

public class PermissionActivityTest extends AppTest {

    /** The page's buttons open the auto-start, battery and notification settings the phone offers. */
    @Test
    public void buttonsOpenTheSettingsThePhoneOffers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.AutoStartActivity");
        pm.addActivityIfNotPresent(autoStart);
        // startActivity adds CATEGORY_DEFAULT to implicit intents. The filter therefore needs that
        // category for the action-based auto-start intent to resolve to the registered activity.
        IntentFilter filter = new IntentFilter("miui.intent.action.OP_AUTO_START");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(autoStart, filter);
        // With only the auto-start activity present and notifications still enabled, just the
        // first button becomes enabled. The battery and notification buttons stay off.
        PermissionActivity autoStartOnly = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertTrue(waitFor(() -> autoStartOnly.findViewById(R.id.btn_enable_1).isEnabled()));
        assertFalse(autoStartOnly.findViewById(R.id.btn_enable_2).isEnabled());
        assertFalse(autoStartOnly.findViewById(R.id.btn_enable_3).isEnabled());

        pm.addActivityIfNotPresent(new ComponentName("com.miui.powerkeeper",
                "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
        // A fresh page is built after these changes because the button states are decided when the
        // page starts. The first page would keep its old states.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity page = controller.get();
        Button auto = page.findViewById(R.id.btn_enable_1);
        Button battery = page.findViewById(R.id.btn_enable_2);
        Button notification = page.findViewById(R.id.btn_enable_3);
        assertTrue(waitFor(() -> auto.isEnabled() && battery.isEnabled()));
        assertTrue(notification.isEnabled());

        auto.performClick();
        assertEquals("miui.intent.action.OP_AUTO_START", shadowOf(app).getNextStartedActivity().getAction());
        battery.performClick();
        assertEquals("com.miui.powerkeeper", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // The battery and notification buttons disable themselves once used. The auto-start button
        // stays enabled.
        assertFalse(battery.isEnabled());
        notification.performClick();
        assertFalse(notification.isEnabled());
        // Pausing and resuming lets the page refresh on resume. After that, the first button's
        // label reads "next".
        controller.pause().resume();
        assertEquals(page.getString(R.string.next), auto.getText().toString());
    }
}
