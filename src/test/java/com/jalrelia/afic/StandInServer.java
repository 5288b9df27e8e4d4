package com.jalrelia.afic;

import org.junit.rules.ExternalResource;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import standin.server.CompanyServer;

/**
 * The stand-in company server on a free localhost port, with the app pointed at it (the afic.server
 * setting); as a test class's @ClassRule it runs while the class's tests do.
 */
public final class StandInServer extends ExternalResource {

    /** This year: the stand-in's data moves its years on so that its newest is this one. */
    public static final int YEAR = java.time.Year.now().getValue();

    private final Path data;
    private CompanyServer server;
    private int port;

    public StandInServer() {
        this(Paths.get("stubs/server/data.json"));
    }

    public StandInServer(Path data) {
        this.data = data;
    }

    @Override
    protected void before() {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    /** Starts it on fresh data; after a stop, on the port it had. */
    public void start() {
        server = CompanyServer.start(port, data);
        port = server.port();
        System.setProperty("afic.server", "http://127.0.0.1:" + port);
    }

    public void stop() {
        server.stop();
    }

    public int port() {
        return port;
    }

    public List<String> paths() {
        return server.paths();
    }

    public int requestCount() {
        return server.requestCount();
    }

    public String header(String path, String name) {
        return server.header(path, name);
    }
}
