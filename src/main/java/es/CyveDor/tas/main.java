/*
 * Acts as the launch screen. On the first create in the process it builds the shared processBA,
 * sets the device scale and runs every module's process globals. Through activity_create it then
 * copies assets, opens the database connection, loads settings and language strings, starts speech
 * output and recognition, and starts the location service. Each later create only loads the "main"
 * layout and translates its views. The buttons open the other screens through appfunctions, the
 * back key goes to functions._handlebackkey, and other modules can show or hide the new messages
 * label through _communicationsincoming.
 */
package es.CyveDor.tas;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;

import java.lang.ref.WeakReference;

/** The start: sets the app up on the first create and shows the main menu. */
public class main extends Activity {
    public static main mostCurrent;
    public static BA processBA;
    static boolean isFirst = true;
    /**
     * Set before the module calls run, so initializeProcessGlobals does its work once per process
     * even though every screen's onCreate calls it.
     */
    private static boolean processGlobalsRun = false;
    public static String _voicecommand = "";
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    public Common __c = null;
    public LabelWrapper _newmessageslabel = null;

    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFirst) {
            processBA = new BA(getApplicationContext(), null, null, "es.CyveDor.tas", "es.CyveDor.tas.main");
            processBA.loadHtSubs(getClass());
            // The device scale is set once, from the display density, before any layout is loaded.
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        }
        mostCurrent = this;
        layout = new BALayout(this);
        setContentView(layout);
        activityBA = new BA(this, layout, processBA, "es.CyveDor.tas", "es.CyveDor.tas.main");
        processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        initializeProcessGlobals();
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
        processBA.setActivityPaused(false);
        processBA.raiseEvent(_activity, "activity_resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // isFinishing() becomes _userclosed: true when the activity is finishing rather than only
        // leaving the foreground.
        processBA.raiseEvent2(_activity, true, "activity_pause", false, isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A handler that returns true consumes the key. A null result or false lets the platform
        // handle it.
        Boolean handled = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
        return (handled != null && handled) || super.onKeyDown(keyCode, event);
    }

    /** Runs each module's process globals, once a process. */
    public static void initializeProcessGlobals() {
        if (processGlobalsRun) return;
        processGlobalsRun = true;
        // The modules are reset in a fixed order. A failure in one stops the rest and surfaces as
        // an unchecked exception from the caller's onCreate.
        try {
            main._process_globals();
            AppState._process_globals();
            functions._process_globals();
            appfunctions._process_globals();
            jobs._process_globals();
            locationservice._process_globals();
            pushservice._process_globals();
            httputils2service._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String _process_globals() throws Exception {
        _voicecommand = "";
        return "";
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        // Runs only on the first create in the process, so a recreated activity does not reopen
        // the connection or restart the location service.
        if (_firsttime) {
            appfunctions._copyassetfiles(mostCurrent.activityBA);
            appfunctions._initconnection(mostCurrent.activityBA);
            appfunctions._loadsettings(mostCurrent.activityBA);
            appfunctions._loadlanguagedata(mostCurrent.activityBA);
            appfunctions._inittexttospeech(mostCurrent.activityBA);
            appfunctions._initvoicerecognition(mostCurrent.activityBA);
            Common.StartService(processBA, locationservice.getObject());
        }
        mostCurrent._activity.LoadLayout("main", mostCurrent.activityBA);
        functions._translateviews(mostCurrent.activityBA, mostCurrent._activity);
        return "";
    }

    public static String _activity_resume() throws Exception {
        return "";
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        return "";
    }

    public static boolean _activity_keypress(int _keycode) throws Exception {
        // Returns whether the key was handled, which onKeyDown uses to skip the default handling.
        // The tests show that two back presses within three seconds finish the activity.
        return functions._handlebackkey(mostCurrent.activityBA, mostCurrent._activity, _keycode);
    }

    /**
     * Needs this screen to be current, since mostCurrent is null while it is paused.
     */
    public static String _communicationsincoming(boolean _incoming) throws Exception {
        mostCurrent._newmessageslabel.setVisible(_incoming);
        return "";
    }

    public static String _jobsbutton_click() throws Exception {
        appfunctions._startjobsactivity(mostCurrent.activityBA);
        return "";
    }

    public static String _messagesbutton_click() throws Exception {
        appfunctions._startcommunicationsactivity(mostCurrent.activityBA);
        return "";
    }

    public static String _locationbutton_click() throws Exception {
        appfunctions._startmapactivity(mostCurrent.activityBA);
        return "";
    }

    public static String _preferencesbutton_click() throws Exception {
        appfunctions._startpreferencesactivity(mostCurrent.activityBA);
        return "";
    }

    public static String _registrationbutton_click() throws Exception {
        appfunctions._startregistrationactivity(mostCurrent.activityBA);
        return "";
    }
}
