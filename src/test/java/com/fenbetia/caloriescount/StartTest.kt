/*
 * Checks what the app shows and stores when it starts: a fresh install, database files in older
 * schemas, and settings in an older preferences file. oldDatabase writes a raw SQLite file in an
 * earlier layout with one linked food, portion and entry, and buildDatabase then has to migrate it
 * to version 4 with its data intact. Other tests reopen a new database at a lowered version, and
 * watch Room's callbacks through create, open and a destructive fallback. The last test moves old
 * settings and expects the stored language and the welcome flag to take effect in the daily log.
 */
package com.fenbetia.caloriescount

import android.database.sqlite.SQLiteDatabase
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import app.util.Clock
import com.fenbetia.caloriescount.TestSupport.context
import app.utils.buildDatabase
import com.fenbetia.caloriescount.TestSupport.settle
import com.fenbetia.caloriescount.TestSupport.text
import com.fenbetia.caloriescount.TestSupport.texts
import com.fenbetia.caloriescount.activities.dailylog.DailyLogActivity
import com.fenbetia.caloriescount.room.AppDatabase
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** The start: a fresh install, an older database and older settings. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() {
        // Sets the app's Clock to the present before each test.
        Clock.setNow(DateTime())
    }

    /**
     * Starts the daily log activity, the screen these tests expect at start.
     */
    private fun start(): DailyLogActivity =
        Robolectric.buildActivity(DailyLogActivity::class.java).setup().get().also { settle() }

    @Test
    fun freshInstallShowsAnEmptyTodayAndTheWelcomeTutorial() {
        val activity = start()
        // A fresh install opens on today with nothing eaten, and shows the default goal of 2000
        // kcal in both places.
        assertEquals("Today", text(activity, R.id.action_button))
        assertEquals("0", text(activity, R.id.status_text))
        assertEquals("2000 kcal", text(activity, R.id.details_text))
        assertEquals("2000 kcal", text(activity, R.id.footer_text_one))
        assertEquals(emptyList<String>(), texts(activity.findViewById(R.id.recycler_view)))
        // The welcome tutorial is a dialog fragment tagged "DailyLogTutorial".
        val welcome = activity.supportFragmentManager.findFragmentByTag("DailyLogTutorial") as DialogFragment
        assertTrue(texts(welcome.dialog!!).contains(activity.getString(R.string.welcome_title)))
    }

    /** Creates the database file as schema [version] left it, with one food, portion and entry. */
    private fun oldDatabase(version: Int) {
        // Uses the same database name that buildDatabase opens, so the migrations run on this
        // file.
        val file = context.getDatabasePath("caloriescount")
        file.parentFile!!.mkdirs()
        val db = SQLiteDatabase.openOrCreateDatabase(file, null)
        // The imported flag column is named "imported" before version 3 and "isImported" from
        // version 3 on; that is the only difference between the layouts written here.
        val imported = if (version < 3) "imported" else "isImported"
        db.execSQL("CREATE TABLE `foods` (`weight` REAL NOT NULL, `energyKJ` REAL NOT NULL, `fatInG` REAL NOT NULL, `carbohydrateInG` REAL NOT NULL, `proteinInG` REAL NOT NULL, `isBeverage` INTEGER NOT NULL, `$imported` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `brands` TEXT NOT NULL, `categories` TEXT NOT NULL)")
        db.execSQL("CREATE UNIQUE INDEX `index_foods_name_brands` ON `foods` (`name`, `brands`)")
        db.execSQL("CREATE INDEX `index_foods_name_brands_categories` ON `foods` (`name`, `brands`, `categories`)")
        db.execSQL("CREATE TABLE `portions` (`weight` REAL NOT NULL, `foodId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, FOREIGN KEY(`foodId`) REFERENCES `foods`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX `index_portions_foodId` ON `portions` (`foodId`)")
        db.execSQL("CREATE UNIQUE INDEX `index_portions_foodId_weight` ON `portions` (`foodId`, `weight`)")
        db.execSQL("CREATE UNIQUE INDEX `index_portions_foodId_name` ON `portions` (`foodId`, `name`)")
        db.execSQL("CREATE TABLE `log_entries` (`foodId` INTEGER NOT NULL, `portionId` INTEGER, `date` TEXT NOT NULL, `weight` REAL NOT NULL, `orderValue` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`foodId`) REFERENCES `foods`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`portionId`) REFERENCES `portions`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        db.execSQL("CREATE INDEX `index_log_entries_foodId` ON `log_entries` (`foodId`)")
        db.execSQL("CREATE INDEX `index_log_entries_portionId` ON `log_entries` (`portionId`)")
        db.execSQL("CREATE UNIQUE INDEX `index_log_entries_date_orderValue` ON `log_entries` (`date`, `orderValue`)")
        // One linked row per table: food 7, portion 3 of food 7, and entry 9 of food 7 using
        // portion 3, so the migrations must carry the links over.
        db.execSQL("INSERT INTO foods VALUES (100, 418.4, 1, 2, 3, 0, 1, 7, 'Milk', 'Farm', 'Dairy')")
        db.execSQL("INSERT INTO portions VALUES (250, 7, 3, 'Glass')")
        db.execSQL("INSERT INTO log_entries VALUES (7, 3, '2020-05-01', 250, 0, 9)")
        // Sets SQLite's user_version, which Room reads to choose the migrations to run.
        db.version = version
        db.close()
    }

    @Test
    fun olderDatabasesOpenAtVersion4WithTheirData() {
        for (version in 1..3) {
            // Each version starts from a deleted file.
            context.deleteDatabase("caloriescount")
            oldDatabase(version)
            val database = buildDatabase(context)
            val food = database.foodDao.getById(7)
            assertEquals("Milk", food.name)
            // The old rows have no availability column, and after migration the food reads as
            // available.
            assertTrue(food.isAvailable)
            assertEquals("Glass", database.portionDao.findById(3).name)
            // The entry still points at portion 3.
            assertEquals(3L, database.logEntryDao.findByDate("2020-05-01").single().portionId)
            assertEquals(4, database.openHelper.readableDatabase.version)
            database.close()
        }
        // also where renaming a table rewrites the foreign keys that name it
        context.deleteDatabase("caloriescount")
        oldDatabase(2)
        val modern = FrameworkSQLiteDatabase(SQLiteDatabase.openDatabase(context.getDatabasePath("caloriescount").path, null, 0))
        // With legacy_alter_table off, SQLite's ALTER TABLE RENAME also rewrites foreign keys in
        // other tables that name the renamed table. migration2To3 must still leave log_entries
        // pointing at foods and portions.
        modern.execSQL("PRAGMA legacy_alter_table = OFF")
        // The migration is called directly on the version 2 file, outside Room.
        DailyLogActivity.companion.migration2To3.migrate(modern)
        assertEquals(setOf("foods", "portions"), TableInfo.read(modern, "log_entries").foreignKeys.map { it.referenceTable }.toSet())
    }

    @Test
    fun aNewInstallCreatesSchema4ThatValidates() {
        val created = buildDatabase(context)
        assertEquals(4, created.openHelper.writableDatabase.version)
        // Lowering the stored version makes the next open run the 3 to 4 migration.
        created.openHelper.writableDatabase.version = 3
        created.close()
        // opening again migrates 3 to 4, which validates the tables the new install made
        val reopened = buildDatabase(context)
        assertEquals(4, reopened.openHelper.readableDatabase.version)
        // The fresh database stays empty through that migration.
        assertEquals(0, reopened.foodDao.count())
    }

    @Test
    fun databaseCallbacksHearTheCreationEachOpeningAndADestructiveMigration() {
        val heard = mutableListOf<String>()
        val callback = object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) { heard += "create" }
            override fun onOpen(db: SupportSQLiteDatabase) { heard += "open" }
            override fun onDestructiveMigration(db: SupportSQLiteDatabase) { heard += "destructive" }
        }
        // Room opens the file on first use, so count forces the open and fires the callbacks.
        // Destructive fallback lets a version with no migration be dropped and rebuilt.
        fun open() = Room.databaseBuilder(context, AppDatabase::class.java, "caloriescount").addCallback(callback)
            .fallbackToDestructiveMigration().allowMainThreadQueries().build().also { it.foodDao.count() }
        // The first open creates and opens the database. user_version 5 is above the schema's 4
        // with no migration down, so the second open rebuilds through onDestructiveMigration and
        // then opens.
        open().apply { openHelper.writableDatabase.version = 5 }.close()
        open().close()
        assertEquals(listOf("create", "open", "destructive", "open"), heard)
    }

    @Test
    fun oldSettingsMoveAndTheStoredLanguageApplies() {
        // Writes the settings into the preferences file named after the package, where older
        // installs kept them.
        context.getSharedPreferences("com.fenbetia.caloriescount", 0).edit()
            .putInt("calorie_goal", 1800).putString("locale", "de").putBoolean("WelcomeIntroShown022017", true).commit()
        val activity = start()
        val settings = PreferenceManager.getDefaultSharedPreferences(context)
        assertEquals(1800, settings.getInt("calorie_goal", 0))
        // The old file is emptied once the values move.
        assertTrue(context.getSharedPreferences("com.fenbetia.caloriescount", 0).all.isEmpty())
        assertEquals("1800 kcal", text(activity, R.id.details_text))
        assertEquals("de", Locale.getDefault().language)
        // The welcome flag moved with the other settings, so no tutorial is shown.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("DailyLogTutorial"))
    }
}
