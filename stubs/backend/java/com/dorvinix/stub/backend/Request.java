/*
 * Stand-in for the app's own backend: one parsed HTTP request as the handlers see it. Values are
 * looked up by name in the path variables, the query, the form fields, text multipart parts and
 * the top level of a JSON body, in that order.
 */
package com.dorvinix.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

    /** One part of a multipart/form-data body. */
    public static class Part {
        public String name;
        public String filename;
        public String contentType;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    public final State state;
    public final String method;
    public final String path;
    public final Map<String, String> headers;
    public final Map<String, String> pathVars = new LinkedHashMap<String, String>();
    public final Map<String, String> query;
    public final Map<String, String> form = new LinkedHashMap<String, String>();
    public final List<Part> parts = new ArrayList<Part>();
    public final byte[] rawBody;
    private JsonElement json;
    private final String token;

    Request(State state, String method, String rawPath, String rawQuery, Map<String, String> headers, byte[] body) {
        this.state = state;
        this.method = method;
        this.path = rawPath;
        this.headers = headers;
        this.query = parseUrlEncoded(rawQuery);
        this.rawBody = body;
        this.token = headers.get("x-auth-token");
        String contentType = headers.get("content-type");
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (body.length > 0) {
            if (ct.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(parseUrlEncoded(new String(body, StandardCharsets.UTF_8)));
            } else if (ct.startsWith("multipart/")) {
                parseMultipart(contentType, body);
            } else if (ct.contains("json") || looksLikeJson(body)) {
                try {
                    json = Views.GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
                } catch (JsonParseException e) {
                    throw HttpError.badRequest("malformed JSON body");
                }
            }
        }
    }

    // ---- the caller -------------------------------------------------------------------------

    /** The user of the X-AUTH-TOKEN header, or null. */
    public Model.User user() {
        return token == null ? null : state.userForToken(token);
    }

    /** The user of the X-AUTH-TOKEN header; answers 401 when there is none. */
    public Model.User me() {
        Model.User user = user();
        if (user == null) {
            throw new HttpError(401, "login required");
        }
        return user;
    }

    public String token() {
        return token;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    // ---- values -----------------------------------------------------------------------------

    public boolean has(String name) {
        return str(name) != null;
    }

    /** The named value from path, query, form, text part or JSON body; null when absent. */
    public String str(String name) {
        if (pathVars.containsKey(name)) {
            return pathVars.get(name);
        }
        if (query.containsKey(name)) {
            return query.get(name);
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        for (Part part : parts) {
            if (name.equals(part.name) && part.filename == null) {
                return part.text();
            }
        }
        JsonObject body = body();
        if (body.has(name) && !body.get(name).isJsonNull()) {
            JsonElement value = body.get(name);
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        return null;
    }

    public String str(String name, String def) {
        String value = str(name);
        return value == null ? def : value;
    }

    public long lng(String name, long def) {
        String value = str(name);
        if (value == null || value.trim().isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                throw HttpError.badRequest(name + " is not a number");
            }
        }
    }

    public int integer(String name, int def) {
        return (int) lng(name, def);
    }

    public double dbl(String name, double def) {
        String value = str(name);
        if (value == null || value.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw HttpError.badRequest(name + " is not a number");
        }
    }

    public boolean bool(String name, boolean def) {
        String value = str(name);
        return value == null || value.isEmpty() ? def : Boolean.parseBoolean(value.trim());
    }

    /** A path variable as a long; 400 when it is not a number. */
    public long pathLong(String name) {
        String value = pathVars.get(name);
        if (value == null) {
            throw new IllegalArgumentException("no path variable " + name);
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw HttpError.badRequest(name + " is not a number");
        }
    }

    public String pathVar(String name) {
        return pathVars.get(name);
    }

    /** The JSON body, or null when the body was not JSON. */
    public JsonElement json() {
        return json;
    }

    /** The JSON body when it is an object, else an empty object. */
    public JsonObject body() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The first uploaded file part (one with a file name), else the first part, else null. */
    public Part file() {
        for (Part part : parts) {
            if (part.filename != null) {
                return part;
            }
        }
        return parts.isEmpty() ? null : parts.get(0);
    }

    // ---- parsing ----------------------------------------------------------------------------

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean looksLikeJson(byte[] body) {
        for (byte b : body) {
            if (b == ' ' || b == '\n' || b == '\r' || b == '\t') {
                continue;
            }
            return b == '{' || b == '[';
        }
        return false;
    }

    static Map<String, String> parseUrlEncoded(String text) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                throw HttpError.badRequest("bad url encoding");
            }
        }
        return values;
    }

    /** Percent-decoding of one path segment ('+' stays '+', as in paths). */
    static String decodeSegment(String segment) {
        if (segment.indexOf('%') < 0) {
            return segment;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < segment.length(); i++) {
            char c = segment.charAt(i);
            if (c == '%' && i + 2 < segment.length() && isHex(segment.charAt(i + 1)) && isHex(segment.charAt(i + 2))) {
                out.write(Integer.parseInt(segment.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = unquote(p.substring("boundary=".length()));
            }
        }
        if (boundary == null) {
            throw HttpError.badRequest("multipart without boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineBreak(body, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headerEnd + 4);
            if (next < 0) {
                break;
            }
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            }
            Part part = new Part();
            String headerText = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            for (String line : headerText.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (key.equals("content-type")) {
                    part.contentType = value;
                } else if (key.equals("content-disposition")) {
                    for (String param : value.split(";")) {
                        String p = param.trim();
                        if (p.startsWith("name=")) {
                            part.name = unquote(p.substring(5));
                        } else if (p.startsWith("filename=")) {
                            part.filename = unquote(p.substring(9));
                        }
                    }
                }
            }
            part.data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, part.data, 0, part.data.length);
            parts.add(part);
            pos = next;
        }
    }

    private static int skipLineBreak(byte[] body, int pos) {
        if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') {
            return pos + 2;
        }
        return pos;
    }

    private static String unquote(String value) {
        String v = value.trim();
        if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
            return v.substring(1, v.length() - 1);
        }
        return v;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static Map<String, String> lowerCaseHeaders(Map<String, List<String>> raw) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        for (Map.Entry<String, List<String>> entry : raw.entrySet()) {
            if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                headers.put(entry.getKey().toLowerCase(), entry.getValue().get(0));
            }
        }
        return Collections.unmodifiableMap(headers);
    }
}
