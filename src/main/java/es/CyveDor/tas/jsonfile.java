/*
 * Stores a file name and turns the JSON text of that file in the app's internal folder into a Map,
 * or a Map back into JSON text written over that file. _initialize must run first: it creates the
 * BA context and, through class_globals, the parser and generator. _readjson and _writejson then
 * reuse those two objects and _filename on every call.
 */
package es.CyveDor.tas;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.lang.reflect.Method;
import java.util.HashMap;

public class jsonfile extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
	
public String _filename = "";
public anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
public anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _generator = null;
public es.CyveDor.tas.main _main = null;
public es.CyveDor.tas.locationservice _locationservice = null;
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
 * Builds the BA context only on the first call, but runs the globals step on every call, so each
 * call resets the parser, generator and file name.
 */
private void innerInitialize(BA _ba) throws Exception{
if (ba == null) {
ba = new BA(_ba, this, htSubs, "es.CyveDor.tas.jsonfile");
// Sub table is loaded once and shared by all instances
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
// In shell mode the globals routine is found and called by reflection; otherwise it is raised as
// the class_globals event through BA.
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", jsonfile.class).invoke(this, new Object[] {null});
} else {
ba.raiseEvent2(null, true, "class_globals", false);
}
}
public String  _class_globals() throws Exception{
_filename = "";
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_generator = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
return "";
}
/**
 * The name is assigned after innerInitialize because the globals step blanks _filename; assigning
 * it first would lose it.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,String _name) throws Exception{
innerInitialize(_ba);
_filename = _name;
return "";
}
public anywheresoftware.b4a.objects.collections.Map  _readjson() throws Exception{
// Reads the whole file as one string, then parses it; NextObject expects a JSON object at the top
// level.
_parser.Initialize(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_filename));
return _parser.NextObject();
}
public String  _writejson(anywheresoftware.b4a.objects.collections.Map _data) throws Exception{
_generator.Initialize(_data);
// Replaces the file's contents with the generator's text, so keys no longer in the map disappear
// from the file.
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_filename,_generator.ToString());
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception{
BA.senderHolder.set(sender);
// Records the sender for later lookups, then reports that no sub is handled by name here.
return BA.SubDelegator.SubNotFound;
}
}
