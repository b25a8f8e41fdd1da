package ads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import multipleaccounts.cloneapp.R;

/**
 * A dialog with a picture, a title, a message and one call-to-action button. Set the parts, then
 * build() once before show().
 */
public class PromptDialog extends Dialog {
    private int titleRes;
    private int contentRes;
    private int imageRes;
    private ButtonListener buttonListener;

    public interface ButtonListener {
        void onClick(PromptDialog dialog, View v);
    }

    public PromptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PromptDialog setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public PromptDialog setContent(int contentRes) {
        this.contentRes = contentRes;
        return this;
    }

    public PromptDialog setImage(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public PromptDialog setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
        return this;
    }

    public PromptDialog build() {
        setContentView(R.layout.dialog_prompt);
        ((ImageView) findViewById(R.id.iv_prompt_image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.tv_prompt_title)).setText(titleRes);
        ((TextView) findViewById(R.id.tv_prompt_content)).setText(contentRes);
        Button button = findViewById(R.id.btn_prompt_action);
        button.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onClick(PromptDialog.this, v);
            }
        });
        return this;
    }
}
