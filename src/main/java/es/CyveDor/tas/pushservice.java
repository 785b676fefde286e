/*
 * Runs an Android service that takes push-messaging intents, either directly or forwarded by its
 * nested broadcast receiver, and routes them by action. onCreate builds the shared static BA
 * runtime once per process and registers this instance in mostCurrent. onStartCommand then calls
 * handleStart at once, or defers it until the starter helper is ready. handleStart raises
 * service_start, which sends REGISTRATION intents to an HTTP register or unregister request and
 * RECEIVE intents to message storage and a notification. _registerdevice sends the outgoing C2DM
 * request, and _jobdone handles finished HTTP jobs by their job name.
 */
package es.CyveDor.tas;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class pushservice extends  android.app.Service{
	/**
	 * Forwards every broadcast it receives to the service, packing the original intent under
	 * "b4a_internal_intent" so that handleStart can unwrap it later; a null intent starts the
	 * service with no extra.
	 */
	public static class pushservice_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			android.content.Intent in = new android.content.Intent(context, pushservice.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			context.startService(in);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the static handlers reach module fields through
     * it, so they assume a live instance.
     */
    static pushservice mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return pushservice.class;
	}
	@Override
	public void onCreate() {
        mostCurrent = this;
  		// processBA is static, so only the first creation in a process loads the process globals
  		// and the sub table; a recreated service reuses them.
  		if (processBA == null) {
			processBA = new BA(this, null, null, "es.CyveDor.tas", "es.CyveDor.tas.pushservice");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Reflectively calls initializeProcessGlobals on the package's main class; any
                // failure aborts creation as a RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
			processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
		}
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "es.CyveDor.tas.pushservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
		// service_create is raised here only when the starter helper allows it; otherwise the
		// deferred runnable in onStartCommand raises it before the first start.
		if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            BA.LogInfo("** Service (pushservice) Create **");
		    processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The legacy start callback goes through onStartCommand with zero flags and start id.
		onStartCommand(intent, 0, 0);
	}
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA)) {
            handleStart(intent);
        }
        else {
            // the starter service is not ready yet, so creation and start are deferred
            ServiceHelper.StarterHelper.waitForLayout = new Runnable() {
                public void run() {
                    BA.LogInfo("** Service (pushservice) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                }
            };
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY means the system does not recreate the service after killing it until a
		// new start request arrives.
		return android.app.Service.START_NOT_STICKY;
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (pushservice) Start **");
    	// htSubs was filled by loadHtSubs in onCreate; without a service_start sub, a start only
    	// logs.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// A sub with a parameter gets the wrapped intent, preferring the receiver-forwarded
    		// original over the start intent itself; with a null intent the wrapper is passed
    		// without an object set.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
    			if (intent != null) {
    				if (intent.hasExtra("b4a_internal_intent"))
    					iw.setObject((android.content.Intent) intent.getParcelableExtra("b4a_internal_intent"));
    				else
    					iw.setObject(intent);
    			}
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; clients can only start the service.
		return null;
	}
	@Override
	public void onDestroy() {
        BA.LogInfo("** Service (pushservice) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public main _main = null;
public locationservice _locationservice = null;
public map _map = null;
public functions _functions = null;
public registration _registration = null;
public AppState _appstate = null;
public appfunctions _appfunctions = null;
public jobs _jobs = null;
public booking _booking = null;
public communications _communications = null;
public httputils2service _httputils2service = null;
public preferences _preferences = null;
public bookingrouteac _bookingrouteac = null;
public languageactivity _languageactivity = null;
/**
 * Checks the extras in a fixed order (error, unregistered, registration_id) and the first match
 * wins, so an intent carrying both error and registration_id only shows the error. The driverId
 * sent to the server is read from data.json.
 */
public static String  _handleregistrationintent(anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
es.CyveDor.tas.jsonfile _jfile = null;
es.CyveDor.tas.httpjob _http = null;
String _registration_id = "";
_jfile = new es.CyveDor.tas.jsonfile();
_jfile._initialize(processBA,"data.json");
if (_intent.HasExtra("error")) { 
anywheresoftware.b4a.keywords.Common.Log("Error: "+BA.ObjectToString(_intent.GetExtra("error")));
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Error: "+BA.ObjectToString(_intent.GetExtra("error")),anywheresoftware.b4a.keywords.Common.True);
 }else if(_intent.HasExtra("unregistered")) { 
_http = new es.CyveDor.tas.httpjob();
_http._initialize(processBA,"UnregisterTask",es.CyveDor.tas.pushservice.getObject());
// The unregister request sends an empty id plus action=unregister; the parameter array is a flat
// list of alternating names and values.
_http._startgetwithparams(mostCurrent._appstate._gcm_register_url,new String[]{"device_password",mostCurrent._appstate._device_board_password,"id","","target","conductores","action","unregister","driverId",BA.ObjectToString(_jfile._readjson().Get((Object)("driverId")))});
 }else if(_intent.HasExtra("registration_id")) { 
_registration_id = BA.ObjectToString(_intent.GetExtra("registration_id"));
_http = new es.CyveDor.tas.httpjob();
_http._initialize(processBA,"RegisterTask",es.CyveDor.tas.pushservice.getObject());
_http._startgetwithparams(mostCurrent._appstate._gcm_register_url,new String[]{"device_password",mostCurrent._appstate._device_board_password,"driverId",BA.ObjectToString(_jfile._readjson().Get((Object)("driverId"))),"id",_registration_id,"target","conductores"});
// The 30000 ms (30 second) timeout is set only on the register request.
_http._getrequest().setTimeout((int) (30000));
 };
return "";
}
/**
 * On success, RegisterTask parses "result" from the response and calls registrationOK or
 * registrationFail on the registration module, while UnregisterTask only shows a toast. Any other
 * job name is only logged. On failure, the error message is logged. The downloaded file is deleted
 * in every case.
 */
public static String  _jobdone(es.CyveDor.tas.httpjob _job) throws Exception{
String _response = "";
String _result = "";
if (_job._success==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.Log("Jobname: "+_job._jobname);
switch (BA.switchObjectToInt(_job._jobname,"RegisterTask","UnregisterTask")) {
case 0: {
_response = _job._getresponsetext();
anywheresoftware.b4a.keywords.Common.Log("Respuesta servidor: "+_response);
_result = mostCurrent._functions._getjsonvalue(processBA,_response,"result");
anywheresoftware.b4a.keywords.Common.Log("Resultado: "+_result);
// Any result other than exactly "ok", including an empty one, counts as a failed registration.
if (_result.equals("ok")) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._registration.getObject()),"registrationOK");
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Registration completed successfully.",anywheresoftware.b4a.keywords.Common.False);
 }else {
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,(Object)(mostCurrent._registration.getObject()),"registrationFail");
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Can't register GCM Service.",anywheresoftware.b4a.keywords.Common.False);
 };
 break;
}
case 1: {
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Unregistration completed successfully.",anywheresoftware.b4a.keywords.Common.False);
 break;
}
}
;
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Error sending request.",anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Log(_job._errormessage);
 };
_job._deletedownloadedfile();
return "";
}
/**
 * Stores the raw JSON in the "messages" table, then queues delayed calls to communications.getData
 * and main.communicationsIncoming(True) before speaking the message and posting a notification.
 */
