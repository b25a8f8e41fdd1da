/*
 * Shows the upgrade layout as a full-width sheet pinned to the bottom edge and sends its two
 * buttons to callbacks the caller supplies. Callers chain the setters and then show the fragment.
 * onCreateView wires the clicks so they read whatever listener is in the field at click time, and
 * onStart places and sizes the window each time the dialog starts. Only the close button
 * dismisses; after an upgrade click the sheet stays open unless the listener closes it.
 */
package multipleaccounts.cloneapp.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import multipleaccounts.cloneapp.R;

/**
 * Sheet at the bottom of the screen offering the ad-free upgrade. Upgrade hands over to its listener;
 * Close tells its listener and closes the sheet.
 */
public class BottomDialog extends DialogFragment {

    public interface OnUpgradeListener {
        void onUpgrade(BottomDialog dialog, View view);
    }

    public interface OnCloseListener {
        void onClose(BottomDialog dialog, View view);
    }

    private OnUpgradeListener upgradeListener;
    private OnCloseListener closeListener;

    /**
     * Returns this so both setters can be chained. Listeners are read from the fields only when a
     * button is clicked, so a listener set after the view exists still takes effect.
     */
    public BottomDialog setOnUpgradeListener(OnUpgradeListener listener) {
        this.upgradeListener = listener;
        return this;
    }

    public BottomDialog setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog gets its content, and that
        // happens only after this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_bottom_upgrade, container, false);
        view.findViewById(R.id.btn_dialog_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upgradeListener != null) {
                    upgradeListener.onUpgrade(BottomDialog.this, v);
                }
            }
        });
        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose(BottomDialog.this, v);
                }
                // Runs after the callback, so the listener still sees the dialog showing; it runs
                // even when no listener is set.
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Done in onStart, once the window exists, so the sheet spans the full width and is
            // only as tall as its content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
