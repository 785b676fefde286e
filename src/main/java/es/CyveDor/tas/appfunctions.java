/*
 * Shared static helpers that set up and drive the app through state held in AppState. At startup
 * they copy bundled files, open the database connection, load settings and language strings, and
 * create the text-to-speech, voice-recognition and proximity-sensor objects. After that, spoken
 * commands are matched against English or Spanish words and routed to activity starters,
 * navigation, or exit. Booking messages are kept in a map file keyed by booking id. initconnection
 * must run before loadsettings, and loadsettings before the voice, language and command methods,
 * which read the connection or languageparts that loadsettings fills.
 */
package es.CyveDor.tas;

import anywheresoftware.b4a.BA;

public class appfunctions {
/**
 * Single instance whose module fields give every static method its route to the other modules and
 * the shared AppState.
 */
private static appfunctions mostCurrent = new appfunctions();
/**
 * A code module has no component to start, unlike the activities and services whose getObject
 * results are passed to StartActivity and StopService here.
 */
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
public anywheresoftware.b4a.keywords.Common __c = null;
public es.CyveDor.tas.main _mainactivity = null;
public es.CyveDor.tas.locationservice _locationservice = null;
public es.CyveDor.tas.map _mapactivity = null;
public es.CyveDor.tas.functions _functionsmodule = null;
public es.CyveDor.tas.registration _registrationactivity = null;
public es.CyveDor.tas.AppState _appstate = null;
public es.CyveDor.tas.pushservice _pushservice = null;
public es.CyveDor.tas.jobs _jobsactivity = null;
public es.CyveDor.tas.booking _bookingactivity = null;
public es.CyveDor.tas.communications _communicationsactivity = null;
public es.CyveDor.tas.httputils2service _httputils2service = null;
public es.CyveDor.tas.preferences _preferencesactivity = null;
public es.CyveDor.tas.bookingrouteac _bookingrouteactivity = null;
public es.CyveDor.tas.languageactivity _languageactivity = null;
/**
 * Does nothing unless success is true. Otherwise it shows the text as a long toast, speaks it if
 * enabled, and picks a command list from languageparts[0]. For example, "Jobs" lowercases to
 * "jobs", which is index 4 in the English list and opens the jobs activity. Unmatched text, or a
 * language other than en or es, falls through with no action. The returned string is always empty.
 */
public static String  _handlecommand(anywheresoftware.b4a.BA ba,boolean _success,anywheresoftware.b4a.objects.collections.List _recognitiontexts,anywheresoftware.b4a.objects.ActivityWrapper _activity) throws Exception{
String _voicecommand = "";
if (_success==anywheresoftware.b4a.keywords.Common.True) { 
// Only the first recognition result is used; any others in the list are ignored.
_voicecommand = BA.ObjectToString(_recognitiontexts.Get((int)(0)));
anywheresoftware.b4a.keywords.Common.ToastMessageShow(_voicecommand,anywheresoftware.b4a.keywords.Common.True);
mostCurrent._functionsmodule._speakifenabled(ba,mostCurrent._appstate._texttospeech /*anywheresoftware.b4a.obejcts.TTS*/ ,_voicecommand);
// The command set depends on the configured language
switch (BA.switchObjectToInt(mostCurrent._appstate._languageparts /*String[]*/ [(int)(0)],"en","es")) {
case 0: {
anywheresoftware.b4a.keywords.Common.Log(mostCurrent._appstate._languageparts /*String[]*/ [(int)(0)]);
anywheresoftware.b4a.keywords.Common.Log(_voicecommand);
// The whole lowercased phrase must equal one word exactly, so "open jobs" matches nothing.
// Singular and plural forms share a case.
switch (BA.switchObjectToInt(_voicecommand.toLowerCase(),"location","messages","message","job","jobs","navigate","preferences","preference","registration","back","hide")) {
case 0: {
_startmapactivity(ba);
 break; }
case 1: 
case 2: {
_startcommunicationsactivity(ba);
 break; }
case 3: 
case 4: {
_startjobsactivity(ba);
 break; }
case 5: {
_listenfordestination(ba);
 break; }
case 6: 
case 7: {
_startpreferencesactivity(ba);
 break; }
case 8: {
_startregistrationactivity(ba);
 break; }
// "back" closes only the activity passed in, while "hide" stops both services and ends the app.
case 9: {
_activity.Finish();
 break; }
case 10: {
_exitapplication(ba);
 break; }
}
;
 break; }
case 1: {
// Both accented and unaccented spellings are listed, so "atras" and "atrás" both reach the Finish
// case.
switch (BA.switchObjectToInt(_voicecommand.toLowerCase(),"ubicacion","ubicación","mensajes","mensaje","trabajos","trabajo","navegar","navega","preferencias","preferencia","registro","atras","atrás","ocultar")) {
case 0: 
case 1: {
_startmapactivity(ba);
 break; }
case 2: 
case 3: {
_startcommunicationsactivity(ba);
 break; }
case 4: 
case 5: {
_startjobsactivity(ba);
 break; }
case 6: 
case 7: {
_listenfordestination(ba);
 break; }
case 8: 
case 9: {
_startpreferencesactivity(ba);
 break; }
case 10: {
_startregistrationactivity(ba);
 break; }
case 11: 
case 12: {
_activity.Finish();
 break; }
case 13: {
_exitapplication(ba);
 break; }
}
;
 break; }
}
;
 };
if (true) return "";
return "";
}
/**
 * Both services are stopped before ExitApplication, which ends the process, so any step placed
 * after it would not run.
 */
public static String  _exitapplication(anywheresoftware.b4a.BA ba) throws Exception{
anywheresoftware.b4a.keywords.Common.StopService(ba,(Object)(mostCurrent._pushservice.getObject()));
anywheresoftware.b4a.keywords.Common.StopService(ba,(Object)(mostCurrent._locationservice.getObject()));
anywheresoftware.b4a.keywords.Common.ExitApplication();
return "";
}
/**
 * Each field re-reads data.json through _readjson. The server URL is stored as both the functions
 * address and the push registration URL.
 */
public static String  _loadsettings(anywheresoftware.b4a.BA ba) throws Exception{
es.CyveDor.tas.jsonfile _datajson = null;
anywheresoftware.b4a.objects.collections.Map _prefs = null;
_datajson = new es.CyveDor.tas.jsonfile();
_datajson._initialize((ba.processBA == null ? ba : ba.processBA),"data.json");
// the company server's address
mostCurrent._appstate._server_functions_file /*String*/  = BA.ObjectToString(_datajson._readjson().Get((Object)("serverUrl")));
mostCurrent._appstate._gcm_register_url /*String*/  = mostCurrent._appstate._server_functions_file /*String*/ ;
anywheresoftware.b4a.keywords.Common.Log("Registered: "+BA.ObjectToString(_datajson._readjson().Get((Object)("registered"))));
// Compared by equals against a boxed Integer 1, so only a value read back as that Integer counts
// as registered. In any other case, the driver and company fields keep whatever values they
// already had.
if (_datajson._readjson().Get((Object)("registered")).equals((Object)(1))) { 
mostCurrent._appstate._isregistered /*boolean*/ = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._appstate._driver_id /*String*/  = BA.ObjectToString(_datajson._readjson().Get((Object)("driverId")));
mostCurrent._appstate._company_id /*String*/  = BA.ObjectToString(_datajson._readjson().Get((Object)("companyId")));
mostCurrent._appstate._company_key /*String*/  = BA.ObjectToString(_datajson._readjson().Get((Object)("companyKey")));
mostCurrent._appstate._company_phone /*String*/  = BA.ObjectToString(_datajson._readjson().Get((Object)("companyPhone")));
 };
_prefs = new anywheresoftware.b4a.objects.collections.Map();
_prefs.Initialize();
// First row of the preferences table
_prefs.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(mostCurrent._appstate._connection /*es.CyveDor.tas.conn*/ ._selectrows("preferences","").Get((int)(0))));
// isone turns the stored numeric flag into a boolean; the number is truncated to int first.
mostCurrent._appstate._voice_assist /*boolean*/  = mostCurrent._functionsmodule._isone(ba,(int)(BA.ObjectToNumber(_prefs.Get((Object)("voiceAssist")))));
mostCurrent._appstate._voice_recognition /*boolean*/  = mostCurrent._functionsmodule._isone(ba,(int)(BA.ObjectToNumber(_prefs.Get((Object)("voiceRecognition")))));
// A code such as "en_GB" splits into ["en","GB"]. Element 0 selects the command words and
// recognizer language, and both elements build the language file name.
mostCurrent._appstate._languageparts /*String[]*/  = anywheresoftware.b4a.keywords.Common.Regex.Split("_",BA.ObjectToString(_prefs.Get((Object)("languageCode"))));
return "";
}
/**
 * The connection is bound to the process-level BA when one exists and is stored in AppState for
 * loadsettings and changelanguage.
 */
