/*
 * Drives the food editor activity under Robolectric and checks both its screen and the database it
 * writes. Each test opens the editor with an intent carrying the id of the food to edit and, when
 * creating, a name. It then types into the fields, works the portion dialog through enterPortion
 * and saves from the menu. Results are read back through the DAOs and the entries helper once
 * settle has run. The last test calls syncRecords directly with the three repositories and checks
 * its return codes when a name and brand clash.
 */
package com.fenbetia.caloriescount

import app.model.Food
import app.model.Portion
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import app.download.syncRecords
import app.repository.FoodRepository
import app.repository.LogEntryRepository
import app.repository.PortionRepository
import app.util.Clock
import com.fenbetia.caloriescount.TestSupport.addFood
import com.fenbetia.caloriescount.TestSupport.context
import com.fenbetia.caloriescount.TestSupport.db
import com.fenbetia.caloriescount.TestSupport.entries
import com.fenbetia.caloriescount.TestSupport.log
import com.fenbetia.caloriescount.TestSupport.settle
import com.fenbetia.caloriescount.TestSupport.texts
import com.fenbetia.caloriescount.activities.food.FoodActivity
import kotlinx.coroutines.runBlocking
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

/** The food editor. */
@RunWith(RobolectricTestRunner::class)
class FoodEditorTest {

    @Before
    fun setUp() {
        // Sets the app's Clock to the present before each test.
        Clock.setNow(DateTime())
    }

