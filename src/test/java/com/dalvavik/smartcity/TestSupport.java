/*
 * Shared helpers for the Robolectric tests. StandIn starts a Python server from stubs/api.py
 * before each test and stops it after. The port is chosen once and kept in the smartcity.api
 * system property, so the app and every later start use the same address. The server's standard
 * output goes to a temp file, which submissions() parses line by line as JSON. await() advances
 * the main looper until a condition holds, and texts() and shown() read list rows and visibility
 * for assertions.
 */
package com.dalvavik.smartcity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the API stand-in in stubs/ on a free port that smartcity.api names, and runs the main
 * looper until the app has done what a test waits for.
 */
public final class TestSupport {
    /**
     * The running server process, or null once stopStandIn has waited for it to exit. It is static
     * so a test can stop it mid-test; the rule's after() then does nothing.
     */
    private static Process standIn;
    /**
     * Temp file that receives the server's standard output. A new one is made on every start, and
     * submissions() reads the current one.
     */
    private static File printed;

    /** Runs the stand-in for each test, and clears Glide's singleton after it. */
    public static class StandIn extends ExternalResource {
        @Override
        protected void before() throws Exception {
            startStandIn();
        }

        @Override
        protected void after() {
            try {
                stopStandIn();
            } catch (InterruptedException e) {
                // after() cannot throw checked exceptions, so an interrupt is turned into a test
                // failure here.
                throw new AssertionError(e);
            }
            Glide.tearDown();
        }
    }

    public static void startStandIn() throws Exception {
        String api = System.getProperty("smartcity.api");
        // Only the first start picks a port. Binding port 0 lets the OS choose a free one, and the
        // socket is closed again so the Python process can bind it.
        if (api == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                api = "http://127.0.0.1:" + socket.getLocalPort() + "/SmartCity/public/api";
            }
            System.setProperty("smartcity.api", api);
        }
        int port = new URL(api).getPort();
        printed = File.createTempFile("stand-in", ".jsonl");
        // Standard error is discarded, so the file holds only the lines the script prints.
        standIn = new ProcessBuilder("python3", "stubs/api.py", String.valueOf(port))
                .redirectOutput(printed).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Polls up to 200 times, 50 ms apart (about 10 seconds), and returns once a TCP connect
        // succeeds, which means the server is listening.
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        fail("the stand-in did not start");
    }

    public static void stopStandIn() throws InterruptedException {
        if (standIn != null) {
            standIn.destroy();
            // Waiting for exit means the port no longer answers when a test goes on to check
            // request failures.
            standIn.waitFor();
            standIn = null;
        }
    }

    /** The submissions that the stand-in accepted and printed. */
    public static List<JSONObject> submissions() throws Exception {
        List<JSONObject> submissions = new ArrayList<>();
        // Every line must parse as one JSON object; an empty file gives an empty list.
        for (String line : Files.readAllLines(printed.toPath())) {
            submissions.add(new JSONObject(line));
        }
        return submissions;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of 20 ms looper time plus 20 ms real sleep, so work on other
        // threads can progress. The condition is checked after each idle.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The texts of one view id in each row of a list. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only rows the RecyclerView has laid out as children are read, in child order, and each
        // must hold a TextView with that id.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
