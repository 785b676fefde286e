/*
 * Static helpers for the activities and services. They translate view captions from AppState's
 * stored data, build and parse JSON with the B4A JSON wrappers, load assets, pick a device id,
 * clear a WebView cache and handle a double Back press to exit. The methods are independent,
 * except that both asset loaders call _copyassetifmissing and _loadassetdrawable builds on
 * _loadassetbitmap. The module's own state is the back-press counter and timestamp, which
 * _handlebackkey updates across calls and _process_globals resets. _translateviews and
 * _speakifenabled read AppState fields through mostCurrent.
 */
package es.CyveDor.tas;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;

public class functions{
/**
 * Single instance whose module references, such as _appstate, the static methods read; this code
 * creates it once and never replaces it.
 */
private static functions mostCurrent = new functions();
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
public Common __c = null;
public static boolean _exitpending = false;
/**
 * Back presses counted toward exit; it holds 0, 1 or 2, and _handlebackkey sets it back to 0 when
 * it finishes the activity.
 */
public static int _backpresscount = 0;
/**
 * Time in ms of the press that started the current count, compared against the 3000 ms window.
 */
public static long _lastbackpressms = 0L;
public es.CyveDor.tas.main _main = null;
public es.CyveDor.tas.locationservice _locationservice = null;
public es.CyveDor.tas.map _map = null;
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
 * Walks every view of the activity, nested ones included, and replaces the text of each plain
 * Button and TextView that has a non-empty tag with the AppState stored value for that tag.
 */
public static String  _translateviews(anywheresoftware.b4a.BA __ba,anywheresoftware.b4a.objects.ActivityWrapper _act) throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _r = null;
anywheresoftware.b4a.objects.ConcreteViewWrapper _v = null;
BA.IterableList _all = null;
int _i = 0;
anywheresoftware.b4a.objects.ButtonWrapper _bt = null;
anywheresoftware.b4a.objects.LabelWrapper _lb = null;
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
_v = new anywheresoftware.b4a.objects.ConcreteViewWrapper();
_all = _act.GetAllViewsRecursive();
{
final int step4 = 1;
final int limit4 = (int) (_all.getSize()-1);
// Counting loop with step 1 and limit size-1, so an activity without views skips the body.
for (_i = (int) (0) ; (step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4); _i = ((int)(0 + _i + step4)) ) {
_v.setObject((android.view.View)(_all.Get(_i)));
_r.Target = (Object)(_v.getObject());
// views with a tag get the translated text stored under that tag
try { if ((_r.getTypeName()).equals("android.widget.Button")) { 
_bt = new anywheresoftware.b4a.objects.ButtonWrapper();
_bt.setObject((android.widget.Button)(_v.getObject()));
// The tag is an Object compared with the empty string; a failure on one view, such as a null tag,
// is caught by the surrounding try, recorded as the last exception, and the loop goes on with the
// next view.
if ((_bt.getTag()).equals("") == false) { 
_bt.setText(mostCurrent._appstate._storeddata.Get(_bt.getTag()));};
 };
// Type names are compared exactly, so subclasses such as EditText, though they extend TextView,
// are left untouched.
if ((_r.getTypeName()).equals("android.widget.TextView")) { 
_lb = new anywheresoftware.b4a.objects.LabelWrapper();
_lb.setObject((android.widget.TextView)(_v.getObject()));
if ((_lb.getTag()).equals("") == false) { 
_lb.setText(mostCurrent._appstate._storeddata.Get(_lb.getTag()));};
 };
 } 
       catch (Exception e24) {
			((BA)(__ba.processBA == null ? __ba : __ba.processBA)).setLastException(e24); };
 }
};
return "";
}
public static int  _booltoint(anywheresoftware.b4a.BA __ba,boolean _b) throws Exception{
if (_b) { 
return (int) (1);};
return (int) (0);
}
/**
 * Calls WebView.clearCache by reflection with true, which also clears cached disk files; the
 * java.lang.boolean type string makes Reflection pass the "True" text as a primitive boolean.
 */
public static String  _clearwebviewcache(anywheresoftware.b4a.BA __ba,anywheresoftware.b4a.objects.WebViewWrapper _wv) throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _r = null;
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
_r.Target = (Object)(_wv.getObject());
_r.RunMethod2("clearCache","True","java.lang.boolean");
return "";
}
/**
 * Copies only when no file of that name exists in internal storage, so an existing internal copy,
 * even an edited one, is never overwritten.
 */
