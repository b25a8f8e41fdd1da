package multipleaccounts.cloneapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import multipleaccounts.cloneapp.R;

/**
 * Holds a screen's content and switches it between three states: loading (a centred spinner),
 * content, and error (a message with a retry button). Its own children are the content: loading
 * and error hide them, and content gives each back the visibility it had before. Children whose
 * ids are passed in a list are left alone in every state, because the caller sets their
 * visibility itself (an empty-list text, an overlay). Calls without a list keep the last list.
 */
public class ProgressLayout extends FrameLayout {

    public interface RetryListener {
        void onRetry();
    }

    private ProgressBar progressView;
    private LinearLayout errorView;
    private RetryListener retryListener;
    private final List<Integer> skippedIds = new ArrayList<>();
    /**
     * Content children hidden by this layout, with the visibility to give back.
     */
    private final Map<View, Integer> hiddenChildren = new HashMap<>();

    public ProgressLayout(Context context) {
        super(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Loading

    public void startLoading() {
        showLoadingState();
    }

    public void startLoading(List<Integer> viewIds) {
        setSkippedIds(viewIds);
        showLoadingState();
    }

    public void show() {
        showLoadingState();
    }

    public void showProgress() {
        showLoadingState();
    }

    public void showProgress(List<Integer> viewIds) {
        startLoading(viewIds);
    }

    public void setHiddenViewIds(List<Integer> viewIds) {
        startLoading(viewIds);
    }

    // Content

    public void stopLoading() {
        showContentState();
    }

    public void stopLoading(List<Integer> viewIds) {
        setSkippedIds(viewIds);
        showContentState();
    }

    public void hide() {
        showContentState();
    }

    public void showContent() {
        showContentState();
    }

    public void hideProgress(List<Integer> viewIds) {
        stopLoading(viewIds);
    }

    public void updateHiddenViews(List<Integer> viewIds) {
        stopLoading(viewIds);
    }

    // Error

    public void showError(RetryListener listener) {
        retryListener = listener;
        ensureStateViews();
        hideContent();
        progressView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    private void setSkippedIds(List<Integer> viewIds) {
        skippedIds.clear();
        if (viewIds != null) {
            skippedIds.addAll(viewIds);
        }
    }

    private void showLoadingState() {
        ensureStateViews();
        hideContent();
        errorView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
    }

    private void showContentState() {
        ensureStateViews();
        progressView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        for (Map.Entry<View, Integer> entry : hiddenChildren.entrySet()) {
            if (!skippedIds.contains(entry.getKey().getId())) {
                entry.getKey().setVisibility(entry.getValue());
            }
        }
        hiddenChildren.clear();
    }

    private void hideContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == progressView || child == errorView || skippedIds.contains(child.getId())) {
                continue;
            }
            if (!hiddenChildren.containsKey(child)) {
                hiddenChildren.put(child, child.getVisibility());
            }
            child.setVisibility(GONE);
        }
    }

    /**
     * The spinner and the error view are added on first use, after the children from the layout.
     */
    private void ensureStateViews() {
        if (progressView != null) {
            return;
        }
        Context context = getContext();
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView message = new TextView(context);
        message.setText(R.string.progress_error_msg);
        message.setGravity(Gravity.CENTER);
        errorView.addView(message);
        Button retry = new Button(context);
        retry.setText(R.string.progress_retry);
        retry.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onRetry();
            }
        });
        errorView.addView(retry);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }
}
