// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.keywords;

public class Regex {

    public static String[] Split(String pattern, String text) {
        return text.split(pattern);
    }
}
