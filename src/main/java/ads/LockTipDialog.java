package ads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import multipleaccounts.cloneapp.R;

/**
 * A tip dialog: an icon, a message, one action button and a close icon. Either click runs its
 * listener and then dismisses the dialog.
 */
public class LockTipDialog extends Dialog {

    public interface PositiveListener {
        void onClick(LockTipDialog dialog, View v);
    }

    public interface NegativeListener {
        void onClick(LockTipDialog dialog, View v);
    }

    private ImageView iconView;
    private TextView messageView;
    private Button actionButton;

    private PositiveListener positiveListener;
    private NegativeListener negativeListener;

    public LockTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_lock_tip);
        iconView = findViewById(R.id.iv_dlg_icon);
        messageView = findViewById(R.id.tv_dlg_message);
        actionButton = findViewById(R.id.btn_dlg_action);
        ImageView closeView = findViewById(R.id.iv_dlg_close);
        actionButton.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(LockTipDialog.this, v);
            }
            dismiss();
        });
        closeView.setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onClick(LockTipDialog.this, v);
            }
            dismiss();
        });
    }

    public LockTipDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public LockTipDialog setButtonText(String text) {
        actionButton.setText(text);
        return this;
    }

    public LockTipDialog setIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
        return this;
    }

    public LockTipDialog setPositiveListener(PositiveListener listener) {
        positiveListener = listener;
        return this;
    }

    public LockTipDialog setNegativeListener(NegativeListener listener) {
        negativeListener = listener;
        return this;
    }

    public LockTipDialog build() {
        return this;
    }
}