public static String  _copyassetifmissing(anywheresoftware.b4a.BA __ba,String _fn) throws Exception{
if (Common.File.Exists(Common.File.getDirInternal(),_fn)==Common.False) { 
Common.File.Copy(Common.File.getDirAssets(),_fn,Common.File.getDirInternal(),_fn);
 };
return "";
}
/**
 * Builds a JSON object string from a panel: each EditText at any depth becomes an entry keyed by
 * its tag with its text as value, then every extras entry is added. Later puts replace earlier
 * ones, so extras win over fields; for example a field tagged qty holding 3 plus extras {qty: 5}
 * yields qty 5.
 */
public static String  _buildformjson(anywheresoftware.b4a.BA __ba,anywheresoftware.b4a.objects.PanelWrapper _p,anywheresoftware.b4a.objects.collections.Map _extras) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _g = null;
anywheresoftware.b4a.objects.ConcreteViewWrapper _v = null;
BA.IterableList _views = null;
anywheresoftware.b4a.objects.EditTextWrapper _et = null;
BA.IterableList _keys = null;
int _i = 0;
String _k = "";
_m = new anywheresoftware.b4a.objects.collections.Map();
_g = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_m.Initialize();
_v = new anywheresoftware.b4a.objects.ConcreteViewWrapper();
_et = new anywheresoftware.b4a.objects.EditTextWrapper();
_views = _p.GetAllViewsRecursive();
{
final int step8 = 1;
final int limit8 = (int) (_views.getSize()-1);
for (_i = (int) (0) ; (step8 > 0 && _i <= limit8) || (step8 < 0 && _i >= limit8); _i = ((int)(0 + _i + step8)) ) {
_v.setObject((android.view.View)(_views.Get(_i)));
// getObjectOrNull lets the instanceof test run on each view; unlike _translateviews, this test
// also accepts subclasses of EditText.
if (_v.getObjectOrNull() instanceof android.widget.EditText) { 
_et.setObject((android.widget.EditText)(_v.getObject()));
_m.Put(_et.getTag(),(Object)(_et.getText()));
 };
 }
};
// Each extras key is turned to its string form, which serves both as the JSON key and for the
// lookup back in extras.
_keys = _extras.Keys();
{
final int step18 = 1;
final int limit18 = (int) (_keys.getSize()-1);
for (_i = (int) (0) ; (step18 > 0 && _i <= limit18) || (step18 < 0 && _i >= limit18); _i = ((int)(0 + _i + step18)) ) {
_k = BA.ObjectToString(_keys.Get(_i));
_m.Put(_k,_extras.Get((Object)(_k)));
 }
};
_g.Initialize(_m);
return _g.ToString();
}
/**
 * Ensures an internal copy of the asset exists, then decodes the bitmap from the assets folder
 * itself.
 */
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _loadassetbitmap(anywheresoftware.b4a.BA __ba,String _fn) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_copyassetifmissing(__ba,_fn);
_bmp.Initialize(Common.File.getDirAssets(),_fn);
return _bmp;
}
public static anywheresoftware.b4a.objects.drawable.BitmapDrawable  _loadassetdrawable(anywheresoftware.b4a.BA __ba,String _fn) throws Exception{
anywheresoftware.b4a.objects.drawable.BitmapDrawable _bd = null;
_bd = new anywheresoftware.b4a.objects.drawable.BitmapDrawable();
_copyassetifmissing(__ba,_fn);
_bd.Initialize((android.graphics.Bitmap)(_loadassetbitmap(__ba,_fn).getObject()));
return _bd;
}
/**
 * Chooses the id source by API level: a random id kept in internal storage below 9, the secure
 * Android id from 29 on, and Build.SERIAL in between.
 */
