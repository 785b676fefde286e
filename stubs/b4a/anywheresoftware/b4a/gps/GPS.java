// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.gps;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import anywheresoftware.b4a.BA;

/** GPS fixes from the LocationManager, raised as eventName_locationchanged(LocationWrapper). */
public class GPS {
    private String eventName;
    private LocationListener listener;

    public void Initialize(String eventName) {
        this.eventName = eventName;
    }

    public void Start(final BA ba, long minTimeMs, float minDistance) {
        listener = location -> {
            LocationWrapper w = new LocationWrapper();
            w.setObject(location);
            // Only LocationChanged is raised here; B4A's GPS also raises UserEnabled and
            // GpsStatus.
            ba.raiseEvent(this, eventName + "_locationchanged", w);
        };
        manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMs, minDistance, listener, Looper.getMainLooper());
    }

    public void Stop() {
        if (listener != null) manager().removeUpdates(listener);
    }

    public boolean getGPSEnabled() {
        return manager().isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static LocationManager manager() {
        return (LocationManager) BA.applicationContext.getSystemService(Context.LOCATION_SERVICE);
    }
}
