// Stand-in for Firebase Cloud Messaging's RemoteMessage. Built from the pushed key/value pairs:
// "from" is the sender; "collapse_key", "message_type" and "google."/"gcm." keys are transport
// fields; everything else is the message data.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Map<String, String> values) {
        from = values.get("from");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = entry.getKey();
            if (!key.equals("from") && !key.equals("collapse_key") && !key.equals("message_type")
                    && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, entry.getValue());
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
