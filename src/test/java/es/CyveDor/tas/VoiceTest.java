/*
 * Tests spoken commands on the jobs screen, which setUp opens through main against a
 * CompanyServer. say covers the proximity sensor with 0 before speaking; with 5, or with
 * recognition off, host.speak throws an AssertionError. Commands open messages and registration,
 * navigate to a spoken address, go back, and hide the app, which stops both services and kills the
 * process. The Spanish words work once the language parts are set to es.
 */
package es.CyveDor.tas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import apphost.AppHost;
import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private CompanyServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        server = new CompanyServer(0);
        server.start();
        host = new AppHost();
        host.dataJson(server.url(), true);
        main m = host.launch(main.class);
        m.findViewById(m.getResources().getIdentifier("jobsbutton", "id", "es.CyveDor.tas")).performClick();
        host.runUntil(() -> host.top() instanceof jobs);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void say(String words) {
        // A covered sensor (0) comes first; speech only goes through after it.
        host.proximity(0);
        host.speak(words);
    }

    @Test
    public void spokenCommandsOpenScreensNavigateAndHide() throws Exception {
        host.proximity(5);
        // With the sensor at 5, speech is not taken, so host.speak fails and jobs stays on top.
        assertThrows(AssertionError.class, () -> host.speak("messages"));
        assertTrue(host.top() instanceof jobs);
        say("Messages");
        assertTrue(host.top() instanceof communications);
        assertEquals("Messages", ShadowToast.getTextOfLatestToast());
        host.top().finish();
        host.run();
        say("navigate");
        // After "navigate", the next words are taken as the address and sent out as the first
        // outside intent.
        host.speak("Gran Via 32");
        assertEquals("google.navigation:q=Gran Via 32", host.outside.get(0).getDataString());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText().endsWith("Gran Via 32"));
        say("registration");
        assertTrue(host.top() instanceof registration);
        host.top().finish();
        host.run();
        // Registration opened a screen in the app, not an outside intent, so there is still only
        // one.
        assertEquals(1, host.outside.size());
        assertTrue(host.services.containsKey(pushservice.class));
        say("hide");
        assertFalse(host.services.containsKey(pushservice.class) || host.services.containsKey(locationservice.class));
        // Hiding the app also kills the process, seen through ShadowProcess.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void spanishCommandsAndRecognitionOff() throws Exception {
        // With recognition off, speech fails even with the sensor covered.
        AppState._voice_recognition = false;
        host.proximity(0);
        assertThrows(AssertionError.class, () -> host.speak("mensajes"));
        AppState._voice_recognition = true;
        // The language is set directly in AppState, and the Spanish words then work.
        AppState._languageparts = new String[]{"es", "ES"};
        say("mensajes");
        assertTrue(host.top() instanceof communications);
        host.top().finish();
        host.run();
        say("atrás");
        assertTrue(host.top() instanceof main);
    }
}
