/*
 * Opens the settings screen under Robolectric, clicks preferences by key and works the dialogs
 * they open. It then checks the default shared preferences and the screens that read them. click
 * finds the preference through the fragment in settings_container, and dialog finds a shown
 * AlertDialog by its fragment tag. The first test carries its settings from the goal into the
 * daily log and then the debug options, so its steps depend on their order. The second test
 * follows the about entry to the about screen.
 */
package com.fenbetia.caloriescount

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import app.util.Clock
import com.fenbetia.caloriescount.TestSupport.context
import com.fenbetia.caloriescount.TestSupport.settle
import com.fenbetia.caloriescount.TestSupport.text
import com.fenbetia.caloriescount.activities.about.AboutActivity
import com.fenbetia.caloriescount.activities.dailylog.DailyLogActivity
import com.fenbetia.caloriescount.activities.settings.SettingsActivity
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The settings and about. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * A getter, so each use reads the default preferences afresh, including after they are
     * cleared.
     */
    private val settings get() = PreferenceManager.getDefaultSharedPreferences(context)

    @Before
    fun setUp() {
        Clock.setNow(DateTime())
    }

    private fun open(): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also { settle() }

    private fun click(activity: SettingsActivity, key: String) {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat
        // performClick runs the preference's click handling as a tap would, and settle follows
        // before the caller looks for a dialog.
        fragment.findPreference<Preference>(key)!!.performClick()
        settle()
    }

    private fun dialog(activity: SettingsActivity, tag: String) =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog

    @Test
    fun changesTheGoalThePanelsAndTheLanguage() {
        val activity = open()
        click(activity, "screen_calorie_goal_key")
        val goal = dialog(activity, "maximum calories")
        val picker = goal.findViewById<NumberPicker>(R.id.switch_picker_picker)
        // The picker's value is an index into its displayed values, and the default goal of 2000
        // starts selected.
        assertEquals("2000", picker.displayedValues[picker.value])
        // Index 18 shows 1800, which is the value saved.
        picker.value = 18
        // Turning the toggle off stores goal_loose_weight as false.
        goal.findViewById<Switch>(R.id.switch_picker_toggle).isChecked = false
        goal.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(1800, settings.getInt("calorie_goal", 0))
        assertFalse(settings.getBoolean("goal_loose_weight", true))

        // Each click flips a panel setting, and the daily log built next hides two layouts.
        click(activity, "show7DayAvgCalories")
        click(activity, "showMacros")
        val log = Robolectric.buildActivity(DailyLogActivity::class.java).setup().get()
        settle()
        assertEquals("1800 kcal", text(log, R.id.details_text))
        assertEquals(View.GONE, log.findViewById<View>(R.id.bottom_layout).visibility)
        assertEquals(View.GONE, log.findViewById<View>(R.id.left_layout).visibility)

        click(activity, "screen_debug_options")
        // The fourth button switches to German. The locale setting becomes "de", the default
        // Locale follows, the daily log is started again and a toast confirms.
        dialog(activity, "DebugOptionsDialogFragment").findViewById<View>(R.id.fourth_button).performClick()
        settle()
        assertEquals("de", settings.getString("locale", null))
        assertEquals(Locale.GERMAN.language, Locale.getDefault().language)
        assertEquals(DailyLogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(context.getString(R.string.language_changed), ShadowToast.getTextOfLatestToast())
        // The third button sets the locale back to "en".
        dialog(activity, "DebugOptionsDialogFragment").findViewById<View>(R.id.third_button).performClick()
        assertEquals("en", settings.getString("locale", null))

        // The second button clears every setting.
        dialog(activity, "DebugOptionsDialogFragment").findViewById<View>(R.id.second_button).performClick()
        settle()
        assertTrue(settings.all.isEmpty())

        // a saved goal that is not offered starts the picker at its first value
        settings.edit().putInt("calorie_goal", 2050).commit()
        click(activity, "screen_calorie_goal_key")
        assertEquals(0, dialog(activity, "maximum calories").findViewById<NumberPicker>(R.id.switch_picker_picker).value)
    }

    @Test
    fun aboutShowsTheVersionAndOpensOpenFoodFacts() {
        val settingsScreen = open()
        click(settingsScreen, "screen_about")
        val intent: Intent = shadowOf(settingsScreen).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, intent.component!!.className)
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        // The version text ends with a space.
        assertEquals("Version 1.0 ", about.findViewById<TextView>(R.id.first_text).text.toString())
        val image = about.findViewById<View>(R.id.image)
        // A down and an up on the image make one tap, which opens a web page through ACTION_VIEW.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        val page = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(Uri.parse("http://world.openfoodfacts.org/"), page.data)
        // a tap opens the page once
        assertNull(shadowOf(about).nextStartedActivity)
    }
}