public static String  _initconnection(anywheresoftware.b4a.BA ba) throws Exception{
es.CyveDor.tas.conn _connection = null;
_connection = new es.CyveDor.tas.conn();
_connection._initialize((ba.processBA != null ? ba.processBA : ba));
mostCurrent._appstate._connection /*es.CyveDor.tas.conn*/  = _connection;
return "";
}
/**
 * data.json and the database are copied only when missing, so saved registration and preferences
 * persist. The two language files are copied on every call, replacing the internal copies with the
 * packaged ones.
 */
public static String  _copyassetfiles(anywheresoftware.b4a.BA ba) throws Exception{
mostCurrent._functionsmodule._copyassetifmissing(ba,"data.json");
mostCurrent._functionsmodule._copyassetifmissing(ba,"driverPanelDb.db");
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"en_GB.json",anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"en_GB.json");
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"es_ES.json",anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"es_ES.json");
mostCurrent._functionsmodule._copyassetifmissing(ba,"back_button.png");
mostCurrent._functionsmodule._copyassetifmissing(ba,"trash.png");
return "";
}
/**
 * Proximity events are raised with the prefix "ps1" on the process-level BA, and the sensor object
 * is kept in AppState.
 */
public static String  _startproximitysensor(anywheresoftware.b4a.BA ba) throws Exception{
anywheresoftware.b4a.phone.Phone.PhoneSensors _sensor = null;
_sensor = new anywheresoftware.b4a.phone.Phone.PhoneSensors();
_sensor.Initialize(_sensor.TYPE_PROXIMITY);
mostCurrent._appstate._proximitysensor /*anywheresoftware.b4a.phone.Phone.PhoneSensors*/  = _sensor;
mostCurrent._appstate._proximitysensor /*anywheresoftware.b4a.phone.Phone.PhoneSensors*/ .StartListening((ba.processBA != null ? ba.processBA : ba),"ps1");
return "";
}
public static String  _startregistrationactivity(anywheresoftware.b4a.BA ba) throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(ba,(Object)(mostCurrent._registrationactivity.getObject()));
return "";
}
/**
 * The engine is stored in AppState, where speakifenabled and changelanguage use it.
 */
