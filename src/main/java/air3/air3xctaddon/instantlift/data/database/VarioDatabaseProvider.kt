package air3.air3xctaddon.instantlift.data.database

import android.content.ContextWrapper
import androidx.room.Room

class VarioDatabaseProvider {
    fun getDatabase(context: ContextWrapper): VarioDatabase {
        var instance = VarioDatabase.instance
        if(instance == null) {
            // The instance is not checked again inside the lock, so two threads that both saw null
            // each build a database and the later assignment wins.
            return synchronized(this) {
                val database = Room.databaseBuilder(context.applicationContext, VarioDatabase::class.java, "vario_database")
                    .fallbackToDestructiveMigration()
                    .build()
                VarioDatabase.instance = database
                database
            }
        }
        return instance!!
    }
}
