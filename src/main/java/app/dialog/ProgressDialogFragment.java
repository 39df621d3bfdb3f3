/*
 * Shows a non-cancelable alert dialog holding a progress bar and a label, with a Cancel button
 * that forwards to an optional callback. Callers build it through FACTORY.create, which sets the
 * required title before the framework calls onCreateDialog. onCreateDialog inflates the row
 * binding, stores it, resets the bar to 0 of 100 and reads the title. updateProgress then writes
 * to the bar and label through that same binding, so it may only be called after onCreateDialog
 * has run; any earlier call throws because binding is still null.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.binding.ProgressRowBinding;

import com.fenbetia.caloriescount.R;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProgressDialogFragment extends BaseDialogFragment {

    /**
     * Assigned only in onCreateDialog; every read checks it and throws
     * UninitializedPropertyAccessException while it is still null.
     */
    private ProgressRowBinding binding;
    /**
     * May be null, in which case pressing Cancel calls nothing here.
     */
    private CancelCallback cancelCallback;
    /**
     * Public, but getTitle throws if it was never set, and setTitle rejects null.
     */
    public String title;

    public static final ProgressDialogFragment.Companion FACTORY = new ProgressDialogFragment.Companion((DefaultConstructorMarker) null);

    public static final class Companion {

        private Companion() {
        }

        /**
         * Rejects a null title; cancelCallback may be null and is stored as given.
         */
        public final ProgressDialogFragment create(String title, CancelCallback cancelCallback) {
            Intrinsics.checkNotNullParameter(title, "title");
            final ProgressDialogFragment fragment = new ProgressDialogFragment();
            fragment.setTitle(title);
            ProgressDialogFragment.setCancelCallback(fragment, cancelCallback);
            return fragment;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressRowBinding inflate = ProgressRowBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        binding = inflate;
        ProgressRowBinding progressRowBinding = null;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        // Starts with an empty label and a 0 to 100 range, so the values later passed to
        // updateProgress read as percentages.
        inflate.label.setText("");
        ProgressRowBinding progressRowBinding2 = binding;
        if (progressRowBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            progressRowBinding2 = null;
        }
        progressRowBinding2.progressBar.setMax(100);
        ProgressRowBinding progressRowBinding3 = binding;
        if (progressRowBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            progressRowBinding3 = null;
        }
        progressRowBinding3.progressBar.setProgress(0);
        // Back presses and outside touches cannot dismiss the dialog; the negative button is the
        // only way out.
        setCancelable(false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        ProgressRowBinding progressRowBinding4 = binding;
        if (progressRowBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            progressRowBinding = progressRowBinding4;
        }
        View root = progressRowBinding.getRoot();
        builder.setView(root);
        final String title = this.getTitle();
        builder.setTitle(title);
        final Resources resources = this.getResources();
        String cancel = resources.getString(R.string.caption_ui_menu_cancel);
        // The lambda captures this fragment and hands it to the static handler, which reads the
        // callback at click time, so a callback set after creation is still used.
        builder.setNegativeButton(cancel, (dialog, which) -> onCancelClick(this, dialog, which));
        AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
        return dialog;
    }

    public static final void setCancelCallback(ProgressDialogFragment fragment, CancelCallback cancelCallback) {
        fragment.cancelCallback = cancelCallback;
    }

    /**
     * Called on the negative button; a null callback is skipped.
     */
    private static final void onCancelClick(ProgressDialogFragment fragment, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        final CancelCallback callback = fragment.cancelCallback;
        if (callback != null) {
            callback.onCancel();
        }
    }

    public final String getTitle() {
        final String value = title;
        if (value != null) {
            return value;
        }
        Intrinsics.throwUninitializedPropertyAccessException("title");
        return null;
    }

    public final void setTitle(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        title = value;
    }

    /**
     * For example, progress 42 moves the bar to 42 of 100 and formats caption_import_progress with
     * 42 as its single argument for the label.
     */
    public final void updateProgress(int progress) {
        ProgressRowBinding progressRowBinding = binding;

        if (progressRowBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            progressRowBinding = null;
        }
        progressRowBinding.progressBar.setProgress(progress);
        ProgressRowBinding progressRowBinding2 = binding;
        if (progressRowBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            progressRowBinding2 = null;
        }
        TextView textView = progressRowBinding2.label;
        String template = getString(R.string.caption_import_progress);
        Intrinsics.checkNotNullExpressionValue(template, "getString(...)");
        String text = String.format(template, Arrays.copyOf(new Object[]{progress}, 1));
        Intrinsics.checkNotNullExpressionValue(text, "format(...)");
        textView.setText(text);
    }
}
