package air3.air3xctaddon.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Inserting with id 0 lets Room assign the next rowid.
 */
@Entity(tableName = "messages")
data class Message(
  @PrimaryKey(autoGenerate = true) val id: Long = 0,
  val title: String,
  val content: String
)
