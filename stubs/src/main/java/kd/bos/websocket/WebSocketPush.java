// Stand-in for the host platform's push of a text message to a websocket client: it keeps what
// each client (by session id) received and hands every message to the listener, if one is set.
package kd.bos.websocket;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class WebSocketPush {

    private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<>();
    private static volatile BiConsumer<String, String> listener;

    public static void push(String sessionId, String text) {
        RECEIVED.computeIfAbsent(sessionId, s -> new CopyOnWriteArrayList<>()).add(text);
        if (listener != null) {
            listener.accept(sessionId, text);
        }
    }

    /** The messages the client of this session received so far, in order. */
    public static List<String> received(String sessionId) {
        return RECEIVED.computeIfAbsent(sessionId, s -> new CopyOnWriteArrayList<>());
    }

    public static void setListener(BiConsumer<String, String> consumer) {
        listener = consumer;
    }
}
