// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

/** The keywords: static members that every module reaches through its null __c field. */
public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static float Density = 1f;
    public static final File File = null;
    public static final Colors Colors = null;
    public static final Regex Regex = null;
    public static final KeyCodes KeyCodes = null;
    private static final Random random = new Random();
    private static ProgressDialog progressDialog;

    public static void Log(String text) {
        android.util.Log.i("B4A", text);
    }

    public static void ToastMessageShow(CharSequence text, boolean longDuration) {
        Toast.makeText(BA.applicationContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static int DipToCurrent(int length) {
        return Math.round(length * Density);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) {
        return new String(data, start, length, Charset.forName(charset));
    }

    public static List ArrayToList(Object[] array) {
        List l = new List();
        l.setObject(new ArrayList<>(Arrays.asList(array)));
        return l;
    }

    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(ba.getLastException());
        return e;
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.Initialize(dir, fileName);
        return b;
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogHide();
        if (ba.activity != null && !ba.activity.isFinishing()) progressDialog = ProgressDialog.show(ba.activity, "", text);
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
    }

    private static Intent intentOf(Context context, Object component) throws ClassNotFoundException {
        if (component instanceof Intent) return (Intent) component;
        Class<?> cls = component instanceof Class ? (Class<?>) component : Class.forName(String.valueOf(component));
        return new Intent(context, cls);
    }

    private static Context contextOf(BA ba) {
        return ba.activity != null ? ba.activity : ba.context != null ? ba.context : BA.applicationContext;
    }

    public static void StartActivity(BA ba, Object activity) throws ClassNotFoundException {
        Context context = contextOf(ba);
        Intent intent = intentOf(context, activity);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void StartService(BA ba, Object service) throws ClassNotFoundException {
        Context context = contextOf(ba);
        context.startService(intentOf(context, service));
    }

    public static void StopService(BA ba, Object service) throws ClassNotFoundException {
        Context context = contextOf(ba);
        context.stopService(intentOf(context, service));
    }

    /** Ends the process the Android way. */
    public static void ExitApplication() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** The BA of a class instance, or the process BA of an activity or service module (null before it ever ran). */
    private static BA targetBA(Object component) {
        if (component instanceof B4AClass.ImplB4AClass) return ((B4AClass.ImplB4AClass) component).ba;
        try {
            return (BA) ((Class<?>) component).getField("processBA").get(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isRunning(Object component, BA target) {
        if (target == null) return false;
        if (component instanceof Class && Service.class.isAssignableFrom((Class<?>) component)) return target.service != null;
        return !(component instanceof Class) || !target.isActivityPaused();
    }

    /** Calls the sub of a running component now; a component that is not running is left alone. */
    private static Object callSub(Object component, String sub, Object... args) {
        BA target = targetBA(component);
        if (!isRunning(component, target)) return "";
        Object r = target.raiseEvent2(null, true, sub, false, args);
        return r == null ? "" : r;
    }

    /** Posts the call to the main looper; a service that is not running is started first and called once it runs. */
    private static void callSubDelayed(final BA ba, final Object component, final String sub, final Object... args) {
        BA.handler.post(new Runnable() {
            int tries;

            @Override
            public void run() {
                if (isRunning(component, targetBA(component))) {
                    callSub(component, sub, args);
                } else if (component instanceof Class && Service.class.isAssignableFrom((Class<?>) component) && tries++ < 500) {
                    if (tries == 1) {
                        try {
                            StartService(ba, component);
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    BA.handler.postDelayed(this, 10);
                }
            }
        });
    }

    public static Object CallSubNew(BA ba, Object component, String sub) {
        return callSub(component, sub);
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object arg1) {
        return callSub(component, sub, arg1);
    }

    public static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        return callSub(component, sub, arg1, arg2);
    }

    public static void CallSubDelayed(BA ba, Object component, String sub) {
        callSubDelayed(ba, component, sub);
    }

    public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg1) {
        callSubDelayed(ba, component, sub, arg1);
    }
}
