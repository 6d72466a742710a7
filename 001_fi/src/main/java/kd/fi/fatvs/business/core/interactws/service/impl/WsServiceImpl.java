/*
 * Routes one websocket connection's requests between the client, a speech recognition service, an
 * AI chat service and an avatar service. Init must run first: it creates the avatar, recognition
 * and AI services keyed by identify type, reuses or creates the AI session id through the
 * distributed cache, and keeps token, appid, anchorId and version for later requests.
 * HandleTextMessage then switches on the numeric request type. It forwards audio frames to
 * recognition and text to the AI service, and sends AI text replies, playback and action commands
 * to the avatar service. Results return to the client as JSON WsResponseMessage strings via
 * sessionSendMessage.
 */
package kd.fi.fatvs.business.core.interactws.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.fi.fatvs.business.core.aiservice.AiService;
import kd.fi.fatvs.business.core.aiservice.FatvsAiServiceFactory;
import kd.fi.fatvs.business.core.interactws.WebSocketSession;
import kd.fi.fatvs.business.core.interactws.constant.ReturnCode;
import kd.fi.fatvs.business.core.interactws.constant.WsResponseTypeEnum;
import kd.fi.fatvs.business.core.interactws.message.BaseAvatarMessage;
import kd.fi.fatvs.business.core.interactws.message.IatMessage;
import kd.fi.fatvs.business.core.interactws.message.WsRequestMessage;
import kd.fi.fatvs.business.core.interactws.message.WsResponseMessage;
import kd.fi.fatvs.business.core.interactws.service.WsService;
import kd.fi.fatvs.business.core.interactws.service.asr.iat.IatService;
import kd.fi.fatvs.business.core.interactws.service.asr.iat.IatWsServiceImpl;
import kd.fi.fatvs.business.core.interactws.service.avatar.AvatarService;
import kd.fi.fatvs.business.core.interactws.service.avatar.impl.AvatarServiceImpl;
import kd.fi.fatvs.common.cache.FatvsDistributeCache;

public class WsServiceImpl implements WsService {
    private static final Log log = LogFactory.getLog(WsServiceImpl.class);

    /**
     * AI session ids are cached under this prefix plus sessionId, '_' and identifyType; sessionId
     * "s1" with identifyType "t1" gives "interactws_aisessionid_s1_t1".
     */
    public static final String KEY_AISESSIONID_PREFIX = "interactws_aisessionid_";

    /**
     * These three maps are keyed by identify type. HandleTextMessage looks them up by
     * session.getIdentifyType(), so that value must have been registered by Init or get returns
     * null.
     */
    private Map<String, AvatarService> avatarServiceMap = new HashMap<>(8);
    private Map<String, IatService> iatServiceMap = new HashMap<>(8);

    private Map<String, AiService> AiServiceMap = new HashMap<>(8);

    /**
     * Built in Init; HandleTextMessage works on the session passed to it, not on this field.
     */
    private WebSocketSession wsSession;

    /**
     * validate anchorId
     */
    private String anchorId;

    private String token;

    private String appid;

    /**
     * 协议版本号
     */
    private String version;

    /**
     * BaseMessage
     */
    private BaseAvatarMessage baseAvatarMessage;

