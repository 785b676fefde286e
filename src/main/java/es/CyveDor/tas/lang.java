/*
 * Helper class with no state of its own beyond unset references to the app's other modules.
 * _initialize only sets up the BA context, the shared sub table and the empty globals step, and
 * callSub resolves no sub.
 */
package es.CyveDor.tas;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.lang.reflect.Method;
import java.util.HashMap;

public class lang extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
public main _main = null;
public locationservice _locationservice = null;
public map _map = null;
public functions _functions = null;
public registration _registration = null;
public AppState _appstate = null;
public pushservice _pushservice = null;
public appfunctions _appfunctions = null;
public jobs _jobs = null;
public booking _booking = null;
public communications _communications = null;
public httputils2service _httputils2service = null;
public preferences _preferences = null;
public bookingrouteac _bookingrouteac = null;
public languageactivity _languageactivity = null;
/**
 * Creates the BA context once per instance, and fills the static sub table only for the first
 * instance built.
 */
private void innerInitialize(BA _ba) throws Exception{
if (ba == null) {
ba = new BA(_ba, this, htSubs, "es.CyveDor.tas.lang");
// Sub table is loaded once and shared by all instances
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
// Shell mode runs the globals routine by reflection; other modes raise it as an event.
if (BA.isShellModeRuntimeCheck(ba)) {
this.getClass().getMethod("_class_globals", lang.class).invoke(this, new Object[] {null});
} else {
ba.raiseEvent2(null, true, "class_globals", false);
}
}
public String  _class_globals() throws Exception{
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception{
// Keeps the sender available to the called code, then answers that no sub matches.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
