// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.objects;

import android.webkit.WebView;

/**
 * Initialize throws in this stub, unlike B4A, which creates a WebView.
 */
public class WebViewWrapper extends ViewWrapper<WebView> {
}
