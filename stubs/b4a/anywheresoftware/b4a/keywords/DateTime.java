// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.keywords;

public class DateTime {

    /** Milliseconds since 1970. */
    public static long getNow() {
        return System.currentTimeMillis();
    }
}
