/*
 * Runs HTTP requests for httpjob objects as an Android service. _submitjob gives each job a new
 * task id, stores the job under that id and hands the request to the shared client with the id as
 * its tag. The client answers through _hc_responsesuccess, which first copies the body to a file
 * named by the task id in the cache folder, or through _hc_responseerror. Both end in
 * _completejob, which sets the job's result fields and passes it the task id. The service must be
 * created before a job is submitted, since _service_create initializes the client and the map.
 */
package es.CyveDor.tas;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.http.HttpClientWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

/** Runs the requests of the httpjobs: each answer goes to a file in the temp folder, then to the job. */
public class httputils2service extends android.app.Service {
    static httputils2service mostCurrent;
    public static BA processBA;

    public static Class<?> getObject() {
        return httputils2service.class;
    }

    @Override
    public void onCreate() {
        mostCurrent = this;
        // processBA lives as long as the process, so a recreated service reuses it and does not
        // rerun the globals.
        if (processBA == null) {
            processBA = new BA(this, null, null, "es.CyveDor.tas", "es.CyveDor.tas.httputils2service");
            main.initializeProcessGlobals();
            processBA.loadHtSubs(this.getClass());
        }
        processBA.service = this;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Service (httputils2service) Create **");
        processBA.raiseEvent(null, "service_create");
    }

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        // The system does not restart the service after killing it.
        return android.app.Service.START_NOT_STICKY;
    }

    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
    }

    public anywheresoftware.b4a.keywords.Common __c = null;
    public static HttpClientWrapper _hc = null;
    public static Map _taskidtojob = null;
    public static String _tempfolder = "";
    public static int _taskcounter = 0;

    public static String _process_globals() throws Exception {
        _hc = new HttpClientWrapper();
        _taskidtojob = new Map();
        _tempfolder = "";
        _taskcounter = 0;
        return "";
    }

    public static String _service_create() throws Exception {
        _tempfolder = BA.applicationContext.getCacheDir().getPath();
        _hc.Initialize("hc");
        _taskidtojob.Initialize();
        return "";
    }

    public static String _submitjob(httpjob _job) throws Exception {
        // Task ids start at 1 and grow by one per job for the life of the process.
        _taskcounter = _taskcounter + 1;
        // The job is stored before Execute, so the response callback can find it by id.
        _taskidtojob.Put(_taskcounter, _job);
        _hc.Execute(processBA, _job._getrequest(), _taskcounter);
        return "";
    }

    public static String _hc_responsesuccess(File.InputStreamWrapper _response, int _taskid) throws Exception {
        // Task 3 writes its body to the file "3" in the cache folder before the job is told it
        // succeeded.
        File.Copy2(_response.getObject(), new java.io.FileOutputStream(new java.io.File(_tempfolder, BA.NumberToString(_taskid))));
        _completejob(_taskid, Common.True, "");
        return "";
    }

    public static String _hc_responseerror(String _reason, int _statuscode, int _taskid) throws Exception {
        // A 404 with reason Not Found logs "Request failed: Not Found (404)".
        Common.Log("Request failed: " + _reason + " (" + BA.NumberToString(_statuscode) + ")");
        _completejob(_taskid, Common.False, _reason);
        return "";
    }

    public static String _completejob(int _taskid, boolean _success, String _errormessage) throws Exception {
        httpjob _job = (httpjob) _taskidtojob.Get(_taskid);
        _job._success = _success;
        _job._errormessage = _errormessage;
        _job._notifyjobdone(_taskid);
        return "";
    }
}