public static String  _getdeviceid(anywheresoftware.b4a.BA __ba) throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _r = null;
int _sdk = 0;
int _id = 0;
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
_sdk = (int)(BA.ObjectToNumber(_r.GetStaticField("android.os.Build$VERSION","SDK_INT")));
// below API 9 there is no Build.SERIAL, so a random id is kept in internal storage
if (_sdk<9) { 
if (Common.File.Exists(Common.File.getDirInternal(),"__id")) { 
return Common.File.ReadString(Common.File.getDirInternal(),"__id");
 }else {
// Rnd excludes its upper bound, so the id is a positive int from 0x10000000 to 0x7fffffff minus
// one; it is stored as decimal text and read back unchanged on later calls.
_id = Common.Rnd((int) (0x10000000),(int) (0x7fffffff));
Common.File.WriteString(Common.File.getDirInternal(),"__id",BA.NumberToString(_id));
return BA.NumberToString(_id);
 }
 }else if (_sdk>=29) { 
// from API 29 Build.SERIAL reads "unknown" without a privileged permission, so the Android id names the device
return new anywheresoftware.b4a.phone.Phone().GetSettings("android_id");
 }else {
return BA.ObjectToString(_r.GetStaticField("android.os.Build","SERIAL"));
 }
}
/**
 * Parses json as one object and returns the value under key as a string; if parsing fails, the
 * message is logged and the lookup runs on the empty map created first.
 */
public static String  _getjsonvalue(anywheresoftware.b4a.BA __ba,String _json,String _key) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _tempmap = null;
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_tempmap = new anywheresoftware.b4a.objects.collections.Map();
_tempmap.Initialize();
try { _parser.Initialize(_json);
_tempmap = _parser.NextObject();
 } 
       catch (Exception e9) {
			((BA)(__ba.processBA == null ? __ba : __ba.processBA)).setLastException(e9);
Common.Log(Common.LastException(__ba).getMessage());
 };
return BA.ObjectToString(_tempmap.Get((Object)(_key)));
}
public static boolean  _isone(anywheresoftware.b4a.BA __ba,int _i) throws Exception{
return _i==1;
}
/**
 * Returns true for KEYCODE_BACK, so the caller treats the key as consumed, and false for any other
 * key, leaving the counter untouched.
 */
public static boolean  _handlebackkey(anywheresoftware.b4a.BA __ba,anywheresoftware.b4a.objects.ActivityWrapper _act,int _keycode) throws Exception{
// a second Back press within 3 seconds finishes the activity
switch (BA.switchObjectToInt(_keycode,Common.KeyCodes.KEYCODE_BACK)) {
case 0:
// Trace: a press at t=0 sets the count to 1 and stores 0; a press at t=2000 makes it 2, and since
// 2000 is not past 0+3000 the count drops to 0 and the activity finishes. Had it come at t=5000,
// the count would fall back to 1 with the stamp moved to 5000.
_backpresscount = (int) (_backpresscount+1);
if (_backpresscount==1) { 
_lastbackpressms = DateTime.getNow();
Common.ToastMessageShow("Press Back twice to exit",Common.False);
 };
if (_backpresscount==2) { 
if (DateTime.getNow()>_lastbackpressms+3000) { 
_backpresscount = (int) (1);
_lastbackpressms = DateTime.getNow();
Common.ToastMessageShow("Press Back again to exit",Common.False);
 };
 };
// Checked again after the window test, since that test may have turned 2 back into 1.
if (_backpresscount==2) { 
_backpresscount = (int) (0);
_act.Finish();
 };
return Common.True;
default:
return Common.False;
}
}
/**
 * ToString gives the generator's compact single-line JSON.
 */
public static String  _maptojson(anywheresoftware.b4a.BA __ba,anywheresoftware.b4a.objects.collections.Map _m) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _g = null;
_g = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_g.Initialize(_m);
return _g.ToString();
}
/**
 * On a parse failure the message is logged with a "Parsing error" prefix and the List created at
 * the start is returned without Initialize, so callers can detect failure with IsInitialized.
 */
public static anywheresoftware.b4a.objects.collections.List  _parsejsonarray(anywheresoftware.b4a.BA __ba,String _s) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _p = null;
anywheresoftware.b4a.objects.collections.List _l = null;
_p = new anywheresoftware.b4a.objects.collections.JSONParser();
_l = new anywheresoftware.b4a.objects.collections.List();
try { _p.Initialize(_s);
_l = _p.NextArray();
 } 
       catch (Exception e6) {
			((BA)(__ba.processBA == null ? __ba : __ba.processBA)).setLastException(e6);
Common.Log("Parsing error"+Common.LastException(__ba).getMessage());
 };
