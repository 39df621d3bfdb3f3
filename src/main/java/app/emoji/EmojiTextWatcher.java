/*
 * Runs EmojiCompat over newly inserted text in an EditText as the user types. When emoji data is
 * still loading or not yet requested, it registers a lazily built callback that reprocesses the
 * whole editable once loading finishes. The callback holds the EditText only weakly. setEnabled
 * switches processing, drops any pending callback, and reprocesses the whole text when turned back
 * on.
 */
package app.emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiTextWatcher implements TextWatcher {
    /**
     * When false, processing is skipped until EmojiCompat.isConfigured() is true.
     */
    private final boolean initNotRequired;
    private final EditText editText;
    private boolean enabled;
    private EmojiCompat.InitCallback initCallback;
    /**
     * These two limits are handed unchanged to every process call; nothing in this class changes
     * them.
     */
    private int maxEmojiCount = Integer.MAX_VALUE;
    private int replaceStrategy = EmojiCompat.REPLACE_STRATEGY_DEFAULT;

    EmojiTextWatcher(EditText editText, boolean initNotRequired) {
        this.editText = editText;
        this.initNotRequired = initNotRequired;
        enabled = true;
    }

    /**
     * Built once and reused, so later registrations pass the same instance.
     */
    private EmojiCompat.InitCallback getInitCallback() {
        if (initCallback == null) {
            initCallback = new ReprocessCallback(editText);
        }
        return initCallback;
    }

    /**
     * Does nothing unless loading succeeded and the EditText still exists and is attached. It
     * saves the selection before processing the whole editable and restores it afterwards, so the
     * cursor stays where it was.
     */
    static void processText(EditText editText, int loadState) {
        // 1: emoji data is loaded
        if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED
                && editText != null && editText.isAttachedToWindow()) {
            Editable editable = editText.getEditableText();
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            EmojiCompat.get().process(editable);
            EmojiInputFilter.updateSelection(editable, selectionStart, selectionEnd);
        }
    }

    private boolean shouldSkipProcessing() {
        // do not use when !enabled
        return !enabled
                // or if the watcher requires initialized EmojiCompat instance
                || (!initNotRequired && !EmojiCompat.isConfigured());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Example: typing "ab" at offset 5 gives start 5, before 0 and count 2, so only offsets 5 to 7
     * are processed. Replacing three characters with one has before greater than count and is
     * skipped, while an equal-length replacement is processed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do not process during edit mode
        // process only if initialization is not required or emoji compat is initialized
        // do not process when text was removed
        if (editText.isInEditMode()
                || shouldSkipProcessing()
                || before > count
                || !(s instanceof Spannable)) {
            return;
        }

        final int loadState = EmojiCompat.get().getLoadState();
        if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            Spannable spannable = (Spannable) s;
            int newCharStart = start;
            int newCharEnd = newCharStart + count;

            EmojiCompat.get().process(spannable, newCharStart, newCharEnd,
                    maxEmojiCount, replaceStrategy);
        } else if (loadState == EmojiCompat.LOAD_STATE_LOADING || loadState == EmojiCompat.LOAD_STATE_DEFAULT) {
            // not loaded yet: reprocess once initialization is done
            EmojiCompat.get().registerInitCallback(getInitCallback());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setEnabled(boolean enabled) {
        // Acts only on a real change. A pending init callback is unregistered first; re-enabling
        // reprocesses the whole text, but only if loading has already succeeded.
        if (this.enabled != enabled) {
            if (initCallback != null) {
                EmojiCompat.get().unregisterInitCallback(initCallback);
            }
            this.enabled = enabled;
            if (enabled) {
                processText(editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    private static class ReprocessCallback extends EmojiCompat.InitCallback {
        /**
         * Weak, so a pending callback does not keep the EditText alive; processText handles the
         * null that a cleared reference yields.
         */
        private final Reference editTextRef;

        ReprocessCallback(EditText editText) {
            editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // Passes a fixed load state instead of querying EmojiCompat, so processing then
            // depends only on the EditText still existing and being attached.
            processText((EditText) editTextRef.get(), 1);
        }
    }
}
