// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

/** A caught exception. */
public class B4AException extends AbsObjectWrapper<Throwable> {

    public String getMessage() {
        Throwable t = getObject();
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }
}