return _l;
}
/**
 * Works like _parsejsonarray for a top-level object: on failure the returned Map is the
 * uninitialized one created first.
 */
public static anywheresoftware.b4a.objects.collections.Map  _parsejsonobject(anywheresoftware.b4a.BA __ba,String _s) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _p = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
_p = new anywheresoftware.b4a.objects.collections.JSONParser();
_m = new anywheresoftware.b4a.objects.collections.Map();
try { _p.Initialize(_s);
_m = _p.NextObject();
 } 
       catch (Exception e6) {
			((BA)(__ba.processBA == null ? __ba : __ba.processBA)).setLastException(e6);
Common.Log(Common.LastException(__ba).getMessage());
 };
return _m;
}
/**
 * Decodes only the packet's valid bytes, from offset for length, as UTF-8 and parses them as one
 * JSON object. Unlike _parsejsonobject, a failure returns an initialized map holding action
 * "waiting...", so a caller reading action always gets a value.
 */
public static anywheresoftware.b4a.objects.collections.Map  _parseudppacket(anywheresoftware.b4a.BA __ba,anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _pkt) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _p = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
String _json = "";
_p = new anywheresoftware.b4a.objects.collections.JSONParser();
_m = new anywheresoftware.b4a.objects.collections.Map();
_json = Common.BytesToString(_pkt.getData(),_pkt.getOffset(),_pkt.getLength(),"UTF8");
try { _p.Initialize(_json);
_m = _p.NextObject();
 } 
       catch (Exception e7) {
			((BA)(__ba.processBA == null ? __ba : __ba.processBA)).setLastException(e7);
Common.Log(Common.LastException(__ba).getMessage());
_m.Initialize();
_m.Put((Object)("action"),(Object)("waiting..."));
 };
return _m;
}
/**
 * Resets the back-press state, so a fresh process starts with no pending press.
 */
public static String  _process_globals() throws Exception{
_exitpending = Common.False;
_backpresscount = (int) (0);
_lastbackpressms = 0L;
return "";
}
public static String  _removeallviews(anywheresoftware.b4a.BA __ba,anywheresoftware.b4a.objects.ActivityWrapper _act) throws Exception{
int _i = 0;
{
final int step2 = -1;
final int limit2 = (int) (0);
// Runs from the last index down to 0, so each removal leaves the indexes still to visit valid;
// with 3 views it removes 2, 1, then 0, and with none the start of -1 is below the limit and
// nothing runs.
for (_i = (int) (_act.getNumberOfViews()-1) ; (step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2); _i = ((int)(0 + _i + step2)) ) {
_act.RemoveViewAt(_i);
 }
};
return "";
}
public static String  _setlabelellipsize(anywheresoftware.b4a.BA __ba,anywheresoftware.b4a.objects.LabelWrapper _lb,String _where) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.setObject(_lb.getObject());
// single line, ellipsized, selected so a marquee can scroll
_jo.RunMethod("setSingleLine",new Object[]{(Object)(Common.True)});
_jo.RunMethod("setEllipsize",new Object[]{(Object)(_where)});
_jo.RunMethod("setSelected",new Object[]{(Object)(Common.True)});
return "";
}
/**
 * Speaks only when AppState's voice-assist flag is set; the True argument flushes speech already
 * queued, so the new text plays at once.
 */
public static String  _speakifenabled(anywheresoftware.b4a.BA __ba,anywheresoftware.b4a.obejcts.TTS _tts,String _txt) throws Exception{
if (mostCurrent._appstate._voice_assist) { 
_tts.Speak(_txt,Common.True);};
return "";
}
/**
 * Writes a one-entry map to Map.txt in the external storage root, replacing the file on each call;
 * the key is the literal text "id: " with its colon and space.
 */
public static String  _writedebugmap(anywheresoftware.b4a.BA __ba,String _id) throws Exception{
anywheresoftware.b4a.objects.collections.Map _map = null;
_map = new anywheresoftware.b4a.objects.collections.Map();
_map.Initialize();
_map.Put((Object)("id: "),(Object)(_id));
Common.File.WriteMap(Common.File.getDirRootExternal(),"Map.txt",_map);
return "";
}
}
