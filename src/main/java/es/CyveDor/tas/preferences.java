package es.CyveDor.tas;

import android.app.Activity;

/** Only opened by the app's other screens. */
public class preferences extends Activity {
    public static Class<?> getObject() {
        return preferences.class;
    }
}