    @Override
    public boolean Init(String sessionId, String identifyType, Map<String, String> initMap) {
        log.info("sid:{}, ws service init start ---", identifyType);

        wsSession = new WebSocketSession(sessionId, identifyType);
        // Connection parameters are copied into the session attributes as well as into the fields
        // set further down.
        wsSession.getAttributes().put("anchorId", initMap.get("anchorId"));
        wsSession.getAttributes().put("token", initMap.get("token"));
        wsSession.getAttributes().put("appid", initMap.get("appid"));

        avatarServiceMap.put(identifyType, new AvatarServiceImpl());
        iatServiceMap.put(identifyType, new IatWsServiceImpl());
        // 根据sid获取aiSession
        String aiSessionId = FatvsDistributeCache.get(KEY_AISESSIONID_PREFIX+sessionId+'_'+identifyType);
        AiService aiService = FatvsAiServiceFactory.getInstanceFromInteractScene(initMap.get("interactNum"), aiSessionId);
        log.info("sid:{}, get AiService. initMsg = {}", identifyType, aiService.getInitMsg());
        // 生成aiSession，并保存与sid的关系
        if (StringUtils.isEmpty(aiSessionId)) {
            aiSessionId = aiService.getSessionId();
            FatvsDistributeCache.put(KEY_AISESSIONID_PREFIX+sessionId+'_'+identifyType, aiSessionId);
        }
        wsSession.getAttributes().put("aiSessionId", aiSessionId);
        AiServiceMap.put(identifyType, aiService);
        anchorId = initMap.get("anchorId");
        token = initMap.get("token");
        appid = initMap.get("appid");
        // Protocol version defaults to "v1" when initMap has no version key; a key present with a
        // null value still yields null.
        if (initMap.containsKey("version")) {
            version = initMap.get("version");
        } else {
            version = "v1";
        }
        return true;
    }

    /**
     * Unlike the helper in AbstractIatService, sid and asid are passed in explicitly rather than
     * read from the session.
     */
    @Override
    public void sessionSendMessage(WebSocketSession session, String sid, String code, String msg, Integer type, String data, String asid) {
        log.info("sid:{} ---- send message ----", session.getIdentifyType());
        WsResponseMessage wsResponseMessage = new WsResponseMessage();
        wsResponseMessage.setCode(code);
        wsResponseMessage.setMsg(msg);
        wsResponseMessage.setType(String.valueOf(type));
        wsResponseMessage.setData(data);
        wsResponseMessage.setSid(sid);
        wsResponseMessage.setAsid(asid);
        session.sendMessage(JSON.toJSONString(wsResponseMessage));
    }

