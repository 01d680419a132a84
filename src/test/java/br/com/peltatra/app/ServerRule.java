package br.com.peltatra.app;

import org.junit.rules.ExternalResource;

import portal.PortalServer;

/**
 * Starts the server replacement in-process and points the JVM's HTTP proxy settings at it, so the
 * app's requests to its backend reach it.
 */
public class ServerRule extends ExternalResource {

    private final long minuteMillis;
    private PortalServer server;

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
}
