/*
 * Adds or removes emoji processing on a TextView by managing an EmojiInputFilter in its filter
 * array and wrapping its TransformationMethod in an EmojiTransformationMethod. The outer class
 * forwards every call to one delegate chosen in the constructor. EnabledHelper acts directly,
 * while NoOpHelper wraps an EnabledHelper and checks EmojiCompat.isConfigured() on each call,
 * returning inputs unchanged while it is not configured. The enabled flag lives in the
 * EnabledHelper and decides both whether the filter is added or stripped and whether the method is
 * wrapped or unwrapped. getFilters and wrapTransformationMethod return values for the caller to
 * install, while setEnabled and setAllCaps install them on the view.
 */
package app.emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextViewHelper {

    private final EmojiTextViewHelper.Helper delegate;

    public EmojiTextViewHelper(TextView textView, boolean expectInitializedEmojiCompat) {
        Preconditions.checkNotNull(textView, "textView cannot be null");
        // With false, NoOpHelper re-checks configuration on every call, so the helper starts
        // acting once EmojiCompat is configured later, without being rebuilt.
        if (!expectInitializedEmojiCompat) {
            delegate = new EmojiTextViewHelper.NoOpHelper(textView);
        } else {
            delegate = new EmojiTextViewHelper.EnabledHelper(textView);
        }
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return delegate.getFilters(filters);
    }


    public boolean isEnabled() {
        return delegate.isEnabled();
    }


    public void setAllCaps(boolean allCaps) {
        delegate.setAllCaps(allCaps);
    }


    public void setEnabled(boolean enabled) {
        delegate.setEnabled(enabled);
    }

    public TransformationMethod wrapTransformationMethod(
            TransformationMethod transformationMethod
    ) {
        return delegate.wrapTransformationMethod(transformationMethod);
    }

    private static class NoOpHelper extends EmojiTextViewHelper.Helper {

        /**
         * Keeps the enabled flag even while EmojiCompat is not configured, so the flag is already
         * right once configuration happens.
         */
        private final EmojiTextViewHelper.EnabledHelper enabledHelper;

        NoOpHelper(TextView textView) {
            enabledHelper = new EmojiTextViewHelper.EnabledHelper(textView);
        }

        private boolean isNotInitialized() {
            return !EmojiCompat.isConfigured();
        }

        @Override
        InputFilter[] getFilters(InputFilter[] filters) {
            return isNotInitialized() ? filters : enabledHelper.getFilters(filters);
        }


        @Override
        public boolean isEnabled() {
            // Reports the stored flag whether or not EmojiCompat is configured.
            return enabledHelper.isEnabled();
        }


        @Override
        void setAllCaps(boolean allCaps) {
            // Turning caps on is ignored entirely until EmojiCompat is configured.
            if (isNotInitialized()) {
                return;
            }
            enabledHelper.setAllCaps(allCaps);
        }


        @Override
        void setEnabled(boolean enabled) {
            // without EmojiCompat only the flag is stored
            if (isNotInitialized()) {
                enabledHelper.setEnabledInternal(enabled);
            } else {
                enabledHelper.setEnabled(enabled);
            }
        }

        @Override
        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            return isNotInitialized() ? transformationMethod :
                    enabledHelper.wrapTransformationMethod(transformationMethod);
        }
    }

    private static class EnabledHelper extends EmojiTextViewHelper.Helper {

        /**
         * One instance per helper; addFilter matches it by identity, so repeated calls never
         * append it twice.
         */
        private final EmojiInputFilter filter;
        private final TextView textView;

        /**
         * Starts true, so a new helper adds the filter and wraps the method.
         */
        private boolean enabled;

        EnabledHelper(TextView textView) {
            this.textView = textView;
            enabled = true;
            filter = new EmojiInputFilter(textView);
        }

        /**
         * Returns the same array if this exact filter is already in it; otherwise it copies into
         * an array one longer with the filter last, e.g. [a, b] becomes [a, b, filter]. An
         * EmojiInputFilter from another helper does not match and stays in place.
         */
        private InputFilter[] addFilter(InputFilter[] filters) {
            final int length = filters.length;
            for (int i = 0; i < length; i++) {
                if (filters[i] == filter) {
                    return filters;
                }
            }
            final InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, length);
            newFilters[length] = filter;
            return newFilters;
        }

        /**
         * Maps each position to the filter found there, for every EmojiInputFilter instance and
         * not only this helper's own.
         */
        private SparseArray findEmojiFilters(InputFilter[] inputFilters) {
            SparseArray emojiInputFilters = new SparseArray(1);
            for (int i = 0; i < inputFilters.length; i++) {
                InputFilter inputFilter = inputFilters[i];
                if (inputFilter instanceof EmojiInputFilter) {
                    emojiInputFilters.put(i, (EmojiInputFilter) inputFilter);
                }
            }
            return emojiInputFilters;
        }

        /**
         * Example: [a, e1, b, e2] finds emoji filters at positions 1 and 3, allocates 4 - 2 = 2
         * slots, and copies a and b in their old order, giving [a, b]; with none found the same
         * array is returned.
         */
        private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
            SparseArray<InputFilter> emojiInputFilters = findEmojiFilters(filters);
            if (emojiInputFilters.size() == 0) {
                return filters;
            }

            final InputFilter[] newFilters = new InputFilter[filters.length - emojiInputFilters.size()];
            final int length = filters.length;
            int newFilterIndex = 0;
            for (int i = 0; i < length; i++) {
                if (emojiInputFilters.indexOfKey(i) >= 0) {
                    continue;
                }
                newFilters[newFilterIndex] = filters[i];
                newFilterIndex++;
            }

            return newFilters;
        }

        /**
         * Removes one layer of wrapping only; any other method is returned as is.
         */
        private TransformationMethod unwrapTransformationMethod(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getOriginalTransformationMethod();
            }
            return transformationMethod;
        }

        /**
         * Passes the view's current filters through getFilters so the enabled flag decides whether
         * the filter is added or removed, then writes the result back.
         */
        private void applyFilters() {
            final InputFilter[] filters = textView.getFilters();
            final InputFilter[] newFilters = getFilters(filters);
            textView.setFilters(newFilters);
        }

        /**
         * Already wrapped methods are returned so they are not wrapped twice, and password methods
         * are left alone so masked text is not emoji-processed; anything else, null included, gets
         * wrapped.
         */
        private TransformationMethod createTransformationWrapper(TransformationMethod transformationMethodMethod) {
            if (transformationMethodMethod instanceof EmojiTransformationMethod) {
                return transformationMethodMethod;
            }

            if (transformationMethodMethod instanceof PasswordTransformationMethod) {
                return transformationMethodMethod;
            }

            return new EmojiTransformationMethod(transformationMethodMethod);
        }


        @Override
        InputFilter[] getFilters(InputFilter[] filters) {
            return !enabled ? removeEmojiFilters(filters) : addFilter(filters);
        }


        @Override
        public boolean isEnabled() {
            return enabled;
        }


        @Override
        void setAllCaps(boolean allCaps) {
            // Only turning caps on re-applies the wrapper; false changes nothing.
            if (allCaps) {
                updateTransformationMethod();
            }
        }


        @Override
        void setEnabled(boolean enabled) {
            // The flag must be stored first, because both updateTransformationMethod and
            // applyFilters read it.
            this.enabled = enabled;
            updateTransformationMethod();
            applyFilters();
        }

        @Override
        TransformationMethod wrapTransformationMethod(
                TransformationMethod transformationMethod
        ) {
            if (enabled) {
                return createTransformationWrapper(transformationMethod);
            } else {
                return unwrapTransformationMethod(transformationMethod);
            }
        }

        /**
         * Stores the flag without touching the view; NoOpHelper uses this while EmojiCompat is not
         * configured.
         */
        void setEnabledInternal(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Re-reads the view's current method and installs its wrapped or unwrapped form according
         * to the enabled flag.
         */
        void updateTransformationMethod() {
            TransformationMethod oldTransformationMethod = textView.getTransformationMethod();
            TransformationMethod transformationMethod = wrapTransformationMethod(oldTransformationMethod);
            textView.setTransformationMethod(transformationMethod);
        }
    }


    abstract static class Helper {
        abstract InputFilter[] getFilters(InputFilter[] filters);

        public abstract boolean isEnabled();

        abstract void setAllCaps(boolean allCaps);

        abstract void setEnabled(boolean enabled);

        abstract TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod);
    }
}
