/*
 * Drives the settings' data screen end to end. Export writes a pipe-separated file into the public
 * Downloads directory, import reads a file from there, and download fetches one from a local HTTP
 * server and imports it. Each flow ends by starting DailyLogActivity. finished() waits for that
 * start and returns the latest toast as the flow's message. Tests set preference texts directly on
 * the fragment and click preferences as a user would, then compare database contents and messages.
 */
package com.fenbetia.caloriescount

import app.model.Portion
import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.util.Clock
import app.utils.deserializePortions
import app.utils.serializePortions
import com.fenbetia.caloriescount.TestSupport.addFood
import com.fenbetia.caloriescount.TestSupport.context
import com.fenbetia.caloriescount.TestSupport.db
import com.fenbetia.caloriescount.TestSupport.settle
import com.fenbetia.caloriescount.TestSupport.waitUntil
import com.fenbetia.caloriescount.activities.dailylog.DailyLogActivity
import com.fenbetia.caloriescount.activities.settings.SettingsActivity
import com.sun.net.httpserver.HttpServer
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress

/** Export, import and download, started from the settings. */
@RunWith(RobolectricTestRunner::class)
class DataTest {
    /**
     * The getter runs on every use, so the directory is recreated if it is missing.
     */
    private val downloads get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
    /**
     * Stays null unless serve() runs; tearDown stops the server with no delay.
     */
    private var server: HttpServer? = null

    @Before
    fun setUp() {
        Clock.setNow(DateTime())
    }

    @After
    fun tearDown() {
        server?.stop(0)
    }

    /** The settings, opened at their import and export screen. */
    private fun openData(): Pair<SettingsActivity, PreferenceFragmentCompat> {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settle()
        (activity.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat)
            .findPreference<Preference>("screen_data")!!.performClick()
        settle()
        return activity to activity.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat
    }

    private fun PreferenceFragmentCompat.set(key: String, value: String) {
        findPreference<EditTextPreference>(key)!!.text = value
    }

    private fun PreferenceFragmentCompat.click(key: String) {
        findPreference<Preference>(key)!!.performClick()
        settle()
    }

    /** Waits for the flow to open the daily log and returns the message it reported. */
    private fun finished(activity: SettingsActivity): String? {
        // Peeking leaves the intent in place, and nextStartedActivity then takes it, so a later
        // finished() call waits for a new start. It returns null when no toast was shown.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(DailyLogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        return ShadowToast.getTextOfLatestToast()
    }

    private fun export(all: Boolean): File {
        val (activity, data) = openData()
        data.click("export")
        // Export first asks which foods to write. Kiwi, inserted with its last flag true, is the
        // food left out of the not-imported count.
        val choice = (activity.supportFragmentManager.findFragmentByTag("option dialog") as DialogFragment).dialog as AlertDialog
        assertEquals(listOf("All foods (3)", "Only the foods not imported (2)"),
            listOf(R.id.first_radio, R.id.second_radio).map { choice.findViewById<TextView>(it).text.toString() })
        choice.findViewById<View>(if (all) R.id.first_radio else R.id.second_radio).performClick()
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(if (all) "3 foods were exported to Downloads." else "2 foods were exported to Downloads.", finished(activity))
        // Exactly one export file must be present, which is why the first one is deleted before
        // the second export.
        return downloads.listFiles()!!.single { it.name.startsWith("calories_count_db_") }
    }

    private fun sampleFoods() {
        addFood("Milk", 64f, 3.5f, 4.8f, 3.3f, "Farm", true, Portion("Glass", 250f), Portion("Cup", 200f))
        addFood("Bread", 250f, 3f, 48f, 9f, "Baker", false, Portion("Slice", 40f))
        db().foodDao.insert(app.model.Food("Kiwi", "", "", 100f, 255f, 0.5f, 15f, 1.1f, false, true))
    }

    @Test
    fun exportsTheChosenFoodsThatImportReadsBack() {
        sampleFoods()
        val own = export(all = false)
        // The first four fields are name, brands, categories and reference amount. Bread is listed
        // before Milk, and neither has categories.
        assertEquals(listOf("Bread|Baker||100.0", "Milk|Farm||100.0"), own.readLines().map { it.split("|").take(4).joinToString("|") })
        // The tenth field holds Milk's portions as JSON, with keys sorted by name.
        assertEquals("{\"Cup\":\"200\",\"Glass\":\"250\"}", own.readLines()[1].split("|")[9])
        own.delete()
        val all = export(all = true)
        assertEquals(3, all.readLines().size)

        // Name, brand, liquid flag and sorted portions are captured before every food is deleted,
        // to be compared after the import.
        val before = db().foodDao.getAll().sortedBy { it.name }.map { listOf(it.name, it.brands, it.isLiquid, db().portionDao.findByFood(it.id).map { p -> p.name to p.weight }.sortedBy { p -> p.first }) }
        db().foodDao.deleteAll()
        val (activity, data) = openData()
        data.set("import_file", all.name)
        data.click("import")
        assertEquals("3 foods were imported.", finished(activity))
        val after = db().foodDao.getAll().sortedBy { it.name }.map { listOf(it.name, it.brands, it.isLiquid, db().portionDao.findByFood(it.id).map { p -> p.name to p.weight }.sortedBy { p -> p.first }) }
        assertEquals(before, after)
        assertEquals(64f, db().foodDao.getAll().single { it.name == "Milk" }.energyKcal, 0.01f)
    }

