package nearby;

import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;

import lbssdk.LbsService;

/**
 * The nearby-books position: the device's fix from LbsService, kept as "longitude,latitude,radius"
 * in the settings. A fix sends message 4004 to the current screen, which then opens or loads the
 * nearby page.
 */
public class LbsLocationManager implements LbsService.Callback {

    public interface LocationCallback {
        void onLocated(String position);
    }

    private static final String KEY_POSITION = "lbs_position";
    private static LbsLocationManager instance;
    private LocationCallback locationCallback;

    public static synchronized LbsLocationManager getInstance() {
        if (instance == null)
            instance = new LbsLocationManager();
        return instance;
    }

    public void setLocationCallback(LocationCallback callback) {
        locationCallback = callback;
    }

    public void startLocating() {
        LbsService.getInstance().init(APP.getAppContext());
        LbsService.getInstance().setCallback(this);
        LbsService.getInstance().requestLocation();
    }

    public void stopLocating() {
        LbsService.getInstance().setCallback(null);
        LbsService.getInstance().stop();
    }

    /** No fix came in time: the stored position stays, zeros when there is none. */
    public void onTimeout() {
        if (getPosition().length() == 0)
            setPosition(0.0, 0.0, 0.0);
    }

    public void onLocated(Location location) {
        setPosition(location.getLongitude(), location.getLatitude(), location.getAccuracy());
        stopLocating();
        if (locationCallback != null)
            locationCallback.onLocated(getPosition());
        APP.sendEmptyMessage(4004);
    }

    public String getPosition() {
        return SPHelper.getInstance().getString(KEY_POSITION, "");
    }

    public void setPosition(double longitude, double latitude, double radius) {
        SPHelper.getInstance().setString(KEY_POSITION, longitude + "," + latitude + "," + radius);
    }

    /** Forgets the position (the stand-in has cleared it too). */
    public void clearPosition() {
        SPHelper.getInstance().setString(KEY_POSITION, "");
    }

    /** The mobile network the device is on (MCC and MNC), "" without one. */
    public String getCellInfo() {
        TelephonyManager telephony = (TelephonyManager) APP.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getNetworkOperator();
        return operator == null ? "" : operator;
    }
}
