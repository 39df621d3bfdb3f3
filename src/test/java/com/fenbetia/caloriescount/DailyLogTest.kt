/*
 * Drives DailyLogActivity under Robolectric the way a user would, against foods and entries laid
 * down in setUp, and checks both the screen texts and the stored entries. Clock.setNow pins today,
 * so entries dated with Clock.now() offsets land on known days. Each action is followed by
 * settle() before anything is asserted. Results carry from one activity to the next only through
 * the database and the default shared preferences. These are read with TestSupport helpers such as
 * entries(), texts() and text().
 */
package com.fenbetia.caloriescount

import app.model.Portion
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.repository.FoodRepository
import app.util.Clock
import com.fenbetia.caloriescount.TestSupport.addFood
import com.fenbetia.caloriescount.TestSupport.clickSnackbarAction
import com.fenbetia.caloriescount.TestSupport.entries
import com.fenbetia.caloriescount.TestSupport.log
import com.fenbetia.caloriescount.TestSupport.settle
import com.fenbetia.caloriescount.TestSupport.text
import com.fenbetia.caloriescount.TestSupport.texts
import com.fenbetia.caloriescount.TestSupport.touchCallback
import com.fenbetia.caloriescount.TestSupport.waitUntil
import com.fenbetia.caloriescount.activities.dailylog.DailyLogActivity
import com.fenbetia.caloriescount.activities.foodlist.FoodListActivity
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The daily log as a user drives it. */
@RunWith(RobolectricTestRunner::class)
class DailyLogTest {
    /**
     * These ids are filled in by setUp and used to tell entries apart.
     */
    private var apple = 0L
    private var bread = 0L
    /**
     * Kept as a field so that tests can compare an entry's portionId with slice.id.
     */
    private val slice = Portion("Slice", 40f)

    @Before
    fun setUp() {
        Clock.setNow(DateTime())
        // addFood takes the name, kcal, fat, carbohydrates and protein per 100, then optionally a
        // brand, a liquid flag and portions.
        apple = addFood("Apple", 52f, 0.4f, 14f, 0.4f)
        bread = addFood("Bread", 250f, 3f, 48f, 9f, "Baker", false, slice)
        // Today holds Apple 150 g at order 0 and one 40 g Bread slice at order 1.
        log(apple, 150f, 0)
        log(bread, 40f, 1, portionId = slice.id)
        // Six days back, 200 g of Apple at 52 kcal per 100 gives 104 kcal, which counts toward the
        // weekly average.
        log(apple, 200f, 0, Clock.now().minusDays(6))
        // a week ago: outside the 7-day average
        log(apple, 1000f, 0, Clock.now().minusDays(7))
    }

    /**
     * setup() takes a new activity through create, start and resume, so it picks up preference
     * changes made since the last start.
     */
    private fun start(): DailyLogActivity =
        Robolectric.buildActivity(DailyLogActivity::class.java).setup().get().also { settle() }

    private fun rows(activity: DailyLogActivity): List<String> = texts(activity.findViewById(R.id.recycler_view))

    @Test
    fun showsTheDayWithItsSummaryAndPanels() {
        val activity = start()
        // Each entry yields three texts: name, weight and kcal. Apple is 52 × 1.5 = 78 and Bread
        // is 250 × 0.4 = 100.
        assertEquals(listOf("Apple", "150 g", "78 kcal", "Bread", "40 g", "100 kcal"), rows(activity))
        // 78 + 100 = 178.
        assertEquals("178", text(activity, R.id.status_text))
        assertEquals("178 kcal", text(activity, R.id.footer_text_two))
        assertEquals("2000 kcal", text(activity, R.id.details_text))
        // What is left of the 2000 goal: 2000 − 178 = 1822.
        assertEquals("1822 kcal", text(activity, R.id.footer_text_one))
        // 40 g is the carbohydrates, 14 × 1.5 + 48 × 0.4 = 40.2, rounded.
        assertEquals("40 g", text(activity, R.id.caption_text))
        // 2 g is the fat, 0.6 + 1.2 = 1.8, and the 4 g below is the protein, 0.6 + 3.6 = 4.2.
        assertEquals("2 g", text(activity, R.id.footer_text_three))
        assertEquals("4 g", text(activity, R.id.empty_text))
        // (178 + 104) / 7
        assertEquals("40 kcal", text(activity, R.id.subtitle_text))
        // The progress bar's maximum is the 2000 kcal goal.
        assertEquals(2000, activity.findViewById<ProgressBar>(R.id.progress_bar).max)

        val details = activity.findViewById<View>(R.id.details_layout)
        assertEquals(View.GONE, details.visibility)
        // Showing takes effect at once; hiding is only checked after the main looper has run for a
        // second.
        activity.findViewById<View>(R.id.extra_layout).performClick()
        assertEquals(View.VISIBLE, details.visibility)
        activity.findViewById<View>(R.id.extra_layout).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, details.visibility)

