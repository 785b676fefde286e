// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

/** Holder of the phone features: settings, speech recognition and sensors. */
public class Phone {

    /** A secure setting of the device, such as "android_id". */
    public String GetSettings(String setting) {
        return android.provider.Settings.Secure.getString(BA.applicationContext.getContentResolver(), setting);
    }

    /** Speech recognition through the system recognizer activity. */
    public static class VoiceRecognition {
        private String eventName;
        private String language;

        public boolean IsSupported() {
            return BA.applicationContext.getPackageManager()
                    .resolveActivity(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0) != null;
        }

        public void Initialize(String eventName) {
            this.eventName = eventName;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        /** Asks the recognizer; raises eventName_result(success, texts) on ba. */
        public void Listen(final BA ba) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            if (language != null) intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
            ba.startActivityForResult((resultCode, data) -> {
                ArrayList<String> found = resultCode == Activity.RESULT_OK && data != null
                        ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null;
                List texts = new List();
                texts.setObject(found == null ? new ArrayList<Object>() : new ArrayList<Object>(found));
                ba.raiseEvent(this, eventName + "_result", found != null && !found.isEmpty(), texts);
            }, intent);
        }
    }

    /** One sensor of the device, read through the SensorManager. */
    public static class PhoneSensors {
        public static final int TYPE_PROXIMITY = Sensor.TYPE_PROXIMITY;
        private int type;

        public void Initialize(int type) {
            this.type = type;
        }

        /** Raises eventName_sensorchanged(values) on each reading; false when there is no such sensor. */
        public boolean StartListening(final BA ba, final String eventName) {
            SensorManager sm = (SensorManager) ba.context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sm.getDefaultSensor(type);
            if (sensor == null) return false;
            return sm.registerListener(new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    ba.raiseEvent(PhoneSensors.this, eventName + "_sensorchanged", (Object) event.values);
                }

                @Override
                public void onAccuracyChanged(Sensor s, int accuracy) {
                }
            }, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * This stub has no members, unlike B4A's PhoneSms, which sends text messages through its Send
     * method.
     */
    public static class PhoneSms {
    }
}
