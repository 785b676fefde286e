/*
 * Shows the messages screen: when the activity is created it loads the "communications" layout,
 * translates its views and fills one label with every row of the messages table, read through
 * AppState._connection. The activity keeps a process-wide BA in processBA and points mostCurrent
 * at itself from create or resume until pause. The static subs reach the views only through
 * mostCurrent. onCreate runs main.initializeProcessGlobals before raising activity_create, so the
 * shared connection exists when _getdata queries it.
 */
package es.CyveDor.tas;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.ref.WeakReference;

/** The messages screen: the rows of the messages table. */
public class communications extends Activity {
    public static communications mostCurrent;
    public static BA processBA;
    static boolean isFirst = true;
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    public Common __c = null;
    public LabelWrapper _messageslabel = null;

    public static Class<?> getObject() {
        return communications.class;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // isFirst is static, so processBA and its sub table are built only on the first create in
        // the process; later creates reuse them.
        if (isFirst) {
            processBA = new BA(getApplicationContext(), null, null, "es.CyveDor.tas", "es.CyveDor.tas.communications");
            processBA.loadHtSubs(getClass());
        }
        mostCurrent = this;
        layout = new BALayout(this);
        setContentView(layout);
        activityBA = new BA(this, layout, processBA, "es.CyveDor.tas", "es.CyveDor.tas.communications");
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
        // While paused, mostCurrent is null, so _getdata and _activity_create must only run while
        // this screen is current.
        mostCurrent = null;
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        mostCurrent._activity.LoadLayout("communications", mostCurrent.activityBA);
        functions._translateviews(mostCurrent.activityBA, mostCurrent._activity);
        _getdata();
        return "";
    }

    /**
     * Joins each row as "from: msg" plus a newline, reusing one Map wrapper per row: rows {from=A,
     * msg=hi} and {from=B, msg=ok} give "A: hi\nB: ok\n". An empty table leaves the label empty.
     */
    public static String _getdata() throws Exception {
        List _rows = AppState._connection._selectrows("messages", "");
        Map _row = new Map();
        String _text = "";
        for (int _i = 0; _i <= _rows.getSize() - 1; _i++) {
            _row.setObject((Map.MyMap) _rows.Get(_i));
            _text = _text + BA.ObjectToString(_row.Get("from")) + ": " + BA.ObjectToString(_row.Get("msg")) + "\n";
        }
        mostCurrent._messageslabel.setText(_text);
        return "";
    }
}
