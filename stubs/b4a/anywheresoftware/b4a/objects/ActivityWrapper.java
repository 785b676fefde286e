// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

/** The activity's own layout. */
public class ActivityWrapper extends ViewWrapper<BALayout> {
    public ActivityWrapper(BA ba, String name) {
        this.ba = ba;
        this.eventName = name;
        setObject(ba.vg);
    }

    public void reinitializeForShell(BA ba, String name) {
    }

    public void Finish() {
        ba.activity.finish();
    }

    public int getNumberOfViews() {
        return getObject().getChildCount();
    }

    public void RemoveViewAt(int index) {
        getObject().removeViewAt(index);
    }

    public BA.IterableList GetAllViewsRecursive() {
        return PanelWrapper.allViews(getObject());
    }

    /**
     * Inflates res/layout/(name in lower case) and binds each view with an id to the module's field
     * _(id), with the id as its event name.
     */
    public Object LoadLayout(String layoutFile, BA ba) throws Exception {
        Context context = ba.context;
        // Layouts come from Android XML layout resources named as the file in lower case, unlike
        // B4A, which loads designer .bal files from the assets.
        int id = context.getResources().getIdentifier(layoutFile.toLowerCase(BA.cul), "layout", context.getPackageName());
        if (id == 0) throw new RuntimeException("Layout not found: " + layoutFile);
        View root = LayoutInflater.from(context).inflate(id, getObject(), false);
        getObject().addView(root, new FrameLayout.LayoutParams(-1, -1));
        bind(root, ba, ba.activity);
        return "";
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(View v, BA ba, Object module) throws Exception {
        if (v.getId() != View.NO_ID) {
            String name = v.getResources().getResourceEntryName(v.getId()).toLowerCase(BA.cul);
            Field f = null;
            try {
                f = module.getClass().getField("_" + name);
            } catch (NoSuchFieldException e) {
                // a view that the code only hears events from
            }
            Object value = f == null ? null : f.get(module);
            if (f != null && value == null) {
                value = f.getType().getConstructor().newInstance();
                f.set(module, value);
            }
            if (value instanceof B4AClass.ImplB4AClass) {
                PanelWrapper base = new PanelWrapper();
                base.setObject((ViewGroup) v);
                value.getClass().getMethod("_initialize", BA.class, Object.class, String.class).invoke(value, ba, module.getClass(), name);
                value.getClass().getMethod("_designercreateview", PanelWrapper.class).invoke(value, base);
            } else {
                ViewWrapper w = value instanceof ViewWrapper ? (ViewWrapper) value : new ConcreteViewWrapper();
                w.setObject(v);
                w.innerInitialize(ba, name);
            }
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) bind(((ViewGroup) v).getChildAt(i), ba, module);
    }
}