    @Override
    public void HandleTextMessage(WebSocketSession session, WsRequestMessage wsRequestMessage, String asid) {
        if (wsRequestMessage != null) {
            String identifyType = session.getIdentifyType();
            String sid = identifyType;
            wsRequestMessage.setSid(sid);

            // BaseMessage
            BaseAvatarMessage baseAvatarMessage = new BaseAvatarMessage();
            baseAvatarMessage.setAppid(appid);
            baseAvatarMessage.setVersion(version);
            baseAvatarMessage.setTimestamp(System.currentTimeMillis()+"");
            if (wsRequestMessage.getCid() != null) {
                baseAvatarMessage.setCid(wsRequestMessage.getCid());
            }
            if (wsRequestMessage.getAppType() != null) {
                baseAvatarMessage.setAppType(wsRequestMessage.getAppType());
            }

            this.baseAvatarMessage = baseAvatarMessage;

            Integer type;
            if (wsRequestMessage.getType() != null) {
                // A missing type becomes -1 and is forwarded to the avatar like type 3; a
                // non-numeric type makes Integer.valueOf throw NumberFormatException.
                type = Integer.valueOf(wsRequestMessage.getType());
            } else {
                type = -1;
            }
            switch (type) {
                case 0:
                    // ws建链后，第一次发的消息
                    wsRequestMessage.setToken(token);
                    wsRequestMessage.setAnchorId(anchorId);

                    avatarServiceMap.get(identifyType).Init(session);
                    log.info("sid:{}  ---- type:{} ---- baseAvatarMessage:{} ---- wsRequestMessage:{}", identifyType, 0, JSON.toJSONString(baseAvatarMessage), JSON.toJSONString(wsRequestMessage));
                    avatarServiceMap.get(identifyType).sendText(wsRequestMessage,baseAvatarMessage, 0);
                    session.getAttributes().put("avatar-init", "Init");
                    return;
                case 1:
                    // iat发一段，拿一段
                    log.info("sid:{}  ---- type:{} ---- frameStatus:{}, IatWsServiceImpl:{}", identifyType, 1, wsRequestMessage.getFrameStatus(), iatServiceMap.get(identifyType));
                    if (wsRequestMessage.getFrameStatus().equals(0)) {
                        // 音频播报要打断
                        WsRequestMessage interrupt = new WsRequestMessage();
                        interrupt.setType("-1");
                        interrupt.setData("");
                        avatarServiceMap.get(identifyType).sendText(interrupt,baseAvatarMessage,1);
                        // 收到第一帧的时候初始化
                        iatServiceMap.get(identifyType).init(session, sid, asid,
                            AiServiceMap.get(identifyType), avatarServiceMap.get(identifyType), wsRequestMessage, baseAvatarMessage);
                        session.getAttributes().put("iatInit", "Init");
                        iatServiceMap.get(identifyType).iatSendData(wsRequestMessage.getData(), sid, 0);
                        return;
                    } else if (wsRequestMessage.getFrameStatus().equals(1)) {
                        // Middle frames go straight to recognition with status 1 and rely on an
                        // earlier first frame having initialized it.
                        iatServiceMap.get(identifyType).iatSendData(wsRequestMessage.getData(), sid, 1);
                        return;
                    } else if (wsRequestMessage.getFrameStatus().equals(2)) {
                        log.info("sid:{} ------------iat end frame--------------- :{}", session.getIdentifyType(), session.getAttributes().containsKey("iatInit"));
                        // If no first frame was seen, recognition is initialized here so a
                        // single-frame utterance still works. The flag is removed afterwards so
                        // the next utterance initializes again.
                        if (!session.getAttributes().containsKey("iatInit")) {
                            iatServiceMap.get(identifyType).init(session, sid, asid,
                                AiServiceMap.get(identifyType), avatarServiceMap.get(identifyType), wsRequestMessage, baseAvatarMessage);
                        }
                        session.getAttributes().remove("iatInit");
                        // The last frame is sent with status 2 and the service is closed before
                        // getExtraData collects the recognition result.
                        iatServiceMap.get(identifyType).iatSendData(wsRequestMessage.getData(), sid, 2);
                        iatServiceMap.get(identifyType).close();
                        // 发送给session 结束帧
                        IatMessage iatMessage = iatServiceMap.get(identifyType).getExtraData();
                        log.info("sid:{}  ---- iat识别返回结果为 ：{}", session.getIdentifyType(), JSON.toJSONString(iatMessage));
                        if (iatMessage.getCode() == 0) {
                            // On code 0 the recognized text goes to the client as type 4. A
                            // non-empty text is also sent to the AI chat, and its raw reply goes
                            // to the client as type 5.
                            sessionSendMessage(session, sid, ReturnCode.SUCCESS.getKey(), "iat返回数据", WsResponseTypeEnum.ASRTEXT.getType(), JSON.toJSONString(iatMessage), asid);
                            // 进行AI处理
                            if(iatMessage.getText() != null && !iatMessage.getText().equals("")) {
                                String resultStr = AiServiceMap.get(identifyType).chat(iatMessage.getText());
                                log.info("sid:{}  ---- Ai识别结果:{}", identifyType, resultStr);
                                sessionSendMessage(session, sid, ReturnCode.SUCCESS.getKey(), "nlp返回数据", WsResponseTypeEnum.NLPDATA.getType(), resultStr, asid);
                                JSONObject message = JSON.parseObject(resultStr).getJSONObject("message");
                                String data;
                                // Only a message object whose type is TEXT, in any letter case, is
                                // spoken. Its text is UTF-8 encoded and Base64'd, so "hi" becomes
                                // "aGk=", and the request is reused as a type "3" avatar text
                                // request in mode 1. Other replies are only logged.
                                if (message != null && "TEXT".equalsIgnoreCase(message.getString("type"))) {
                                    data = Base64.getEncoder().encodeToString(message.getString("text").getBytes(StandardCharsets.UTF_8));
                                    wsRequestMessage.setData(data);
                                    wsRequestMessage.setType("3");
                                    avatarServiceMap.get(identifyType).sendText(wsRequestMessage, baseAvatarMessage, 1);
                                    return;
                                }
                                log.info("sid:{}  ---- 无需处理", identifyType, resultStr);
                            }
                        } else {
                            // A failed recognition goes back as type 99 with the code string
                            // 020001, which is not one of the ReturnCode constants.
                            sessionSendMessage(session, sid, "020001", "iat 错误", WsResponseTypeEnum.ERROR.getType(), JSON.toJSONString(iatMessage), asid);
                        }
                        return;
                    }
                    // Frame statuses other than 0, 1 and 2 are ignored.
                    return;
                case 2:
                    // 大模型接入
                    String resultStr = AiServiceMap.get(identifyType).chat(wsRequestMessage.getData());
                    log.info("sid:{}, type:{}  ---- Ai识别结果:{}", identifyType, 2, resultStr);
                    sessionSendMessage(session, sid, ReturnCode.SUCCESS.getKey(), "nlp返回数据", WsResponseTypeEnum.NLPDATA.getType(), resultStr, asid);

                    JSONObject message = JSON.parseObject(resultStr).getJSONObject("message");
                    String data;
                    if (message != null && "TEXT".equalsIgnoreCase(message.getString("type"))) {
                        data = Base64.getEncoder().encodeToString(message.getString("text").getBytes(StandardCharsets.UTF_8));
                        wsRequestMessage.setData(data);
                        wsRequestMessage.setType("3");
                        avatarServiceMap.get(identifyType).sendText(wsRequestMessage, baseAvatarMessage, 1);
                        return;
                    } else {
                        log.info("sid:{}  ---- 无需处理", identifyType, resultStr);
                        return;
                    }
                // Types -1 and 3, and requests with no type, are forwarded to the avatar unchanged
                // in mode 1.
                case -1:
                case 3:
                    // Ai识别结果发给 MiC驱动平台
                    log.info("sid:{}, type:{}  ---- 文本播报", identifyType, 3);
                    avatarServiceMap.get(identifyType).sendText(wsRequestMessage, baseAvatarMessage, 1);
                    return;
                case 4:
                    // 音频播报1、打断大模型接入和mic音频播报 2、播报音频
                    log.info("sid:{}, type:{}  ---- 音频播报", identifyType, 4);
                    // For type 4 an interrupt is sent first only when frameStatus is 0; a null
                    // frameStatus skips it and the request is forwarded as is.
                    if (wsRequestMessage.getFrameStatus() != null) {
                        if (wsRequestMessage.getFrameStatus().equals(0)) {
                            // 音频播报要打断
                            WsRequestMessage interrupt = new WsRequestMessage();
                            interrupt.setType("-1");
                            interrupt.setData("");
                            avatarServiceMap.get(identifyType).sendText(interrupt, baseAvatarMessage, 1);
                        }
                    }
                    avatarServiceMap.get(identifyType).sendText(wsRequestMessage,baseAvatarMessage,1);
                    return;
                case 6:
                    // 发送动作指令
                    avatarServiceMap.get(identifyType).sendText(wsRequestMessage,baseAvatarMessage,1);
                    return;
                case 99:
                    // 中断，之后同样记录收到的数据类型
                    avatarServiceMap.get(identifyType).sendText(null,null,99);
                default:
                    log.info("sid:{} ---- 收到数据类型为 ：{} 数据", session.getIdentifyType(), wsRequestMessage.getType());
            }
        } else {
            // Null requests are only logged; nothing is sent to the client.
            log.info("sid:{} --- 异常：wsRequestMessage = null");
        }
    }
}
