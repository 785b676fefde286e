/*
 * Wraps a local SQLite database file for simple row operations. The DELETE, SELECT, INSERT and
 * UPDATE statements are built from a table name plus caller-supplied filter or where text, or a
 * column/value map, and each one is logged before it runs. Initialize must come first: it runs the
 * class globals, which create the SQL object, and then opens the file. Results of a select come
 * back as a list of maps from column name to string value.
 */
package es.CyveDor.tas;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class conn extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so every instance shares it; only the first initialization fills it from this
     * class's methods.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA object is built only once per instance, so calling initialize again reuses it.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "es.CyveDor.tas.conn");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode the globals sub is called through reflection; otherwise it is raised as an
        // event.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", es.CyveDor.tas.conn.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.sql.SQL _database = null;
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
 * Creates the SQL object but does not open it; opening happens in initialize.
 */
public String  _class_globals() throws Exception{
_database = new anywheresoftware.b4a.sql.SQL();
return "";
}
public String  _delete(String _tabla,String _where) throws Exception{
String _q = "";
_q = "DELETE from ";
// The where text is appended after one space, so it must carry its own WHERE keyword.
_q = _q+_tabla+" "+_where;
anywheresoftware.b4a.keywords.Common.Log(_q);
_database.ExecNonQuery(_q);
return "";
}
public anywheresoftware.b4a.objects.collections.List  _selectrows(String _tabla,String _filtro) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
anywheresoftware.b4a.objects.collections.Map _row = null;
anywheresoftware.b4a.objects.collections.List _rows = null;
String _q = "";
int _i = 0;
int _j = 0;
String _colname = "";
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_row = new anywheresoftware.b4a.objects.collections.Map();
_rows = new anywheresoftware.b4a.objects.collections.List();
_q = "SELECT * from ";
// No space is added between table and filter, so a non-empty filter must start with a space, e.g.
// " WHERE id = 3".
_q = _q+_tabla+_filtro;
anywheresoftware.b4a.keywords.Common.Log(_q);
_rows.Initialize();
_cur.setObject(_database.ExecQuery(_q));
{
final int step13 = 1;
// With zero rows the limit is -1, the loop never runs, and an empty initialized list is returned.
final int limit13 = _cur.getRowCount()-1;
for (_i = 0; (step13 > 0 && _i <= limit13) || (step13 < 0 && _i >= limit13); _i = 0 + _i + step13) {
_cur.setPosition(_i);
_row.Initialize();
{
final int step15 = 1;
final int limit15 = _cur.getColumnCount()-1;
for (_j = 0; (step15 > 0 && _j <= limit15) || (step15 < 0 && _j >= limit15); _j = 0 + _j + step15) {
_colname = _cur.GetColumnName(_j);
// Every column is read as a string, whatever its stored type.
_row.Put(_colname,_cur.GetString(_colname));
anywheresoftware.b4a.keywords.Common.Log("colname: "+_colname+"  -->  value: "+_cur.GetString(_colname));
 }
};
// the same map instance is re-initialized for each row
_rows.Add(_row.getObject());
 }
};
// Closed only after all rows are copied into maps, so the returned list does not depend on the
// cursor.
_cur.Close();
return _rows;
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// The third argument asks SQL to create the file if it is missing; this needs the SQL object made
// by the class globals just above.
_database.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"driverPanelDb.db",anywheresoftware.b4a.keywords.Common.True);
return "";
}
public anywheresoftware.b4a.sql.SQL.CursorWrapper  _insertparsed(String _tabla,String _data) throws Exception{
anywheresoftware.b4a.objects.collections.Map _payload = null;
// parse the serialized data into a column/value map and insert it
_payload = _functions._parsejsonobject(getActivityBA(),_data);
return _insert(_tabla,_payload);
}
public anywheresoftware.b4a.sql.SQL.CursorWrapper  _insert(String _tabla,anywheresoftware.b4a.objects.collections.Map _row) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
String _q = "";
int _i = 0;
String _colname = "";
String _colval = "";
anywheresoftware.b4a.objects.collections.List _args = null;
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
{
final int step3 = 1;
final int limit3 = _row.getSize()-1;
for (_i = 0; (step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3); _i = 0 + _i + step3) {
// The last column gets no trailing separator, so keys a and b build the text a','b and the
// placeholders ?,?.
if (_i==_row.getSize()-1) { 
_colname = _colname+BA.ObjectToString(_row.GetKeyAt(_i)).replace("'", "''");
_colval = _colval+"?";
 }else {
_colname = _colname+BA.ObjectToString(_row.GetKeyAt(_i)).replace("'", "''")+"','";
_colval = _colval+"?,";
 };
_args.Add(BA.ObjectToString(_row.GetValueAt(_i)));
 }
};
// With keys a and b on table t this gives INSERT INTO t ('a','b') VALUES (?,?). An empty map gives
// ('') and ().
_q = "INSERT INTO "+_tabla+" ('"+_colname+"') VALUES ("+_colval+")";
anywheresoftware.b4a.keywords.Common.Log(_q);
_database.ExecNonQuery2(_q,_args);
return _cur;
}
public anywheresoftware.b4a.sql.SQL.CursorWrapper  _update(String _tabla,anywheresoftware.b4a.objects.collections.Map _row,String _where) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
String _q = "";
int _i = 0;
String _colname = "";
anywheresoftware.b4a.objects.collections.List _args = null;
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
{
final int step3 = 1;
final int limit3 = _row.getSize()-1;
for (_i = 0; (step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3); _i = 0 + _i + step3) {
if (_i==_row.getSize()-1) { 
// For keys a and b this builds "a" = ?, "b" = ? and binds the values as strings in the same order.
_colname = _colname+_quotecolumn(BA.ObjectToString(_row.GetKeyAt(_i)))+" = ?";
 }else {
_colname = _colname+_quotecolumn(BA.ObjectToString(_row.GetKeyAt(_i)))+" = ?, ";
 };
_args.Add(BA.ObjectToString(_row.GetValueAt(_i)));
 }
};
// The where text is appended directly, so it needs a leading space, e.g. " WHERE id = 3".
_q = "UPDATE "+_tabla+" SET "+_colname+_where;
anywheresoftware.b4a.keywords.Common.Log(_q);
_database.ExecNonQuery2(_q,_args);
return _cur;
}
/**
 * Doubles any embedded double quote and wraps the name, so my"col becomes "my""col".
 */
private static String _quotecolumn(String _name) {
return "\""+_name.replace("\"", "\"\"")+"\"";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Stores the sender for the framework, then reports SubNotFound for any sub name.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
