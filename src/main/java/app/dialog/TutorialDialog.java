/*
 * Steps through a tutorial in which texts[i] and drawableIds[i] describe step i. Everything except
 * the current step travels in the arguments Bundle, so a dialog the system restores keeps its
 * content and is not closed by BaseDialogFragment. The first button moves to the next step and
 * takes a closing label on the last step. The second button goes back and is hidden at step 0. The
 * third button closes the dialog and is hidden when the tutorial cannot be skipped.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import app.binding.ImageButtonRowBinding;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TutorialDialog extends BaseDialogFragment {
    public static final Companion Companion = new Companion(null);
    private ImageButtonRowBinding binding;
    /**
     * A 0-based index into texts that starts at 0. It is not in the Bundle, so it keeps its value
     * across a configuration change only because the instance is retained, and it is 0 again after
     * the process has ended.
     */
    private int currentStep;

    private static final void onCloseClicked(TutorialDialog tutorialDialog, View view) {
        Intrinsics.checkNotNullParameter(tutorialDialog, "this$0");
        tutorialDialog.dismiss();
    }

    /**
     * Moves forward while steps remain and closes the dialog on the last one. With 3 texts, going
     * from 0 to 1 keeps the label, going from 1 to 2 relabels the button because 1 equals 3 minus
     * 2, and pressing it at step 2 closes.
     */
    private static final void onNextClicked(TutorialDialog tutorialDialog, String[] strArr, int[] iArr, View view) {
        Intrinsics.checkNotNullParameter(tutorialDialog, "this$0");
        Intrinsics.checkNotNullParameter(strArr, "$texts");
        Intrinsics.checkNotNullParameter(iArr, "$drawableIds");
        if (tutorialDialog.currentStep < strArr.length - 1) {
            if (tutorialDialog.currentStep == strArr.length - 2) {
                ImageButtonRowBinding imageButtonRowBinding = tutorialDialog.binding;
                if (imageButtonRowBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    imageButtonRowBinding = null;
                }
                imageButtonRowBinding.firstButton.setText(tutorialDialog.getString(2131820604));
            }
            tutorialDialog.currentStep++;
            ImageButtonRowBinding imageButtonRowBinding2 = tutorialDialog.binding;
            if (imageButtonRowBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                imageButtonRowBinding2 = null;
            }
            // 0 is View.VISIBLE; after moving forward there is always a step to go back to.
            imageButtonRowBinding2.secondButton.setVisibility(0);
            tutorialDialog.showStep(strArr, iArr, tutorialDialog.currentStep);
            return;
        }
        tutorialDialog.dismiss();
    }

    /**
     * Stops at 0 instead of going below it, so pressing the button at step 0 only hides it.
     */
    private static final void onPreviousClicked(TutorialDialog tutorialDialog, String[] strArr, int[] iArr, View view) {
        Intrinsics.checkNotNullParameter(tutorialDialog, "this$0");
        Intrinsics.checkNotNullParameter(strArr, "$texts");
        Intrinsics.checkNotNullParameter(iArr, "$drawableIds");
        if (tutorialDialog.currentStep > 0) {
            int i = tutorialDialog.currentStep - 1;
            tutorialDialog.currentStep = i;
            tutorialDialog.showStep(strArr, iArr, i);
        }
        if (tutorialDialog.currentStep == 0) {
            ImageButtonRowBinding imageButtonRowBinding = tutorialDialog.binding;
            if (imageButtonRowBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                imageButtonRowBinding = null;
            }
            // 8 is View.GONE, so at the first step the back button takes up no space.
            imageButtonRowBinding.secondButton.setVisibility(8);
        }
    }

    /**
     * The icon is made visible for every step; drawableIds must be at least as long as texts, or a
     * later step indexes past its end.
     */
    private final void showStep(String[] strArr, int[] iArr, int i) {
        ImageButtonRowBinding imageButtonRowBinding = this.binding;
        ImageButtonRowBinding imageButtonRowBinding2 = null;
        if (imageButtonRowBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            imageButtonRowBinding = null;
        }
        // Indexes the text by currentStep but the drawable by the parameter; onCreateDialog passes
        // 0, so after a rotation on a later step the two differ.
        imageButtonRowBinding.label.setText(strArr[this.currentStep]);
        ImageButtonRowBinding imageButtonRowBinding3 = this.binding;
        if (imageButtonRowBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            imageButtonRowBinding3 = null;
        }
        imageButtonRowBinding3.icon.setVisibility(0);
        ImageButtonRowBinding imageButtonRowBinding4 = this.binding;
        if (imageButtonRowBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            imageButtonRowBinding2 = imageButtonRowBinding4;
        }
        imageButtonRowBinding2.icon.setImageResource(iArr[i]);
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        ImageButtonRowBinding inflate = ImageButtonRowBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        this.binding = inflate;
        // requireArguments throws if the arguments are missing, and the null checks below throw if
        // either array is missing from the Bundle.
        int i = requireArguments().getInt("titleResId");
        boolean z = requireArguments().getBoolean("canBeSkipped");
        String[] stringArray = requireArguments().getStringArray("texts");
        Intrinsics.checkNotNull(stringArray);
        int[] intArray = requireArguments().getIntArray("drawableIds");
        Intrinsics.checkNotNull(intArray);
        // When the tutorial cannot be skipped, back and outside touches do not close it, and the
        // close button is hidden below, so Next on the last step is the only way out.
        setCancelable(z);
        ImageButtonRowBinding imageButtonRowBinding = this.binding;
        ImageButtonRowBinding imageButtonRowBinding2 = null;
        if (imageButtonRowBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            imageButtonRowBinding = null;
        }
        // Hidden at first because the dialog opens on step 0.
        imageButtonRowBinding.secondButton.setVisibility(8);
        if (!z) {
            ImageButtonRowBinding imageButtonRowBinding3 = this.binding;
            if (imageButtonRowBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                imageButtonRowBinding3 = null;
            }
            imageButtonRowBinding3.thirdButton.setVisibility(8);
        }
        // texts must not be empty, since step 0 is shown at once.
        showStep(stringArray, intArray, 0);
        // With a single text the first step is also the last, so the label changes now, and in
        // onNextClicked the test 0 < 0 fails, so Next closes the dialog.
        if (stringArray.length == 1) {
            ImageButtonRowBinding imageButtonRowBinding4 = this.binding;
            if (imageButtonRowBinding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                imageButtonRowBinding4 = null;
            }
            imageButtonRowBinding4.firstButton.setText(getString(2131820604));
        }
        ImageButtonRowBinding imageButtonRowBinding5 = this.binding;
        if (imageButtonRowBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            imageButtonRowBinding5 = null;
        }
        // The lambdas capture the arrays read from the arguments, so the handlers and showStep
        // share one copy.
        imageButtonRowBinding5.firstButton.setOnClickListener(view -> onNextClicked(this, stringArray, intArray, view));
        ImageButtonRowBinding imageButtonRowBinding6 = this.binding;
        if (imageButtonRowBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            imageButtonRowBinding6 = null;
        }
        imageButtonRowBinding6.secondButton.setOnClickListener(view -> onPreviousClicked(this, stringArray, intArray, view));
        ImageButtonRowBinding imageButtonRowBinding7 = this.binding;
        if (imageButtonRowBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            imageButtonRowBinding7 = null;
        }
        imageButtonRowBinding7.thirdButton.setOnClickListener(view -> onCloseClicked(this, view));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        ImageButtonRowBinding imageButtonRowBinding8 = this.binding;
        if (imageButtonRowBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            imageButtonRowBinding2 = imageButtonRowBinding8;
        }
        builder.setView(imageButtonRowBinding2.getRoot());
        // Uses the overload that takes a string resource id.
        builder.setTitle(i);
        AlertDialog create = builder.create();
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        return create;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * Throws if either array is null; the int passed first is the title resource id.
         */
        public final TutorialDialog newInstance(int i, String[] strArr, Integer[] numArr, boolean z) {
            Intrinsics.checkNotNullParameter(strArr, "texts");
            Intrinsics.checkNotNullParameter(numArr, "drawableIds");
            TutorialDialog tutorialDialog = new TutorialDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("titleResId", i);
            bundle.putBoolean("canBeSkipped", z);
            bundle.putStringArray("texts", strArr);
            // The boxed ids become an int[] because a Bundle stores primitive int arrays.
            bundle.putIntArray("drawableIds", ArraysKt.toIntArray(numArr));
            tutorialDialog.setArguments(bundle);
            return tutorialDialog;
        }
    }
}
