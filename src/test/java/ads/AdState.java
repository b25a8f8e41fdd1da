package ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import multipleaccounts.cloneapp.AppStarter;
import multipleaccounts.cloneapp.MApp;

/**
 * Helpers of the ad tests. The ad singletons live as long as the test JVM while each test gets a new app, so each ad
 * test starts them afresh; background work is awaited by idling the main looper in a bounded loop.
 */
public class AdState {
    public static void reset() throws Exception {
        AppStarter.freshProcess();
        AdManager.getInstance().init(MApp.getAppContext());
        PreferenceHelper.getPrefs("ad_prefer").edit().clear().commit();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue(AppStarter.until(condition, 15000));
    }

    /** The screen the app opened last (null when none). */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A listener of the given interface that writes down each call's name. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> calls.add(method.getName())));
    }

    public static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        views(view).stream().filter(v -> v instanceof TextView).forEach(v -> texts.add(((TextView) v).getText().toString()));
        return texts;
    }

    static Object get(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
