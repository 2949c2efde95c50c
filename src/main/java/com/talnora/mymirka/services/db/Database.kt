/*
 * Declares the Room database holding devices and accumulated vibration doses and exposes one DAO
 * for each. create builds the on-disk database named myTalnora. An installed database at any
 * version from 1 to 7 is brought to version 8 by running the chained migrations in order, one step
 * each.
 */
package com.talnora.mymirka.services.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.talnora.mymirka.models.AccumulatedVibrationDose
import com.talnora.mymirka.models.Device

/**
 * Raising version needs a Migration from the previous number added to the list in create. Without
 * it, Room fails to open an upgraded database.
 */
@androidx.room.Database(entities = [Device::class, AccumulatedVibrationDose::class], version = 8)
@TypeConverters(Converters::class)
abstract class Database : RoomDatabase() {

    abstract fun myTools(): MyToolsDao
    abstract fun accumulatedVibrationDose(): AccumulatedVibrationDoseDao

    companion object {

        fun create(context: Context): Database {
            return Room.databaseBuilder(context, Database::class.java, "myTalnora")
                .addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5,
                    MIGRATION_5_6,
                    MIGRATION_6_7,
                    MIGRATION_7_8
                )
                .build()
        }

        private val MIGRATION_1_2 = object : Migration(1, 2) {

            override fun migrate(database: SupportSQLiteDatabase) {
                // The new column is nullable with no default, so existing rows get NULL.
                database.execSQL("ALTER TABLE myTools ADD COLUMN firmwareVersion TEXT")
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {

            override fun migrate(database: SupportSQLiteDatabase) {
                // The composite primary key allows one row per device per timestamp. Inserting a
                // duplicate pair fails under the default @Insert conflict strategy.
                database.execSQL("CREATE TABLE IF NOT EXISTS `accumulatedVibrationDose`(`deviceAddress` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`deviceAddress`, `timestamp`))")
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {

            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows are dropped before beginning is added, so no old row is left
                // holding the 0 default.
                database.execSQL("DELETE FROM accumulatedVibrationDose")
                database.execSQL("ALTER TABLE accumulatedVibrationDose ADD COLUMN beginning INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_4_5 = object : Migration(4, 5) {

            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE myTools ADD COLUMN rssi INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_5_6 = object : Migration(5, 6) {

            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE myTools ADD COLUMN partVersion TEXT")
            }
        }

        private val MIGRATION_6_7 = object: Migration(6, 7) {

            override fun migrate(database: SupportSQLiteDatabase) {
                // Rebuilds the table without the rssi column added in 4 to 5. Every other column
                // is copied into myTools_backup, the old table is dropped and the copy is renamed
                // into its place. The column list must match what Room expects for Device, or
                // validation fails on open.
                database.execSQL("CREATE TABLE myTools_backup (`name` TEXT NOT NULL, `address` TEXT NOT NULL, `state` TEXT NOT NULL, `serialNumber` TEXT, `partVersion` TEXT, `firmwareVersion` TEXT, `updated` INTEGER, `rawModel` TEXT NOT NULL, PRIMARY KEY(`address`))")
                database.execSQL("INSERT INTO myTools_backup (name, address, state, serialNumber, partVersion, firmwareVersion, updated, rawModel) SELECT name, address, state, serialNumber, partVersion, firmwareVersion, updated, rawModel FROM myTools")
                database.execSQL("DROP TABLE myTools")
                database.execSQL("ALTER TABLE myTools_backup RENAME TO myTools")
            }
        }

        private val MIGRATION_7_8 = object: Migration(7, 8) {

            override fun migrate(database: SupportSQLiteDatabase) {
                // Room stores Boolean as INTEGER, so existing devices get 0, which is false.
                database.execSQL("ALTER TABLE myTools ADD COLUMN isBluetoothEnabled INTEGER NOT NULL DEFAULT 0")
            }
        }
    }
}
