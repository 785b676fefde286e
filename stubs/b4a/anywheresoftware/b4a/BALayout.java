// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a;

import android.content.Context;
import android.widget.FrameLayout;

/** The absolute layout of activities and panels: a child's left and top margins place it. */
public class BALayout extends FrameLayout {
    public BALayout(Context context) {
        super(context);
    }

    public static void setDeviceScale(float value) {
        anywheresoftware.b4a.keywords.Common.Density = value;
    }
}
