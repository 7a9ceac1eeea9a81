package com.doovera.eujianbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The backend stand-in on a free port with its own copy of the data, and the app pointed at it. */
final class TestBackend implements AutoCloseable {
    final HttpServer server;
    final Path data;

    TestBackend() throws IOException {
        data = Files.createTempFile("backend", ".properties");
        Files.copy(Path.of("stubs/backend-data.properties"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = BackendServer.start(0, data);
        System.setProperty("api.base.url", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    void write(String properties) throws IOException {
        Files.writeString(data, properties);
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("api.base.url");
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
