package com.tellano;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric, as the README's start command does: Robolectric 4.18.1 has no
 * public way to open its sandbox outside a JUnit runner, so this runs StartAppRun through
 * JUnitCore.
 *
 *   mvn -q test-compile exec:exec@start [-Dstart.activity=com.tellano.activity.LoginActivity]
 */
public class StartApp {
    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isEmpty()) {
            System.setProperty("start.activity", args[0]);
        }
        Result result = new JUnitCore().run(StartAppRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader());
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