    @Test
    fun exportReportsAnEmptyDatabase() {
        val (activity, data) = openData()
        data.click("export")
        // With no foods, export only shows a toast, so the test waits for it instead of calling
        // finished().
        waitUntil { ShadowToast.getTextOfLatestToast() == "There are no foods to export." }
    }

    private fun importFile(name: String, text: String?): String? {
        // A null text writes no file, to test the missing-file case.
        if (text != null) File(downloads, name).writeText(text)
        val (activity, data) = openData()
        data.set("import_file", name)
        data.click("import")
        return finished(activity)
    }

    @Test
    fun importCountsAndSkips() {
        addFood("Bread", 250f, 3f, 48f, 9f, "Baker", false, Portion("Slice", 40f))
        // Bread already exists; its new Half portion is added, while Crumb, at the same 40 g as
        // Slice, is not. The first Kiwi is scaled from 200 to 100 (122 → 61, 30 → 15) and the
        // second repeats it. The bad line and the Plum line, whose amount is "many", are not
        // counted.
        val lines = listOf(
            "Bread|Baker|Bakery|100|250|3|48|9|false|{\"Slice\":\"40\",\"Half\":\"100\",\"Crumb\":\"40\"}",
            "Kiwi|||200|122|1|30|2.2|false|{\"Piece\":\"70\"}",
            "Kiwi|||100|61|0.5|15|1.1|false|{}",
            "bad|line",
            "Plum||Fruit|many|46|0.3|11|0.7|false|{}")
        assertEquals("1 food was imported. 2 foods existed already or were repeated.", importFile("foods.csv", lines.joinToString("\r\n")))
        val kiwi = db().foodDao.getAll().single { it.name == "Kiwi" }
        assertEquals(61f, kiwi.energyKcal, 0.01f)
        assertEquals(15f, kiwi.carbohydrates, 0.01f)
        assertEquals(listOf("Piece"), db().portionDao.findByFood(kiwi.id).map { it.name })
        val bread = db().foodDao.findIdByNameAndBrand("Bread", "Baker")
        assertEquals(listOf("Slice", "Half"), db().portionDao.findByFood(bread).map { it.name })

        // Kiwi now exists, so only its new Slice portion is added.
        assertEquals("No new foods were imported. 1 portion was added to existing foods.",
            importFile("more.csv", "Kiwi|||100|61|0.5|15|1.1|false|{\"Slice\":\"20\"}"))
    }

    @Test
    fun importExplainsAMissingEmptyOrWrongFile() {
        assertEquals("File does not exist.", importFile("missing.csv", null))
        // An empty name is also reported as a missing file.
        assertEquals("File does not exist.", importFile("", null))
        assertEquals("The file is empty.", importFile("empty.csv", ""))
        // The field count is read from the first line.
        assertEquals("The file has 3 fields per line instead of 10.", importFile("wrong.csv", "a|b|c\r\n"))
        // Ten fields are present but none of them parses as a food.
        assertEquals("The file holds no valid foods.", importFile("bad.csv", "a|b|c|d|e|f|g|h|i|j"))
    }

    @Test
    fun portionsGoToJsonAndBack() {
        // Pipes are dropped from portion names, so "A|B" becomes "AB". Weights keep one decimal
        // (40.25 → "40.2"), and keys are sorted.
        val json = serializePortions(listOf(Portion("Slice", 40.25f), Portion("A|B", 12f)))
        assertEquals("{\"AB\":\"12\",\"Slice\":\"40.2\"}", json)
        assertEquals(listOf("AB" to 12f, "Slice" to 40.2f), deserializePortions(json).map { it.name to it.weight })
        // Text that is not JSON gives an empty list.
        assertEquals(emptyList<Portion>(), deserializePortions("not json"))
    }

    private fun serve(csv: String): String {
        // Port 0 lets the system pick a free port, which is then read back for the URL.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/foods.csv") { exchange ->
                val bytes = csv.toByteArray()
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        return "http://127.0.0.1:${server!!.address.port}"
    }

    @Test
    fun downloadsAndImportsTheFileFromTheUrlInTheSettings() {
        // The download flow needs the storage write permission, so it is granted first.
        shadowOf(TestSupport.context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val url = serve("Kiwi|||100|61|0.5|15|1.1|false|{\"Piece\":\"70\"}\r\nPlum||Fruit|100|46|0.3|11|0.7|false|{}")
        val (activity, data) = openData()
        data.set("download_url", "$url/foods.csv")
        data.click("download")
        // A successful download ends with no toast.
        assertEquals(null, finished(activity))
        assertEquals(listOf("Kiwi", "Plum"), db().foodDao.getAll().map { it.name }.sorted())

        data.set("download_url", "$url/missing.csv")
        data.click("download")
        // The server answers 404 for any other path, which gives the generic error.
        assertEquals("An unexpected error occurred. Please try again later.", finished(activity))

        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, only the toast appears.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        data.set("download_url", "$url/foods.csv")
        data.click("download")
        waitUntil { ShadowToast.getTextOfLatestToast() == "No network connection" }
    }
}
