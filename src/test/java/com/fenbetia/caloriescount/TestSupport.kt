package com.fenbetia.caloriescount

import app.model.Food
import app.model.LogEntry
import app.model.Portion
import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.util.Clock
import app.utils.buildDatabase
import app.utils.format
import com.fenbetia.caloriescount.room.AppDatabase
import org.joda.time.DateTime
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Helpers shared by the tests: the database, sample data, and waiting for the app's work. */
object TestSupport {

    val context get() = RuntimeEnvironment.getApplication()

    private var database: Pair<Any, AppDatabase>? = null

    /** The database of the current test's application. */
    fun db(): AppDatabase {
        // Robolectric gives each test a new application, so comparing by identity rebuilds the
        // database once per test and reuses it within one.
        if (database?.first !== context) database = context to buildDatabase(context)
        return database!!.second
    }

    /** Runs the main looper until the condition holds; the app's IO work runs on other threads. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Checked after the condition, so a condition met on the last pass still succeeds;
            // otherwise this throws after 10 s.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Lets pending work on all threads finish. */
    fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Runs main-thread work posted during the last sleep of the roughly 200 ms loop.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Stores a food given per 100 g or ml, with its portions, and returns its id. */
    fun addFood(name: String, kcal: Float, fat: Float, carbohydrates: Float, protein: Float,
                brands: String = "", liquid: Boolean = false, vararg portions: Portion): Long {
        val food = Food(name, brands, "", 100f, Food.converter.kcalToKj(kcal), fat, carbohydrates, protein, liquid, false)
        val id = db().foodDao.insert(food)
        for (portion in portions) {
            // Writes the food id and new row id back into the caller's Portion objects, so tests
            // can use portion.id.
            portion.foodId = id
            portion.id = db().portionDao.insert(portion)
        }
        return id
    }

    fun log(foodId: Long, grams: Float, order: Int, day: DateTime = Clock.now(), portionId: Long? = null): Long =
        db().logEntryDao.insertOne(LogEntry(foodId, portionId, format(day), grams, order))

    fun entries(day: DateTime = Clock.now()): List<LogEntry> = db().logEntryDao.findByDate(format(day))

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** Every text shown in the view tree, in order. */
    fun texts(view: View): List<String> = when {
        // Hidden views and all their children are skipped.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(dialog: Dialog): List<String> = texts(dialog.window!!.decorView)

    /** The callback of the ItemTouchHelper attached to the list. */
    fun touchCallback(list: RecyclerView): ItemTouchHelper.Callback {
        // ItemTouchHelper attaches itself as an item decoration; single() throws when none or more
        // than one is attached.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback is read by reflection from the private field mCallback, so this breaks if
        // the library renames that field.
        return ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
    }

    /** Taps the action of the snackbar the activity shows. */
    fun clickSnackbarAction(activity: Activity) {
        waitUntil { activity.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
    }
}
