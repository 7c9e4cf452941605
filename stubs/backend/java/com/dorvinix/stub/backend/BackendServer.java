/*
 * Stand-in for the app's own backend server, which can't be had: an HTTP server on 127.0.0.1
 * (JDK HttpServer) that answers the app's REST calls from an in-memory State loaded from
 * seed.json, plus the Pusher-protocol WebSocket endpoint on the next port (HTTP port + 1), where
 * the app looks for it. start(0) picks a free port P whose P + 1 is free as well.
 */
package com.dorvinix.stub.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendServer {

    private final HttpServer http;
    private final Pusher pusher;
    private final State state;
    private final ExecutorService executor;

    private BackendServer(HttpServer http, Pusher pusher, State state) {
        this.http = http;
        this.pusher = pusher;
        this.state = state;
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stub-backend-http");
                thread.setDaemon(true);
                return thread;
            }
        });
        state.pusher = pusher;
        state.baseUrl = getBaseUrl();
        Router router = new Router(state);
        registerAll(router, state);
        http.createContext("/", router);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts on the port (0 = a free one) with a fresh state from the seed. */
    public static BackendServer start(int port) throws IOException {
        State state = new State();
        state.load(loadSeed());
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        int attempts = port == 0 ? 50 : 1;
        for (int i = 0; i < attempts; i++) {
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            int httpPort = http.getAddress().getPort();
            if (httpPort < 65535 && isFree(loopback, httpPort + 1)) {
                Pusher pusher = new Pusher(httpPort + 1);
                if (pusher.start(5000)) {
                    return new BackendServer(http, pusher, state);
                }
            }
            http.stop(0);
        }
        throw new IOException("no free port pair for the stub backend" + (port == 0 ? "" : " at " + port));
    }

    private static boolean isFree(InetAddress address, int port) {
        try {
            ServerSocket socket = new ServerSocket(port, 1, address);
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void registerAll(Router router, final State state) {
        router.get("/files/{name}", request -> {
            Model.StoredFile file = state.files.get(request.pathVar("name"));
            if (file == null) {
                throw HttpError.notFound("file " + request.pathVar("name"));
            }
            return Response.bytes(file.contentType, file.data);
        });
        CredentialApi.register(router, state);
        UserApi.register(router, state);
        DareApi.register(router, state);
        SocialApi.register(router, state);
        GroupApi.register(router, state);
        ShowApi.register(router, state);
        ShopApi.register(router, state);
        TransactionApi.register(router, state);
        AppApi.register(router, state);
        FeedApi.register(router, state);
    }

    /** seed.json from the system property doubledog.seed, stubs/backend/seed.json or the class path. */
    static JsonObject loadSeed() throws IOException {
        File file = new File(System.getProperty("doubledog.seed", "stubs/backend/seed.json"));
        InputStream in = file.isFile() ? new FileInputStream(file)
                : BackendServer.class.getClassLoader().getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed not found: " + file.getAbsolutePath() + " nor seed.json on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return Views.GSON.fromJson(reader, JsonObject.class);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getPusherPort() {
        return pusher.getPort();
    }

    public State getState() {
        return state;
    }

    public Pusher getPusher() {
        return pusher;
    }

    public void stop() {
        http.stop(0);
        pusher.stop();
        executor.shutdownNow();
    }

    /** Start command: port from the first argument (default 0 = free), prints the base URL, runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final BackendServer server = start(port);
        System.out.println(server.getBaseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