    /**
     * Builds the editor as the food list starts it, with the food id as an Int extra and a name
     * that may be null; creating passes id 0 with a name, and editing passes the stored id.
     */
    private fun open(id: Long, name: String? = null): FoodActivity {
        val intent = Intent(context, FoodActivity::class.java).putExtra("FoodIdToEdit", id.toInt()).putExtra("FoodNameToCreate", name)
        // setup() takes the activity through create, start and resume, and settle is called before
        // the caller gets it.
        return Robolectric.buildActivity(FoodActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun input(activity: FoodActivity, id: Int) = activity.findViewById<EditText>(id)

    /**
     * The dialog is looked up by fragment tag on each call instead of being kept; the cast fails
     * the test if the fragment's dialog is not an AlertDialog.
     */
    private fun portionDialog(activity: FoodActivity): AlertDialog =
        (activity.supportFragmentManager.findFragmentByTag("PortionDialogFragment") as DialogFragment).dialog as AlertDialog

    /** Opens the portion dialog from the menu or a row, enters the portion and confirms. */
    private fun enterPortion(activity: FoodActivity, row: Int?, name: String, amount: String, kcal: Boolean = false): AlertDialog {
        // A null row adds a new portion from the menu, while a row index clicks that list row and
        // opens the same dialog for that portion.
        if (row == null) shadowOf(activity).clickMenuItem(R.id.add_portion)
        else activity.findViewById<ListView>(R.id.portion_list).performItemClick(null, row, 0)
        settle()
        val dialog = portionDialog(activity)
        dialog.findViewById<EditText>(R.id.button_form_first_input).setText(name)
        dialog.findViewById<EditText>(R.id.button_form_second_input).setText(amount)
        // Spinner index 1 takes the amount as kcal instead of a weight; the Spoon and Crumb cases
        // show it converted to a weight from the food's energy.
        if (kcal) dialog.findViewById<Spinner>(R.id.button_form_spinner).setSelection(1)
        settle()
        // The first button confirms. If validation fails the dialog stays open, so the returned
        // dialog lets a test read the error and retry in it, as refusesWhatCannotBeSaved does.
        dialog.findViewById<View>(R.id.button_form_first_button).performClick()
        settle()
        return dialog
    }

    /**
     * Rows read as "name (amount unit)", for example "Cup (200 ml)".
     */
    private fun portions(activity: FoodActivity) = texts(activity.findViewById(R.id.portion_list))

    @Test
    fun createsAFoodWithPortionsAndLogsIt() {
        val activity = open(0, "Soup")
        // The name from the intent fills the name field.
        assertEquals("Soup", input(activity, R.id.first_input).text.toString())
        // The trailing ", " is expected to be trimmed, so the saved brand is "Home".
        input(activity, R.id.first_auto_complete).setText("Home, ")
        input(activity, R.id.second_auto_complete).setText("Meals")
        // second_input holds the amount the values refer to (250) and third_input the kcal for it
        // (100); fat 5, carbohydrates 10 and protein "2,5" follow, and the comma is read as a
        // decimal point.
        input(activity, R.id.second_input).setText("250")
        input(activity, R.id.third_input).setText("100")
        input(activity, R.id.search_input).setText("5")
        input(activity, R.id.fifth_input).setText("10")
        input(activity, R.id.sixth_input).setText("2,5")
        // Spinner index 1 marks the food as liquid, so isLiquid is saved true.
        activity.findViewById<Spinner>(R.id.spinner).setSelection(1)
        enterPortion(activity, null, "Bowl", "300")
        // 20 kcal of 100 kcal per 250 ml
        enterPortion(activity, null, "Spoon", "20", kcal = true)
        // The Spoon weight works out to 20 / 100 × 250 = 50. Cutting at the last space drops the
        // unit, so only the name and the amount are compared.
        assertEquals(listOf("Bowl (300", "Spoon (50"), portions(activity).map { it.substringBeforeLast(" ") })
        // With the switch on, saving also logs the new food, as the entry check below shows.
        activity.findViewById<SwitchCompat>(R.id.enable_switch).isChecked = true
        shadowOf(activity).clickMenuItem(R.id.save_food)
        settle()
        // A successful save of a new food finishes the editor.
        assertTrue(activity.isFinishing)

        val food = db().foodDao.getAll().single()
        assertEquals(listOf("Soup", "Home", "Meals"), listOf(food.name, food.brands, food.categories))
        // Stored values are scaled to an amount of 100: 100 kcal per 250 becomes 40, fat 5 becomes
        // 2, carbohydrates 10 become 4 and protein 2.5 becomes 1.
        assertEquals(100f, food.referenceAmount)
        assertEquals(40f, food.energyKcal, 0.01f)
        assertEquals(listOf(2f, 4f, 1f), listOf(food.fat, food.carbohydrates, food.protein))
        assertTrue(food.isLiquid)
        // Portions keep the order they were entered in, and the kcal portion is stored as the
        // weight it was converted to.
        assertEquals(listOf("Bowl" to 300f, "Spoon" to 50f), db().portionDao.findByFood(food.id).map { it.name to it.weight })
        // logged with its first portion
        assertEquals(300f, entries().single().weight)
    }

    @Test
    fun editsAFoodAndItsPortions() {
        val cup = Portion("Cup", 200f)
        val glass = Portion("Glass", 250f)
        // Milk gets two portions and Tea none. Milk is logged once with the Glass portion and once
        // without, and Tea once, so removing Glass can be seen to take only the entry that used
        // it.
        val milk = addFood("Milk", 64f, 3.5f, 4.8f, 3.3f, "Farm", true, cup, glass)
        val other = addFood("Tea", 1f, 0f, 0f, 0f)
        log(milk, 250f, 0, portionId = glass.id)
        log(milk, 100f, 1)
        log(other, 300f, 2)
        val activity = open(milk)
        assertEquals("Milk", input(activity, R.id.first_input).text.toString())
        assertEquals("64", input(activity, R.id.third_input).text.toString())
        assertEquals(listOf("Cup (200 ml)", "Glass (250 ml)"), portions(activity))

        // Row 0 is Cup, and renaming it to Mug at 300 edits that portion.
        enterPortion(activity, 0, "Mug", "300")
        activity.findViewById<ListView>(R.id.portion_list).performItemClick(null, 1, 0)
        settle()
        // Opening row 1 (Glass) and pressing the second button removes that portion from the list.
        portionDialog(activity).findViewById<View>(R.id.button_form_second_button).performClick()
        settle()
        assertEquals(listOf("Mug (300 ml)"), portions(activity))
        input(activity, R.id.third_input).setText("70")
        shadowOf(activity).clickMenuItem(R.id.save_food)
        settle()
        assertTrue(activity.isFinishing)

        val saved = db().foodDao.getById(milk)
        assertEquals(70f, saved.energyKcal, 0.01f)
        // Mug is stored under cup.id, so the edit updated Cup in place instead of adding a row,
        // and Glass is gone.
        assertEquals(listOf(cup.id to "Mug"), db().portionDao.findByFood(milk).map { it.id to it.name })
        // the entry that used the glass went with it; the others stay
        assertEquals(listOf(100f, 300f), entries().map { it.weight })
    }

    @Test
    fun refusesWhatCannotBeSaved() {
        addFood("Bread", 250f, 3f, 48f, 9f, "Baker")
        // An empty name is passed, so the form opens with no name and no amount.
        val activity = open(0, "")
        // Without the reference amount, both adding a portion and saving stop at the missingWeight
        // check.
        shadowOf(activity).clickMenuItem(R.id.add_portion)
        assertEquals(context.getString(R.string.missingWeight), ShadowToast.getTextOfLatestToast())
        shadowOf(activity).clickMenuItem(R.id.save_food)
        assertEquals(context.getString(R.string.missingWeight), ShadowToast.getTextOfLatestToast())
        input(activity, R.id.second_input).setText("100")
        shadowOf(activity).clickMenuItem(R.id.save_food)
        // With an amount but no name, saving stops at infoName.
        assertEquals(context.getString(R.string.infoName), ShadowToast.getTextOfLatestToast())

        input(activity, R.id.first_input).setText("Bread")
        input(activity, R.id.first_auto_complete).setText("Baker")
        // Bread by Baker already exists. The test expects the saved toast, the editor to stay open
        // and the count to remain one, so no second food of that name and brand is stored.
        shadowOf(activity).clickMenuItem(R.id.save_food)
        settle()
        assertEquals(context.getString(R.string.saved), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertEquals(1, db().foodDao.count())

        // Sets 250 kcal per 100 g, the basis used to convert the kcal portion below.
        input(activity, R.id.third_input).setText("250")
        enterPortion(activity, null, "Slice", "40")
        // A second portion of 40 g clashes with Slice; the error shows on the name field and the
        // dialog stays open.
        var dialog = enterPortion(activity, null, "Half", "40")
        assertEquals(context.getString(R.string.portiondialog_error_duplicateweight),
            dialog.findViewById<EditText>(R.id.button_form_first_input).error)
        dialog.findViewById<EditText>(R.id.button_form_first_input).setText("Slice")
        // A free weight with the taken name Slice gives the duplicate-name error.
        dialog.findViewById<EditText>(R.id.button_form_second_input).setText("20")
        dialog.findViewById<View>(R.id.button_form_first_button).performClick()
        assertEquals(context.getString(R.string.portiondialog_error_duplicatename),
            dialog.findViewById<EditText>(R.id.button_form_first_input).error)
        // A weight of zero is rejected on the amount field, tried with a name that is still free.
        dialog.findViewById<EditText>(R.id.button_form_second_input).setText("0")
        dialog.findViewById<EditText>(R.id.button_form_first_input).setText("Crumb")
        dialog.findViewById<View>(R.id.button_form_first_button).performClick()
        assertEquals(context.getString(R.string.addfield_editweight_invalidinput),
            dialog.findViewById<EditText>(R.id.button_form_second_input).error)
        // 100 kcal of this bread weigh 40 g, as the slice does
        dialog.findViewById<EditText>(R.id.button_form_second_input).setText("100")
        // Index 1 reads the 100 as kcal: 100 / 250 × 100 = 40 g, which clashes with Slice by
        // weight even though it was typed as kcal.
        dialog.findViewById<Spinner>(R.id.button_form_spinner).setSelection(1)
        settle()
        dialog.findViewById<View>(R.id.button_form_first_button).performClick()
        assertEquals(context.getString(R.string.portiondialog_error_duplicateweight),
            dialog.findViewById<EditText>(R.id.button_form_first_input).error)
        // None of the rejected portions reached the list.
        assertEquals(listOf("Slice (40 g)"), portions(activity))
    }

    @Test
    fun aPortionDialogRestoredAfterTheProcessEndedCloses() {
        // Bread gets one portion so that row 0 exists to open the dialog.
        val bread = addFood("Bread", 250f, 3f, 48f, 9f, "Baker", false, Portion("Slice", 40f))
        val intent = Intent(context, FoodActivity::class.java).putExtra("FoodIdToEdit", bread.toInt())
        val controller = Robolectric.buildActivity(FoodActivity::class.java, intent).setup()
        settle()
        controller.get().findViewById<ListView>(R.id.portion_list).performItemClick(null, 0, 0)
        settle()
        val state = Bundle()
        // Saves the state while the portion dialog is open, as the system does before it ends the
        // process.
        controller.saveInstanceState(state)
        // A new activity built from that state stands for the process starting again. The dialog
        // is expected to be gone, while the food's portion loads again.
        val restored = Robolectric.buildActivity(FoodActivity::class.java, intent).setup(state).get()
        settle()
        assertNull(restored.supportFragmentManager.findFragmentByTag("PortionDialogFragment"))
        assertEquals(listOf("Slice (40 g)"), portions(restored))
    }

    @Test
    fun syncRecordsRefusesAnotherFoodOfTheSameNameAndBrand() {
        val bread = addFood("Bread", 250f, 3f, 48f, 9f, "Baker")
        val toast = addFood("Toast", 300f, 4f, 50f, 10f, "Baker")
        // Toast is renamed to Bread, which clashes with Bread by Baker; the change lives only on
        // this object until syncRecords runs.
        val renamed = db().foodDao.getById(toast).apply { name = "Bread" }
        val repositories = Triple(FoodRepository(context), LogEntryRepository(context), PortionRepository(context))
        runBlocking {
            // -1 reports the clash. The next call tries a new Food with the same name and brand,
            // with the second flag true, and also expects -1.
            assertEquals(-1, syncRecords(renamed, false, false, repositories.first, repositories.second, repositories.third))
            assertEquals(-1, syncRecords(Food("Bread", "Baker", "", 100f, 0f, 0f, 0f, 0f, false, false), false, true,
                repositories.first, repositories.second, repositories.third))
            // the food itself may keep its name
            val same = db().foodDao.getById(bread).apply { fat = 4f }
            // The food under its own name and brand passes with 0, and its fat change is written.
            assertEquals(0, syncRecords(same, false, false, repositories.first, repositories.second, repositories.third))
        }
        assertEquals(4f, db().foodDao.getById(bread).fat)
        // The refused rename left Toast's stored name unchanged.
        assertEquals("Toast", db().foodDao.getById(toast).name)
    }
}
