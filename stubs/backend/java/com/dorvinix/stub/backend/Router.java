/*
 * Stand-in for the app's own backend: matches method + path patterns such as
 * "/contract/complete/{contractId}/{taskId}" to handlers. A literal segment beats a {variable}, so
 * "/group/list" wins over "/group/{groupId}". Handlers run one at a time, holding the State lock.
 */
package com.dorvinix.stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Router implements HttpHandler {

    /** Returns a Response, null (empty 200) or any other value (sent as JSON through Gson). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static class Route {
        String method;
        String[] segments;
        int literals;
        Handler handler;
    }

    private final State state;
    private final List<Route> routes = new ArrayList<Route>();

    public Router(State state) {
        this.state = state;
    }

    public Router get(String pattern, Handler handler) {
        return add("GET", pattern, handler);
    }

    public Router post(String pattern, Handler handler) {
        return add("POST", pattern, handler);
    }

    public Router put(String pattern, Handler handler) {
        return add("PUT", pattern, handler);
    }

    public Router delete(String pattern, Handler handler) {
        return add("DELETE", pattern, handler);
    }

    public synchronized Router add(String method, String pattern, Handler handler) {
        Route route = new Route();
        route.method = method.toUpperCase();
        route.segments = split(pattern);
        for (String segment : route.segments) {
            if (!isVariable(segment)) {
                route.literals++;
            }
        }
        route.handler = handler;
        for (Route other : routes) {
            if (other.method.equals(route.method) && Arrays.equals(other.segments, route.segments)) {
                throw new IllegalStateException("route registered twice: " + method + " " + pattern);
            }
        }
        routes.add(route);
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            byte[] body = Request.readAll(exchange.getRequestBody());
            String rawPath = exchange.getRequestURI().getRawPath();
            Request request = new Request(state, exchange.getRequestMethod().toUpperCase(), rawPath,
                    exchange.getRequestURI().getRawQuery(),
                    Request.lowerCaseHeaders(exchange.getRequestHeaders()), body);
            response = dispatch(request);
        } catch (HttpError e) {
            response = Response.status(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500, String.valueOf(e));
        }
        send(exchange, response);
    }

    private Response dispatch(Request request) throws Exception {
        String[] path = split(request.path);
        Route best = null;
        boolean pathKnown = false;
        synchronized (this) {
            for (Route route : routes) {
                if (!matches(route.segments, path)) {
                    continue;
                }
                pathKnown = true;
                if (route.method.equals(request.method) && (best == null || route.literals > best.literals)) {
                    best = route;
                }
            }
        }
        if (best == null) {
            return pathKnown ? Response.status(405, "method not allowed")
                    : Response.status(404, "no endpoint " + request.method + " " + request.path);
        }
        for (int i = 0; i < best.segments.length; i++) {
            if (isVariable(best.segments[i])) {
                String name = best.segments[i].substring(1, best.segments[i].length() - 1);
                request.pathVars.put(name, Request.decodeSegment(path[i]));
            }
        }
        Object result;
        synchronized (state) {
            result = best.handler.handle(request);
        }
        if (result == null) {
            return Response.empty();
        }
        if (result instanceof Response) {
            return (Response) result;
        }
        return Response.json(result);
    }

    private static void send(HttpExchange exchange, Response response) throws IOException {
        if (response.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
        }
        if (response.body.length == 0) {
            exchange.sendResponseHeaders(response.status, -1);
        } else {
            exchange.sendResponseHeaders(response.status, response.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(response.body);
            out.close();
        }
        exchange.close();
    }

    private static boolean matches(String[] pattern, String[] path) {
        if (pattern.length != path.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (!isVariable(pattern[i]) && !pattern[i].equals(Request.decodeSegment(path[i]))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isVariable(String segment) {
        return segment.startsWith("{") && segment.endsWith("}");
    }

    private static String[] split(String path) {
        List<String> segments = new ArrayList<String>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments.toArray(new String[0]);
    }
}
