/*
 * Room database at schema version 1, listing FlightSession and SensorData as entities and exposing
 * a FlightDao. It also carries a volatile static instance field and a companion object.
 */
package air3.air3xctaddon.instantlift.data.database;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Database;
import androidx.room.RoomDatabase;

import model.FlightSession;

@Database(entities = {FlightSession.class, SensorData.class}, version = 1, exportSchema = false)
@StabilityInferred(parameters = 1)
public abstract class VarioDatabase extends RoomDatabase {
    // Volatile, so a write made by one thread is visible to readers on other threads.
    public static volatile VarioDatabase instance;
    public static final VarioDatabaseCompanion Companion = new VarioDatabaseCompanion();

    public abstract FlightDao flightDao();
}
