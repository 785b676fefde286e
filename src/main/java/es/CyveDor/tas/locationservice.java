/*
 * Runs an Android foreground service that reads GPS fixes every five seconds, adds driver
 * identifiers, and sends each fix as a JSON UDP datagram to the server address and port held in
 * AppState. It also passes the server's replies to the map screen. The Android lifecycle callbacks
 * are turned into the service_create, service_start and service_destroy subs through the shared
 * processBA, which also routes GPS and UDP events by their prefixes. The static _payload map is
 * shared state: service_start fills the identity fields, and later messages add their own fields
 * before it is serialized. service_create must run before any send, because it initializes the
 * socket and GPS.
 */
package es.CyveDor.tas;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.gps.GPS;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

@SuppressWarnings("rawtypes")
public class locationservice extends  android.app.Service{
	/**
	 * Passes any broadcast on to the service. The original intent is wrapped as an extra, so
	 * handleStart can give service_start the broadcast itself rather than the wrapper.
	 */
	public static class locationservice_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			android.content.Intent in = new android.content.Intent(context, locationservice.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			context.startService(in);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy. The static subs reach the other modules and the
     * ServiceHelper through it, so they depend on it being non-null.
     */
    static locationservice mostCurrent;
	/**
	 * Created once per process and reused by later instances of the service. Because of that, the
	 * subs table and the process globals are loaded only on the first create.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    

public static Class<?> getObject() {
  return locationservice.class;
 }
    @Override
	public void onCreate() {
        mostCurrent = this; 
        // A null processBA marks the first creation in this process. The main module's process
        // globals are initialized through reflection, and any failure there aborts creation as a
        // RuntimeException.
        if (processBA == null) {
			processBA = new BA(this, null, null, "es.CyveDor.tas", "es.CyveDor.tas.locationservice");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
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
        if (BA.isShellModeRuntimeCheck(processBA))
            processBA.raiseEvent2(null, true, "CREATE", true, "es.CyveDor.tas.locationservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        
        // Returns false while the starter service is not ready. In that case service_create is
        // raised later, from the deferred Runnable set in onStartCommand.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            BA.LogInfo("** Service (locationservice) Create **");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
        

    }
		@Override
		public void onStart(android.content.Intent intent, int startId) {
			// Older entry point, forwarded with zero flags and a zero start id.
			onStartCommand(intent, 0, 0);
		}
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When the starter is not ready, the Runnable replaces any earlier waitForLayout and
    	// raises both create and start once the starter finishes.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA)) {
			handleStart(intent);
        }
        else {
			// Create and start are deferred until the starter service is ready
			ServiceHelper.StarterHelper.waitForLayout = new Runnable() {
				public void run() {
                    BA.LogInfo("** Service (locationservice) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
				}
			};
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // START_NOT_STICKY means that if the system kills the process, the service is not
        // recreated until something starts it again.
        return android.app.Service.START_NOT_STICKY;
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (locationservice) Start **");
    	// service_start is looked up in the subs table loaded in onCreate, and nothing happens if
    	// it is absent. If it takes a parameter, it receives the unwrapped broadcast intent when
    	// one is present, otherwise the start intent itself. For a null intent it receives an
    	// empty wrapper.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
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
		return null;
	}
@Override
	public void onDestroy() {
        // service_destroy is raised before processBA.service and mostCurrent are cleared, because
        // that sub reaches the ServiceHelper through mostCurrent.
        BA.LogInfo("** Service (locationservice) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);

	}

public anywheresoftware.b4a.keywords.Common __c = null;
public static File.InputStreamWrapper _inputstream = null;
public static SocketWrapper.UDPSocket _udpsocket = null;
public static SocketWrapper.UDPSocket.UDPPacket _udppacket = null;
public static JSONParser.JSONGenerator _jsongenerator = null;
public static Map _payload = null;
public static NotificationWrapper _notification = null;
public static GPS _gps = null;
public main _main = null;
public es.CyveDor.tas.map _map = null;
public es.CyveDor.tas.functions _functions = null;
public es.CyveDor.tas.registration _registration = null;
public es.CyveDor.tas.AppState _appstate = null;
public es.CyveDor.tas.pushservice _pushservice = null;
public es.CyveDor.tas.appfunctions _appfunctions = null;
public es.CyveDor.tas.jobs _jobs = null;
public es.CyveDor.tas.booking _booking = null;
public es.CyveDor.tas.communications _communications = null;
public es.CyveDor.tas.httputils2service _httputils2service = null;
public es.CyveDor.tas.preferences _preferences = null;
public es.CyveDor.tas.bookingrouteac _bookingrouteac = null;
public es.CyveDor.tas.languageactivity _languageactivity = null;
/**
 * Handles GPS fixes (event prefix GPS). It overwrites action, Location, Latitude and Longitude on
 * the shared payload while keeping the identity fields set in service_start. It then moves the map
 * and sends the JSON as one UTF-8 datagram. For example, a fix at 40.4, -3.7 sends action
 * LocationChanged with those two coordinates, plus companyId, driverId, companyKey and uuid.
 */
public static String  _gps_locationchanged(anywheresoftware.b4a.gps.LocationWrapper _location1) throws Exception{
_payload.Put((Object)("action"),(Object)("LocationChanged"));
_payload.Put((Object)("Location"),(Object)(1));
_payload.Put((Object)("Latitude"),(Object)(_location1.getLatitude()));
_payload.Put((Object)("Longitude"),(Object)(_location1.getLongitude()));
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,(Object)(mostCurrent._map.getObject()),"moveMap",(Object)(_location1.getLatitude()),(Object)(_location1.getLongitude()));
_jsongenerator.Initialize(_payload);
final byte[] _buffer = _jsongenerator.ToString().getBytes("UTF8");
_udppacket.Initialize(_buffer,mostCurrent._appstate._udp_server,mostCurrent._appstate._udp_port);
_udpsocket.Send(_udppacket);
return "";
}
public static String  _process_globals() throws Exception{
// Creates each wrapper once per process. None of them is initialized here; service_create and
// service_start do that.
_inputstream = new File.InputStreamWrapper();
_udpsocket = new SocketWrapper.UDPSocket();
_udppacket = new SocketWrapper.UDPSocket.UDPPacket();
_jsongenerator = new JSONParser.JSONGenerator();
_payload = new Map();
_notification = new NotificationWrapper();
_gps = new GPS();
return "";
}
public static String  _requestgps(boolean _norequest) throws Exception{
// Shows a long toast with the stored text only when GPS is disabled, and returns without any other
// action.
if (_gps.getGPSEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToString(mostCurrent._appstate._storeddata.Get((Object)("_enable_gps"))),anywheresoftware.b4a.keywords.Common.True);
}
;
return "";
}
public static String  _service_create() throws Exception{
// Builds an ongoing, silent notification whose tap opens main. Foreground id 1 keeps the service
// in the foreground.
_notification.Initialize();
_notification.setIcon("icon");
_notification.SetInfo(processBA,"Ridewise Tracking car mode",BA.ObjectToString(mostCurrent._appstate._storeddata.Get((Object)("_tap_to_open_app"))),mostCurrent._main.getObject());
_notification.setSound(anywheresoftware.b4a.keywords.Common.False);
_notification.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_notification.setLight(anywheresoftware.b4a.keywords.Common.False);
_notification.setOnGoingEvent(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._service.StartForeground((int) (1),(android.app.Notification)(_notification.getObject()));
// The socket listens on the same port number as the server port, with a 1024-byte receive buffer.
_udpsocket.Initialize(processBA,"UDP",mostCurrent._appstate._udp_port,(int) (1024));
_gps.Initialize("GPS");
// GPS reports every 5000 ms, with a minimum distance of zero.
_gps.Start(processBA,(long) (5000),(float) (0));
return "";
}
public static String  _service_destroy() throws Exception{
// Reverses service_create: removes the foreground notification with id 1, stops GPS updates and
// closes the socket.
mostCurrent._service.StopForeground((int) (1));
_gps.Stop();
_udpsocket.Close();
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
es.CyveDor.tas.jsonfile _jsonfile = new es.CyveDor.tas.jsonfile();
_jsonfile._initialize(processBA,"data.json");
// Resets the payload first, so fields left from an earlier run are dropped. _readjson is then
// called once per identity field.
_payload.Initialize();
_payload.Put((Object)("companyId"),_jsonfile._readjson().Get((Object)("companyId")));
_payload.Put((Object)("driverId"),_jsonfile._readjson().Get((Object)("driverId")));
_payload.Put((Object)("companyKey"),_jsonfile._readjson().Get((Object)("companyKey")));
_payload.Put((Object)("uuid"),(Object)(mostCurrent._functions._getdeviceid(processBA)));
// This first datagram is plain text, not JSON.
final byte[] _buffer = "Localizando...".getBytes("UTF8");
_udppacket.Initialize(_buffer,mostCurrent._appstate._udp_server,mostCurrent._appstate._udp_port);
_udpsocket.Send(_udppacket);
return "";
}
public static String  _stoplocationservice() throws Exception{
// Uses the same foreground id 1 as service_create before the service is stopped.
mostCurrent._service.StopForeground((int) (1));
anywheresoftware.b4a.keywords.Common.StopService(processBA,(Object)(getObject()));
return "";
}
public static String  _testsocket() throws Exception{
anywheresoftware.b4a.keywords.Common.Log("test socket");
// Clears the map info with an empty string, then sends a driverMessage carrying the stored
// connection text. Because it reuses the shared payload, the message also carries the identity
// fields and any coordinates from the last fix.
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._map.getObject()),"updateInfo",(Object)(""));
_payload.Put((Object)("action"),(Object)("driverMessage"));
_payload.Put((Object)("Location"),(Object)(1));
_payload.Put((Object)("message"),mostCurrent._appstate._storeddata.Get((Object)("_server_conexion_ok")));
_jsongenerator.Initialize(_payload);
final byte[] _buffer = _jsongenerator.ToString().getBytes("UTF8");
_udppacket.Initialize(_buffer,mostCurrent._appstate._udp_server,mostCurrent._appstate._udp_port);
_udpsocket.Send(_udppacket);
return "";
}
public static String  _udp_packetarrived(SocketWrapper.UDPSocket.UDPPacket _packet) throws Exception{
Map _map1 = null;
String _action = "";
String _response = "";
// Handles incoming datagrams (prefix UDP). The parsed action is shown in the map info, whether or
// not it is recognized.
_map1 = mostCurrent._functions._parseudppacket(processBA,_packet);
_action = BA.ObjectToString(_map1.Get((Object)("action")));
anywheresoftware.b4a.keywords.Common.Log(_action);
// switchObjectToInt returns the action's position in the list, so LocationChanged gives 0 and
// driverMessage gives 1. Anything else, including a missing action, goes to the default text.
switch (BA.switchObjectToInt(_action,"LocationChanged","driverMessage")) {
case 0:
// For Latitude 40.4 and Longitude -3.7 this builds: Received Position:, a newline, the stored
// latitude label, a colon and 40.4, then a newline, the longitude label, a colon and -3.7.
_response = "Received Position:"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+mostCurrent._appstate._storeddata.Get((Object)("_latitude"))+":    "+BA.ObjectToString(_map1.Get((Object)("Latitude")))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+mostCurrent._appstate._storeddata.Get((Object)("_longitude"))+": "+BA.ObjectToString(_map1.Get((Object)("Longitude")));
 break;
case 1:
_response = BA.ObjectToString(_map1.Get((Object)("message")));
 break;
default:
_response = "Waiting Respnse from Server...";
 break;
}
;
// Every datagram ends up here, so the map shows the latest reply or the waiting text.
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,(Object)(mostCurrent._map.getObject()),"updateInfo",(Object)(_response));
return "";
}
}
