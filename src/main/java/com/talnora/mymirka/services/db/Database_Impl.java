/*
 * Creates the SQLite open helper for the two-table, version 8 schema and hands out one lazily
 * built DAO per table. Room calls createOpenHelper with the builder's configuration. The delegate
 * creates the tables on a new file and drops them on a destructive migration. After a create or a
 * migration, it compares the live tables with the expected layout column by column. The
 * invalidation tracker watches both tables, so observable DAO queries run again after writes.
 */
package com.talnora.mymirka.services.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of Database, found by Room.databaseBuilder through its name. The version 8
 * tables below are the ones MIGRATION_1_2 to MIGRATION_7_8 leave behind, so a fresh install and
 * an upgraded one pass the same schema check.
 */
public final class Database_Impl extends Database {
    /**
     * onValidateSchema expects a default of "0" on isBluetoothEnabled, so a table created without
     * the DEFAULT 0 clause fails validation.
     */
    private static final String CREATE_MY_TOOLS = "CREATE TABLE IF NOT EXISTS `myTools` (`name` TEXT NOT NULL, `address` TEXT NOT NULL, `state` TEXT NOT NULL, `serialNumber` TEXT, `partVersion` TEXT, `firmwareVersion` TEXT, `updated` INTEGER, `rawModel` TEXT NOT NULL, `isBluetoothEnabled` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`address`))";
    /**
     * The composite key allows one row per device and timestamp, so a second reading for the same
     * address at the same instant collides with the first.
     */
    private static final String CREATE_DOSE = "CREATE TABLE IF NOT EXISTS `accumulatedVibrationDose` (`deviceAddress` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `value` INTEGER NOT NULL, `beginning` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`deviceAddress`, `timestamp`))";
    // MD5 of the two CREATE statements; an existing database stamped with another hash fails to
    // open.
    private static final String IDENTITY_HASH = "7c6c80bb8f248027df5b78471816d24a";

