package ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.ixvilin.OcaLib;

import multipleaccounts.cloneapp.MApp;

/**
 * The ad singletons live as long as the test JVM, while each test gets a new app: each ad test starts them afresh, and
 * waits for background work by idling the main looper in a bounded loop.
 */
public class AdState {
    public static void reset() throws Exception {
        Constructor<AdManager2> make = AdManager2.class.getDeclaredConstructor();
        make.setAccessible(true);
        set(Class.forName("ads.AdManager2$SingletonHolder"), "instance", make.newInstance());
        ((List<?>) get(AdManager2.class, "admobAds")).clear();
        set(AdManager2.class, "interstitialLoaded", false);
        set(AdManager2.class, "mintegralVideoLoaded", false);
        AdManager2.rewardedVideoAd = null;
        set(AdMobInit.class, "rewardedVideoAd", null);
        set(OcaLib.class, "started", false);
        AdManager.getInstance().init(MApp.getAppContext());
        PreferenceHelper.getPrefs("ad_prefer").edit().clear().commit();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static Object get(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    public static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
