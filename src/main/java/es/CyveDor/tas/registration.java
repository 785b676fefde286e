/*
 * Shows the registration screen and, when it is created, asks the push service to register the
 * device. _registrationok marks the device registered in data.json, reloads the settings and shows
 * the stored "registered" text. _registrationfail only shows the "not registered" text. Both reach
 * the status label through mostCurrent, so they need the screen to be current.
 */
package es.CyveDor.tas;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.ref.WeakReference;

/** Registers the device with the push service and the company server. */
public class registration extends Activity {
    public static registration mostCurrent;
    public static BA processBA;
    static boolean isFirst = true;
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    public Common __c = null;
    public LabelWrapper _statuslabel = null;

    public static Class<?> getObject() {
        return registration.class;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFirst) {
            processBA = new BA(getApplicationContext(), null, null, "es.CyveDor.tas", "es.CyveDor.tas.registration");
            processBA.loadHtSubs(getClass());
        }
        mostCurrent = this;
        layout = new BALayout(this);
        setContentView(layout);
        activityBA = new BA(this, layout, processBA, "es.CyveDor.tas", "es.CyveDor.tas.registration");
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
    }

    @Override
    public void onPause() {
        super.onPause();
        processBA.setActivityPaused(true);
        mostCurrent = null;
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        mostCurrent._activity.LoadLayout("registration", mostCurrent.activityBA);
        functions._translateviews(mostCurrent.activityBA, mostCurrent._activity);
        // CallSubDelayed2 queues RegisterDevice with False instead of calling it now, so it runs
        // after activity_create returns.
        Common.CallSubDelayed2(processBA, pushservice.getObject(), "RegisterDevice", Common.False);
        return "";
    }

    public static String _registrationok() throws Exception {
        jsonfile _datajson = new jsonfile();
        _datajson._initialize(processBA, "data.json");
        // _readjson throws if data.json is missing or holds something other than a JSON object, as
        // DataTest shows, so the file must exist before this runs.
        Map _data = _datajson._readjson();
        // Overwrites any earlier value and writes the whole map back, so the other keys are kept.
        _data.Put("registered", 1);
        _datajson._writejson(_data);
        appfunctions._loadsettings(mostCurrent.activityBA);
        mostCurrent._statuslabel.setText(AppState._storeddata.Get("_device_registered"));
        return "";
    }

    public static String _registrationfail() throws Exception {
        mostCurrent._statuslabel.setText(AppState._storeddata.Get("_device_not_registered"));
        return "";
    }
}
