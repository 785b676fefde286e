/*
 * Tests the first start of main with a data.json pointing at port 9 on the local host. It checks
 * the translated menu, the settings loaded into AppState, the started location service, the screen
 * each menu button opens, and leaving through two quick presses of back.
 */
package es.CyveDor.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import apphost.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHost host;
    private main m;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.dataJson("http://127.0.0.1:9/functions", true);
        m = host.launch(main.class);
    }

    private TextView view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", "es.CyveDor.tas"));
    }

    @Test
    public void firstStartSetsUpTheAppAndShowsTheTranslatedMenu() {
        assertEquals("Main menu", view(m, "titlelabel").getText().toString());
        assertEquals("Registration", view(m, "registrationbutton").getText().toString());
        assertEquals("7", AppState._driver_id);
        assertEquals("http://127.0.0.1:9/functions", AppState._server_functions_file);
        assertTrue(AppState._voice_assist && AppState._voice_recognition);
        assertEquals("en", AppState._languageparts[0]);
        assertTrue(host.services.containsKey(locationservice.class));
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        // Pairs of button id and the simple class name of the screen it opens; each screen is
        // closed so main is on top before the next click.
        String[][] menu = {{"locationbutton", "map"}, {"messagesbutton", "communications"}, {"preferencesbutton", "preferences"}};
        for (String[] item : menu) {
            view(m, item[0]).performClick();
            host.run();
            assertEquals(item[1], host.top().getClass().getSimpleName());
            host.top().finish();
            host.run();
            assertEquals(m, host.top());
        }
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        // Key code 4 is back; the event argument is null.
        m.onKeyDown(4, null);
        assertEquals("Press Back twice to exit", ShadowToast.getTextOfLatestToast());
        // Moves the last press 3.5 s into the past, beyond the 3 s window, so the next press does
        // not exit but shows another toast.
        functions._lastbackpressms -= 3500;
        m.onKeyDown(4, null);
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        m.onKeyDown(4, null);
        assertTrue(m.isFinishing());
        // Key code 24 is volume up, which main leaves unhandled.
        assertFalse(main._activity_keypress(24));
    }
}
