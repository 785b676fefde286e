/*
 * Tests httpjob against a local HttpServer that answers each request with its method, raw query
 * and body length, serves the bundled image bytes at /png, and returns 404 at /gone. Each test
 * launches the app through AppHost and builds a Target class module whose _jobdone records every
 * finished job. Jobs go through send, which names a job after the count of finished jobs, starts
 * it with the given lambda, then runs the host until Target has heard it. The server's handler
 * runs off the test thread, so the request count it keeps is volatile.
 */
package es.CyveDor.tas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import apphost.AppHost;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpJobTest {
    /** A class module that hears JobDone. */
    public static class Target extends B4AClass.ImplB4AClass {
        /**
         * Finished jobs, in the order their JobDone arrived; send uses the size both to name the
         * next job and to see when it is done.
         */
        final ArrayList<httpjob> done = new ArrayList<>();

        Target() {
            // This constructor sets this as eventsTarget and passes null for htSubs, so loadHtSubs
            // must follow before any event can find a sub.
            ba = new BA(main.processBA, this, null, "x");
            // Each public method starting with an underscore is stored lowercased without it, so
            // _jobdone answers the event jobdone.
            ba.loadHtSubs(getClass());
        }

        public String _jobdone(httpjob j) {
            done.add(j);
            return "";
        }
    }

    /**
     * Lets each test pass the start call of a job as a lambda that may throw.
     */
    interface Start {
        void go(httpjob j) throws Exception;
    }

    private AppHost host;
    private HttpServer server;
    private Target target;
    private String url;
    private byte[] png;
    /**
     * Written by the server handler and read by the test after host.run; it counts every request,
     * including ones that fail.
     */
    private volatile int requests;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.launch(main.class);
        png = host.app.getAssets().open("taxiYellow1.png").readAllBytes();
        // Port 0 lets the system pick a free port; the real one is read back when building url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            requests++;
            String path = x.getRequestURI().getPath();
            int n = x.getRequestBody().readAllBytes().length;
            // The body is read whole so its length can be echoed; getRawQuery is null without a
            // query, so a 3-byte POST with no query answers "POST null 3".
            byte[] out = path.equals("/png") ? png : (x.getRequestMethod() + " " + x.getRequestURI().getRawQuery() + " " + n).getBytes();
            // The exact length is sent as content length, and only /gone gets 404.
            x.sendResponseHeaders(path.equals("/gone") ? 404 : 200, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        target = new Target();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private httpjob send(Start s) throws Exception {
        httpjob j = new httpjob();
        // The first job of a test is job0, the next job1, and so on.
        j._initialize(main.processBA, "job" + target.done.size(), target);
        s.go(j);
        // With 2 jobs already done, n is 3: the host runs until a third arrives, which must be j
        // at index 2 named job2.
        int n = target.done.size() + 1;
        host.runUntil(() -> target.done.size() == n);
        assertSame(j, target.done.get(n - 1));
        assertEquals("job" + (n - 1), j._jobname);
        return j;
    }

    private String text(Start s) throws Exception {
        httpjob j = send(s);
        assertTrue(j._success);
        return j._getresponsetext();
    }

    @Test
    public void requestsReachTheServerAndAnswersReachTheTarget() throws Exception {
        // Parameters are a flat array of key, value pairs; the space becomes + and the ampersand
        // and accented letter are percent-encoded as UTF-8.
        assertEquals("GET a+b=x%26y&c=%C3%A9 0", text(j -> j._startgetwithparams(url + "/q", new String[]{"a b", "x&y", "c", "é"})));
        assertEquals("GET null 0", text(j -> j._startgetwithparams(url, new String[0])));
        // The body is 7 bytes because the accented letter takes 2 bytes in UTF-8.
        assertEquals("POST null 7", text(j -> j._startpoststring(url, "data=é")));
        assertEquals("POST null 3", text(j -> j._startpostbytes(url, new byte[3])));
        String dir = File.getDirInternal();
        // Files of 999999 and 1000001 bytes; each must reach the server whole, its full length
        // echoed.
        java.nio.file.Files.write(new java.io.File(dir, "small").toPath(), new byte[999999]);
        java.nio.file.Files.write(new java.io.File(dir, "large").toPath(), new byte[1000001]);
        assertEquals("POST null 999999", text(j -> j._startfileupload(url, dir, "small")));
        assertEquals("POST null 1000001", text(j -> j._startfileupload(url, dir, "large")));
        httpjob img = send(j -> j._startget(url + "/png"));
        assertEquals(32, img._getdownloadedbitmap().getObject().getWidth());
        assertArrayEquals(png, img._opendownloadedstream().getObject().readAllBytes());
        // The downloaded file lives in httputils2service._tempfolder under the job's _filename and
        // must be gone afterwards.
        img._deletedownloadedfile();
        assertFalse(new java.io.File(httputils2service._tempfolder, img._filename).exists());
    }

    @Test
    public void failuresAndAssetUploadsAreReported() throws Exception {
        // A 404 still ends in JobDone, with _success false and the status text as the error.
        httpjob gone = send(j -> j._startget(url + "/gone"));
        assertFalse(gone._success);
        assertEquals("Not Found", gone._errormessage);
        httpjob asset = new httpjob();
        asset._initialize(main.processBA, "asset", target);
        asset._startfileupload(url, File.getDirAssets(), "data.json");
        host.run();
        // Only the /gone request reached the server, so the asset upload sent nothing and raised
        // no second JobDone; it only writes a log line under the B4A tag.
        assertEquals(1, requests);
        assertEquals(1, target.done.size());
        assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> "Cannot send files from the assets folder.".equals(l.msg)));
    }
}
