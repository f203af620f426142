/*
 * Room entity for a user-defined task row, with safe-landing alert and SMS options stored beside
 * the task's type, data and name.
 */
package air3.air3xctaddon.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate the key on insert.
 */
@Entity(tableName = "tasks")
data class Task(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val taskType: String,
    val taskData: String,
    val taskName: String,
    val launchInBackground: Boolean,
    val safeLandingEnabled: Boolean = false,
    val safeLandingDoNotSendTimeout: Int = 60,
    val safeLandingSoundFile: String = "",
    val safeLandingVolumeType: String = "SYSTEM",
    val safeLandingVolumePercentage: Int = 100,
    val safeLandingPlayCount: Int = 5,
    val safeLandingReminderTimeout: Int = 30,
    val smsPhoneNumbers: String = "",
    val smsAlwaysSend: Boolean = false
)
