/*
 * Runs the food list activity under Robolectric over three foods added before each test and checks
 * its rows against the database. open starts the list in a ViewMode, and names reads the row texts
 * without the one brand. type sets the search text and advances the main looper, so a delayed
 * search runs before the check. Swipes are sent straight to the list's ItemTouchHelper callback.
 * Their database effects are awaited with waitUntil, or checked after the main looper has run five
 * seconds.
 */
package com.fenbetia.caloriescount

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.util.Clock
import com.fenbetia.caloriescount.TestSupport.addFood
import com.fenbetia.caloriescount.TestSupport.clickSnackbarAction
import com.fenbetia.caloriescount.TestSupport.db
import com.fenbetia.caloriescount.TestSupport.entries
import com.fenbetia.caloriescount.TestSupport.log
import com.fenbetia.caloriescount.TestSupport.settle
import com.fenbetia.caloriescount.TestSupport.text
import com.fenbetia.caloriescount.TestSupport.texts
import com.fenbetia.caloriescount.TestSupport.touchCallback
import com.fenbetia.caloriescount.TestSupport.waitUntil
import com.fenbetia.caloriescount.activities.food.FoodActivity
import com.fenbetia.caloriescount.activities.foodlist.FoodListActivity
import com.fenbetia.caloriescount.activities.foodlist.FoodListActivity.ViewMode
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The food list: searching, sorting and paging, managing foods, and logging a food from it. */
@RunWith(RobolectricTestRunner::class)
class FoodListTest {
    /**
     * Id of Cherry, the only food with a brand, set again before each test.
     */
    private var cherry = 0L

    @Before
    fun setUp() {
        Clock.setNow(DateTime())
        addFood("Apple", 52f, 0f, 14f, 0f)
        addFood("banana", 89f, 0f, 23f, 1f)
        // Cherry's brand shows as its own text in its row, and names drops that text.
        cherry = addFood("Cherry", 50f, 0f, 12f, 1f, "Orchard")
    }

