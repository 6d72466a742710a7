/*
 * Contract for the WebSocket interaction service. It initializes a session, sends a structured
 * reply made of code, message, type, data and ids, and handles an incoming client message.
 */
package kd.fi.fatvs.business.core.interactws.service;

import java.util.Map;

import kd.fi.fatvs.business.core.interactws.WebSocketSession;
import kd.fi.fatvs.business.core.interactws.message.WsRequestMessage;

/**
 * ws交互服务
 */
public interface WsService {

    boolean Init(String sessionId, String identifyType, Map<String, String> initMap);

    /**
     * type is an Integer here, while WsResponseMessage stores it as a string.
     */
    void sessionSendMessage(WebSocketSession session, String sid, String code, String msg, Integer type, String data, String asid);

    void HandleTextMessage(WebSocketSession session, WsRequestMessage wsRequestMessage, String asid);
}
