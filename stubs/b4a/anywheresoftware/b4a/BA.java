// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;

/** The process or activity context of one B4A component: its subs, its events and its lifecycle state. */
public class BA {
    public static Application applicationContext;
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Locale cul = Locale.US;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();

    public final Context context;
    public final BALayout vg;
    public final Object eventsTarget;
    public final String className;
    public BA processBA;
    public HashMap<String, Method> htSubs;
    public SharedProcessBA sharedProcessBA;
    public Activity activity;
    public Service service;
    private boolean activityPaused = true;
    private Exception lastException;
    private final HashMap<Integer, IOnActivityResult> resultCallbacks = new HashMap<>();

    /** An activity's or service's BA: processBA is null for the process-wide one. */
    public BA(Context context, BALayout vg, BA processBA, String notUsed, String className) {
        if (context != null && applicationContext != context.getApplicationContext()) {
            applicationContext = (Application) context.getApplicationContext();
            handler = new Handler(Looper.getMainLooper());
        }
        this.context = context;
        this.vg = vg;
        this.className = className;
        this.eventsTarget = null;
        this.processBA = processBA;
        if (processBA == null) {
            sharedProcessBA = new SharedProcessBA();
        } else {
            sharedProcessBA = processBA.sharedProcessBA;
            htSubs = processBA.htSubs;
        }
        if (context instanceof Activity) activity = (Activity) context;
    }

    /** A class instance's BA: events go to the instance. */
    public BA(BA ba, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = ba.context;
        this.vg = ba.vg;
        this.eventsTarget = eventsTarget;
        this.className = className;
        this.htSubs = htSubs;
        this.processBA = ba.processBA == null ? ba : ba.processBA;
        this.sharedProcessBA = ba.sharedProcessBA;
        this.activity = ba.activity;
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
    }

    /** Answers an activity result that this BA asked for. */
    public interface IOnActivityResult {
        void ResultArrived(int resultCode, Intent intent);
    }

    public interface IterableList {
        Object Get(int index);

        int getSize();
    }

    public static String __b(byte[] data, int key) {
        return "";
    }

    public static void LogInfo(String text) {
        Log.i("B4A", text);
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (Method m : cls.getDeclaredMethods()) {
            String name = m.getName();
            if (name.startsWith("_") && Modifier.isPublic(m.getModifiers()))
                htSubs.put(name.substring(1).toLowerCase(cul), m);
        }
    }

    public boolean subExists(String sub) {
        return htSubs != null && htSubs.containsKey(sub.toLowerCase(cul));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Calls the sub named event: static subs of a module, instance subs of a class (after its callSub). */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
        String sub = event.toLowerCase(cul);
        Object[] args = params == null ? new Object[0] : params;
        try {
            senderHolder.set(sender);
            if (eventsTarget instanceof SubDelegator) {
                Object r = ((SubDelegator) eventsTarget).callSub(sub, sender, args);
                if (r != SubDelegator.SubNotFound) return r;
            }
            Method m = htSubs == null ? null : htSubs.get(sub);
            if (m == null) {
                if (throwErrorIfMissing) throw new RuntimeException("Sub " + sub + " was not found.");
                return null;
            }
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : eventsTarget, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean runHook(String hook, Object target, Object[] args) {
        return false;
    }

    public void setActivityPaused(boolean value) {
        activityPaused = value;
    }

    public boolean isActivityPaused() {
        return activityPaused;
    }

    public void setLastException(Exception e) {
        lastException = e;
        Log.w("B4A", e);
    }

    /** The last exception, kept on the process BA (setLastException is called there). */
    public Exception getLastException() {
        return (processBA == null ? this : processBA).lastException;
    }

    /** Starts an activity for its result; cb hears the answer through onActivityResult. */
    public void startActivityForResult(IOnActivityResult cb, Intent intent) {
        BA p = processBA == null ? this : processBA;
        BA act = p.sharedProcessBA.activityBA == null ? null : p.sharedProcessBA.activityBA.get();
        if (act == null || act.activity == null) throw new RuntimeException("No running activity.");
        int code = (p.resultCallbacks.size() + 1) & 0xffff;
        p.resultCallbacks.put(code, cb);
        act.activity.startActivityForResult(intent, code);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IOnActivityResult cb = resultCallbacks.remove(requestCode);
        if (cb != null) cb.ResultArrived(resultCode, intent);
    }

    public static String NumberToString(int value) {
        return String.valueOf(value);
    }

    /** Whole numbers without a decimal part, as B4A shows them. */
    public static String NumberToString(float value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) return String.valueOf((long) value);
        return String.valueOf(value);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof Boolean) return (Boolean) o ? 1 : 0;
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Float) return NumberToString((Float) o);
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && Math.abs((Double) o) < 1e15)
            return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    /** The index of the first case equal to value, or -1 (a null value matches nothing). */
    public static int switchObjectToInt(Object value, Object... cases) {
        if (value == null) return -1;
        for (int i = 0; i < cases.length; i++) {
            if (value instanceof Number && cases[i] instanceof Number) {
                if (((Number) value).doubleValue() == ((Number) cases[i]).doubleValue()) return i;
            } else if (value.equals(cases[i])) return i;
        }
        return -1;
    }
}
