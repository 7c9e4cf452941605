/*
 * Stand-in for the Pusher service the app's backend publishes through: a Pusher-protocol
 * (protocol 5) WebSocket endpoint on 127.0.0.1 for the real pusher-java-client 1.8.0. The client
 * connects to ws://host:port/app/{key}?..., gets pusher:connection_established with a socket_id,
 * subscribes to public channels (pusher:subscribe -> pusher_internal:subscription_succeeded), and
 * pings with pusher:ping (answered with pusher:pong). trigger() sends
 * {"event","channel","data":"<JSON text>"} to every socket subscribed to the channel.
 */
package com.dorvinix.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Pusher {

    private final Server server;
    private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<WebSocket, Set<String>>();
    private final AtomicLong socketIds = new AtomicLong(1000);
    private volatile Exception fatal;

    Pusher(int port) {
        // Listens only on the loopback address with plain ws and no TLS, whereas the hosted Pusher
        // service is reached over the network.
        server = new Server(new InetSocketAddress("127.0.0.1", port));
    }

    /** Starts listening; false when the port can't be bound within the timeout. */
    boolean start(long timeoutMillis) {
        Thread thread = new Thread(server, "stub-pusher-" + server.getPort());
        thread.setDaemon(true);
        thread.start();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end && fatal == null) {
            Socket probe = new Socket();
            try {
                probe.connect(new InetSocketAddress("127.0.0.1", server.getPort()), 200);
                return fatal == null;
            } catch (IOException e) {
                sleep(20);
            } finally {
                try {
                    probe.close();
                } catch (IOException ignored) {
                }
            }
        }
        stop();
        return false;
    }

    void stop() {
        try {
            server.stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException ignored) {
        }
    }

    public int getPort() {
        return server.getPort();
    }

    /** Sends an event to the channel's subscribers; data is sent as JSON text (a String as is). */
    public void trigger(String channel, String event, Object data) {
        String dataText = data instanceof String ? (String) data : Views.GSON.toJson(data);
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        message.addProperty("channel", channel);
        message.addProperty("data", dataText);
        String text = message.toString();
        for (Map.Entry<WebSocket, Set<String>> entry : subscriptions.entrySet()) {
            if (entry.getValue().contains(channel)) {
                send(entry.getKey(), text);
            }
        }
    }

    /** Number of open sockets subscribed to the channel. */
    public int subscriberCount(String channel) {
        int count = 0;
        for (Set<String> channels : subscriptions.values()) {
            if (channels.contains(channel)) {
                count++;
            }
        }
        return count;
    }

    private static void send(WebSocket socket, String text) {
        try {
            socket.send(text);
        } catch (RuntimeException ignored) {
            // closed meanwhile
        }
    }

    private static String event(String event, String channel, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        if (channel != null) {
            message.addProperty("channel", channel);
        }
        message.addProperty("data", data);
        return message.toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private class Server extends WebSocketServer {

        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String resource = handshake.getResourceDescriptor();
            // Any key after /app/ is accepted here, unlike the Pusher service, which closes the
            // connection with code 4001 when the key names no app.
            if (resource == null || !resource.startsWith("/app/")) {
                conn.close(4001, "Application does not exist");
                return;
            }
            subscriptions.put(conn, ConcurrentHashMap.<String>newKeySet());
            JsonObject data = new JsonObject();
            data.addProperty("socket_id", socketIds.incrementAndGet() + "." + (System.nanoTime() % 1000000));
            data.addProperty("activity_timeout", 120);
            send(conn, event("pusher:connection_established", null, data.toString()));
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            JsonObject message;
            try {
                message = Views.GSON.fromJson(text, JsonObject.class);
            } catch (RuntimeException e) {
                return;
            }
            if (message == null || !message.has("event")) {
                return;
            }
            String event = message.get("event").getAsString();
            if ("pusher:ping".equals(event)) {
                send(conn, event("pusher:pong", null, "{}"));
            } else if ("pusher:subscribe".equals(event) || "pusher:unsubscribe".equals(event)) {
                String channel = channelOf(message.get("data"));
                Set<String> channels = subscriptions.get(conn);
                if (channel == null || channels == null) {
                    return;
                }
                if ("pusher:unsubscribe".equals(event)) {
                    channels.remove(channel);
                } else if (channel.startsWith("private-") || channel.startsWith("presence-")) {
                    JsonObject error = new JsonObject();
                    error.addProperty("message", "Private and presence channels are not offered");
                    error.addProperty("code", 4009);
                    send(conn, event("pusher:error", null, error.toString()));
                } else {
                    channels.add(channel);
                    send(conn, event("pusher_internal:subscription_succeeded", channel, "{}"));
                }
            }
        }

        private String channelOf(JsonElement data) {
            if (data == null || data.isJsonNull()) {
                return null;
            }
            JsonElement parsed = data;
            if (data.isJsonPrimitive()) {
                try {
                    parsed = Views.GSON.fromJson(data.getAsString(), JsonElement.class);
                } catch (RuntimeException e) {
                    return null;
                }
            }
            if (parsed != null && parsed.isJsonObject() && parsed.getAsJsonObject().has("channel")) {
                return parsed.getAsJsonObject().get("channel").getAsString();
            }
            return null;
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            subscriptions.remove(conn);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                fatal = ex;
            } else {
                subscriptions.remove(conn);
            }
        }
    }
}
