/*
 * Controls one avatar session on the avatar platform and pushes the platform's replies to the
 * bound client. Init must bind the WebSocket session first, or every reply is logged and dropped.
 * Starting (flag 0) stores the platform session and sends the stream address to the client.
 * Driving (flag 1) needs that session and forwards start and end events. Stopping (flag 99) ends
 * the session and clears it, and every request body begins with the shared BaseAvatarMessage
 * fields.
 */
package kd.fi.fatvs.business.core.interactws.service.avatar.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.fatvs.business.core.interactws.WebSocketSession;
import kd.fi.fatvs.business.core.interactws.constant.KeyValuePair;
import kd.fi.fatvs.business.core.interactws.constant.ReturnCode;
import kd.fi.fatvs.business.core.interactws.constant.WsResponseTypeEnum;
import kd.fi.fatvs.business.core.interactws.message.BaseAvatarMessage;
import kd.fi.fatvs.business.core.interactws.message.WsRequestMessage;
import kd.fi.fatvs.business.core.interactws.message.WsResponseMessage;
import kd.fi.fatvs.business.core.interactws.service.avatar.AvatarService;
import kd.fi.fatvs.business.core.request.HttpJsonRequest;

/**
 * 数字人平台（地址取自设置fatvs.avatar.url）：启动、驱动、停止，平台的回复转发给客户端
 */
public class AvatarServiceImpl implements AvatarService {
    private static final Log log = LogFactory.getLog(AvatarServiceImpl.class);

    /**
     * Set by Init; relay drops messages for as long as it is null.
     */
    private WebSocketSession session;

    /**
     * 数字人平台会话
     */
    private String avatarSession;

    @Override
    public void Init(WebSocketSession session) {
        this.session = session;
    }

    @Override
    public void sendText(WsRequestMessage wsRequestMessage, BaseAvatarMessage baseAvatarMessage, int flag) {
        JSONObject request = new JSONObject();
        // Round-trips the bean through JSON to copy its fields into the request, leaving out
        // nulls; a null bean just adds no shared fields.
        if (baseAvatarMessage != null) {
            request.putAll(JSON.parseObject(JSON.toJSONString(baseAvatarMessage)));
        }
        if (flag == 0) {
            request.put("token", wsRequestMessage.getToken());
            request.put("anchorId", wsRequestMessage.getAnchorId());
            // A failed start is reported with the AUTHFAILED code. post has already told the
            // client, so nothing further happens here.
            JSONObject result = post("/start", request, ReturnCode.AUTHFAILED);
            if (result != null) {
                // Kept for later drive and stop calls; a second successful start overwrites it.
                avatarSession = result.getString("session");
                relay(ReturnCode.SUCCESS.getKey(), WsResponseTypeEnum.STREAMURLTYPE.getMsg(), WsResponseTypeEnum.STREAMURLTYPE, result.getString("streamUrl"));
            }
        } else if (flag == 1) {
            // Driving before a successful start is refused. Type "-1" is skipped silently, and
            // every other type gets a PARAMS_ILLEGAL error.
            if (avatarSession == null) {
                // 未启动时无需打断，其余指令报错
                if (!"-1".equals(wsRequestMessage.getType())) {
                    relay(ReturnCode.PARAMS_ILLEGAL.getKey(), "数字人未启动", WsResponseTypeEnum.ERROR, null);
                }
                return;
            }
            request.put("session", avatarSession);
            request.put("type", wsRequestMessage.getType());
            request.put("data", wsRequestMessage.getData());
            request.put("frameStatus", wsRequestMessage.getFrameStatus());
            JSONObject result = post("/drive", request, ReturnCode.SYS_EXCEPTION);
            if (result != null) {
                // The drive reply is expected to carry an events array. start and end events are
                // forwarded as their full JSON, and any other event is only logged.
                for (JSONObject event : result.getJSONArray("events").toJavaList(JSONObject.class)) {
                    if ("start".equals(event.getString("event"))) {
                        relay(ReturnCode.SUCCESS.getKey(), WsResponseTypeEnum.AUDIOSTART.getMsg(), WsResponseTypeEnum.AUDIOSTART, event.toJSONString());
                    } else if ("end".equals(event.getString("event"))) {
                        relay(ReturnCode.SUCCESS.getKey(), WsResponseTypeEnum.AUDIOEND.getMsg(), WsResponseTypeEnum.AUDIOEND, event.toJSONString());
                    } else {
                        log.info("sid:{} ---- 数字人平台回复：{}", avatarSession, event);
                    }
                }
            }
        } else if (flag == 99 && avatarSession != null) {
            // Stop is sent only while a session exists. A stop without one, or any other flag
            // value, does nothing.
            request.put("session", avatarSession);
            post("/stop", request, ReturnCode.SYS_EXCEPTION);
            // Cleared even when the stop request failed, so later drive calls are refused until
            // the next start.
            avatarSession = null;
        }
    }

    /**
     * 调用数字人平台，成功返回data，失败时向客户端报错并返回null
     */
    private JSONObject post(String path, JSONObject request, KeyValuePair failed) {
        // Exceptions from HttpJsonRequest, such as a missing address or a non-200 status, reach
        // the caller rather than being relayed.
        JSONObject result = HttpJsonRequest.post(System.getProperty("fatvs.avatar.url") + path, request);
        if (result.getIntValue("code") == 0) {
            // A success without data becomes an empty object, so callers can tell failure from
            // success by null alone.
            return result.getJSONObject("data") == null ? new JSONObject() : result.getJSONObject("data");
        }
        // The whole platform reply goes into data, so the client sees every field of the error.
        relay(failed.getKey(), result.getString("message"), WsResponseTypeEnum.ERROR, result.toJSONString());
        return null;
    }

    private void relay(String code, String msg, WsResponseTypeEnum type, String data) {
        if (session == null) {
            log.warn("---- 数字人未初始化，丢弃消息：{}", msg);
            return;
        }
        WsResponseMessage message = new WsResponseMessage();
        message.setCode(code);
        message.setMsg(msg);
        // The client receives the enum's numeric type written as a string.
        message.setType(String.valueOf(type.getType()));
        message.setData(data);
        // The sid field carries the session's identify type, not its id.
        message.setSid(session.getIdentifyType());
        session.sendMessage(JSON.toJSONString(message));
    }
}