        // commit() writes synchronously, so the activity started next already reads both flags as
        // off.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putBoolean("show7DayAvgCalories", false).putBoolean("showMacros", false).commit()
        val plain = start()
        assertEquals(View.GONE, plain.findViewById<View>(R.id.bottom_layout).visibility)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.left_layout).visibility)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.right_layout).visibility)
    }

    @Test
    fun changesTheDay() {
        val activity = start()
        assertEquals("Today", text(activity, R.id.action_button))
        // The back arrow moves to yesterday, which has no entries. The two forward clicks below
        // then reach tomorrow.
        activity.findViewById<View>(R.id.second_image_button).performClick()
        settle()
        assertEquals("Yesterday", text(activity, R.id.action_button))
        assertEquals(emptyList<String>(), rows(activity))
        activity.findViewById<View>(R.id.first_image_button).performClick()
        settle()
        activity.findViewById<View>(R.id.first_image_button).performClick()
        settle()
        assertEquals("Tomorrow", text(activity, R.id.action_button))

        // The date button opens a DatePickerDialog.
        activity.findViewById<View>(R.id.action_button).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = DateTime().minusDays(6)
        // The picker's months start at 0 and Joda's at 1, hence the −1.
        picker.updateDate(day.year, day.monthOfYear - 1, day.dayOfMonth)
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        settle()
        // For a day not near today, the label is the medium date format. Six days back shows only
        // the 200 g Apple entry.
        assertEquals(DateTimeFormat.mediumDate().print(day.withTimeAtStartOfDay()), text(activity, R.id.action_button))
        assertEquals(listOf("Apple", "200 g", "104 kcal"), rows(activity))
    }

    @Test
    fun logsAFoodFromTheFoodList() {
        // The controller is kept so the activity can be paused and resumed after the food list
        // closes.
        val controller = Robolectric.buildActivity(DailyLogActivity::class.java).setup()
        val activity = controller.get().also { settle() }
        activity.findViewById<View>(R.id.fab).performClick()
        // Robolectric records the started activity instead of launching it, so the captured intent
        // is built by hand.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FoodListActivity.ViewMode.Read, intent.getSerializableExtra("FoodListActivityMode"))
        val foodList = Robolectric.buildActivity(FoodListActivity::class.java, intent).setup().get()
        val list = foodList.findViewById<RecyclerView>(R.id.search_recycler_view)
        waitUntil { list.childCount == 2 }
        // A to Z: Apple, then Bread, whose last entry used its slice
        list.getChildAt(1).performClick()
        waitUntil { foodList.isFinishing }
        val logged = entries().last()
        assertEquals(bread, logged.foodId)
        assertEquals(slice.id, logged.portionId)
        // The weight comes from Bread's slice. Order 2 follows the orders 0 and 1 already used
        // today.
        assertEquals(40f, logged.weight)
        assertEquals(2, logged.orderValue)
        // Pausing and resuming lets the log show the entry that was added while the food list was
        // in front.
        controller.pause().resume()
        settle()
        assertEquals(listOf("Apple", "150 g", "78 kcal", "Bread", "40 g", "100 kcal", "Bread", "40 g", "100 kcal"), rows(activity))
        // 178 + 100 = 278.
        assertEquals("278", text(activity, R.id.status_text))
    }

    @Test
    fun defaultAmountComesFromLastPortionFirstPortionAverageOr100() {
        val repository = FoodRepository(TestSupport.context)
        val small = Portion("Small", 30f)
        val big = Portion("Big", 60f)
        val withPortions = addFood("Soup", 40f, 1f, 5f, 2f, "", true, small, big)
        val plain = addFood("Rice", 130f, 0.3f, 28f, 2.7f)
        val fresh = addFood("Salt", 0f, 0f, 0f, 0f)
        // Rice's last entries are 100 g and 200 g on earlier days.
        log(plain, 100f, 0, Clock.now().minusDays(2))
        log(plain, 200f, 0, Clock.now().minusDays(1))

        runBlocking {
            repository.addFoodToLog(withPortions)
            repository.addFoodToLog(plain)
            repository.addFoodToLog(fresh)
        }
        val today = entries()
        // entries() lists today's entries, so drop(2) skips the two from setUp. The new defaults
        // are Soup's first portion (30 g), Rice's average (150 g) and 100 g for Salt, which was
        // never logged.
        assertEquals(listOf(30f, 150f, 100f), today.drop(2).map { it.weight })
        assertEquals(listOf(small.id, null, null), today.drop(2).map { it.portionId })

        // Once the Big portion has been logged, the last portion used wins over the first.
        log(withPortions, 60f, 5, portionId = big.id)
        runBlocking { repository.addFoodToLog(withPortions) }
        assertEquals(big.id, entries().last().portionId)
        assertEquals(60f, entries().last().weight)
    }

    /**
     * Clicking a row opens the edit dialog fragment; this returns its AlertDialog so a test can
     * fill in fields and press buttons.
     */
    private fun editDialog(activity: DailyLogActivity, row: Int): AlertDialog {
        activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(row).performClick()
        settle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("log entry dialog fragment") as DialogFragment
        return fragment.dialog as AlertDialog
    }

    @Test
    fun editsAnEntry() {
        val activity = start()
        var dialog = editDialog(activity, 0)
        val grams = dialog.findViewById<EditText>(R.id.log_entry_form_second_input)
        assertEquals("150", grams.text.toString())
        grams.setText("250")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(250f, entries()[0].weight)
        // 52 × 2.5 = 130 kcal.
        assertEquals(listOf("Apple", "250 g", "130 kcal"), rows(activity).take(3))
        // 130 + 100 = 230.
        assertEquals("230", text(activity, R.id.status_text))

        dialog = editDialog(activity, 0)
        dialog.findViewById<EditText>(R.id.log_entry_form_second_input).setText("300")
        // The negative button discards the 300 that was typed.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle()
        assertEquals(listOf("Apple", "250 g", "130 kcal"), rows(activity).take(3))

        dialog = editDialog(activity, 0)
        dialog.findViewById<EditText>(R.id.log_entry_form_second_input).setText("0")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        // A weight of 0 is refused with a toast, and the stored 250 g stays.
        assertEquals("Please enter a weight", ShadowToast.getTextOfLatestToast())
        assertEquals(250f, entries()[0].weight)
    }

    @Test
    fun keepsGramsServingsSliderAndPortionInStep() {
        val activity = start()
        val dialog = editDialog(activity, 1)
        val servings = dialog.findViewById<EditText>(R.id.log_entry_form_input)
        val grams = dialog.findViewById<EditText>(R.id.log_entry_form_second_input)
        val slider = dialog.findViewById<SeekBar>(R.id.log_entry_form_seek_bar)
        // one slice of 40 g
        assertEquals("1", servings.text.toString())
        // 2.5 slices × 40 g = 100 g, and the slider shows 2.
        servings.setText("2.5")
        assertEquals("100", grams.text.toString())
        assertEquals(2, slider.progress)
        // Progress 3 gives 4 servings, and 4 × 40 = 160 g.
        slider.progress = 3
        assertEquals("4", servings.text.toString())
        assertEquals("160", grams.text.toString())
        // 20 g ÷ 40 g per slice = 0.5 servings.
        grams.setText("20")
        assertEquals("0.5", servings.text.toString())

        // the spinner's rows: 100 g, then the food's portions
        dialog.findViewById<Spinner>(R.id.log_entry_form_spinner).setSelection(0)
        settle()
        // The 100 g row sets the grams to 100 and the servings to 1.
        assertEquals("100", grams.text.toString())
        assertEquals("1", servings.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        // Saving with the 100 g row clears the portion.
        assertEquals(null, entries()[1].portionId)
        assertEquals(100f, entries()[1].weight)
    }

    @Test
    fun copiesDeletesAndReordersEntries() {
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The ItemTouchHelper callback is called directly instead of simulating gestures.
        val callback = touchCallback(list)

        // A left swipe copies the row; the copy is added at the end.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        settle()
        assertEquals(listOf(apple, bread, apple), entries().map { it.foodId })
        // Every third text is a food name.
        assertEquals(listOf("Apple", "Bread", "Apple"), rows(activity).filterIndexed { i, _ -> i % 3 == 0 })

        // A right swipe deletes the row, and the Snackbar's action below puts Bread back in its
        // old place.
        callback.onSwiped(list.findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.RIGHT)
        settle()
        assertEquals(listOf(apple, apple), entries().map { it.foodId })
        clickSnackbarAction(activity)
        settle()
        assertEquals(listOf(apple, bread, apple), entries().map { it.foodId })

        // drag the first row to the end, one row at a time
        callback.onMove(list, list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(1)!!)
        callback.onMove(list, list.findViewHolderForAdapterPosition(1)!!, list.findViewHolderForAdapterPosition(2)!!)
        // The order in the database is checked only after clearView, which ends the drag.
        callback.clearView(list, list.findViewHolderForAdapterPosition(2)!!)
        settle()
        assertEquals(listOf(bread, apple, apple), entries().map { it.foodId })
        // The orders are renumbered from 0 with no gaps.
        assertEquals(listOf(0, 1, 2), entries().map { it.orderValue })

        // a deletion leaves a gap in the order; the next food logged still goes last
        callback.onSwiped(list.findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.RIGHT)
        settle()
        runBlocking { FoodRepository(TestSupport.context).addFoodToLog(bread) }
        // The newly logged Bread comes after the remaining Apple.
        assertEquals(listOf(bread, apple, bread), entries().map { it.foodId })
    }

    @Test
    fun showsTutorialsAndLeavesOnSecondBack() {
        val activity = start()
        // The first start shows the welcome tutorial under the tag "DailyLogTutorial".
        val welcome = activity.supportFragmentManager.findFragmentByTag("DailyLogTutorial") as DialogFragment
        assertTrue(texts(welcome.dialog!!).contains(activity.getString(R.string.welcome_text)))
        // The first button closes the welcome dialog.
        welcome.dialog!!.findViewById<View>(R.id.image_button_row_first_button).performClick()
        settle()
        assertFalse(welcome.dialog?.isShowing ?: false)

        // The empty_day_menu item opens the tutorial's steps under the same tag.
        shadowOf(activity).clickMenuItem(R.id.empty_day_menu)
        settle()
        val help = activity.supportFragmentManager.findFragmentByTag("DailyLogTutorial") as DialogFragment
        val steps = activity.resources.getStringArray(R.array.daily_log_tutorial)
        // The first button steps forward and the second steps back.
        val next = help.dialog!!.findViewById<View>(R.id.image_button_row_first_button)
        assertTrue(texts(help.dialog!!).contains(steps[0]))
        next.performClick()
        assertTrue(texts(help.dialog!!).contains(steps[1]))
        help.dialog!!.findViewById<View>(R.id.image_button_row_second_button).performClick()
        assertTrue(texts(help.dialog!!).contains(steps[0]))
        repeat(3) { next.performClick() }
        // On the last step the forward button reads Close, and one more click dismisses the
        // dialog.
        assertTrue(texts(help.dialog!!).containsAll(listOf(steps[3], "Close")))
        next.performClick()
        settle()
        assertFalse(help.dialog?.isShowing ?: false)

        activity.onBackPressed()
        // The first back press only shows a warning toast; the second finishes the activity.
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
