// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/** A map that keeps its keys in insertion order, so keys and values can be read by index. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Map extends AbsObjectWrapper<java.util.Map> {

    public static class MyMap extends LinkedHashMap<Object, Object> {
    }

    public void Initialize() {
        setObject(new MyMap());
    }

    public Object Get(Object key) {
        return getObject().get(key);
    }

    public Object Put(Object key, Object value) {
        return getObject().put(key, value);
    }

    public Object GetKeyAt(int index) {
        return new ArrayList<Object>(getObject().keySet()).get(index);
    }

    public Object GetValueAt(int index) {
        return new ArrayList<Object>(getObject().values()).get(index);
    }

    public int getSize() {
        return getObject().size();
    }

    /** A snapshot of the keys, in order. */
    public BA.IterableList Keys() {
        final java.util.List<Object> keys = new ArrayList<Object>(getObject().keySet());
        return new BA.IterableList() {
            @Override
            public Object Get(int index) {
                return keys.get(index);
            }

            @Override
            public int getSize() {
                return keys.size();
            }
        };
    }
}
