/*
 * Lets a TextView show emoji through EmojiCompat while keeping its own transformation.
 * getTransformation first applies the wrapped method, when there is one, and then EmojiCompat's
 * processing. Focus changes are passed on to the wrapped method.
 */
package app.emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Wraps a TextView's transformation method (which may be null) and runs EmojiCompat over what it
 * returns, once the emoji data is loaded.
 */
final class EmojiTransformationMethod implements TransformationMethod {
    private final TransformationMethod originalTransformationMethod;

    EmojiTransformationMethod(TransformationMethod originalTransformationMethod) {
        this.originalTransformationMethod = originalTransformationMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        CharSequence text = originalTransformationMethod == null ? source
                : originalTransformationMethod.getTransformation(source, view);
        // The text goes back unprocessed in the layout preview, before EmojiCompat is set up, or
        // while its data is not loaded.
        if (text == null || view.isInEditMode() || !EmojiCompat.isConfigured()
                || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return text;
        }
        return EmojiCompat.get().process(text);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (originalTransformationMethod != null) {
            originalTransformationMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }

    /**
     * Gives back the wrapped method, which may be null.
     */
    TransformationMethod getOriginalTransformationMethod() {
        return originalTransformationMethod;
    }
}
