package com.jalrelia.afic;

import java.nio.file.Paths;

import standin.server.CompanyServer;

/** Starts the stand-in company server on a free localhost port and points the app at it (the afic.server setting). */
public final class StandInServer {

    /** This year: the stand-in's data moves its years on so that its newest is this one. */
    public static final int YEAR = java.time.Year.now().getValue();

    private StandInServer() {
    }

    public static CompanyServer start() {
        CompanyServer server = CompanyServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty("afic.server", "http://127.0.0.1:" + server.port());
        return server;
    }
}
