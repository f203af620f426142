// Stand-in for Google Play services' fused location client (see ShadowLocationServices): gives the position set here.
package stubs.location;

import android.location.Location;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Proxy;

public final class StandInLocation {
    /** The device's position as the run or test sets it; null: no position known. */
    public static volatile Location location;

    private StandInLocation() {}

    public static void set(double latitude, double longitude) {
        Location l = new Location("fused");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        location = l;
    }

    static FusedLocationProviderClient client() {
        return (FusedLocationProviderClient) Proxy.newProxyInstance(
                FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[] {FusedLocationProviderClient.class},
                (proxy, method, args) -> {
                    // Both location calls return the set position at once and ignore their
                    // arguments, unlike the real client, which asks the device for a fix; any
                    // other client method throws here.
                    switch (method.getName()) {
                        case "getCurrentLocation":
                        case "getLastLocation":
                            return Tasks.forResult(location);
                        case "toString":
                            return "StandInLocation client";
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            throw new UnsupportedOperationException(method.getName() + " is not part of the stand-in");
                    }
                });
    }
}
