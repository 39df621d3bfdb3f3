package app.emoji;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Runs EmojiCompat over the text typed or set into a TextView, once its emoji data is loaded.
 */
final class EmojiInputFilter implements InputFilter {
    /**
     * Used only to skip processing in edit mode.
     */
    private final TextView textView;

    EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // null keeps the input as it is
        if (textView.isInEditMode() || !EmojiCompat.isConfigured()
                || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return null;
        }
        // Only the inserted slice start..end is processed. The returned text replaces that slice,
        // and dest is left alone.
        return EmojiCompat.get().process(source.subSequence(start, end));
    }

    /**
     * Puts back a selection taken before the text was processed; a negative bound means there was
     * none.
     */
    static void updateSelection(Spannable spannable, int start, int end) {
        if (start >= 0 && end >= 0) {
            Selection.setSelection(spannable, start, end);
        }
    }
}
