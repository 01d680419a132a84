package br.com.peltatra.app;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import portal.PortalServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the server replacement in-process and points the JVM's HTTP proxy settings at it, so the
 * app's requests to its backend reach it.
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

    /** An account made elsewhere, e.g. on another phone, through the server's register endpoint. */
    public void register(String name, String email, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/v1/mobile/create")
                .openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        JSONObject body = new JSONObject().put("name", name).put("email", email).put("pass", password)
                .put("type", "CLIENT").put("phone", "11987654321").put("cpf", "52998224725");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        connection.getInputStream().close();
    }
}
