package app.solrato;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Every dialog here is retained across configuration changes, which keeps field-only state such as
 * titles and callbacks.
 */
public class BaseDialogFragment extends DialogFragment {
    public BaseDialogFragment() {
        setRetainInstance(true);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Keeps the retained dialog from being dismissed when its view is torn down
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
