/*
 * Gives a TextView one length filter, then checks the helper's returned filter array and wrapped
 * transformation methods. It then puts those results on the view and toggles setEnabled to see
 * what the view keeps.
 */
package app.emoji

import android.text.InputFilter
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The emoji helper adds its filter and wraps the transformation method, and takes both back. */
@RunWith(RobolectricTestRunner::class)
class EmojiTextViewHelperTest {

    @Test
    fun addsAndRemovesItsFilterAndWrapper() {
        val view = TextView(RuntimeEnvironment.getApplication())
        val length = InputFilter.LengthFilter(10)
        view.filters = arrayOf(length)
        val helper = EmojiTextViewHelper(view, true)

        val filters = helper.getFilters(view.filters)
        assertEquals(2, filters.size)
        // The view's own filter keeps index 0, and the emoji filter is appended after it.
        assertSame(length, filters[0])
        assertTrue(filters[1] is EmojiInputFilter)
        // added once only
        assertSame(filters, helper.getFilters(filters))

        val single = SingleLineTransformationMethod.getInstance()
        val wrapped = helper.wrapTransformationMethod(single)
        assertSame(single, (wrapped as EmojiTransformationMethod).originalTransformationMethod)
        // A method that is already wrapped comes back unchanged instead of being wrapped twice.
        assertSame(wrapped, helper.wrapTransformationMethod(wrapped))
        val password = PasswordTransformationMethod.getInstance()
        // Password methods are returned unwrapped.
        assertSame(password, helper.wrapTransformationMethod(password))

        // The results are installed on the view so that setEnabled has something to take off and
        // put back.
        view.filters = filters
        view.transformationMethod = wrapped
        helper.setEnabled(false)
        // Disabling leaves only the length filter and restores the original single-line method.
        assertEquals(listOf<InputFilter>(length), view.filters.toList())
        assertSame(single, view.transformationMethod)
        helper.setEnabled(true)
        assertTrue(view.filters.last() is EmojiInputFilter)
        assertTrue(view.transformationMethod is EmojiTransformationMethod)
    }
}
