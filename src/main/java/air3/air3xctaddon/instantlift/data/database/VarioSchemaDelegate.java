/*
 * Room open-helper delegate for schema version 1 of the flight database. The helper calls these
 * hooks. createAllTables builds the two tables, their indexes and Room's master table.
 * dropAllTables removes the tables for a destructive migration. onOpen binds the connection,
 * enables foreign keys and starts invalidation tracking, then runs the user callbacks.
 * onValidateSchema rebuilds the expected shape of each table and compares it with what SQLite
 * reports. Every hook reads the callback lists and the connection slot of the same
 * VarioDatabase_Impl held in the database field.
 */
package air3.air3xctaddon.instantlift.data.database;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Every CREATE statement here must agree column for column with the expectations in
 * onValidateSchema, or a freshly created file fails validation.
 */
public final class VarioSchemaDelegate extends RoomOpenHelper.Delegate {
    public final VarioDatabase_Impl database;

    public VarioSchemaDelegate(VarioDatabase_Impl varioDatabase_Impl) {
        // Passes schema version 1, the same version declared on VarioDatabase.
        super(1);
        this.database = varioDatabase_Impl;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // endTime is the only nullable column in either table. Every other column is NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `flight_sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER, `takeoffSpeed` REAL NOT NULL, `durationMinutes` INTEGER NOT NULL, `analysisStatus` TEXT NOT NULL, `qualityScore` REAL NOT NULL, `createdAt` INTEGER NOT NULL)");
        // ON DELETE CASCADE removes a session's sensor rows when the session row is deleted. It
        // fires only while foreign keys are on, which onOpen enables for each connection.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sensor_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` INTEGER NOT NULL, `timestampMs` INTEGER NOT NULL, `accX` REAL NOT NULL, `accY` REAL NOT NULL, `accZ` REAL NOT NULL, `gyroX` REAL NOT NULL, `gyroY` REAL NOT NULL, `gyroZ` REAL NOT NULL, `pressure` REAL NOT NULL, `altitude` REAL NOT NULL, `gpsSpeed` REAL NOT NULL, `gpsAlt` REAL NOT NULL, `gpsLat` REAL NOT NULL, `gpsLon` REAL NOT NULL, `quatW` REAL NOT NULL, `quatX` REAL NOT NULL, `quatY` REAL NOT NULL, `quatZ` REAL NOT NULL, `worldZAcc` REAL NOT NULL, `liftDetected` INTEGER NOT NULL, `audioTriggered` INTEGER NOT NULL, `detectionConfidence` REAL NOT NULL, `pressureTimestamp` INTEGER NOT NULL, FOREIGN KEY(`sessionId`) REFERENCES `flight_sessions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes on sessionId and timestampMs; validation expects exactly these two, both
        // non-unique and ascending.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_sensor_data_sessionId` ON `sensor_data` (`sessionId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_sensor_data_timestampMs` ON `sensor_data` (`timestampMs`)");
        // Room keeps one row with id 42 holding the schema identity hash. INSERT OR REPLACE
        // overwrites that row rather than adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '53e5d372fba0c13f9687b07dadeba681')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `flight_sessions`");
        db.execSQL("DROP TABLE IF EXISTS `sensor_data`");
        // The callback list can be null when none were registered. Each callback hears about the
        // destructive migration only after both tables are gone.
        List<RoomDatabase.Callback> list = VarioDatabase_Impl.getDropCallbacks(this.database);
        if (list == null) {
            return;
        }
        for (RoomDatabase.Callback callback : list) {
            callback.onDestructiveMigration(db);
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // Create callbacks run in list order on the new database; a null list means none were
        // registered.
        List<RoomDatabase.Callback> list = VarioDatabase_Impl.getCreateCallbacks(this.database);
        if (list == null) {
            return;
        }
        for (RoomDatabase.Callback callback : list) {
            callback.onCreate(db);
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        VarioDatabase_Impl database = this.database;
        // The connection is stored on the database object before anything else in this method uses
        // it.
        VarioDatabase_Impl.setDatabase(database, db);
        // SQLite turns foreign keys off by default on each connection. Without this line the
        // cascade from flight_sessions to sensor_data would not fire.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Starts change tracking on this connection before the open callbacks run.
        database.internalInitInvalidationTracker(db);
        List<RoomDatabase.Callback> list = VarioDatabase_Impl.getOpenCallbacks(database);
        if (list == null) {
            return;
        }
        for (RoomDatabase.Callback callback : list) {
            callback.onOpen(db);
        }
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Column arguments are name, SQL type, not-null flag, primary-key position (1 for id, 0
        // for others), default value (none) and origin marker. The capacity of 8 equals the column
        // count.
        HashMap hashMap = new HashMap(8);
        hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        // The not-null flag is false here, matching the nullable endTime column created above.
        hashMap.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, 1));
        hashMap.put("takeoffSpeed", new TableInfo.Column("takeoffSpeed", "REAL", true, 0, null, 1));
        hashMap.put("durationMinutes", new TableInfo.Column("durationMinutes", "INTEGER", true, 0, null, 1));
        hashMap.put("analysisStatus", new TableInfo.Column("analysisStatus", "TEXT", true, 0, null, 1));
        hashMap.put("qualityScore", new TableInfo.Column("qualityScore", "REAL", true, 0, null, 1));
        hashMap.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        // flight_sessions has no foreign keys or indexes, so both sets are empty.
        TableInfo tableInfo = new TableInfo("flight_sessions", hashMap, new HashSet(0), new HashSet(0));
        TableInfo tableInfoRead = TableInfo.read(db, "flight_sessions");
        // Returns at the first mismatch without checking sensor_data. The message holds both the
        // expected and the found description for diagnosis.
        if (!tableInfo.equals(tableInfoRead)) {
            return new RoomOpenHelper.ValidationResult(false, "flight_sessions(air3.air3xctaddon.instantlift.data.database.FlightSession).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
        }
        HashMap hashMap2 = new HashMap(24);
        hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap2.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", true, 0, null, 1));
        hashMap2.put("timestampMs", new TableInfo.Column("timestampMs", "INTEGER", true, 0, null, 1));
        hashMap2.put("accX", new TableInfo.Column("accX", "REAL", true, 0, null, 1));
        hashMap2.put("accY", new TableInfo.Column("accY", "REAL", true, 0, null, 1));
        hashMap2.put("accZ", new TableInfo.Column("accZ", "REAL", true, 0, null, 1));
        hashMap2.put("gyroX", new TableInfo.Column("gyroX", "REAL", true, 0, null, 1));
        hashMap2.put("gyroY", new TableInfo.Column("gyroY", "REAL", true, 0, null, 1));
        hashMap2.put("gyroZ", new TableInfo.Column("gyroZ", "REAL", true, 0, null, 1));
        hashMap2.put("pressure", new TableInfo.Column("pressure", "REAL", true, 0, null, 1));
        hashMap2.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, 1));
        hashMap2.put("gpsSpeed", new TableInfo.Column("gpsSpeed", "REAL", true, 0, null, 1));
        hashMap2.put("gpsAlt", new TableInfo.Column("gpsAlt", "REAL", true, 0, null, 1));
        hashMap2.put("gpsLat", new TableInfo.Column("gpsLat", "REAL", true, 0, null, 1));
        hashMap2.put("gpsLon", new TableInfo.Column("gpsLon", "REAL", true, 0, null, 1));
        hashMap2.put("quatW", new TableInfo.Column("quatW", "REAL", true, 0, null, 1));
        hashMap2.put("quatX", new TableInfo.Column("quatX", "REAL", true, 0, null, 1));
        hashMap2.put("quatY", new TableInfo.Column("quatY", "REAL", true, 0, null, 1));
        hashMap2.put("quatZ", new TableInfo.Column("quatZ", "REAL", true, 0, null, 1));
        hashMap2.put("worldZAcc", new TableInfo.Column("worldZAcc", "REAL", true, 0, null, 1));
        hashMap2.put("liftDetected", new TableInfo.Column("liftDetected", "INTEGER", true, 0, null, 1));
        hashMap2.put("audioTriggered", new TableInfo.Column("audioTriggered", "INTEGER", true, 0, null, 1));
        hashMap2.put("detectionConfidence", new TableInfo.Column("detectionConfidence", "REAL", true, 0, null, 1));
        hashMap2.put("pressureTimestamp", new TableInfo.Column("pressureTimestamp", "INTEGER", true, 0, null, 1));
        HashSet hashSet = new HashSet(1);
        List childColumns = Arrays.asList("sessionId");
        List parentColumns = Arrays.asList("id");
        // Arguments are referenced table, on-delete action, on-update action, child columns and
        // parent columns. They must match the CASCADE / NO ACTION clause in the CREATE statement.
        hashSet.add(new TableInfo.ForeignKey("flight_sessions", "CASCADE", "NO ACTION", childColumns, parentColumns));
        HashSet hashSet2 = new HashSet(2);
        // Arguments are name, unique flag (false), columns and sort orders.
        hashSet2.add(new TableInfo.Index("index_sensor_data_sessionId", false, Arrays.asList("sessionId"), Arrays.asList("ASC")));
        hashSet2.add(new TableInfo.Index("index_sensor_data_timestampMs", false, Arrays.asList("timestampMs"), Arrays.asList("ASC")));
        TableInfo tableInfo2 = new TableInfo("sensor_data", hashMap2, hashSet, hashSet2);
        TableInfo tableInfoRead2 = TableInfo.read(db, "sensor_data");
        // Validation passes only when both tables match their expected descriptions.
        if (tableInfo2.equals(tableInfoRead2)) {
            return new RoomOpenHelper.ValidationResult(true, null);
        }
        return new RoomOpenHelper.ValidationResult(false, "sensor_data(air3.air3xctaddon.instantlift.data.database.SensorData).\n Expected:\n" + tableInfo2 + "\n Found:\n" + tableInfoRead2);
    }
}
