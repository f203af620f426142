// Stand-in for Google Play services' fused location provider (no Play services under Robolectric): a Robolectric
// shadow of com.google.android.gms.location.LocationServices (registered in src/test/resources/robolectric.properties)
// whose client answers getCurrentLocation / getLastLocation with the position a run or test sets in
// StandInLocation.location (none set: the task completes with no location).
package stubs.location;

import android.content.Context;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocationServices.class)
public class ShadowLocationServices {
    @Implementation
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return StandInLocation.client();
    }
}