public static String  _inittexttospeech(anywheresoftware.b4a.BA ba) throws Exception{
anywheresoftware.b4a.obejcts.TTS _tts1 = null;
_tts1 = new anywheresoftware.b4a.obejcts.TTS();
_tts1.Initialize((ba.processBA != null ? ba.processBA : ba),"");
mostCurrent._appstate._texttospeech /*anywheresoftware.b4a.obejcts.TTS*/  = _tts1;
return "";
}
/**
 * Reads languageparts, so loadsettings must run first. When recognition is unsupported, the
 * recognizer is left unset, and the voice_recognition flag is turned off in memory only, not in
 * the preferences table.
 */
public static String  _initvoicerecognition(anywheresoftware.b4a.BA ba) throws Exception{
anywheresoftware.b4a.phone.Phone.VoiceRecognition _voicerec = null;
_voicerec = new anywheresoftware.b4a.phone.Phone.VoiceRecognition();
if (_voicerec.IsSupported()) { 
// Recognition events use the prefix "vr1".
_voicerec.Initialize("vr1");
mostCurrent._appstate._voicerecognizer /*anywheresoftware.b4a.phone.Phone.VoiceRecognition*/  = _voicerec;
mostCurrent._appstate._voicerecognizer /*anywheresoftware.b4a.phone.Phone.VoiceRecognition*/ .setLanguage(mostCurrent._appstate._languageparts /*String[]*/ [(int)(0)]);
 }else {
mostCurrent._appstate._voice_recognition /*boolean*/  = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Voice recognition is not supported.",anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * For "insert", the message's msg value is stored under its bookingId, and the whole map is
 * returned after writing. For example, a file holding {"12":"hi"} plus a message with bookingId 13
 * and msg "ok" is saved and returned as both entries. A repeated bookingId replaces the older
 * text. "extract" and unknown commands return null.
 */
public static anywheresoftware.b4a.objects.collections.Map  _handlebookingmessage(anywheresoftware.b4a.BA ba,String _messagejson,String _cmd,String _filename) throws Exception{
anywheresoftware.b4a.objects.collections.Map _resultmap = null;
String _bookingid = "";
_resultmap = new anywheresoftware.b4a.objects.collections.Map();
_resultmap.Initialize();
// Only "insert" stores the message; any other command yields null
switch (BA.switchObjectToInt(_cmd,"insert","extract")) {
case 0: {
_bookingid = mostCurrent._functionsmodule._getjsonvalue(ba,_messagejson,"bookingId");
// the messages already stored for other bookings are kept
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_filename)) { 
// ReadMap2 fills the existing empty map from the file.
_resultmap = anywheresoftware.b4a.keywords.Common.File.ReadMap2(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_filename,_resultmap);};
_resultmap.Put((Object)((_bookingid)),(Object)((mostCurrent._functionsmodule._getjsonvalue(ba,_messagejson,"msg"))));
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_filename,_resultmap);
 break; }
default: {
_resultmap = null;
 break; }
}
;
if (true) return _resultmap;
return null;
}
public static String  _startjobsactivity(anywheresoftware.b4a.BA ba) throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(ba,(Object)(mostCurrent._jobsactivity.getObject()));
return "";
}
public static String  _startcommunicationsactivity(anywheresoftware.b4a.BA ba) throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(ba,(Object)(mostCurrent._communicationsactivity.getObject()));
return "";
}
public static String  _startmapactivity(anywheresoftware.b4a.BA ba) throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(ba,(Object)(mostCurrent._mapactivity.getObject()));
return "";
}
public static String  _startpreferencesactivity(anywheresoftware.b4a.BA ba) throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(ba,(Object)(mostCurrent._preferencesactivity.getObject()));
return "";
}
public static String  _callphone(anywheresoftware.b4a.BA ba,String _phonenumber) throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _intent = null;
_intent = new anywheresoftware.b4a.objects.IntentWrapper();
// ACTION_CALL places the call directly instead of opening the dialer, and Android requires the
// CALL_PHONE permission for it.
_intent.Initialize("android.intent.action.CALL","tel:"+_phonenumber);
anywheresoftware.b4a.keywords.Common.StartActivity(ba,(Object)(_intent.getObject()));
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
public static String  _navigateto(anywheresoftware.b4a.BA ba,String _address) throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _intent = null;
_intent = new anywheresoftware.b4a.objects.IntentWrapper();
// The address is appended to the navigation URI as given, without encoding.
_intent.Initialize("android.intent.action.VIEW","google.navigation:q="+_address);
_intent.SetComponent("googlemaps");
anywheresoftware.b4a.keywords.Common.StartActivity(ba,(Object)(_intent.getObject()));
// Clears the "askDestination" marker set by listenfordestination once navigation has been
// launched.
mostCurrent._mainactivity._voicecommand /*String*/  = "";
return "";
}
public static String  _listenfordestination(anywheresoftware.b4a.BA ba) throws Exception{
// Marks in main that the next recognition result is awaited as a destination before listening
// starts; navigateto resets this marker.
mostCurrent._mainactivity._voicecommand /*String*/  = "askDestination";
mostCurrent._appstate._voicerecognizer /*anywheresoftware.b4a.phone.Phone.VoiceRecognition*/ .Listen((ba.processBA != null ? ba.processBA : ba));
return "";
}
/**
 * Expects languageparts to already hold the new language with two elements. It writes the joined
 * code to preferences, then reloads strings, text-to-speech and recognizer language so they agree.
 * The recognizer must have been created by initvoicerecognition.
 */
