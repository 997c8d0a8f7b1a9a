package lbssdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Stand-in for the location SDK the nearby-books screens start: it locates the device through
 * the host's own LocationManager (last known fix of an enabled provider, else the next update)
 * and hands the fix to its callback.
 */
public class LbsService {

    public interface Callback {
        void onLocated(Location location);
    }

    private static LbsService instance;
    private LocationManager manager;
    private Callback callback;

    private final LocationListener listener = new LocationListener() {
        public void onLocationChanged(Location location) {
            located(location);
        }
    };

    public static synchronized LbsService getInstance() {
        if (instance == null)
            instance = new LbsService();
        return instance;
    }

    public void init(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start(Context context) {
        if (manager == null)
            init(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Asks for a fix; the callback hears it, now when a provider has one, else on its next update. */
    public void requestLocation() {
        if (manager == null)
            return;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    located(last);
                    return;
                }
            }
            for (String provider : manager.getProviders(true))
                manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // no location permission: no fix comes, the caller's timeout loads the page
        }
    }

    public void stop() {
        if (manager != null)
            manager.removeUpdates(listener);
    }

    private void located(Location location) {
        stop();
        if (callback != null)
            callback.onLocated(location);
    }
}
