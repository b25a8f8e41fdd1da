package ads;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import multipleaccounts.cloneapp.R;

/**
 * A spinner the user cannot cancel, shown while background work runs.
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.Custom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }

    /**
     * Callers dismiss from background-task callbacks, which may come after the activity saved
     * its state.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }
}