public static String  _handlereceivedmessage(anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
String _sender = "";
String _json = "";
String _messagetts = "";
String _msgtype = "";
anywheresoftware.b4a.objects.NotificationWrapper _notification = null;
if (_intent.HasExtra("from")) { 
_sender = BA.ObjectToString(_intent.GetExtra("from"));
 };
if (_intent.HasExtra("data")) { 
_json = BA.ObjectToString(_intent.GetExtra("data"));
 };
if (_intent.HasExtra("collapse_key")) { 
_sender = BA.ObjectToString(_intent.GetExtra("collapse_key"));
 };
anywheresoftware.b4a.keywords.Common.Log("json:"+_json);
// The payload is saved before the delayed calls are queued, so getData can find the new row when
// it runs.
mostCurrent._appstate._connection._insertparsed("messages",_json);
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,(Object)(mostCurrent._communications.getObject()),"getData");
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"communicationsIncoming",(Object)(anywheresoftware.b4a.keywords.Common.True));
// the notification title comes from the JSON payload, not from the intent extras
_sender = mostCurrent._functions._getjsonvalue(processBA,_json,"from");
_messagetts = mostCurrent._functions._getjsonvalue(processBA,_json,"msg");
_msgtype = mostCurrent._functions._getjsonvalue(processBA,_json,"type");
// For newBookingAlert messages, the spoken and notified text is replaced by the stored
// "_new_booking_alert" value instead of the payload's msg.
if (_msgtype.equals("newBookingAlert")) { 
_messagetts = BA.ObjectToString(mostCurrent._appstate._storeddata.Get((Object)("_new_booking_alert")));
 };
