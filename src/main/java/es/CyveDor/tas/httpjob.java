/*
 * One HTTP job holds a request, a name and the object to notify, and hands itself to the
 * httputils2service module to run. _initialize must be called first: it creates the BA and runs
 * _class_globals, which builds the request object that the start methods fill, and before that
 * _request is null. Each start method sets up a GET or POST and queues SubmitJob with this job on
 * the service. _notifyjobdone later stores the status code in _filename and raises JobDone on the
 * target, and the read methods open the file named _filename in the service's temp folder.
 */
package es.CyveDor.tas;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub-name to method table shared by every instance; the first instance to initialize fills it
     * by reflection, and later ones reuse it.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates this instance's BA only on the first call, but reruns class_globals every time, so a
     * second _initialize resets the job fields and replaces _request.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "es.CyveDor.tas.httpjob");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode _class_globals is invoked reflectively; otherwise it is raised as an event
        // through the BA.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", es.CyveDor.tas.httpjob.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public String _jobname = "";
public boolean _isactive = false;
public String _lastvalue = "";
public String _extratext = "";
public String _payloadtext = "";
/**
 * Object whose JobDone sub receives this job; _class_globals puts a placeholder Object here until
 * _initialize stores the real target.
 */
public Object _eventtarget = null;
public String _url = "";
/**
 * Name of the result file in the service's temp folder; _notifyjobdone sets it to the status code
 * as text, and the read and delete methods use that name.
 */
public String _filename = "";
public boolean _success = false;
public String _errormessage = "";
public anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper _request = null;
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
public String  _class_globals() throws Exception{
_jobname = "";
_isactive = false;
_lastvalue = "";
_extratext = "";
_payloadtext = "";
_eventtarget = new Object();
_url = "";
_filename = "";
_success = false;
_errormessage = "";
_request = new anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper();
return "";
}
public String  _notifyjobdone(int _statuscode) throws Exception{
_filename = BA.NumberToString(_statuscode);
// CallSubDelayed2 queues the call, so JobDone runs after the current sub returns, not inside this
// call.
__c.CallSubDelayed2(getActivityBA(),_eventtarget,"JobDone",this);
return "";
}
public String  _startget(String _url1) throws Exception{
_url = _url1;
_request.InitializeGet(_url1);
// The job submits itself by passing itself to the service's SubmitJob sub as a queued call rather
// than a direct one.
__c.CallSubDelayed2(getActivityBA(),(Object)(_httputils2service.getObject()),"SubmitJob",this);
return "";
}
/**
 * Example: base B with {id, 7, lang, es} gives B?id=7&lang=es, with each name and value
 * URL-encoded as UTF-8. The array must hold an even count, since each step reads parameters[i+1];
 * an empty array adds no "?" and requests B unchanged.
 */
public String  _startgetwithparams(String _url1,String[] _parameters) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
anywheresoftware.b4a.objects.StringUtils _util = null;
int step4;
int limit4;
int i = 0;
// _url keeps the base without the query string.
_url = _url1;
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
_sb.Append(_url1);
if (_parameters.length>0) { 
_sb.Append("?");};
_util = new anywheresoftware.b4a.objects.StringUtils();
// parameters come in name, value pairs
step4 = 2;
limit4 = (int) (_parameters.length-1);
for (i = (int) (0) ; (step4 > 0 && i <= limit4) || (step4 < 0 && i >= limit4); i = ((int)(0 + i + step4)) ) {
if (i>0) { 
_sb.Append("&");};
_sb.Append(_util.EncodeUrl(_parameters[i],"UTF8")).Append("=");
_sb.Append(_util.EncodeUrl(_parameters[(int) (i+1)],"UTF8"));
 }
_request.InitializeGet(_sb.ToString());
__c.CallSubDelayed2(getActivityBA(),(Object)(_httputils2service.getObject()),"SubmitJob",this);
return "";
}
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _getdownloadedbitmap() throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _b = null;
_b = __c.LoadBitmap(_httputils2service._tempfolder,_filename);
return _b;
}
/**
 * The stream is returned open, and closing it is left to the caller.
 */
public anywheresoftware.b4a.objects.streams.File.InputStreamWrapper  _opendownloadedstream() throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
_in = __c.File.OpenInput(_httputils2service._tempfolder,_filename);
return _in;
}
public anywheresoftware.b4a.http.HttpClientWrapper.HttpUriRequestWrapper  _getrequest() throws Exception{
return _request;
}
public String  _getresponsetext() throws Exception{
return _readresponsetext("UTF8");
}
/**
 * Reads the whole file in the given charset and closes the reader before returning; if the file is
 * missing, OpenInput throws.
 */
public String  _readresponsetext(String _charset) throws Exception{
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _tr = null;
String _str = "";
_tr = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
_tr.Initialize2((java.io.InputStream)(__c.File.OpenInput(_httputils2service._tempfolder,_filename).getObject()),_charset);
_str = _tr.ReadAll();
_tr.Close();
return _str;
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _jobname1,Object _target) throws Exception{
innerInitialize(_ba);
_jobname = _jobname1;
_eventtarget = _target;
return "";
}
public String  _startpostbytes(String _url1,byte[] _data) throws Exception{
_url = _url1;
_request.InitializePost2(_url1,_data);
__c.CallSubDelayed2(getActivityBA(),(Object)(_httputils2service.getObject()),"SubmitJob",this);
return "";
}
public String  _startfileupload(String _url1,String _dir,String _fileName) throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
int _size = 0;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
// For a file in the assets folder, a message is logged and nothing is submitted.
if ((_dir).equals(__c.File.getDirAssets())) { 
__c.Log("Cannot send files from the assets folder.");
 }else {
// File.Size is cast to int. Below 1000000 bytes the file is read into a byte array of that size
// and posted through _startpostbytes; otherwise the open stream and its length are posted.
_size = (int) (__c.File.Size(_dir,_fileName));
_in = __c.File.OpenInput(_dir,_fileName);
// small files are sent from memory, larger ones are streamed
if (_size<1000000) { 
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out.InitializeToBytesArray(_size);
__c.File.Copy2((java.io.InputStream)(_in.getObject()),(java.io.OutputStream)(_out.getObject()));
_startpostbytes(_url1,_out.ToBytesArray());
 }else {
_request.InitializePost(_url1,(java.io.InputStream)(_in.getObject()),_size);
__c.CallSubDelayed2(getActivityBA(),(Object)(_httputils2service.getObject()),"SubmitJob",this);
 };
 };
return "";
}
/**
 * The text is encoded as UTF-8 bytes and then posted as in _startpostbytes.
 */
public String  _startpoststring(String _url1,String _text) throws Exception{
_startpostbytes(_url1,_text.getBytes("UTF8"));
return "";
}
public String  _deletedownloadedfile() throws Exception{
__c.File.Delete(_httputils2service._tempfolder,_filename);
return "";
}
/**
 * Records the sender and answers SubNotFound for every name, so no sub is dispatched from this
 * method.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
