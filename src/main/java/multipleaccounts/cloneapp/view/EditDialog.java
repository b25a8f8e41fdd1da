/*
 * Builds the edit layout and sends its two buttons to callbacks that are read from fields at click
 * time, so the setters can be chained before or after showing. The text is passed exactly as
 * typed, with no trimming or validation.
 */
package multipleaccounts.cloneapp.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import multipleaccounts.cloneapp.R;

/**
 * A dialog asking for a line of text (a clone's new name). OK hands the text to the confirm
 * listener, which dismisses the dialog; Cancel tells the cancel listener and closes it.
 */
public class EditDialog extends DialogFragment {
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    public interface ConfirmListener {
        void onConfirm(EditDialog dialog, String text);
    }

    public interface CancelListener {
        void onCancel(EditDialog dialog, View v);
    }

    public EditDialog setOnConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public EditDialog setOnCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit, container, false);
        EditText editText = view.findViewById(R.id.et_edit);
        view.findViewById(R.id.btn_edit_confirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                // The dialog does not close here, and with no confirm listener OK does nothing at
                // all.
                confirmListener.onConfirm(EditDialog.this, editText.getText().toString());
            }
        });
        view.findViewById(R.id.btn_edit_cancel).setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel(EditDialog.this, v);
            }
            // Cancel dismisses whether or not a listener is set, after that listener has run.
            dismiss();
        });
        return view;
    }
}