mostCurrent._functions._speakifenabled(processBA,mostCurrent._appstate._texttospeech,_messagetts);
_notification = new anywheresoftware.b4a.objects.NotificationWrapper();
_notification.Initialize();
_notification.setIcon("icon");
_notification.setSound(anywheresoftware.b4a.keywords.Common.True);
_notification.SetInfo(processBA,_sender,_messagetts,mostCurrent._main.getObject());
// The fixed id 1 makes each new message replace the previous notification instead of adding
// another one.
_notification.Notify((int) (1));
anywheresoftware.b4a.keywords.Common.Log("New message arrived: "+_json);
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Builds a C2DM REGISTER intent that carries the sender id, or an UNREGISTER intent when
 * _unregister is true, attaches the app PendingIntent and starts it as a service. The answer comes
 * back later as a REGISTRATION intent, which service_start routes to _handleregistrationintent.
 */
public static String  _registerdevice(boolean _unregister) throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _in = null;
anywheresoftware.b4a.agraham.reflection.Reflection _ref = null;
anywheresoftware.b4a.objects.IntentWrapper _intentobj = null;
Object _pendingintent = null;
_in = new anywheresoftware.b4a.objects.IntentWrapper();
if (_unregister) { 
_in.Initialize("com.google.android.c2dm.intent.UNREGISTER","");
 }else {
_in.Initialize("com.google.android.c2dm.intent.REGISTER","");
_in.PutExtra("sender",(Object)(mostCurrent._appstate._gcm_sender_id));
 };
_ref = new anywheresoftware.b4a.agraham.reflection.Reflection();
_intentobj = new anywheresoftware.b4a.objects.IntentWrapper();
// An empty Intent is enough here, because the PendingIntent is only used to identify the app.
_intentobj.setObject((android.content.Intent)(_ref.CreateObject("android.content.Intent")));
// C2DM identifies the calling application through this PendingIntent
_pendingintent = _ref.RunStaticMethod("android.app.PendingIntent","getBroadcast",new Object[]{_ref.GetContext(processBA),(int) (0),_intentobj.getObject(),(int) (0)},new String[]{"android.content.Context","java.lang.int","android.content.Intent","java.lang.int"});
_in.PutExtra("app",_pendingintent);
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(_in.getObject()));
return "";
}
public static String  _service_create() throws Exception{
return "";
}

public static String  _service_destroy() throws Exception{
mostCurrent._service.StopForeground((int) (1));
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _in) throws Exception{
// REGISTRATION goes to registration handling and RECEIVE goes to message handling; any other
// action falls through and is ignored.
switch (BA.switchObjectToInt(_in.getAction(),"com.google.android.c2dm.intent.REGISTRATION","com.google.android.c2dm.intent.RECEIVE")) {
case 0: {
_handleregistrationintent(_in);
 break;
}
case 1: {
_handlereceivedmessage(_in);
 break;
}
}
;
return "";
}
}
