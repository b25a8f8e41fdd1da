/*
 * Stand-in for the android-spinnerwheel library's AbstractWheel (antistatic.spinnerwheel): a plain wheel that shows the item before, the current item and the
 * item after, one under the other. Dragging moves one item per item height, a tap on an item is
 * reported to the clicking listeners, and a cyclic wheel wraps around at both ends.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public abstract class AbstractWheel extends LinearLayout {
    /**
     * The wheel always shows three rows here (previous, current, next), whereas the library's
     * wheel lets setVisibleItems choose how many items show.
     */
    private static final int VISIBLE_ITEMS = 3;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem = 0;
    private boolean cyclic = false;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private final int touchSlop;
    private float downY;
    private float lastY;
    private float dragOffset;
    private boolean dragging;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        rebuildItems();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item. A cyclic wheel wraps the
     * index around; otherwise an index outside the items is ignored. There is no animation.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * The item shown at the given offset from the current one, or -1 for none.
     */
    private int itemAt(int offset) {
        int count = itemsCount();
        int index = currentItem + offset;
        if (index >= 0 && index < count) {
            return index;
        }
        if (cyclic && count > 0) {
            return ((index % count) + count) % count;
        }
        return -1;
    }

    /**
     * Each rebuild inflates fresh views from the adapter for every row, whereas the library's
     * wheel recycles item views.
     */
    private void rebuildItems() {
        removeAllViews();
        if (itemsCount() == 0) {
            return;
        }
        int half = VISIBLE_ITEMS / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = itemAt(offset);
            View child;
            if (index == -1) {
                // Keeps the current item in the middle at the ends of a non-cyclic wheel.
                child = viewAdapter.getItem(currentItem, this);
                child.setVisibility(View.INVISIBLE);
            } else {
                child = viewAdapter.getItem(index, this);
                child.setAlpha(offset == 0 ? 1f : 0.4f);
            }
            addView(child);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                dragOffset = 0;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (dragging) {
                    dragOffset += y - lastY;
                    float step = itemHeight();
                    while (step > 0 && dragOffset >= step) {
                        // Dragging down brings the earlier items into the middle.
                        setCurrentItem(currentItem - 1, false);
                        dragOffset -= step;
                    }
                    while (step > 0 && dragOffset <= -step) {
                        setCurrentItem(currentItem + 1, false);
                        dragOffset += step;
                    }
                }
                lastY = y;
                return true;
            // Lifting the finger stops the wheel where the drag left it, with no fling and no
            // snapping animation as the library has, so a drag shorter than one item height
            // changes nothing.
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    endDrag();
                } else {
                    int index = tappedItem(y);
                    if (index != -1) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void endDrag() {
        dragging = false;
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    private float itemHeight() {
        return getChildCount() == 0 ? 0 : getHeight() / (float) getChildCount();
    }

    private int tappedItem(float y) {
        float step = itemHeight();
        if (step <= 0) {
            return -1;
        }
        int row = Math.min(getChildCount() - 1, Math.max(0, (int) (y / step)));
        return itemAt(row - VISIBLE_ITEMS / 2);
    }
}