public static String  _changelanguage(anywheresoftware.b4a.BA ba) throws Exception{
anywheresoftware.b4a.objects.collections.Map _langcode = null;
_langcode = new anywheresoftware.b4a.objects.collections.Map();
_langcode.Initialize();
_langcode.Put((Object)("languageCode"),(Object)(mostCurrent._appstate._languageparts /*String[]*/ [(int)(0)]+"_"+mostCurrent._appstate._languageparts /*String[]*/ [(int)(1)]));
mostCurrent._appstate._connection /*es.CyveDor.tas.conn*/ ._update("preferences",_langcode,"");
_loadlanguagedata(ba);
mostCurrent._appstate._texttospeech /*anywheresoftware.b4a.obejcts.TTS*/ .SetLanguage(mostCurrent._appstate._languageparts /*String[]*/ [(int)(0)],mostCurrent._appstate._languageparts /*String[]*/ [(int)(1)]);
mostCurrent._appstate._voicerecognizer /*anywheresoftware.b4a.phone.Phone.VoiceRecognition*/ .setLanguage(mostCurrent._appstate._languageparts /*String[]*/ [(int)(0)]);
return "";
}
public static String  _loadlanguagedata(anywheresoftware.b4a.BA ba) throws Exception{
es.CyveDor.tas.jsonfile _data = null;
_data = new es.CyveDor.tas.jsonfile();
// The file name, such as "es_ES.json", matches one of the language files copied by copyassetfiles.
// The parsed map replaces storeddata entirely.
_data._initialize((ba.processBA != null ? ba.processBA : ba),mostCurrent._appstate._languageparts /*String[]*/ [(int)(0)]+"_"+mostCurrent._appstate._languageparts /*String[]*/ [(int)(1)]+".json");
mostCurrent._appstate._storeddata /*anywheresoftware.b4a.objects.collections.Map*/  = _data._readjson();
return "";
}
}