    /**
     * volatile lets the double-checked locking in myTools() and accumulatedVibrationDose() publish
     * a fully built DAO to other threads without taking the lock on every call.
     */
    private volatile MyToolsDao myToolsDao;
    private volatile AccumulatedVibrationDoseDao accumulatedVibrationDoseDao;

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 8 is the schema version that the open helper compares with the file's stored version to
        // choose between creating, migrating or opening the file as it is.
        SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_MY_TOOLS);
                db.execSQL(CREATE_DOSE);
                // room_master_table keeps the hash in a single row. Because the id is fixed,
                // INSERT OR REPLACE overwrites that row instead of adding a second one.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `myTools`");
                db.execSQL("DROP TABLE IF EXISTS `accumulatedVibrationDose`");
                // The null checks here and in onCreate and onOpen skip notification when no
                // callbacks were registered.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) callback.onDestructiveMigration(db);
                }
            }

            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) callback.onCreate(db);
                }
            }

            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is assigned before the tracker is initialised, so the tracker and the
                // callbacks that follow work on this connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) callback.onOpen(db);
                }
            }

            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Runs after create and after every migration: the tables found must match the
            // entities, or opening fails with the expected and found schema.
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each column is given as name, type, notNull, position in the primary key and
                // default. Position 0 means the column is not part of the key, so address, at
                // position 1, is the only key column.
                HashMap<String, TableInfo.Column> myTools = new HashMap<>(9);
                myTools.put("name", column("name", "TEXT", true, 0, null));
                myTools.put("address", column("address", "TEXT", true, 1, null));
                myTools.put("state", column("state", "TEXT", true, 0, null));
                myTools.put("serialNumber", column("serialNumber", "TEXT", false, 0, null));
                myTools.put("partVersion", column("partVersion", "TEXT", false, 0, null));
                myTools.put("firmwareVersion", column("firmwareVersion", "TEXT", false, 0, null));
                myTools.put("updated", column("updated", "INTEGER", false, 0, null));
                myTools.put("rawModel", column("rawModel", "TEXT", true, 0, null));
                myTools.put("isBluetoothEnabled", column("isBluetoothEnabled", "INTEGER", true, 0, "0"));
                // The label names both the table and the entity, so a mismatch reads
                // "myTools(com.talnora.mymirka.models.Device)." followed by the expected and found
                // layouts. The empty sets mean no foreign keys and no indices are expected.
                RoomOpenHelper.ValidationResult result = validate(db, "myTools(com.talnora.mymirka.models.Device)", new TableInfo("myTools", myTools, new HashSet<>(0), new HashSet<>(0)));
                // Validation stops at the first table that differs; the dose table is checked only
                // once myTools matches.
                if (!result.isValid) {
                    return result;
                }
                HashMap<String, TableInfo.Column> dose = new HashMap<>(4);
                dose.put("deviceAddress", column("deviceAddress", "TEXT", true, 1, null));
                // Key positions 1 and 2 must follow the PRIMARY KEY(deviceAddress, timestamp)
                // order in CREATE_DOSE. Swapping them fails validation even though the columns are
                // the same.
                dose.put("timestamp", column("timestamp", "INTEGER", true, 2, null));
                dose.put("value", column("value", "INTEGER", true, 0, null));
                dose.put("beginning", column("beginning", "INTEGER", true, 0, "0"));
                return validate(db, "accumulatedVibrationDose(com.talnora.mymirka.models.AccumulatedVibrationDose)", new TableInfo("accumulatedVibrationDose", dose, new HashSet<>(0), new HashSet<>(0)));
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(openCallback).build());
    }

    private static TableInfo.Column column(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue) {
        return new TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, TableInfo.CREATED_FROM_ENTITY);
    }

    private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase db, String label, TableInfo expected) {
        // The live table is read back and compared as a whole; the first difference in columns,
        // keys or indices makes the result invalid and puts both layouts in the message.
        TableInfo found = TableInfo.read(db, expected.name);
        if (!expected.equals(found)) {
            return new RoomOpenHelper.ValidationResult(false, label + ".\n Expected:\n" + expected + "\n Found:\n" + found);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    protected InvalidationTracker createInvalidationTracker() {
        // Both tables are registered with no shadow tables or views, so a commit to either one
        // notifies the LiveData and Flow queries that observe it.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "myTools", "accumulatedVibrationDose");
    }

    public void clearAllTables() {
        // Must be called off the main thread; assertNotMainThread throws there unless main-thread
        // queries were allowed.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction, so the two tables are emptied together or, on
            // failure, not at all.
            super.beginTransaction();
            db.execSQL("DELETE FROM `myTools`");
            db.execSQL("DELETE FROM `accumulatedVibrationDose`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves the deletions into the main
            // file. VACUUM then shrinks the file, but only when no outer transaction is still
            // open, because VACUUM cannot run inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Lists the converters each DAO expects the database to supply; the list for MyToolsDao_Impl
     * is empty.
     */
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(MyToolsDao.class, MyToolsDao_Impl.getRequiredConverters());
        converters.put(AccumulatedVibrationDoseDao.class, AccumulatedVibrationDoseDao_Impl.getRequiredConverters());
        return converters;
    }

    /**
     * Returns an empty set because no auto-migration specs are declared; getAutoMigrations
     * likewise returns an empty list.
     */
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<>();
    }

    /**
     * The unlocked null test keeps later calls cheap. The second test inside the lock stops two
     * threads that both saw null from building two DAOs.
     */
    public MyToolsDao myTools() {
        if (myToolsDao == null) {
            synchronized (this) {
                if (myToolsDao == null) {
                    myToolsDao = new MyToolsDao_Impl(this);
                }
            }
        }
        return myToolsDao;
    }

    /**
     * Uses the same pattern and the same lock, the database object's monitor, as myTools().
     */
    public AccumulatedVibrationDoseDao accumulatedVibrationDose() {
        if (accumulatedVibrationDoseDao == null) {
            synchronized (this) {
                if (accumulatedVibrationDoseDao == null) {
                    accumulatedVibrationDoseDao = new AccumulatedVibrationDoseDao_Impl(this);
                }
            }
        }
        return accumulatedVibrationDoseDao;
    }
}
