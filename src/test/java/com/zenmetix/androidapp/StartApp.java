package com.zenmetix.androidapp;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main() of the README's start command: runs {@link RunApp} under Robolectric. */
public class StartApp {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(RunApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.out.println("StartApp: " + (r.wasSuccessful() ? "ok" : "FAILED"));
        // Robolectric leaves non-daemon threads behind; exec:java would wait for them forever
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
