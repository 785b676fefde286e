// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.Service;

import anywheresoftware.b4a.BA;

/** Foreground state of a service. */
public class ServiceHelper {
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    public static void init() {
    }

    public void StartForeground(int id, Notification notification) {
        service.startForeground(id, notification);
    }

    @SuppressWarnings("deprecation")
    public void StopForeground(int id) {
        service.stopForeground(true);
    }

    /** This app has no starter service: components always start at once. */
    public static class StarterHelper {
        public static Runnable waitForLayout;

        public static boolean startFromActivity(BA ba, Runnable waitForLayout, boolean firstTime) {
            return true;
        }

        public static boolean startFromServiceCreate(BA ba, boolean firstTime) {
            return true;
        }

        public static boolean onStartCommand(BA ba) {
            return true;
        }
    }
}
