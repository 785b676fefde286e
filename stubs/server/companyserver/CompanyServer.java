// Stands in for the taxi company's server, for tests and the start command.
package companyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Company server on 127.0.0.1: companies, drivers and jobs come from companydata.json and are kept
 * in memory. One path, /functions, takes the app's POSTs (body {@code data=<json>} with an action)
 * and its device register/unregister GETs; every answer is {@code {"result":...}} JSON.
 */
public class CompanyServer {
    private static final String DATA = "stubs/server/companyserver/companydata.json";
    /** The job fields the app reads, in the order they are sent. */
    private static final String[] FIELDS = {"id_job", "id_booking", "origen", "destino", "parada_1", "parada_2",
            "parada_3", "parada_4", "parada_5", "parada_6", "fecha_job_formateada", "hora_job", "minutos_job",
            "aceptado_conductor_job", "estado_job", "estado", "retorno_job", "opcion_retorno", "precio_booking"};
    private static final List<String> STATUS = List.of("resetTravel", "startTravel", "finishTravel");
    private static final String[] STATUS_ANSWER = {"Reset", "Started", "Finished"};

    private final HttpServer server;
    private JSONObject companies, drivers;
    private final List<JSONObject> jobs = new ArrayList<>();
    private final Map<String, String> registrations = new HashMap<>();

    /** Loads the data file (relative to the project root) and binds to the port (0 = any free port). */
    public CompanyServer(int port) throws IOException {
        try {
            JSONObject data = new JSONObject(Files.readString(Path.of(DATA)));
            companies = data.getJSONObject("companies");
            drivers = data.getJSONObject("drivers");
            JSONArray all = data.getJSONArray("jobs");
            for (int i = 0; i < all.length(); i++) {
                JSONObject job = all.getJSONObject(i);
                for (int n = 1; n <= 6; n++) {
                    if (!job.has("parada_" + n)) job.put("parada_" + n, "");
                }
                jobs.add(job);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/functions", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + getPort() + "/functions";
    }

    /** The job's estado_job, or -1 for an unknown job. */
    public synchronized int jobState(String jobId) {
        JSONObject job = job(jobId);
        return job == null ? -1 : job.optInt("estado_job");
    }

    /** The registration id stored for the driver, or null. */
    public synchronized String registrationOf(String driverId) {
        return registrations.get(driverId);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        JSONObject answer;
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                answer = post(new JSONObject(URLDecoder.decode(body.substring(body.indexOf("data=") + 5), UTF_8)));
            } else {
                Map<String, String> q = new HashMap<>();
                String raw = ex.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    q.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
                }
                answer = register(q);
            }
        } catch (JSONException | IllegalArgumentException e) {
            answer = result("error");
        }
        byte[] bytes = answer.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject post(JSONObject req) throws JSONException {
        String driver = req.optString("driverId"), company = req.optString("companyId");
        switch (req.optString("action")) {
            case "getCompanyData": {
                JSONObject c = companies.optJSONObject(company);
                return c == null ? result("error")
                        : result("ok").put("muestra_precio_conductor", c.getInt("muestra_precio_conductor"));
            }
            case "getJobsList": {
                // Filter 1: the driver's own jobs (driver of that company); 0: the company's unassigned jobs.
                boolean mine = req.optInt("jobsFilter") == 1;
                JSONArray list = new JSONArray();
                JSONObject d = drivers.optJSONObject(driver);
                if (!mine || (d != null && company.equals(d.getString("company")))) {
                    for (JSONObject job : jobs) {
                        if (job.getString("company").equals(company) && job.getString("driver").equals(mine ? driver : "")) {
                            list.put(new JSONObject(job, FIELDS));
                        }
                    }
                }
                return list.length() == 0 ? result("empty") : result("ok").put("data", list.toString());
            }
            case "travelAction": {
                JSONObject job = job(req.optString("jobId"));
                int s = STATUS.indexOf(req.optString("travelStatus"));
                if (job == null || s < 0 || !job.getString("driver").equals(driver)) return result("error");
                job.put("estado_job", s);
                return result("ok").put("travelStatus", STATUS_ANSWER[s]);
            }
            default:
                return result("error");
        }
    }

    /** Device registration: stores the id for a known driver; action=unregister removes it. */
    private JSONObject register(Map<String, String> q) {
        String driver = q.getOrDefault("driverId", ""), id = q.getOrDefault("id", "");
        if (!drivers.has(driver)) return result("error");
        if ("unregister".equals(q.get("action"))) {
            registrations.remove(driver);
        } else if (id.isEmpty()) {
            return result("error");
        } else {
            registrations.put(driver, id);
        }
        return result("ok");
    }

    private JSONObject job(String jobId) {
        for (JSONObject job : jobs) {
            if (job.optString("id_job").equals(jobId)) return job;
        }
        return null;
    }

    private static JSONObject result(String value) {
        try {
            return new JSONObject().put("result", value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves on args[0] (default 18080) until killed. */
    public static void main(String[] args) throws IOException {
        CompanyServer s = new CompanyServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        s.start();
        System.out.println("Company server stand-in at " + s.url());
    }
}
