package com.fenbetia.caloriescount.room;

import androidx.room.InvalidationTracker;

import app.dao.BaseFoodDao;
import dao.CommonDao;
import app.dao.FoodDao;
import app.dao.FoodDaoImpl;
import app.dao.LogEntryDao;
import app.dao.LogEntryDaoImpl;
import app.dao.PortionDao;
import app.dao.PortionDaoImpl;

import persistence.DatabaseConfig;
import persistence.SchemaOpenHelper;

import schema.SchemaUtils;
import schema.TableSchema;

import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;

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
    private volatile FoodDao foodDao;
    private volatile LogEntryDao logEntryDao;
    private volatile PortionDao portionDao;
    
    @Override
    protected SqlOpenHelper createOpenHelper(final DatabaseConfig configuration) {
        // Schema version 4; this delegate creates the tables, checks them on open, and runs the
        // hooks around migration.
        final SchemaOpenHelper openHelper = new SchemaOpenHelper(configuration, new SchemaOpenHelper.SchemaDelegate(4) {
            @Override
            public void createAllTables(final SqlDatabase db) {
                // Every table and index here must match validateSchema exactly (names, types,
                // nullability, key order and uniqueness); changing one without the other makes
                // validation fail on open.
                db.execSql("CREATE TABLE IF NOT EXISTS `foods` (`weight` REAL NOT NULL, `energyKJ` REAL NOT NULL, `fatInG` REAL NOT NULL, `carbohydrateInG` REAL NOT NULL, `proteinInG` REAL NOT NULL, `isBeverage` INTEGER NOT NULL, `isImported` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `brands` TEXT NOT NULL, `categories` TEXT NOT NULL)");
                db.execSql("CREATE UNIQUE INDEX IF NOT EXISTS `index_foods_name_brands` ON `foods` (`name`, `brands`)");
                db.execSql("CREATE INDEX IF NOT EXISTS `index_foods_name_brands_categories` ON `foods` (`name`, `brands`, `categories`)");
                db.execSql("CREATE TABLE IF NOT EXISTS `portions` (`weight` REAL NOT NULL, `foodId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, FOREIGN KEY(`foodId`) REFERENCES `foods`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSql("CREATE INDEX IF NOT EXISTS `index_portions_foodId` ON `portions` (`foodId`)");
                // Within one food, no two portions may have the same weight or the same name; an
                // insert that repeats either one breaks a unique index.
                db.execSql("CREATE UNIQUE INDEX IF NOT EXISTS `index_portions_foodId_weight` ON `portions` (`foodId`, `weight`)");
                db.execSql("CREATE UNIQUE INDEX IF NOT EXISTS `index_portions_foodId_name` ON `portions` (`foodId`, `name`)");
                // portionId is the only nullable column. Deleting a food cascades to its log
                // entries, but deleting a portion that is still referenced is held back by NO
                // ACTION while foreign keys are on.
                db.execSql("CREATE TABLE IF NOT EXISTS `log_entries` (`foodId` INTEGER NOT NULL, `portionId` INTEGER, `date` TEXT NOT NULL, `weight` REAL NOT NULL, `orderValue` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`foodId`) REFERENCES `foods`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`portionId`) REFERENCES `portions`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                db.execSql("CREATE INDEX IF NOT EXISTS `index_log_entries_foodId` ON `log_entries` (`foodId`)");
                db.execSql("CREATE INDEX IF NOT EXISTS `index_log_entries_portionId` ON `log_entries` (`portionId`)");
                // Within a day, each orderValue may appear only once, so reordering entries must
                // never give two rows the same value at any moment.
                db.execSql("CREATE UNIQUE INDEX IF NOT EXISTS `index_log_entries_date_orderValue` ON `log_entries` (`date`, `orderValue`)");
                db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash is stored in the master table and passed to the helper below; the two
                // copies must stay equal.
                db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a4f7e8127fb05e5bf9a18615027c778c')");
            }
            
            @Override
            public void dropAllTables(final SqlDatabase db) {
                // Tables are dropped by name; the foreign keys from portions and log_entries point
                // back to foods.
                db.execSql("DROP TABLE IF EXISTS `foods`");
                db.execSql("DROP TABLE IF EXISTS `portions`");
                db.execSql("DROP TABLE IF EXISTS `log_entries`");
                final List callbacks = AppDatabase_Impl.this.callbacks;
                if (callbacks != null) {
                    final Iterator iterator = callbacks.iterator();
                    // Fails as soon as any callback is registered.
                    if (iterator.hasNext()) {
                        iterator.next();
                        throw null;
                    }
                }
            }
            
            @Override
            public void onCreate(final SqlDatabase db) {
                final List callbacks = AppDatabase_Impl.this.callbacks;
                if (callbacks != null) {
                    final Iterator iterator = callbacks.iterator();
                    // Fails as soon as any callback is registered.
                    if (iterator.hasNext()) {
                        iterator.next();
                        throw null;
                    }
                }
            }
            
            @Override
            public void onOpen(final SqlDatabase db) {
                // The database is stored and foreign keys are enabled on every open, because
                // SQLite turns them off for each new connection; without this the cascade and NO
                // ACTION rules are not enforced.
                AppDatabase_Impl.this.database = db;
                db.execSql("PRAGMA foreign_keys = ON");
                // The invalidation tracker is set up only after the database field has been
                // assigned.
                AppDatabase_Impl.this.initInvalidationTracker(db);
                final List callbacks = AppDatabase_Impl.this.callbacks;
                if (callbacks != null) {
                    final Iterator iterator = callbacks.iterator();
                    // Fails as soon as any callback is registered.
                    if (iterator.hasNext()) {
                        iterator.next();
                        throw null;
                    }
                }
            }
            
            @Override
            public void onPreMigrate(final SqlDatabase db) {
            }
            
            @Override
            public void onPostMigrate(final SqlDatabase db) {
                // Runs after any migration so that the follow-up clean-up is done before the
                // schema is validated.
                SchemaUtils.cleanUpAfterMigration(db);
            }
            
            @Override
            public SchemaOpenHelper.ValidationOutcome validateSchema(final SqlDatabase db) {
                final HashMap<String, TableSchema.ColumnSpec> foodColumns = new HashMap<String, TableSchema.ColumnSpec>(11);
                // The ColumnSpec arguments are name, type, not-null, primary key position (0 means
                // not part of the key), default value (null here) and a final flag that is always
                // 1 in this file.
                foodColumns.put("weight", new TableSchema.ColumnSpec("weight", "REAL", true, 0, null, 1));
                foodColumns.put("energyKJ", new TableSchema.ColumnSpec("energyKJ", "REAL", true, 0, null, 1));
                foodColumns.put("fatInG", new TableSchema.ColumnSpec("fatInG", "REAL", true, 0, null, 1));
                foodColumns.put("carbohydrateInG", new TableSchema.ColumnSpec("carbohydrateInG", "REAL", true, 0, null, 1));
                foodColumns.put("proteinInG", new TableSchema.ColumnSpec("proteinInG", "REAL", true, 0, null, 1));
                foodColumns.put("isBeverage", new TableSchema.ColumnSpec("isBeverage", "INTEGER", true, 0, null, 1));
                foodColumns.put("isImported", new TableSchema.ColumnSpec("isImported", "INTEGER", true, 0, null, 1));
                foodColumns.put("id", new TableSchema.ColumnSpec("id", "INTEGER", true, 1, null, 1));
                foodColumns.put("name", new TableSchema.ColumnSpec("name", "TEXT", true, 0, null, 1));
                foodColumns.put("brands", new TableSchema.ColumnSpec("brands", "TEXT", true, 0, null, 1));
                foodColumns.put("categories", new TableSchema.ColumnSpec("categories", "TEXT", true, 0, null, 1));
                final HashSet<TableSchema.ForeignKeySpec> foodForeignKeys = new HashSet<TableSchema.ForeignKeySpec>(0);
                final HashSet<TableSchema.IndexSpec> foodIndices = new HashSet<TableSchema.IndexSpec>(2);
                foodIndices.add(new TableSchema.IndexSpec("index_foods_name_brands", true, Arrays.asList("name", "brands"), Arrays.asList("ASC", "ASC")));
                foodIndices.add(new TableSchema.IndexSpec("index_foods_name_brands_categories", false, Arrays.asList("name", "brands", "categories"), Arrays.asList("ASC", "ASC", "ASC")));
                final TableSchema foodsExpected = new TableSchema("foods", foodColumns, foodForeignKeys, foodIndices);
                final TableSchema foodsFound = TableSchema.read(db, "foods");
                // The tables are checked in the order foods, portions, log_entries, and the check
                // stops at the first one that does not match. The message shows both the expected
                // and the found schema.
                if (!foodsExpected.equals(foodsFound)) {
                    return new SchemaOpenHelper.ValidationOutcome(false, "foods(com.fenbetia.caloriescount.models.Food).\n Expected:\n" + foodsExpected + "\n Found:\n" + foodsFound);
                }
                final HashMap<String, TableSchema.ColumnSpec> portionColumns = new HashMap<String, TableSchema.ColumnSpec>(4);
                portionColumns.put("weight", new TableSchema.ColumnSpec("weight", "REAL", true, 0, null, 1));
                portionColumns.put("foodId", new TableSchema.ColumnSpec("foodId", "INTEGER", true, 0, null, 1));
                portionColumns.put("id", new TableSchema.ColumnSpec("id", "INTEGER", true, 1, null, 1));
                portionColumns.put("name", new TableSchema.ColumnSpec("name", "TEXT", true, 0, null, 1));
                final HashSet<TableSchema.ForeignKeySpec> portionForeignKeys = new HashSet<TableSchema.ForeignKeySpec>(1);
                portionForeignKeys.add(new TableSchema.ForeignKeySpec("foods", "CASCADE", "NO ACTION", Arrays.asList("foodId"), Arrays.asList("id")));
                final HashSet<TableSchema.IndexSpec> portionIndices = new HashSet<TableSchema.IndexSpec>(3);
                portionIndices.add(new TableSchema.IndexSpec("index_portions_foodId", false, Arrays.asList("foodId"), Arrays.asList("ASC")));
                portionIndices.add(new TableSchema.IndexSpec("index_portions_foodId_weight", true, Arrays.asList("foodId", "weight"), Arrays.asList("ASC", "ASC")));
                portionIndices.add(new TableSchema.IndexSpec("index_portions_foodId_name", true, Arrays.asList("foodId", "name"), Arrays.asList("ASC", "ASC")));
                final TableSchema portionsExpected = new TableSchema("portions", portionColumns, portionForeignKeys, portionIndices);
                final TableSchema portionsFound = TableSchema.read(db, "portions");
                if (!portionsExpected.equals(portionsFound)) {
                    return new SchemaOpenHelper.ValidationOutcome(false, "portions(com.fenbetia.caloriescount.models.Portion).\n Expected:\n" + portionsExpected + "\n Found:\n" + portionsFound);
                }
                final HashMap<String, TableSchema.ColumnSpec> logEntryColumns = new HashMap<String, TableSchema.ColumnSpec>(6);
                logEntryColumns.put("foodId", new TableSchema.ColumnSpec("foodId", "INTEGER", true, 0, null, 1));
                logEntryColumns.put("portionId", new TableSchema.ColumnSpec("portionId", "INTEGER", false, 0, null, 1));
                logEntryColumns.put("date", new TableSchema.ColumnSpec("date", "TEXT", true, 0, null, 1));
                logEntryColumns.put("weight", new TableSchema.ColumnSpec("weight", "REAL", true, 0, null, 1));
                logEntryColumns.put("orderValue", new TableSchema.ColumnSpec("orderValue", "INTEGER", true, 0, null, 1));
                logEntryColumns.put("id", new TableSchema.ColumnSpec("id", "INTEGER", true, 1, null, 1));
                final HashSet<TableSchema.ForeignKeySpec> logEntryForeignKeys = new HashSet<TableSchema.ForeignKeySpec>(2);
                logEntryForeignKeys.add(new TableSchema.ForeignKeySpec("foods", "CASCADE", "NO ACTION", Arrays.asList("foodId"), Arrays.asList("id")));
                // The arguments are the referenced table, the on-delete action, the on-update
                // action, the local columns and the referenced columns.
                logEntryForeignKeys.add(new TableSchema.ForeignKeySpec("portions", "NO ACTION", "NO ACTION", Arrays.asList("portionId"), Arrays.asList("id")));
                final HashSet<TableSchema.IndexSpec> logEntryIndices = new HashSet<TableSchema.IndexSpec>(3);
                logEntryIndices.add(new TableSchema.IndexSpec("index_log_entries_foodId", false, Arrays.asList("foodId"), Arrays.asList("ASC")));
                logEntryIndices.add(new TableSchema.IndexSpec("index_log_entries_portionId", false, Arrays.asList("portionId"), Arrays.asList("ASC")));
                logEntryIndices.add(new TableSchema.IndexSpec("index_log_entries_date_orderValue", true, Arrays.asList("date", "orderValue"), Arrays.asList("ASC", "ASC")));
                final TableSchema logEntriesExpected = new TableSchema("log_entries", logEntryColumns, logEntryForeignKeys, logEntryIndices);
                final TableSchema logEntriesFound = TableSchema.read(db, "log_entries");
                if (!logEntriesExpected.equals(logEntriesFound)) {
                    return new SchemaOpenHelper.ValidationOutcome(false, "log_entries(com.fenbetia.caloriescount.models.LogEntry).\n Expected:\n" + logEntriesExpected + "\n Found:\n" + logEntriesFound);
                }
                return new SchemaOpenHelper.ValidationOutcome(true, null);
            }
        }, "a4f7e8127fb05e5bf9a18615027c778c", "67be504efeb713b139187550dc6d3ca6");
        final SqlOpenHelper.OpenConfig openConfig = SqlOpenHelper.OpenConfig.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.openHelperFactory.create(openConfig);
    }
    
    @Override
    public FoodDao getFoodDao() {
        // This is double-checked locking: the volatile field makes the fast path safe, and the
        // synchronized re-check makes sure only one DAO instance is ever created.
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
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker watches all three tables, with no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "foods", "portions", "log_entries");
    }
    
    @Override
    public List getAutoMigrations(final Map map) {
        // No automatic migrations are registered, so moving between schema versions relies on
        // migrations set in the configuration.
        return new ArrayList<>();
    }
    
    @Override
    public Set getAutoMigrationSpecs() {
        return new HashSet<>();
    }
    
    @Override
    protected Map getRequiredTypeConverters() {
        final HashMap hashMap = new HashMap();
        hashMap.put(FoodDao.class, FoodDaoImpl.emptyResult());
        hashMap.put(LogEntryDao.class, LogEntryDaoImpl.emptyList());
        hashMap.put(PortionDao.class, PortionDaoImpl.emptyList());
        hashMap.put(CommonDao.class, BaseFoodDao.emptyList());
        return hashMap;
    }
}
