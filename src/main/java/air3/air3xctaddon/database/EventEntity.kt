/*
 * Room row type for the events table; an id of 0 lets Room assign a new key on insert, and
 * category may be null.
 */
package air3.air3xctaddon.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "events")
data class EventEntity(
  @PrimaryKey(autoGenerate = true) val id: Int = 0,
  val type: String = "event",
  @ColumnInfo("name") val name: String,
  @ColumnInfo("displayName") val displayName: String,
  @ColumnInfo("category") val category: String?
)
