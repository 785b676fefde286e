/*
 * Tests the jobs screen against a CompanyServer built with port 0 and a data.json that AppHost
 * writes to point at it. Each test opens main, taps its jobs button and runs the host until the
 * list fills. Rows are read by flattening a row's TextViews into a pipe-separated string, and
 * colours and ImageView backgrounds are checked. Navigation is followed through the intents in
 * host.outside. The helpers always read jobs.mostCurrent, so they act on whichever jobs activity
 * is current.
 */
package es.CyveDor.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apphost.AppHost;
import companyserver.CompanyServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private CompanyServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        server = new CompanyServer(0);
        server.start();
        host = new AppHost();
        host.dataJson(server.url(), true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Main, then its jobs button; waits for the rows, the first ending as given (prices come after the company data). */
    private jobs open(int rows, String firstEnd) {
        main m = host.launch(main.class);
        m.findViewById(m.getResources().getIdentifier("jobsbutton", "id", "es.CyveDor.tas")).performClick();
        // The terms are checked in order, so the row count is confirmed before row(0) is read;
        // firstEnd such as "|101|40|" makes the wait last until the price text is in.
        host.runUntil(() -> jobs.mostCurrent != null && jobs.mostCurrent._jobslistview._values.getSize() == rows && rowText(row(0)).endsWith(firstEnd));
        return jobs.mostCurrent;
    }

    private jobs waitRows(int rows) {
        // Unlike open, no row text is checked; used after switching lists, when only the count
        // matters.
        host.runUntil(() -> jobs.mostCurrent != null && jobs.mostCurrent._jobslistview._values.getSize() == rows);
        return jobs.mostCurrent;
    }

    private View row(int i) {
        // The list's items object holds one child view per row; getChildAt gives null past the
        // last row.
        return ((ViewGroup) jobs.mostCurrent._jobslistview._items.getObject()).getChildAt(i);
    }

    /** The TextViews of a view tree, in order. */
    private static void texts(View v, ArrayList<TextView> out) {
        // Depth-first, parent before children, so texts come in layout order; Buttons and other
        // TextView subclasses count too.
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private String rowText(View v) {
        ArrayList<TextView> t = new ArrayList<>();
        texts(v, t);
        StringBuilder s = new StringBuilder();
        // Every text is followed by a bar, so texts "101" and "40" end a row as "|101|40|", which
        // is what the tests match against.
        for (TextView tv : t) s.append(tv.getText()).append('|');
        return s.toString();
    }

    /** Text colour of a row's k-th text (0 date, 5 price). */
    private int color(int i, int k) {
        ArrayList<TextView> t = new ArrayList<>();
        texts(row(i), t);
        return t.get(k).getCurrentTextColor();
    }

    private boolean hasBackground(View v, Object drawable) {
        // Matches by identity with that drawable instance, and only on ImageViews.
        if (v instanceof ImageView && v.getBackground() == drawable) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasBackground(((ViewGroup) v).getChildAt(i), drawable)) return true;
        return false;
    }

    private String routeText() {
        ListView lv = (ListView) jobs.mostCurrent._destinationslistview.getObject();
        StringBuilder s = new StringBuilder();
        // Each route row is built fresh through the adapter, not read from the screen; rows are
        // joined by semicolons.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) s.append(rowText(lv.getAdapter().getView(i, null, lv))).append(';');
        return s.toString();
    }

    private String lastNavigation() {
        // Throws if no intent has gone outside yet.
        Intent i = host.outside.get(host.outside.size() - 1);
        return i.getAction() + " " + i.getDataString();
    }

    @Test
    public void listShowsTheDriversJobsThenTheBag() {
        jobs j = open(4, "|101|40|");
        assertEquals("12/12/2026|09:30|Calle de Alcalá 45, Madrid|Aeropuerto Adolfo Suárez Madrid-Barajas T4, Madrid|101|40|", rowText(row(0)));
        assertEquals(Color.GREEN, color(0, 0));
        assertEquals("12/12/2026|11:15|Paseo de la Castellana 120, Madrid|Plaza Mayor 1, Madrid|102|30|", rowText(row(1)));
        assertEquals(Color.RED, color(1, 0));
        assertTrue(hasBackground(row(1), j._returndrawable.getObject()));
        assertTrue(rowText(row(2)).endsWith("|103|25|"));
        assertTrue(hasBackground(row(3), j._cancelledjobdrawable.getObject()));
        assertTrue(!hasBackground(row(0), j._cancelledjobdrawable.getObject()));
        // The bag replaces the list in place, so waitRows waits for its two rows.
        j._jobsbagbutton.getObject().performClick();
        waitRows(2);
        assertEquals("Unassigned jobs", j._menujobslabel.getText());
        assertTrue(rowText(row(0)).contains("|105|35|"));
        j._myjobsbutton.getObject().performClick();
        waitRows(4);
        assertEquals("Assigned jobs", j._menujobslabel.getText());
        // With the server stopped, the reload fails; the host runs until an "Error: " toast
        // appears, since the failure comes back later.
        server.stop();
        j._reloadimageview.getObject().performClick();
        host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "));
    }

    @Test
    public void hiddenPricesShowTheQuoteAndAnEmptyBagShowsNothing() throws Exception {
        // Written before open launches main, so the app starts as driver 8 of company 2 on the
        // same server.
        Files.writeString(new File(host.app.getFilesDir(), "data.json").toPath(), "{\"registered\":1,\"driverId\":\"8\",\"companyId\":\"2\","
                + "\"companyKey\":\"key-2\",\"companyPhone\":\"+34900111222\",\"serverUrl\":\"" + server.url() + "\"}");
        // This company's single row ends with "Quote" instead of a price.
        jobs j = open(1, "|201|Quote|");
        assertEquals(Color.RED, color(0, 5));
        j._jobsbagbutton.getObject().performClick();
        host.runUntil(() -> "Nothing to show".equals(ShadowToast.getTextOfLatestToast()));
        // Both the stored values and the row views are emptied.
        assertEquals(0, j._jobslistview._values.getSize());
        assertEquals(0, ((ViewGroup) j._jobslistview._items.getObject()).getChildCount());
    }

    @Test
    public void longTapShowsTheRouteAndNavigates() {
        jobs j = open(4, "|101|40|");
        // A long tap on row 1 fills the route list: pickup, each stop numbered, then drop-off.
        row(1).performLongClick();
        host.run();
        assertEquals("Pickup|Paseo de la Castellana 120, Madrid|;Stop - 5|Calle de Velázquez 15, Madrid|;"
                + "Stop - 6|Calle de Atocha 20, Madrid|;Drop-off|Plaza Mayor 1, Madrid|;", routeText());
        assertEquals(View.VISIBLE, j._travelstatuspanel.getObject().getVisibility());
        ListView lv = (ListView) j._destinationslistview.getObject();
        // Position 1 is the first stop; picking it sends a VIEW intent and hides the route list.
        lv.performItemClick(null, 1, 1);
        host.run();
        assertEquals("android.intent.action.VIEW google.navigation:q=Calle de Velázquez 15, Madrid", lastNavigation());
        assertEquals(View.GONE, lv.getVisibility());
        row(0).performLongClick();
        host.run();
        assertTrue(routeText().startsWith("Pickup|Calle de Alcalá 45, Madrid|;Stop - 1|Gran Vía 32, Madrid|;Stop - 2|"));
        // The spoken words become the destination: a VIEW intent goes out and a confirmation is
        // spoken.
        j._micimageview.getObject().performClick();
        host.speak("Calle Mayor 1");
        assertEquals("android.intent.action.VIEW google.navigation:q=Calle Mayor 1", lastNavigation());
        assertEquals("The selected destination is Calle Mayor 1", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        View back = j.findViewById(j.getResources().getIdentifier("back_button", "id", "es.CyveDor.tas"));
        // The first back press closes the route and status panel but leaves the activity open.
        back.performClick();
        host.run();
        assertEquals(View.GONE, lv.getVisibility());
        assertEquals(View.GONE, j._travelstatuspanel.getObject().getVisibility());
        assertTrue(!j.isFinishing());
        j._jobsbagbutton.getObject().performClick();
        waitRows(2);
        // A bag job is not the driver's, so a long tap gives a toast and leaves the route list
        // empty.
        row(0).performLongClick();
        host.run();
        assertEquals("First accept this job", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lv.getAdapter().getCount());
        // With no panel open, back finishes the activity.
        back.performClick();
        assertTrue(j.isFinishing());
    }

    @Test
    public void travelButtonsSetTheJobStateAndReload() {
        jobs j = open(4, "|101|40|");
        // The long tap selects job 101, which the travel buttons then act on.
        row(0).performLongClick();
        host.run();
        j._starttravelbutton.getObject().performClick();
        // Each button sets the job's state on the server (1, 2, then 0) and reloads; the host runs
        // until row 0 shows the matching flag drawable.
        host.runUntil(() -> hasBackground(row(0), j._flag1drawable.getObject()));
        assertEquals("Travel Started", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.jobState("101"));
        j._endtravelbutton.getObject().performClick();
        host.runUntil(() -> hasBackground(row(0), j._flag2drawable.getObject()));
        assertEquals("Travel Finished", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.jobState("101"));
        j._resettravebutton.getObject().performClick();
        host.runUntil(() -> hasBackground(row(0), j._flag0drawable.getObject()));
        assertEquals(0, server.jobState("101"));
    }

    @Test
    public void tapOpensTheBookingScreenForThatJob() {
        open(4, "|101|40|");
        // Row 2 is job 103; the tap opens booking and leaves its id in the static jobs._jobid.
        row(2).performClick();
        host.run();
        assertTrue(host.top() instanceof booking);
        assertEquals("103", jobs._jobid);
    }
}
