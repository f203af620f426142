/*
 * Defines the Room row for one configured event action: the triggering event, an optional task
 * with its data, volume and play count, list position, Telegram and SMS targets, and safe-landing
 * follow-up settings, with defaults for the optional settings.
 */
package air3.air3xctaddon.database

import air3.air3xctaddon.sound.VolumeType
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room stores each instance in event_configs; with autoGenerate, inserting a config whose id is 0
 * lets the database assign the key.
 */
@Entity(tableName = "event_configs")
data class EventConfig(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val event: String,
    val taskType: String?,
    val taskData: String?,
    val volumeType: VolumeType,
    val volumePercentage: Int,
    val playCount: Int,
    val position: Int,
    val telegramChatId: String?,
    val telegramGroupName: String?,
    val launchInBackground: Boolean = true,
    val safeLandingEnabled: Boolean = false,
    val safeLandingDoNotSendTimeout: Int = 60,
    val safeLandingSoundFile: String = "",
    val safeLandingVolumeType: String = "SYSTEM",
    val safeLandingVolumePercentage: Int = 100,
    val safeLandingPlayCount: Int = 1,
    val safeLandingReminderTimeout: Int = 30,
    val configGroup: String,
    val smsPhoneNumbers: String = "",
    val smsAlwaysSend: Boolean = false,
    val isEnabled: Boolean = true
)
