// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/** A status bar notification; getObject() builds the android.app.Notification. */
@SuppressWarnings("deprecation")
public class NotificationWrapper extends AbsObjectWrapper<Object> {
    private int defaults;

    public void Initialize() {
        setObject(new Notification.Builder(BA.applicationContext));
        defaults = 0;
    }

    private Notification.Builder builder() {
        return (Notification.Builder) super.getObject();
    }

    @Override
    public Object getObject() {
        return builder().setDefaults(defaults).build();
    }

    /** drawableName names a drawable resource of the app. */
    public void setIcon(String drawableName) {
        Context c = BA.applicationContext;
        builder().setSmallIcon(c.getResources().getIdentifier(drawableName, "drawable", c.getPackageName()));
    }

    /** activity is the Class of the activity that a tap opens. */
    public void SetInfo(BA ba, CharSequence title, CharSequence body, Object activity) {
        Intent intent = new Intent(ba.context, (Class<?>) activity);
        builder().setContentTitle(title).setContentText(body)
                .setContentIntent(PendingIntent.getActivity(ba.context, 0, intent, 0));
    }

    public void setSound(boolean value) {
        setDefault(Notification.DEFAULT_SOUND, value);
    }

    public void setVibrate(boolean value) {
        setDefault(Notification.DEFAULT_VIBRATE, value);
    }

    public void setLight(boolean value) {
        setDefault(Notification.DEFAULT_LIGHTS, value);
    }

    private void setDefault(int flag, boolean value) {
        defaults = value ? defaults | flag : defaults & ~flag;
    }

    public void setOnGoingEvent(boolean value) {
        builder().setOngoing(value);
    }

    public void Notify(int id) {
        ((NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(id, (Notification) getObject());
    }
}
