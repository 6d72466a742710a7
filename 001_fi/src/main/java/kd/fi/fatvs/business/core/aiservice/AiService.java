/*
 * Opens or resumes a chat session with an AI assistant over HTTP, then sends questions within that
 * session. The constructor posts to the session endpoint and keeps the session id and opening
 * message that come back. chat reuses that id, so a working instance must exist before any
 * question is sent. Both endpoints sit under the base address read from the system property
 * fatvs.ai.url.
 */
package kd.fi.fatvs.business.core.aiservice;

import com.alibaba.fastjson.JSONObject;

import kd.fi.fatvs.business.core.interactws.exception.WsException;
import kd.fi.fatvs.business.core.request.HttpJsonRequest;

/**
 * AI助手会话：开场白、会话id，chat返回助手平台的JSON（含message）
 */
public class AiService {

    private final String sessionId;

    private final String initMsg;

    /**
     * 打开助手的会话，sessionId为空或已失效时新建
     */
    public AiService(String assistant, String sessionId) {
        JSONObject body = new JSONObject();
        body.put("assistant", assistant);
        body.put("sessionId", sessionId);
        JSONObject result = HttpJsonRequest.post(url("/session"), body);
        // Any nonzero code throws before the fields are set, so no instance exists for a rejected
        // session.
        if (result.getIntValue("code") != 0) {
            throw new WsException("AI助手会话创建失败：" + result.getString("msg"));
        }
        this.sessionId = result.getJSONObject("data").getString("sessionId");
        this.initMsg = result.getJSONObject("data").getString("initMsg");
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getInitMsg() {
        return initMsg;
    }

    public String chat(String text) {
        JSONObject body = new JSONObject();
        body.put("sessionId", sessionId);
        body.put("question", text);
        // The whole reply, including its code field and data, is returned as a JSON string, not
        // just the message.
        return HttpJsonRequest.post(url("/chat"), body).toJSONString();
    }

    private static String url(String path) {
        return System.getProperty("fatvs.ai.url") + path;
    }
}
