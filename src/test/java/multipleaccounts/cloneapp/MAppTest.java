/*
 * Tests MApp's purchase state and its list of live activities. The premium title follows the best
 * owned product, and exit, restart and go-home act only on the activities still registered.
 */
package multipleaccounts.cloneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import multipleaccounts.cloneapp.ui.activity.SplashActivity;

public class MAppTest extends AppTest {
    @Test
    public void ownedProductsDecideTheTier() {
        MApp app = MApp.getInstance();
        assertFalse(app.hasSubscription());
        // With no products owned, the title falls back to the monthly one.
        assertEquals(app.getString(R.string.monthly_premium), app.getPremiumTitle());

        app.setSubscriptions(Arrays.asList("vip_yearly"));
        assertTrue(app.hasSubscription());
        assertEquals(app.getString(R.string.annual_premium), app.getPremiumTitle());

        app.setLifetimeProducts(Arrays.asList("vip_lifetime"));
        assertTrue(app.hasLifetime());
        // The subscription is still set here, so the lifetime title wins over the annual one.
        assertEquals(app.getString(R.string.lifetime_premium), app.getPremiumTitle());

        app.clearSubscriptions();
        app.clearLifetimeProducts();
        assertFalse(app.hasSubscription());
        assertFalse(app.hasLifetime());
        // An empty list counts as no subscription.
        app.setSubscriptions(Collections.<String>emptyList());
        assertFalse(app.hasSubscription());
    }

    @Test
    public void exitRestartAndHomeActOnTheLiveActivities() {
        MApp app = MApp.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        app.addActivity(first);
        app.addActivity(second);
        // Only activities still in the list are finished: the removed one survives exitApp.
        app.removeActivity(second);
        app.exitApp(true);
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());

        app.addActivity(second);
        // Restarting finishes the registered activities and starts SplashActivity from the
        // application.
        app.restartApp();
        assertTrue(second.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        // The home intent is started from the given activity, so it is read from that activity's
        // shadow.
        app.goHome(second);
        Intent home = shadowOf(second).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
