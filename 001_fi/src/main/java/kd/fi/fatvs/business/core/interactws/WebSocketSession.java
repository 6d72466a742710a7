/*
 * Holds one client connection: its id, its identify type and a mutable attribute map. Text goes to
 * that client through the platform's WebSocketPush, keyed by the session id.
 */
package kd.fi.fatvs.business.core.interactws;

import java.util.HashMap;
import java.util.Map;

import kd.bos.websocket.WebSocketPush;

/**
 * ws会话：会话id、识别类型及会话属性，消息经平台推送给该客户端
 */
public class WebSocketSession {

    private final String sessionId;

    private final String identifyType;

    /**
     * Unsynchronized, and getAttributes returns this map itself, so callers share and change it
     * directly.
     */
    private final Map<String, Object> attributes = new HashMap<>(8);

    public WebSocketSession(String sessionId, String identifyType) {
        this.sessionId = sessionId;
        this.identifyType = identifyType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getIdentifyType() {
        return identifyType;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    /**
     * 推送文本消息给客户端
     */
    public void sendMessage(String text) {
        // Delivery uses only the id given at construction; identifyType plays no part in it.
        WebSocketPush.push(sessionId, text);
    }
}
