/*
 * Combines unrelated roles in one class: a Room post-migration step that repairs WorkSpec
 * scheduling columns, a package signature lookup, and a crypto factory whose product depends on
 * kind. Companion helpers build navigation back stack entries and okio ByteStrings. The
 * VarioDatabase constructor fixes kind at 0.
 */
package air3.air3xctaddon.instantlift.data.database

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavViewModelStoreProvider
import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase
import air3.air3xctaddon.database.SqlStatements
import air3.air3xctaddon.database.l_2
import h4.k
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.UUID
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import okio.ByteString
import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.decodeHex
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString

open class FlightDao(val kind: Int) : AutoMigrationSpec, k, q.w_2 {
    companion object {
        @JvmField
        var instance: FlightDao? = null

        @JvmStatic
        fun createBackStackEntry(context: Context?, destination: NavDestination, arguments: Bundle?, hostLifecycleState: Lifecycle.State, viewModel: NavViewModelStoreProvider?): NavBackStackEntry {
            // A new random UUID becomes the entry id, so identical arguments still give distinct
            // entries; saved state is null.
            return NavBackStackEntry.create(context, destination, arguments, hostLifecycleState, viewModel, UUID.randomUUID().toString(), null)
        }

        @JvmStatic
        fun encodeUtf8(value: String): ByteString {
            return value.encodeUtf8()
        }

        @JvmStatic
        fun ofBytes(bytes: ByteArray): ByteString {
            return bytes.toByteString(0, bytes.size)
        }

        // Throws IllegalArgumentException on an odd-length or non-hex input.
        @JvmStatic
        fun decodeHex(value: String): ByteString {
            return value.decodeHex()
        }

        // Returns null when the input is not valid Base64.
        @JvmStatic
        fun decodeBase64(value: String): ByteString? {
            return value.decodeBase64()
        }
    }

    // The adapters are created for their side effects only; the instances are not kept.
    constructor(database: VarioDatabase) : this(0) {
        // Delegating with kind 0 means a() on a database-built instance creates a Mac, never a
        // KeyAgreement.
        l_2(database, 5)
        l_2(database, 6)
        SqlStatements(database, 9)
        SqlStatements(database, 10)
    }

    override fun i(menu: q.l_2): Boolean {
        return false
    }

    override fun b(menu: q.l_2, closing: Boolean) {
    }

    override fun onPostMigrate(db: SupportSQLiteDatabase) {
        // Runs first so that only rows already enqueued get period_count 1; rows whose
        // last_enqueue_time is still 0 are stamped by the next statement and keep their
        // period_count.
        db.execSQL("UPDATE workspec SET period_count = 1 WHERE last_enqueue_time <> 0 AND interval_duration <> 0")
        val values = ContentValues(1)
        values.put("last_enqueue_time", System.currentTimeMillis())
        // Example: a periodic row with last_enqueue_time 0 and interval_duration 900000 gets the
        // current millis here, while one-off rows with interval 0 are left alone. The empty array
        // matches a WHERE clause with no placeholders.
        db.update("WorkSpec", 3, values, "last_enqueue_time = 0 AND interval_duration <> 0 ", arrayOf<Any>())
    }

    open fun isBlankSequence(sequence: CharSequence): Boolean {
        return false
    }

    // 64 = PackageManager.GET_SIGNATURES
    @Throws(PackageManager.NameNotFoundException::class)
    open fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        // Throws NameNotFoundException when the package is not installed; the returned signatures
        // array may itself be null.
        return manager.getPackageInfo(packageName, 64).signatures
    }

    // Kind 10 creates a KeyAgreement, every other kind a Mac.
    @Throws(NoSuchAlgorithmException::class)
    override fun a(algorithm: String, provider: Provider?): Any {
        // A null provider lets the platform pick the first installed provider that supports
        // algorithm; an unsupported name raises NoSuchAlgorithmException.
        return when (kind) {
            10 -> if (provider == null) KeyAgreement.getInstance(algorithm) else KeyAgreement.getInstance(algorithm, provider)
            else -> if (provider == null) Mac.getInstance(algorithm) else Mac.getInstance(algorithm, provider)
        }
    }
}
