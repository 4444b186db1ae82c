package com.valrifen.uh_pf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valrifen.uh_pf.util.PeopleSearchEngine;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.StandInServices;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in services once on a free port and points the app's settings at them.
 */
public class TestSupport {

    private static HttpServer server;

    public static void startServices() throws Exception {
        if (server == null)
            server = StandInServices.start(0, Paths.get("stubs/services/people.csv"));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PeopleSearchEngine.DIRECTORY_URL, base + "/directory/search");
        System.setProperty(PeopleSearchEngine.GOOGLE_PLUS_URL, base + "/plus/v1");
        System.setProperty(PeopleSearchEngine.TWITTER_URL, base + "/1.1");
        System.setProperty(PeopleSearchEngine.GRAPH_URL, base + "/graph");
    }

    /**
     * Runs the main looper, and its clock for what it posts with a delay, until the condition
     * holds, while the app's threads work.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(10);
        }
    }
}
