/*
 * Builds a vertical list inside a scroll view placed on a panel that the layout supplies. Each
 * added panel is wrapped in a row panel stacked below the previous one, and its value is kept in
 * _values at the row's index. The row's tag holds that index, so the click and long click handlers
 * read the sender's tag to find the value and pass both to the owner's event sub. _initialize must
 * run before _add, since it initializes _values, and _designercreateview must also run before
 * _add, since it sets up _items.
 */
package es.CyveDor.tas;

import android.view.ViewGroup;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;

/**
 * A scrolling list of panels. A tap on a row raises eventname_ItemClick(index, value) on the module
 * that owns the list, a long tap eventname_ItemLongClick(index, value).
 */
public class customlistview extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Shared by all instances: the sub table is loaded by reflection only for the first instance
     * and reused after that.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;

    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "es.CyveDor.tas.customlistview");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // Raised on every call, so a second _initialize resets all fields through _class_globals
        // before the new callback and event name are stored.
        ba.raiseEvent2(null, true, "class_globals", false);
    }

    public anywheresoftware.b4a.keywords.Common __c = null;
    public PanelWrapper _base = null;
    public PanelWrapper _items = null;
    public List _values = null;
    public Object _callback = null;
    public String _eventname = "";
    /**
     * Top of the next row in the items panel, equal to the sum of the heights added since the last
     * clear.
     */
    public int _totalheight = 0;

    public String _class_globals() throws Exception {
        _base = new PanelWrapper();
        _items = new PanelWrapper();
        _values = new List();
        _callback = new Object();
        _eventname = "";
        _totalheight = 0;
        return "";
    }

    public String _initialize(BA _ba, Object _vcallback, String _veventname) throws Exception {
        innerInitialize(_ba);
        _callback = _vcallback;
        _eventname = _veventname;
        _values.Initialize();
        return "";
    }

    /** Builds the list on the base panel that the layout holds. */
    public String _designercreateview(PanelWrapper _vbase) throws Exception {
        _base = _vbase;
        android.widget.ScrollView _sv = new android.widget.ScrollView(ba.context);
        _items.Initialize(ba, "");
        _sv.addView(_items.getObject(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _base.AddView(_sv, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return "";
    }

    public String _add(PanelWrapper _pnl, int _itemheight, Object _value) throws Exception {
        PanelWrapper _row = new PanelWrapper();
        _row.Initialize(ba, "panel");
        // The tag is the index the value is about to get: with rows of heights 50 and 80, the
        // first gets tag 0 at top 0 and the second gets tag 1 at top 50, leaving _totalheight at
        // 130.
        _row.getObject().setTag(_values.getSize());
        _row.AddView(_pnl.getObject(), 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, _itemheight);
        _items.AddView(_row.getObject(), 0, _totalheight, ViewGroup.LayoutParams.MATCH_PARENT, _itemheight);
        _totalheight = _totalheight + _itemheight;
        _values.Add(_value);
        return "";
    }

    public String _clear() throws Exception {
        _items.getObject().removeAllViews();
        // Reinitializing _values restarts the tags at 0, matching the emptied panel.
        _values.Initialize();
        _totalheight = 0;
        return "";
    }

    public PanelWrapper _asview() throws Exception {
        return _base;
    }

    public String _panel_click() throws Exception {
        int _index = (Integer) ((android.view.View) BA.senderHolder.get()).getTag();
        // With event name "list", a tap on row 1 calls list_itemclick(1, value of row 1) on the
        // callback.
        anywheresoftware.b4a.keywords.Common.CallSubNew3(ba, _callback, _eventname + "_itemclick", _index, _values.Get(_index));
        return "";
    }

    public String _panel_longclick() throws Exception {
        int _index = (Integer) ((android.view.View) BA.senderHolder.get()).getTag();
        anywheresoftware.b4a.keywords.Common.CallSubNew3(ba, _callback, _eventname + "_itemlongclick", _index, _values.Get(_index));
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // Records the sender for _panel_click and _panel_longclick to read, then reports no match,
        // so the call goes on to the loaded sub table.
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
