/*
 * Implements the Room database over three tables: foods, portions that belong to a food, and log
 * entries that point at a food and optionally at a portion. createOpenHelper gives SQLite a
 * delegate that creates, drops, opens and validates the schema at version 4, passing each
 * lifecycle event on to any registered callbacks. Each DAO is built lazily on first request and
 * cached in a volatile field, so all callers share one instance per type. The invalidation tracker
 * watches the same three tables, and clearAllTables empties them from child to parent.
 */
package com.fenbetia.caloriescount.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.BaseFoodDao;
import app.dao.BaseDao;
import app.dao.FoodDao;
import app.dao.FoodDaoImpl;
import app.dao.LogEntryDao;
import app.dao.LogEntryDaoImpl;
import app.dao.PortionDao;
import app.dao.PortionDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase
{
    /**
     * Volatile so that a thread reading outside the lock sees a fully built DAO once the field is
     * set.
     */
    private volatile FoodDao foodDao;
    private volatile LogEntryDao logEntryDao;
    private volatile PortionDao portionDao;
    
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The 4 is the schema version; the first hash after the delegate is the same identity hash
        // that createAllTables writes, and the helper compares them on later opens.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // isBeverage and isImported are INTEGER because SQLite has no boolean type;
                // AUTOINCREMENT keeps ids of deleted foods from being handed out again.
                db.execSQL("CREATE TABLE IF NOT EXISTS `foods` (`weight` REAL NOT NULL, `energyKJ` REAL NOT NULL, `fatInG` REAL NOT NULL, `carbohydrateInG` REAL NOT NULL, `proteinInG` REAL NOT NULL, `isBeverage` INTEGER NOT NULL, `isImported` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `brands` TEXT NOT NULL, `categories` TEXT NOT NULL)");
                // No two foods may share both name and brands; inserting a repeated pair fails on
                // this index.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_foods_name_brands` ON `foods` (`name`, `brands`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_foods_name_brands_categories` ON `foods` (`name`, `brands`, `categories`)");
                // Deleting a food deletes its portions through ON DELETE CASCADE, once onOpen has
                // switched foreign keys on.
                db.execSQL("CREATE TABLE IF NOT EXISTS `portions` (`weight` REAL NOT NULL, `foodId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, FOREIGN KEY(`foodId`) REFERENCES `foods`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_portions_foodId` ON `portions` (`foodId`)");
                // Within one food, portion weights and portion names are each unique; for example
                // a second 100 g portion for food 7 is rejected even under a new name.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_portions_foodId_weight` ON `portions` (`foodId`, `weight`)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_portions_foodId_name` ON `portions` (`foodId`, `name`)");
                // portionId may be null; deleting a food cascades to its log entries, while
                // deleting a portion that an entry still references fails under NO ACTION.
                db.execSQL("CREATE TABLE IF NOT EXISTS `log_entries` (`foodId` INTEGER NOT NULL, `portionId` INTEGER, `date` TEXT NOT NULL, `weight` REAL NOT NULL, `orderValue` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`foodId`) REFERENCES `foods`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`portionId`) REFERENCES `portions`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_log_entries_foodId` ON `log_entries` (`foodId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_log_entries_portionId` ON `log_entries` (`portionId`)");
                // Each date holds at most one entry per orderValue, which fixes the order of
                // entries within a day.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_log_entries_date_orderValue` ON `log_entries` (`date`, `orderValue`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room keeps this row at id 42; the stored hash is what the helper reads back to
                // detect a schema change.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a4f7e8127fb05e5bf9a18615027c778c')");
            }
            
            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Runs for a destructive migration, when the data is thrown away instead of
                // migrated.
                db.execSQL("DROP TABLE IF EXISTS `foods`");
                db.execSQL("DROP TABLE IF EXISTS `portions`");
                db.execSQL("DROP TABLE IF EXISTS `log_entries`");
                final List callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    final Iterator iterator = callbacks.iterator();
                    // Every registered callback hears of the tables being dropped.
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onDestructiveMigration(db);
                    }
                }
            }
            
            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                final List callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    final Iterator iterator = callbacks.iterator();
                    // Every registered callback hears of the creation.
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onCreate(db);
                    }
                }
            }
            
            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // Stored first so that the invalidation tracker and the callbacks below work with
                // this connection.
                AppDatabase_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up the tracking state the invalidation tracker uses to notice writes to the
                // three tables.
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                final List callbacks = AppDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    final Iterator iterator = callbacks.iterator();
                    // Every registered callback hears of the opening.
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onOpen(db);
                    }
                }
            }
            
            // Nothing has to run before migrations.
            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
            }
            
            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
                // Runs after the migrations, once their schema has been validated, for the
                // follow-up clean-up.
                DBUtil.dropFtsSyncTriggers(db);
            }
            
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // Rebuilds each table's expected shape in code and compares it with what
                // TableInfo.read finds in the file; the first table that differs ends validation
                // with a message holding both descriptions. The fourth column argument is the
                // position in the primary key, 1 for id and 0 elsewhere.
                final HashMap<String, TableInfo.Column> foodColumns = new HashMap<String, TableInfo.Column>(11);
                foodColumns.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, 1));
                foodColumns.put("energyKJ", new TableInfo.Column("energyKJ", "REAL", true, 0, null, 1));
                foodColumns.put("fatInG", new TableInfo.Column("fatInG", "REAL", true, 0, null, 1));
                foodColumns.put("carbohydrateInG", new TableInfo.Column("carbohydrateInG", "REAL", true, 0, null, 1));
                foodColumns.put("proteinInG", new TableInfo.Column("proteinInG", "REAL", true, 0, null, 1));
                foodColumns.put("isBeverage", new TableInfo.Column("isBeverage", "INTEGER", true, 0, null, 1));
                foodColumns.put("isImported", new TableInfo.Column("isImported", "INTEGER", true, 0, null, 1));
                foodColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                foodColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                foodColumns.put("brands", new TableInfo.Column("brands", "TEXT", true, 0, null, 1));
                foodColumns.put("categories", new TableInfo.Column("categories", "TEXT", true, 0, null, 1));
                // Foods reference no other table, so their foreign key set stays empty.
                final HashSet<TableInfo.ForeignKey> foodForeignKeys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> foodIndices = new HashSet<TableInfo.Index>(2);
                foodIndices.add(new TableInfo.Index("index_foods_name_brands", true, Arrays.asList("name", "brands"), Arrays.asList("ASC", "ASC")));
                foodIndices.add(new TableInfo.Index("index_foods_name_brands_categories", false, Arrays.asList("name", "brands", "categories"), Arrays.asList("ASC", "ASC", "ASC")));
                final TableInfo foodsExpected = new TableInfo("foods", foodColumns, foodForeignKeys, foodIndices);
                final TableInfo foodsFound = TableInfo.read(db, "foods");
                // The comparison covers columns, foreign keys and indices, so a missing index
                // fails just as a missing column does.
                if (!foodsExpected.equals(foodsFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "foods(com.fenbetia.caloriescount.models.Food).\n Expected:\n" + foodsExpected + "\n Found:\n" + foodsFound);
                }
                final HashMap<String, TableInfo.Column> portionColumns = new HashMap<String, TableInfo.Column>(4);
                portionColumns.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, 1));
                portionColumns.put("foodId", new TableInfo.Column("foodId", "INTEGER", true, 0, null, 1));
                portionColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                portionColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> portionForeignKeys = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are the referenced table, the delete action, the update action, the
                // local columns and the referenced columns, and they must mirror the CREATE TABLE
                // clause.
                portionForeignKeys.add(new TableInfo.ForeignKey("foods", "CASCADE", "NO ACTION", Arrays.asList("foodId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> portionIndices = new HashSet<TableInfo.Index>(3);
                portionIndices.add(new TableInfo.Index("index_portions_foodId", false, Arrays.asList("foodId"), Arrays.asList("ASC")));
                portionIndices.add(new TableInfo.Index("index_portions_foodId_weight", true, Arrays.asList("foodId", "weight"), Arrays.asList("ASC", "ASC")));
                portionIndices.add(new TableInfo.Index("index_portions_foodId_name", true, Arrays.asList("foodId", "name"), Arrays.asList("ASC", "ASC")));
                final TableInfo portionsExpected = new TableInfo("portions", portionColumns, portionForeignKeys, portionIndices);
                final TableInfo portionsFound = TableInfo.read(db, "portions");
                if (!portionsExpected.equals(portionsFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "portions(com.fenbetia.caloriescount.models.Portion).\n Expected:\n" + portionsExpected + "\n Found:\n" + portionsFound);
                }
                final HashMap<String, TableInfo.Column> logEntryColumns = new HashMap<String, TableInfo.Column>(6);
                logEntryColumns.put("foodId", new TableInfo.Column("foodId", "INTEGER", true, 0, null, 1));
                // portionId is the only column expected to allow null, matching its nullable
                // declaration.
                logEntryColumns.put("portionId", new TableInfo.Column("portionId", "INTEGER", false, 0, null, 1));
                logEntryColumns.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
                logEntryColumns.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, 1));
                logEntryColumns.put("orderValue", new TableInfo.Column("orderValue", "INTEGER", true, 0, null, 1));
                logEntryColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> logEntryForeignKeys = new HashSet<TableInfo.ForeignKey>(2);
                logEntryForeignKeys.add(new TableInfo.ForeignKey("foods", "CASCADE", "NO ACTION", Arrays.asList("foodId"), Arrays.asList("id")));
                // NO ACTION on both delete and update mirrors the portionId clause in CREATE
                // TABLE.
                logEntryForeignKeys.add(new TableInfo.ForeignKey("portions", "NO ACTION", "NO ACTION", Arrays.asList("portionId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> logEntryIndices = new HashSet<TableInfo.Index>(3);
                logEntryIndices.add(new TableInfo.Index("index_log_entries_foodId", false, Arrays.asList("foodId"), Arrays.asList("ASC")));
                logEntryIndices.add(new TableInfo.Index("index_log_entries_portionId", false, Arrays.asList("portionId"), Arrays.asList("ASC")));
                logEntryIndices.add(new TableInfo.Index("index_log_entries_date_orderValue", true, Arrays.asList("date", "orderValue"), Arrays.asList("ASC", "ASC")));
                final TableInfo logEntriesExpected = new TableInfo("log_entries", logEntryColumns, logEntryForeignKeys, logEntryIndices);
                final TableInfo logEntriesFound = TableInfo.read(db, "log_entries");
                if (!logEntriesExpected.equals(logEntriesFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "log_entries(com.fenbetia.caloriescount.models.LogEntry).\n Expected:\n" + logEntriesExpected + "\n Found:\n" + logEntriesFound);
                }
                // Reached only after all three tables have matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a4f7e8127fb05e5bf9a18615027c778c", "67be504efeb713b139187550dc6d3ca6");
        // Hands the database name and the RoomOpenHelper, as callback, to the SQLite helper
        // factory the configuration carries.
        final SupportSQLiteOpenHelper.Configuration openConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(openConfig);
    }
    
    @Override
    public FoodDao getFoodDao() {
        // Double-checked locking: the unlocked read returns quickly once the field is set, and the
        // second check inside the lock keeps two threads from each building a DAO.
        if (this.foodDao != null) {
            return this.foodDao;
        }
        synchronized (this) {
            if (this.foodDao == null) {
                this.foodDao = new FoodDaoImpl(this);
            }
            return this.foodDao;
        }
    }
    
    @Override
    public LogEntryDao getLogEntryDao() {
        // Same double-checked locking as getFoodDao, for the log entry DAO.
        if (this.logEntryDao != null) {
            return this.logEntryDao;
        }
        synchronized (this) {
            if (this.logEntryDao == null) {
                this.logEntryDao = new LogEntryDaoImpl(this);
            }
            return this.logEntryDao;
        }
    }
    
    @Override
    public PortionDao getPortionDao() {
        // Same double-checked locking as getFoodDao, for the portion DAO.
        if (this.portionDao != null) {
            return this.portionDao;
        }
        synchronized (this) {
            if (this.portionDao == null) {
                this.portionDao = new PortionDaoImpl(this);
            }
            return this.portionDao;
        }
    }
    
    @Override
    public void clearAllTables() {
        // Children first, so that no foreign key points at a deleted row.
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM `log_entries`");
        db.execSQL("DELETE FROM `portions`");
        db.execSQL("DELETE FROM `foods`");
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are mapped; writes to the three named tables are what notify
        // observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "foods", "portions", "log_entries");
    }
    
    @Override
    public List getAutoMigrations(final Map map) {
        // No automatic migrations are declared, so the map passed in is ignored.
        return new ArrayList<>();
    }
    
    @Override
    public Set getRequiredAutoMigrationSpecs() {
        // With no automatic migrations, no specs are required.
        return new HashSet<>();
    }
    
    @Override
    protected Map getRequiredTypeConverters() {
        // Keys are the DAO types; each value comes from a static method on the matching
        // implementation class.
        final HashMap hashMap = new HashMap();
        hashMap.put(FoodDao.class, FoodDaoImpl.emptyResult());
        hashMap.put(LogEntryDao.class, LogEntryDaoImpl.emptyList());
        hashMap.put(PortionDao.class, PortionDaoImpl.emptyList());
        hashMap.put(BaseDao.class, BaseFoodDao.emptyList());
        return hashMap;
    }
}
