// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

/** HTTP requests on HttpURLConnection; answers are raised on the main thread. */
public class HttpClientWrapper {
    private String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Runs the request on a background thread, then raises eventName_responsesuccess(body, taskId) on a 2xx answer,
     * else eventName_responseerror(reason, statusCode, taskId) (statusCode -1 when the connection failed).
     */
    public void Execute(final BA ba, final HttpUriRequestWrapper request, final int taskId) {
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) URI.create(request.url).toURL().openConnection();
                c.setConnectTimeout(request.timeout);
                c.setReadTimeout(request.timeout);
                if (request.body != null) {
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    c.setFixedLengthStreamingMode(request.length);
                    try (InputStream in = request.body; OutputStream out = c.getOutputStream()) {
                        in.transferTo(out);
                    }
                }
                int status = c.getResponseCode();
                InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                byte[] body = in == null ? new byte[0] : in.readAllBytes();
                if (in != null) in.close();
                if (status / 100 == 2) {
                    // The success event receives the whole body, already read into memory, as an
                    // input stream, unlike B4A's HttpClient, whose ResponseSuccess passes an
                    // HttpResponse object.
                    File.InputStreamWrapper w = new File.InputStreamWrapper();
                    w.setObject(new ByteArrayInputStream(body));
                    BA.handler.post(() -> ba.raiseEvent(this, eventName + "_responsesuccess", w, taskId));
                } else {
                    String message = c.getResponseMessage();
                    String reason = message != null && message.length() > 0 ? message : new String(body, "UTF-8");
                    BA.handler.post(() -> ba.raiseEvent(this, eventName + "_responseerror", reason, status, taskId));
                }
            } catch (Exception e) {
                BA.handler.post(() -> ba.raiseEvent(this, eventName + "_responseerror", String.valueOf(e), -1, taskId));
            }
        }, "http");
        t.setDaemon(true);
        t.start();
    }

    /** A GET, or a POST with its body. */
    public static class HttpUriRequestWrapper {
        private String url;
        private InputStream body;
        private int length;
        private int timeout = 30000;

        public void InitializeGet(String url) {
            this.url = url;
            body = null;
        }

        public void InitializePost(String url, InputStream in, int length) {
            this.url = url;
            body = in;
            this.length = length;
        }

        public void InitializePost2(String url, byte[] data) {
            InitializePost(url, new ByteArrayInputStream(data), data.length);
        }

        public void setTimeout(int ms) {
            timeout = ms;
        }
    }
}
