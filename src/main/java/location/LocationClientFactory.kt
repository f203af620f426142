package location

import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

/** Makes the fused location client that the Telegram and SMS senders ask for the current position. */
object LocationClientFactory {
    /**
     * Location requests on this client need a location permission granted at runtime.
     */
    @JvmStatic
    fun getClient(context: Context): FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)
}
