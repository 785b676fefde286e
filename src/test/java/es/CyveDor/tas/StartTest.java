package es.CyveDor.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import apphost.AppHost;
import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private CompanyServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        server = new CompanyServer(0);
        server.start();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartShowsTheTranslatedMenuAndStartsTracking() throws Exception {
        main m = host.launch(main.class);
        assertEquals("Jobs", ((Button) m.findViewById(m.getResources().getIdentifier("jobsbutton", "id", "es.CyveDor.tas"))).getText().toString());
        assertTrue(host.services.containsKey(locationservice.class));
    }

    @Test
    public void jobsScreenListsTheDriversJobs() throws Exception {
        host.dataJson(server.url(), true);
        main m = host.launch(main.class);
        m.findViewById(m.getResources().getIdentifier("jobsbutton", "id", "es.CyveDor.tas")).performClick();
        host.runUntil(() -> jobs.mostCurrent != null && jobs.mostCurrent._jobslistview._values.getSize() == 4);
    }
}
