/*
 * Checks appfunctions against an app launched through AppHost under Robolectric. The tests cover a
 * language change reaching storage, strings, speech and the recognizer; booking messages stored by
 * booking id; a phone call intent; and exit stopping both services and killing the process. Each
 * test starts from a fresh launch of main, whose first create sets up the shared AppState these
 * functions use.
 */
package es.CyveDor.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.speech.RecognizerIntent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import apphost.AppHost;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class AppFunctionsTest {
    private AppHost host;
    private BA ba;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.launch(main.class);
        // The BA of the launched main screen; main.mostCurrent is set by its onCreate.
        ba = main.mostCurrent.activityBA;
    }

    @Test
    public void changeLanguageStoresItAndSwitchesStringsSpeechAndRecognizer() throws Exception {
        // The language parts must be set before _changelanguage, which stores them joined as
        // "es_ES" in the preferences row.
        AppState._languageparts = new String[]{"es", "ES"};
        appfunctions._changelanguage(ba);
        assertEquals("es_ES", ((java.util.Map<?, ?>) AppState._connection._selectrows("preferences", "").Get(0)).get("languageCode"));
        assertEquals("Trabajos", AppState._storeddata.Get("_jobs"));
        assertEquals(new Locale("es", "ES"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
        // The recognizer gets only the language part, "es", without the country.
        appfunctions._listenfordestination(ba);
        assertEquals("es", shadowOf(host.top()).getNextStartedActivityForResult().intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void bookingMessageInsertStoresItAndOtherCommandsGiveNull() throws Exception {
        String msg = "{\"bookingId\":42,\"msg\":\"Gate 3\"}";
        // Insert returns the stored map keyed by the booking id as a string, here "42". A second
        // insert adds "43" and keeps "42".
        assertEquals("Gate 3", appfunctions._handlebookingmessage(ba, msg, "insert", "bm.txt").Get("42"));
        assertEquals("Gate 3", File.ReadMap2(File.getDirInternal(), "bm.txt", new Map()).Get("42"));
        appfunctions._handlebookingmessage(ba, "{\"bookingId\":43,\"msg\":\"Door B\"}", "insert", "bm.txt");
        Map stored = File.ReadMap2(File.getDirInternal(), "bm.txt", new Map());
        assertEquals("Gate 3", stored.Get("42"));
        assertEquals("Door B", stored.Get("43"));
        assertNull(appfunctions._handlebookingmessage(ba, msg, "extract", "bm.txt"));
    }

    @Test
    public void callPhoneStartsACall() throws Exception {
        appfunctions._callphone(ba, "+34900111222");
        // The call intent is only in host.outside after host.run has executed the queued work.
        host.run();
        Intent call = host.outside.get(0);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+34900111222", call.getDataString());
    }

    @Test
    public void exitStopsBothServicesAndEndsTheProcess() throws Exception {
        // After pushError both services are present, so the test can check that exit stops each of
        // them.
        host.pushError("SERVICE_NOT_AVAILABLE");
        assertTrue(host.services.containsKey(pushservice.class) && host.services.containsKey(locationservice.class));
        appfunctions._exitapplication(ba);
        host.run();
        assertTrue(host.services.isEmpty());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
