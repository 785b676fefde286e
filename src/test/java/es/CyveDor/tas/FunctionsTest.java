/*
 * Tests the functions helpers on a launched main screen. They cover JSON parsing and building, UDP
 * packet parsing, number helpers, form fields to JSON, asset copying and loading, the device id,
 * the double back press to exit, view translation and styling, and speech gated by the voice
 * assist flag. Several tests set shared state in AppState and functions directly, such as
 * _languageparts, _voice_assist and _lastbackpressms, to reach a case without waiting.
 */
package es.CyveDor.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import apphost.AppHost;

import java.net.DatagramPacket;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {
    private AppHost host;
    private main m;
    private BA ba;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        m = host.launch(main.class);
        ba = m.activityBA;
    }

    /**
     * Wraps only length bytes of text starting at offset from, so packet("xx{...}yy", 2, 14)
     * exposes just the JSON in the middle.
     */
    private static UDPPacket packet(String text, int from, int length) {
        UDPPacket p = new UDPPacket();
        p.setObject(new DatagramPacket(text.getBytes(), from, length));
        return p;
    }

    @Test
    public void jsonAndNumberHelpersHandleGoodAndBadInput() throws Exception {
        assertEquals("ok", functions._getjsonvalue(ba, "{\"result\":\"ok\"}", "result"));
        // Input that is not JSON gives the string "null", not a null reference.
        assertEquals("null", functions._getjsonvalue(ba, "<html>", "result"));
        assertEquals(2, functions._parsejsonarray(ba, "[1,{}]").getSize());
        // A parser given the other kind of JSON returns an uninitialized wrapper rather than
        // throwing.
        assertFalse(functions._parsejsonarray(ba, "{}").IsInitialized());
        assertEquals(7, functions._parsejsonobject(ba, "{\"a\":7}").Get("a"));
        assertFalse(functions._parsejsonobject(ba, "[]").IsInitialized());
        // Offset 2 and length 14 select exactly {"action":"a"}, so the helper must honour the
        // packet's offset and length.
        assertEquals("a", functions._parseudppacket(ba, packet("xx{\"action\":\"a\"}yy", 2, 14)).Get("action"));
        // Text that is not JSON maps to the action "waiting...".
        assertEquals("waiting...", functions._parseudppacket(ba, packet("Localizando...", 0, 14)).Get("action"));
        Map m1 = new Map();
        m1.Initialize();
        m1.Put("a", 1);
        m1.Put("b", "x\"y");
        // Keys keep insertion order, and an embedded double quote is escaped with a backslash.
        assertEquals("{\"a\":1,\"b\":\"x\\\"y\"}", functions._maptojson(ba, m1));
        assertEquals(1, functions._booltoint(ba, true));
        assertEquals(0, functions._booltoint(ba, false));
        assertTrue(functions._isone(ba, 1));
        // _isone is true for 1 only; 0, 2 and -1 are false.
        assertFalse(functions._isone(ba, 2) || functions._isone(ba, 0) || functions._isone(ba, -1));
    }

    @Test
    public void formJsonTakesTaggedFieldsThenExtras() throws Exception {
        LinearLayout form = new LinearLayout(m), inner = new LinearLayout(m);
        EditText name = new EditText(m), city = new EditText(m);
        TextView label = new TextView(m);
        name.setTag("name");
        name.setText("Ann");
        city.setTag("city");
        city.setText("Lugo");
        label.setTag("label");
        form.addView(name);
        form.addView(label);
        form.addView(inner);
        inner.addView(city);
        PanelWrapper p = new PanelWrapper();
        p.setObject(form);
        Map extras = new Map();
        extras.Initialize();
        extras.Put("city", "Madrid");
        extras.Put("id", 7);
        // Only tagged EditText fields count, nested ones included, so the tagged TextView is left
        // out. An extra with the same key replaces the field's value in place, turning city into
        // Madrid, and new keys such as id follow.
        assertEquals("{\"name\":\"Ann\",\"city\":\"Madrid\",\"id\":7}", functions._buildformjson(ba, p, extras));
    }

    @Test
    public void assetsFilesAndDeviceId() throws Exception {
        java.io.File trash = new java.io.File(m.getFilesDir(), "trash.png");
        Files.write(trash.toPath(), "mine".getBytes());
        // An existing file is kept, so trash.png still reads "mine".
        functions._copyassetifmissing(ba, "trash.png");
        assertEquals("mine", new String(Files.readAllBytes(trash.toPath())));
        assertEquals(32, functions._loadassetbitmap(ba, "poi_blue.png").getObject().getHeight());
        // Loading a bitmap also leaves a copy of the asset in the files folder.
        assertTrue(new java.io.File(m.getFilesDir(), "poi_blue.png").exists());
        assertEquals(32, functions._loadassetdrawable(ba, "return.png").getObject().getBitmap().getWidth());
        functions._writedebugmap(ba, "42");
        // The debug map goes to Map.txt in the external root, under the key "id: ".
        assertEquals("42", File.ReadMap2(File.getDirRootExternal(), "Map.txt", new Map()).Get("id: "));
        Settings.Secure.putString(m.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1d2c3b4a596877");
        assertEquals("5e1d2c3b4a596877", functions._getdeviceid(ba));
        // The id comes from Settings.Secure ANDROID_ID, and no __id file is written in the files
        // folder.
        assertFalse(new java.io.File(m.getFilesDir(), "__id").exists());
    }

    @Test
    public void backTwiceWithinThreeSecondsFinishes() throws Exception {
        // A key other than back is not consumed. The first back press is consumed and shows the
        // "twice" toast.
        assertFalse(functions._handlebackkey(ba, m._activity, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(functions._handlebackkey(ba, m._activity, KeyEvent.KEYCODE_BACK));
        assertEquals("Press Back twice to exit", ShadowToast.getTextOfLatestToast());
        // Moving the last press time 3001 ms back puts the next press outside the three-second
        // window, so that press only shows the "again" toast.
        functions._lastbackpressms -= 3001;
        functions._handlebackkey(ba, m._activity, KeyEvent.KEYCODE_BACK);
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        // A press right after, inside the window, finishes the activity.
        functions._handlebackkey(ba, m._activity, KeyEvent.KEYCODE_BACK);
        assertTrue(m.isFinishing());
    }

    @Test
    public void viewHelpers() throws Exception {
        Button jobs = m.findViewById(m.getResources().getIdentifier("jobsbutton", "id", "es.CyveDor.tas"));
        ((ViewGroup) jobs.getParent()).addView(new Button(m), 0);
        AppState._languageparts = new String[]{"es", "ES"};
        appfunctions._loadlanguagedata(ba);
        functions._translateviews(ba, m._activity);
        assertEquals("Trabajos", jobs.getText().toString());
        LabelWrapper l = new LabelWrapper();
        l.setObject(new TextView(m));
        functions._setlabelellipsize(ba, l, "MARQUEE");
        // MARQUEE also selects the label and limits it to one line, which the platform needs
        // before a marquee scrolls.
        assertTrue(l.getObject().getEllipsize() == TextUtils.TruncateAt.MARQUEE && l.getObject().isSelected() && l.getObject().getMaxLines() == 1);
        WebViewWrapper w = new WebViewWrapper();
        w.setObject(new WebView(m));
        functions._clearwebviewcache(ba, w);
        // The cache clear includes disk files.
        assertTrue(shadowOf(w.getObject()).didClearCacheIncludeDiskFiles());
        functions._removeallviews(ba, m._activity);
        assertEquals(0, m._activity.getNumberOfViews());
    }

    @Test
    public void speaksOnlyWhenVoiceAssistIsOn() throws Exception {
        AppState._voice_assist = false;
        functions._speakifenabled(ba, AppState._texttospeech, "quiet");
        // With voice assist off nothing is spoken, so the last spoken text stays null.
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        AppState._voice_assist = true;
        functions._speakifenabled(ba, AppState._texttospeech, "hello");
        assertEquals("hello", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
