/*
 * Tests push registration and push messages against a CompanyServer that host.dataJson points
 * data.json at. Opening the registration screen registers driver 7 and stores the result in
 * data.json. AppHost then injects push events (loss of registration, an error, messages), and the
 * tests check the server, data.json, the messages table, the notification and the spoken text.
 */
package es.CyveDor.tas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import apphost.AppHost;
import companyserver.CompanyServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private CompanyServer server;
    private AppHost host;
    /**
     * Set by openRegistration or by the test itself; view needs it set.
     */
    private main m;

    @Before
    public void setUp() throws Exception {
        server = new CompanyServer(0);
        server.start();
        host = new AppHost();
        host.dataJson(server.url(), false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File dataJson() {
        return new File(host.app.getFilesDir(), "data.json");
    }

    private String openRegistration() {
        m = host.launch(main.class);
        view("registrationbutton").performClick();
        // Runs the host until the status label has any text, then returns that text.
        host.runUntil(() -> registration.mostCurrent != null && registration.mostCurrent._statuslabel.getText().length() > 0);
        return registration.mostCurrent._statuslabel.getText();
    }

    private View view(String id) {
        return m.findViewById(m.getResources().getIdentifier(id, "id", "es.CyveDor.tas"));
    }

    @Test
    public void deviceRegistersUnregistersAndToastsErrors() throws Exception {
        assertEquals("Device registered", openRegistration());
        // The server holds registration id reg-1 for driver 7.
        assertEquals("reg-1", server.registrationOf("7"));
        assertTrue(Files.readString(dataJson().toPath()).contains("\"registered\":1"));
        host.pushUnregistered();
        // Losing the registration removes it from the server too; the host runs until it is gone.
        host.runUntil(() -> server.registrationOf("7") == null);
        host.pushError("SERVICE_NOT_AVAILABLE");
        // Checked right after the event, with no run, so the toast is shown at once.
        assertEquals("Error: SERVICE_NOT_AVAILABLE", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownDriverIsNotRegistered() throws Exception {
        // Changes driver 7 to 99 before launch; the server does not know 99, so registration fails
        // and data.json keeps registered 0.
        Files.writeString(dataJson().toPath(), Files.readString(dataJson().toPath()).replace("\"7\"", "\"99\""));
        assertEquals("Device not registered", openRegistration());
        assertTrue(Files.readString(dataJson().toPath()).contains("\"registered\":0"));
    }

    @Test
    public void pushMessagesAreStoredShownSpokenAndNotified() throws Exception {
        m = host.launch(main.class);
        push("Hola", "text");
        // Each push message is stored as one row in the messages table.
        assertEquals(1, AppState._connection._selectrows("messages", "").getSize());
        assertEquals(View.VISIBLE, view("newmessageslabel").getVisibility());
        assertEquals("Hola", spoken());
        // The notification is looked up with a null tag and id 1.
        Notification n = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(null, 1);
        assertEquals("Base", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hola", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        view("messagesbutton").performClick();
        host.runUntil(() -> communications.mostCurrent != null);
        // With communications open, a new message is appended as "sender: text" lines; a
        // newBookingAlert speaks a fixed phrase, not its text.
        push("Job", "newBookingAlert");
        assertEquals("Base: Hola\nBase: Job\n", communications.mostCurrent._messageslabel.getText());
        assertEquals("New booking received", spoken());
        AppState._voice_assist = false;
        push("Adios", "text");
        // With voice assist off, nothing new is spoken, so the last spoken text stays the same.
        assertEquals("New booking received", spoken());
    }

    private void push(String msg, String type) {
        // The JSON is built by joining strings, so msg and type must hold no quotes or
        // backslashes.
        host.pushMessage("company", "{\"from\":\"Base\",\"msg\":\"" + msg + "\",\"type\":\"" + type + "\",\"bookingId\":\"5001\"}");
    }

    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }
}
