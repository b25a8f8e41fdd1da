package ads;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import multipleaccounts.cloneapp.R;

/**
 * A dialog with a title, a message and one or two buttons. The callers drive it under several
 * setter names; each name sets the title, the message, or the text or action of the first (left)
 * or the second (right) button. A button shows only once it has a text. Any button click runs its
 * listener and then dismisses the dialog.
 */
public class CommonDialog extends Dialog {

    /**
     * The one shape behind every listener name, so a listener of any of the named types (or a
     * lambda) can be passed to any listener setter.
     */
    public interface OnButtonClickListener {
        void onClick(CommonDialog dialog, View view);
    }

    public interface PositiveListener extends OnButtonClickListener {
    }

    public interface NegativeListener extends OnButtonClickListener {
    }

    public interface NegativeClickListener extends OnButtonClickListener {
    }

    private TextView titleView;
    private TextView messageView;
    private Button firstButton;
    private Button secondButton;

    private OnButtonClickListener firstListener;
    private OnButtonClickListener secondListener;
    private boolean singleButton = false;

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_common);
        titleView = findViewById(R.id.tv_dlg_title);
        messageView = findViewById(R.id.tv_dlg_message);
        firstButton = findViewById(R.id.btn_dlg_first);
        secondButton = findViewById(R.id.btn_dlg_second);
        firstButton.setOnClickListener(v -> {
            if (firstListener != null) {
                firstListener.onClick(CommonDialog.this, v);
            }
            dismiss();
        });
        secondButton.setOnClickListener(v -> {
            if (secondListener != null) {
                secondListener.onClick(CommonDialog.this, v);
            }
            dismiss();
        });
        updateViews();
    }

    // Title

    public CommonDialog setTitle(String title) {
        titleView.setText(title);
        updateViews();
        return this;
    }

    public CommonDialog setDialogTitle(String title) {
        return setTitle(title);
    }

    public CommonDialog setTitleText(String title) {
        return setTitle(title);
    }

    public CommonDialog withTitle(String title) {
        return setTitle(title);
    }

    // Message

    public CommonDialog setMessage(String message) {
        messageView.setText(message);
        updateViews();
        return this;
    }

    public CommonDialog setContent(String message) {
        return setMessage(message);
    }

    public CommonDialog setMessageText(String message) {
        return setMessage(message);
    }

    public CommonDialog withMessage(String message) {
        return setMessage(message);
    }

    // First (left) button text

    public CommonDialog setPositiveText(String text) {
        firstButton.setText(text);
        updateViews();
        return this;
    }

    public CommonDialog setPositiveButton(String text) {
        return setPositiveText(text);
    }

    public CommonDialog setLeftButtonText(String text) {
        return setPositiveText(text);
    }

    public CommonDialog setPrimaryText(String text) {
        return setPositiveText(text);
    }

    public CommonDialog setYesText(String text) {
        return setPositiveText(text);
    }

    public CommonDialog withCancelText(String text) {
        return setPositiveText(text);
    }

    /**
     * The text of the only button: the dialog shows the first button alone.
     */
    public CommonDialog setButtonText(String text) {
        singleButton = true;
        return setPositiveText(text);
    }

    public CommonDialog setSingleButton() {
        singleButton = true;
        updateViews();
        return this;
    }

    // Second (right) button text

    public CommonDialog setNegativeText(String text) {
        secondButton.setText(text);
        updateViews();
        return this;
    }

    public CommonDialog setNegativeButton(String text) {
        return setNegativeText(text);
    }

    public CommonDialog setRightButtonText(String text) {
        return setNegativeText(text);
    }

    public CommonDialog setSecondaryText(String text) {
        return setNegativeText(text);
    }

    public CommonDialog setNoText(String text) {
        return setNegativeText(text);
    }

    public CommonDialog withConfirmText(String text) {
        return setNegativeText(text);
    }

    // First (left) button action

    public CommonDialog setPositiveListener(OnButtonClickListener listener) {
        firstListener = listener;
        return this;
    }

    public CommonDialog setClickListener(OnButtonClickListener listener) {
        return setPositiveListener(listener);
    }

    public CommonDialog setOnPrimaryClickListener(OnButtonClickListener listener) {
        return setPositiveListener(listener);
    }

    public CommonDialog setNegativeClickListener(OnButtonClickListener listener) {
        return setPositiveListener(listener);
    }

    public CommonDialog withNegativeClickListener(OnButtonClickListener listener) {
        return setPositiveListener(listener);
    }

    // Second (right) button action

    public CommonDialog setNegativeListener(OnButtonClickListener listener) {
        secondListener = listener;
        return this;
    }

    public CommonDialog setOnSecondaryClickListener(OnButtonClickListener listener) {
        return setNegativeListener(listener);
    }

    public CommonDialog withNegativeListener(OnButtonClickListener listener) {
        return setNegativeListener(listener);
    }

    /**
     * The views follow every setter already, so this only hands the dialog back; show() works
     * without it.
     */
    public CommonDialog build() {
        updateViews();
        return this;
    }

    private void updateViews() {
        titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
        messageView.setVisibility(TextUtils.isEmpty(messageView.getText()) ? View.GONE : View.VISIBLE);
        firstButton.setVisibility(TextUtils.isEmpty(firstButton.getText()) ? View.GONE : View.VISIBLE);
        secondButton.setVisibility(singleButton || TextUtils.isEmpty(secondButton.getText())
                ? View.GONE : View.VISIBLE);
    }
}
