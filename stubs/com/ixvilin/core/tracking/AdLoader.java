/*
 * Stand-in for the bundled ad SDK's visibility tracker (the SDK also names it
 * common.loader.AdLoader, with bind, isLoading and cancel): before each draw it tells its listener
 * which tracked views are on screen (at least half of their area visible) and which are not, until
 * it is stopped.
 */
package com.ixvilin.core.tracking;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

public class AdLoader<T> {

    private final Map<View, T> tracked = new HashMap<>();
    private AdLoaderListener<T> listener;
    private boolean stopped;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        check();
        return true;
    };

    public AdLoader(Context context) {
    }

    public void track(View view, T data) {
        tracked.put(view, data);
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    public void setListener(AdLoaderListener<T> listener) {
        this.listener = listener;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
        for (View view : tracked.keySet()) {
            view.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        tracked.clear();
    }

    private void check() {
        if (stopped || listener == null) {
            return;
        }
        Map<View, T> visible = new HashMap<>();
        Map<View, T> invisible = new HashMap<>();
        Rect rect = new Rect();
        for (Map.Entry<View, T> entry : tracked.entrySet()) {
            View view = entry.getKey();
            long area = (long) view.getWidth() * view.getHeight();
            boolean shown = area > 0 && view.isShown() && view.getGlobalVisibleRect(rect)
                    && (long) rect.width() * rect.height() * 2 >= area;
            (shown ? visible : invisible).put(view, entry.getValue());
        }
        listener.onVisibilityChanged(visible, invisible);
    }

    public interface AdLoaderListener<T> {
        void onVisibilityChanged(Map<View, T> visible, Map<View, T> invisible);
    }
}
