package app.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts a number with at most digitsBefore digits before the decimal point ('.' or ',') and
 * digitsAfter after it; an edit that would give anything else is dropped.
 */
class DecimalDigitsInputFilter(digitsBefore: Int, digitsAfter: Int) : InputFilter {

    private val pattern = Regex("[0-9]{0,$digitsBefore}([.,][0-9]{0,$digitsAfter})?")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Checks the text as it would be after the edit. With 2 and 1, "12.5" passes and "123" is
        // rejected.
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        // null accepts the edit as typed; "" drops it.
        return if (pattern.matches(result)) null else ""
    }
}