    private fun open(mode: ViewMode): FoodListActivity {
        // The mode goes in as an extra. The tests below use Read for logging and Write for
        // opening, creating and deleting foods.
        val intent = Intent(TestSupport.context, FoodListActivity::class.java).putExtra("FoodListActivityMode", mode)
        return Robolectric.buildActivity(FoodListActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun list(activity: FoodListActivity) = activity.findViewById<RecyclerView>(R.id.search_recycler_view)

    private fun names(activity: FoodListActivity): List<String> =
        texts(list(activity)).filter { it != "Orchard" }

    private fun type(activity: FoodListActivity, filter: String) {
        activity.findViewById<EditText>(R.id.search_input).setText(filter)
        // Advances the main looper's clock by 600 ms so that a search posted with a delay after
        // the text change runs; settle follows before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        settle()
    }

    @Test
    fun searchesWithTheTypedFilter() {
        val activity = open(ViewMode.Read)
        // The default order puts lowercase banana between Apple and Cherry, so letter case does
        // not decide the order.
        assertEquals(listOf("Apple", "banana", "Cherry"), names(activity))
        type(activity, "an")
        assertEquals(listOf("banana"), names(activity))
        // brands are searched too
        type(activity, "orch")
        assertEquals(listOf("Cherry"), names(activity))
        type(activity, "kiwi")
        // When nothing matches, the list is hidden and the empty text quotes the filter.
        assertEquals(View.GONE, list(activity).visibility)
        assertEquals("No food matches \"kiwi\"", text(activity, R.id.search_empty_text))
        type(activity, "")
        assertEquals(View.VISIBLE, list(activity).visibility)
        assertEquals(listOf("Apple", "banana", "Cherry"), names(activity))
    }

    @Test
    fun sortsInTheChosenOrderAndKeepsIt() {
        // Cherry is logged twice and banana once at a later time, so the entry count, the most
        // recent entry and the name each give a different order.
        log(cherry, 100f, 0, DateTime(2026, 12, 10, 12, 0))
        log(cherry, 100f, 1, DateTime(2026, 12, 10, 12, 0))
        log(db().foodDao.findIdByNameAndBrand("banana", ""), 100f, 0, DateTime(2026, 12, 11, 12, 0))
        val activity = open(ViewMode.Read)
        // Against these logs, the second option ranks by number of entries (Cherry 2, banana 1,
        // Apple 0), the third by latest entry (banana after Cherry), the first by name A to Z and
        // the fourth by name Z to A.
        val expected = mapOf(R.id.options_fourth to listOf("Cherry", "banana", "Apple"),
            R.id.options_second to listOf("Cherry", "banana", "Apple"),
            R.id.options_third to listOf("banana", "Cherry", "Apple"),
            R.id.options_first to listOf("Apple", "banana", "Cherry"))
        // mapOf keeps insertion order, so the loop ends on A to Z, and the reopen below can show Z
        // to A only by reading the stored preference.
        for ((option, order) in expected) {
            shadowOf(activity).clickMenuItem(R.id.menu_reset)
            settle()
            // The sort dialog is found under the tag "File Chooser Dialog".
            val dialog = (activity.supportFragmentManager.findFragmentByTag("File Chooser Dialog") as DialogFragment).dialog!!
            dialog.findViewById<RadioButton>(option).performClick()
            settle()
            assertEquals(order, names(activity))
        }
        // The preference is written directly and a new activity is opened, which checks that the
        // order is read from settings when the list starts.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("sortOrder", "Z_TO_A").commit()
        assertEquals(listOf("Cherry", "banana", "Apple"), names(open(ViewMode.Read)))
    }

    @Test
    fun loadsTheNextPageAtTheEnd() {
        // Twenty more foods make 23 in all.
        for (i in 10..29) addFood("Food $i", 10f, 0f, 0f, 0f)
        val activity = open(ViewMode.Read)
        val list = list(activity)
        // The first page shows 16 rows.
        assertEquals(16, list.adapter!!.itemCount)
        // Scrolling to the last loaded row, index 15, loads the next page, after which all 23 are
        // there.
        list.scrollToPosition(15)
        settle()
        assertEquals(23, list.adapter!!.itemCount)
    }

    @Test
    fun logsASwipedFoodWithUndo() {
        // An entry exists beforehand so that undo can be seen to remove only the one the swipe
        // made.
        log(cherry, 50f, 0)
        val activity = open(ViewMode.Read)
        val list = list(activity)
        // In Read mode a left swipe logs the row's food. The call goes to the callback directly
        // rather than through a touch gesture.
        touchCallback(list).onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        waitUntil { entries().size == 2 }
        assertEquals(100f, entries().last().weight)
        // Undo removes the new entry of weight 100 and leaves Cherry's earlier one.
        clickSnackbarAction(activity)
        waitUntil { entries().size == 1 }
        assertEquals(cherry, entries().single().foodId)
    }

    @Test
    fun managesFoodsInWriteMode() {
        val activity = open(ViewMode.Write)
        // Child 2 is Cherry in the A to Z order, and a click in Write mode opens the editor for
        // its id.
        list(activity).getChildAt(2).performClick()
        settle()
        var started = shadowOf(activity).nextStartedActivity
        assertEquals(FoodActivity::class.java.name, started.component!!.className)
        assertEquals(cherry.toInt(), started.getIntExtra("FoodIdToEdit", -1))

        type(activity, "Kiwi")
        // With the filter Kiwi matching no food, this menu item opens the editor to create Kiwi
        // with id 0.
        shadowOf(activity).clickMenuItem(R.id.menu_clear)
        started = shadowOf(activity).nextStartedActivity
        assertEquals("Kiwi", started.getStringExtra("FoodNameToCreate"))
        assertEquals(0, started.getIntExtra("FoodIdToEdit", -1))
        type(activity, "")

        val list = list(activity)
        // In Write mode a right swipe on row 0 takes Apple off the list at once and offers undo.
        touchCallback(list).onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.RIGHT)
        settle()
        assertEquals(listOf("banana", "Cherry"), names(activity))
        clickSnackbarAction(activity)
        settle()
        assertEquals(listOf("Apple", "banana", "Cherry"), names(activity))
        // After undo, five seconds pass on the main looper and the count is still 3, so the
        // deletion was not made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        settle()
        assertEquals(3, db().foodDao.count())

        // Row 1 is banana. Without undo, it is deleted once the five seconds pass.
        touchCallback(list).onSwiped(list.findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.RIGHT)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitUntil { db().foodDao.count() == 2 }
        assertEquals(listOf("Apple", "Cherry"), names(activity))
        assertTrue(db().foodDao.getAll().none { it.name == "banana" })

        shadowOf(activity).clickMenuItem(R.id.menu_copy_from_tmp)
        settle()
        // The help dialog carries the tag "FoodListReadActivity" even in Write mode and shows the
        // first write tutorial string.
        val help = (activity.supportFragmentManager.findFragmentByTag("FoodListReadActivity") as DialogFragment).dialog!!
        assertTrue(texts(help).contains(activity.resources.getStringArray(R.array.food_list_write_tutorial)[0]))
    }
}
