// Stand-in for the host (Android itself under Robolectric): creates the activities and services that the app
// starts, runs the main looper, and plays the device (GPS, proximity sensor, speech recognizer) and the push service.
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

public class AppHost {
    private static final String PKG = "es.CyveDor.tas";
    public final Application app = RuntimeEnvironment.getApplication();
    /** The activities on screen, the top one last. */
    public final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final HashMap<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Intents that leave the app: navigation, calls. */
    public final ArrayList<Intent> outside = new ArrayList<>();
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    private int registrations;

    /** A new process of the app on a device with a speech recognizer, a proximity sensor and GPS on. */
    public AppHost() throws Exception {
        resetProcess();
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "host.speech";
        recognizer.activityInfo.name = "host.speech.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
        setGps(true);
    }

    /** What the end of the last process leaves behind: the app's statics start over and its sockets close. */
    private static void resetProcess() throws Exception {
        // Only the statics named below are reset and only open wrappers closed, whereas a real new
        // process loads every class again, so all its statics start over.
        File dir = new File("target/classes/es/CyveDor/tas");
        for (String name : dir.list()) {
            if (!name.endsWith(".class") || name.contains("$")) continue;
            Class<?> cls = Class.forName(PKG + "." + name.replace(".class", ""));
            for (Field f : cls.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                Object v = f.get(null);
                if (v instanceof anywheresoftware.b4a.AbsObjectWrapper && ((anywheresoftware.b4a.AbsObjectWrapper<?>) v).getObjectOrNull() instanceof java.io.Closeable)
                    ((java.io.Closeable) ((anywheresoftware.b4a.AbsObjectWrapper<?>) v).getObjectOrNull()).close();
                switch (f.getName()) {
                    case "mostCurrent": if (Activity.class.isAssignableFrom(cls) || Service.class.isAssignableFrom(cls)) f.set(null, null); break;
                    case "processBA": case "previousOne": f.set(null, null); break;
                    case "isFirst": f.set(null, true); break;
                    case "afterFirstLayout": case "processGlobalsRun": f.set(null, false); break;
                    default:
                }
            }
        }
    }

    /** Puts the driver's data.json in the internal folder before the first start, pointing at the server. */
    public void dataJson(String serverUrl, boolean registered) throws Exception {
        String json = "{\"registered\":" + (registered ? 1 : 0) + ",\"driverId\":\"7\",\"companyId\":\"1\",\"companyKey\":\"key-1\","
                + "\"companyPhone\":\"+34900111222\",\"serverUrl\":\"" + serverUrl + "\"}";
        Files.write(new File(app.getFilesDir(), "data.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts an activity as a launcher would, then lets the host run. */
    public <T extends Activity> T launch(Class<T> cls) {
        Intent intent = new Intent(app, cls);
        if (cls.getSimpleName().equals("main")) intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        show(intent, cls);
        run();
        return cls.cast(top());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void show(Intent intent, Class<? extends Activity> cls) {
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the host until nothing moves for 300 ms. */
    public void run() {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 300) {
            if (step()) quietSince = System.currentTimeMillis();
        }
    }

    /** Runs the host until the condition holds (or fails after 10 s). */
    public void runUntil(BooleanSupplier condition) {
        long start = System.currentTimeMillis();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() - start > 10000) throw new AssertionError("Timed out");
            step();
        }
        run();
    }

    /** One turn: the looper, then the components that the app asked for. */
    @SuppressWarnings("unchecked")
    private boolean step() {
        boolean moved = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            moved = true;
            Class<?> cls = appClass(i);
            if (cls != null) show(i, (Class<? extends Activity>) cls);
            else if (!RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(i.getAction())) outside.add(i);
        }
        // A REGISTER is answered at once with a made-up id (reg-1, reg-2 and so on), whereas the
        // real push service answers later with an id issued by its servers.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            moved = true;
            Class<?> cls = appClass(i);
            if (cls != null) startService((Class<? extends Service>) cls, i);
            else if ("com.google.android.c2dm.intent.REGISTER".equals(i.getAction())) push(new Intent().putExtra("registration_id", "reg-" + ++registrations));
            else if ("com.google.android.c2dm.intent.UNREGISTER".equals(i.getAction())) push(new Intent().putExtra("unregistered", PKG));
        }
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            moved = true;
            ServiceController<?> c = services.remove(appClass(i));
            if (c != null) c.destroy();
        }
        if (!stack.isEmpty() && top().isFinishing()) {
            moved = true;
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return moved;
    }

    private Class<?> appClass(Intent i) {
        ComponentName c = i.getComponent();
        try {
            return c != null && c.getPackageName().equals(PKG) ? Class.forName(c.getClassName()) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void startService(Class<? extends Service> cls, Intent intent) {
        ServiceController<? extends Service> c = services.get(cls);
        if (c == null) services.put(cls, c = Robolectric.buildService(cls, intent).create());
        c.withIntent(intent).startCommand(0, 0);
    }

    /** The push service delivers an intent to the app's receiver, which hands it to pushservice. */
    private void push(Intent extras) {
        String action = extras.hasExtra("data") ? "com.google.android.c2dm.intent.RECEIVE" : "com.google.android.c2dm.intent.REGISTRATION";
        Intent intent = new Intent(action).addCategory(PKG).putExtras(extras);
        new es.CyveDor.tas.pushservice.pushservice_BR().onReceive(app, intent);
    }

    /** The push service reports an error for the app's registration. */
    public void pushError(String error) {
        push(new Intent().putExtra("error", error));
        run();
    }

    /** The push service tells that the app was unregistered. */
    public void pushUnregistered() {
        push(new Intent().putExtra("unregistered", PKG));
        run();
    }

    /** A push message arrives with its data JSON. */
    public void pushMessage(String from, String dataJson) {
        push(new Intent().putExtra("from", from).putExtra("data", dataJson));
        run();
    }

    /** A proximity reading (0 = something near). */
    public void proximity(float value) {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{value}).build());
        run();
    }

    /** The recognizer that the top activity started answers with these words. */
    public void speak(String words) {
        ShadowActivity a = shadowOf(top());
        ShadowActivity.IntentForResult request = a.getNextStartedActivityForResult();
        if (request == null || !RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(request.intent.getAction()))
            throw new AssertionError("Nobody is listening");
        // The answer is always RESULT_OK with a single text, whereas a real recognizer may return
        // several candidates or be cancelled.
        ArrayList<String> results = new ArrayList<>();
        results.add(words);
        a.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        run();
    }

    public void setGps(boolean enabled) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
    }

    /** A GPS fix, stamped with the host clock's elapsed realtime as a device's GPS does. */
    public void gps(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        run();
    }
}
