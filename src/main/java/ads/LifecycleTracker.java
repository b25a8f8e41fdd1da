/*
 * Relays Activity lifecycle events from the Application to LifecycleListener objects. The
 * constructor creates the registry only on API 14 and above; without it, register returns false
 * and unregisterAll does nothing. Each registration wraps its listener in a new
 * ActivityLifecycleCallbacks, registers it with the application, and keeps it in a set so
 * unregisterAll can remove them all.
 */
package ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class LifecycleTracker {

    private final Application application;
    private ActivityCallbackRegistry registry;

    public LifecycleTracker(Context context) {
        // The application context must be an Application, or this cast throws ClassCastException.
        application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            registry = new ActivityCallbackRegistry(application);
    }

    public boolean register(LifecycleListener listener) {
        return registry != null && registry.register(listener);
    }

    public void unregisterAll() {
        if (registry != null)
            registry.unregisterAll();
    }

    /**
     * The Activity lifecycle callback listener
     */
    public abstract static class LifecycleListener {

        /**
         * Every hook is empty, so a subclass overrides only the events it needs.
         */
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        public void onActivityDestroyed(Activity activity) {

        }

        public void onActivityPaused(Activity activity) {

        }

        public void onActivityResumed(Activity activity) {

        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        public void onActivityStarted(Activity activity) {

        }

        public void onActivityStopped(Activity activity) {

        }
    }

    static class ActivityCallbackRegistry {
        private final Application application;
        /**
         * Each register call adds a new wrapper object, so registering one listener twice leaves
         * two entries and delivers each event twice.
         */
        private final Set<Application.ActivityLifecycleCallbacks> callbacks =
                new HashSet<>();

        ActivityCallbackRegistry(Application application) {
            this.application = application;
        }

        @TargetApi(14)
        private boolean register(final LifecycleListener listener) {
            // Returns false without registering when no application is available.
            if (application != null) {
                Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        listener.onActivityCreated(activity, savedInstanceState);
                    }

                    public void onActivityDestroyed(Activity activity) {
                        listener.onActivityDestroyed(activity);
                    }

                    public void onActivityPaused(Activity activity) {
                        listener.onActivityPaused(activity);
                    }

                    public void onActivityResumed(Activity activity) {
                        listener.onActivityResumed(activity);
                    }

                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        listener.onActivitySaveInstanceState(activity, outState);
                    }

                    public void onActivityStarted(Activity activity) {
                        listener.onActivityStarted(activity);
                    }

                    public void onActivityStopped(Activity activity) {
                        listener.onActivityStopped(activity);
                    }
                };

                application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
                // Kept so unregisterAll can later detach the same instance from the application.
                callbacks.add(activityLifecycleCallbacks);

                return true;


            } else {
                return false;
            }
        }

        @TargetApi(14)
        private void unregisterAll() {
            // Detaches every callback added through register.
            for (Application.ActivityLifecycleCallbacks callback : callbacks)
                application.unregisterActivityLifecycleCallbacks(callback);


        }
    }
}
