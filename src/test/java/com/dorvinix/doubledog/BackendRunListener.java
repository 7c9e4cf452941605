package com.dorvinix.doubledog;

import com.dorvinix.stub.backend.BackendServer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stub backend once for the whole test run, outside Robolectric's sandbox, and points the
 * app at it through the one setting RestUrl reads.
 */
public class BackendRunListener extends RunListener {

    private BackendServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        // Retrofit hands its answers to the main thread only on a VM that names itself as Android's.
        System.setProperty("java.vm.name", "Dalvik");
        if (System.getProperty("doubledog.backend") == null) {
            server = BackendServer.start(0);
            System.setProperty("doubledog.backend", server.getBaseUrl());
        }
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) {
            server.stop();
        }
    }
}
