package br.com.peltatra.app;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import portal.PortalServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the server replacement in-process and points the JVM's HTTP proxy settings at it, so the
 * app's requests to its backend reach it. Other clients' calls (another phone) go to it directly.
 */
public class ServerRule extends ExternalResource {

    private final long minuteMillis;
    public PortalServer server;

    public ServerRule(long minuteMillis) {
        this.minuteMillis = minuteMillis;
    }

    @Override
    protected void before() throws Throwable {
        server = PortalServer.start(0, minuteMillis);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** An account made elsewhere, e.g. on another phone; returns its session token. */
    public String register(String name, String email, String password) throws Exception {
        return call("POST", "/create", null, new JSONObject().put("name", name).put("email", email).put("pass", password)
                .put("type", "CLIENT").put("phone", "11987654321").put("cpf", "52998224725")).getString("token");
    }

    public String login(String email, String password) throws Exception {
        return call("POST", "/login", null, new JSONObject().put("login", email).put("pass", password)).getString("token");
    }

    /** The account behind the token books a technician at the point and polls once, so one is found; returns the cancel of it. */
    public Runnable book(final String token, String type, double latitude, double longitude) throws Exception {
        JSONObject card = new JSONObject().put("cardNumber", "4111111111111111").put("goodThru", "12/40").put("securityCode", "123");
        final long id = call("POST", "/attendance/newAttendance", token, new JSONObject().put("type", type).put("description", "Outro atendimento")
                .put("card", card).put("address", new JSONObject().put("latitude", String.valueOf(latitude)).put("longitude", String.valueOf(longitude))))
                .getJSONObject("attendance").getLong("id");
        call("GET", "/attendance/lastAttendanceUser", token, null);
        return () -> {
            try {
                call("POST", "/attendance/cancelAttendance", token, new JSONObject().put("id", id).put("status", "CANCELED"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    /** The answer's JSON, with the session token it issued as "token". */
    private JSONObject call(String method, String path, String token, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/v1/mobile" + path)
                .openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("X-Auth-Token", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(answer);
        }
        return new JSONObject(answer.toString("UTF-8")).put("token", connection.getHeaderField("X-Auth-Token"));
    }
}
