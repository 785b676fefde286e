/*
 * Shows the location screen. It loads the "map" layout and, on each resume, asks the location
 * service to check GPS and the tracking socket. The coordinates and an info line are written to
 * two labels through _movemap and _updateinfo. Both reach the views through mostCurrent, so they
 * need this screen to be current, not paused.
 */
package es.CyveDor.tas;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;

import java.lang.ref.WeakReference;

/** The location screen. The map view is a renderer: a label with the coordinates stands in for it. */
public class map extends Activity {
    public static map mostCurrent;
    public static BA processBA;
    static boolean isFirst = true;
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    public Common __c = null;
    public LabelWrapper _positionlabel = null;
    public LabelWrapper _infolabel = null;

    public static Class<?> getObject() {
        return map.class;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Built once per process because isFirst is static; later creates reuse it.
        if (isFirst) {
            processBA = new BA(getApplicationContext(), null, null, "es.CyveDor.tas", "es.CyveDor.tas.map");
            processBA.loadHtSubs(getClass());
        }
        mostCurrent = this;
        layout = new BALayout(this);
        setContentView(layout);
        activityBA = new BA(this, layout, processBA, "es.CyveDor.tas", "es.CyveDor.tas.map");
        processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        main.initializeProcessGlobals();
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
        processBA.setActivityPaused(false);
        // Unlike the messages screen, this one raises activity_resume on every resume, so the GPS
        // and socket checks run each time the screen returns.
        processBA.raiseEvent(_activity, "activity_resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        processBA.setActivityPaused(true);
        // While paused, mostCurrent is null, so callers must not update the labels then.
        mostCurrent = null;
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        mostCurrent._activity.LoadLayout("map", mostCurrent.activityBA);
        functions._translateviews(mostCurrent.activityBA, mostCurrent._activity);
        return "";
    }

    public static String _activity_resume() throws Exception {
        // warns when GPS is off, then checks the tracking socket
        Common.CallSubNew2(processBA, locationservice.getObject(), "requestGPS", Common.False);
        Common.CallSubNew(processBA, locationservice.getObject(), "testSocket");
        return "";
    }

    public static String _movemap(double _latitude, double _longitude) throws Exception {
        // Latitude 40.4 and longitude -3.7 give the text "40.4, -3.7".
        mostCurrent._positionlabel.setText(BA.ObjectToString(_latitude) + ", " + BA.ObjectToString(_longitude));
        return "";
    }

    public static String _updateinfo(String _info) throws Exception {
        // Replaces the whole info text; nothing from earlier calls is kept.
        mostCurrent._infolabel.setText(_info);
        return "";
    }
}
