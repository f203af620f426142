/*
 * Supplies the concrete Room database for flight_sessions and sensor_data: createOpenHelper wires
 * a VarioSchemaDelegate into the SQLite helper, the invalidation tracker watches both tables, and
 * clearAllTables empties them. flightDao lazily builds one shared FlightDao, and the companion
 * lets the schema delegate read the callback list and set the open database.
 */
package air3.air3xctaddon.instantlift.data.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.util.Collections

class VarioDatabase_Impl : VarioDatabase() {
    /**
     * Volatile so a thread that skips the lock in flightDao sees a fully published FlightDao.
     */
    @Volatile
    var dao: FlightDao? = null
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val hashMap = HashMap<Class<*>, List<Class<*>>>()
        hashMap[FlightDao::class.java] = Collections.emptyList()
        return hashMap
    }

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        return HashSet()
    }

    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        return ArrayList()
    }

    override fun createOpenHelper(configuration: DatabaseConfiguration): SupportSQLiteOpenHelper {
        return configuration.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration(
                configuration.context,
                configuration.name,
                RoomOpenHelper(
                    configuration,
                    VarioSchemaDelegate(this),
                    "53e5d372fba0c13f9687b07dadeba681",
                    "dd0a5ec1f2ac89616c846ca5ba60c0a2"
                ),
                false,
                false
            )
        )
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // The empty maps mean no shadow tables and no views, so only changes to these two tables
        // notify observers.
        return InvalidationTracker(this, HashMap(0), HashMap(0), "flight_sessions", "sensor_data")
    }

    override fun clearAllTables() {
        super.assertNotMainThread()
        val writableDatabase = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            // Defers foreign key checks to commit, so deleting flight_sessions before sensor_data
            // cannot fail midway; once both are empty no reference is left to violate.
            writableDatabase.execSQL("PRAGMA defer_foreign_keys = TRUE")
            writableDatabase.execSQL("DELETE FROM `flight_sessions`")
            writableDatabase.execSQL("DELETE FROM `sensor_data`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // Runs in finally after endTransaction, so the WAL is checkpointed even if a DELETE
            // threw.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM cannot run inside a transaction; if the caller still holds an outer one,
            // endTransaction leaves it open and the vacuum is skipped.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM")
            }
        }
    }

    override fun flightDao(): FlightDao {
        if (dao != null) {
            return dao!!
        }
        synchronized(this) {
            // Checked again under the lock so two threads that both saw null create only one
            // FlightDao.
            if (dao == null) {
                dao = FlightDao(this)
            }
            return dao!!
        }
    }

    // The schema delegate (VarioSchemaDelegate) reaches the database's protected members through these.
    public override fun internalInitInvalidationTracker(db: SupportSQLiteDatabase) = super.internalInitInvalidationTracker(db)

    companion object {
        // All three callback getters return the same mCallbacks list.
        @JvmStatic
        fun getDropCallbacks(database: VarioDatabase_Impl): List<RoomDatabase.Callback>? = database.mCallbacks

        @JvmStatic
        fun getCreateCallbacks(database: VarioDatabase_Impl): List<RoomDatabase.Callback>? = database.mCallbacks

        @JvmStatic
        fun getOpenCallbacks(database: VarioDatabase_Impl): List<RoomDatabase.Callback>? = database.mCallbacks

        @JvmStatic
        fun setDatabase(database: VarioDatabase_Impl, db: SupportSQLiteDatabase) {
            database.mDatabase = db
        }
    }
}
