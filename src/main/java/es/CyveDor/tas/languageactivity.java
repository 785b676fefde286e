package es.CyveDor.tas;

import android.app.Activity;

/** Only opened by the app's other screens. */
public class languageactivity extends Activity {
    public static Class<?> getObject() {
        return languageactivity.class;
    }
}
