package es.CyveDor.tas;

import android.app.Activity;

/** Only opened by the app's other screens. */
public class bookingrouteac extends Activity {
    /**
     * Returns the class so other screens can start this one; the class holds no state.
     */
    public static Class<?> getObject() {
        return bookingrouteac.class;
    }
}
