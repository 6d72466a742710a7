/*
 * Recognizes one utterance by posting each audio frame to the recognition service and appending
 * the text it returns. init must run first and resets all per-utterance state, so one instance can
 * serve many utterances. Once a frame fails or close is called, later frames are dropped.
 * Intermediate results go to onIatReceived and the final one is left for getExtraData. When
 * checkNotSendNlp accepts the text, interruptNlpAndAvatar is called at most once per utterance.
 */
package kd.fi.fatvs.business.core.interactws.service.asr.iat;

import com.alibaba.fastjson.JSONObject;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.fatvs.business.core.aiservice.AiService;
import kd.fi.fatvs.business.core.interactws.WebSocketSession;
import kd.fi.fatvs.business.core.interactws.exception.WsException;
import kd.fi.fatvs.business.core.interactws.message.BaseAvatarMessage;
import kd.fi.fatvs.business.core.interactws.message.IatMessage;
import kd.fi.fatvs.business.core.interactws.message.WsRequestMessage;
import kd.fi.fatvs.business.core.interactws.service.avatar.AvatarService;
import kd.fi.fatvs.business.core.request.HttpJsonRequest;

/**
 * 语音听写：每帧音频发给识别引擎（地址取自设置fatvs.iat.url），累积识别文本
 */
public class IatWsServiceImpl extends AbstractIatService {
    private static final Log log = LogFactory.getLog(IatWsServiceImpl.class);

    /**
     * 新识别文本超过该长度时打断数字人播报
     */
    private static final int INTERRUPT_MIN_LENGTH = 2;

    /**
     * All text recognized in this utterance; each successful frame appends to it, so results are
     * cumulative.
     */
    private final StringBuilder text = new StringBuilder();

    /**
     * Result code of the latest frame; a nonzero value blocks every later frame until init resets
     * it.
     */
    private int code;

    private String message;

    /**
     * Makes sure interruptNlpAndAvatar runs no more than once per utterance.
     */
    private boolean interrupted;

    private boolean closed;

    @Override
    public void init(WebSocketSession session, String sid, String asid, AiService aiService, AvatarService avatarService,
                     WsRequestMessage wsRequestMessage, BaseAvatarMessage baseAvatarMessage) {
        this.webSocketSession = session;
        this.sid = sid;
        this.asid = asid;
        this.aiService = aiService;
        this.avatarService = avatarService;
        this.baseAvatarMessage = baseAvatarMessage;
        // Reset here rather than in close, so getExtraData can still read the finished utterance
        // after close.
        text.setLength(0);
        code = 0;
        message = null;
        interrupted = false;
        closed = false;
    }

    @Override
    public void iatSendData(String data, String sid, int status) {
        // A null session means init was never called. Frames arriving after close or after an
        // error are only logged, so a single failed request ends the utterance.
        if (webSocketSession == null || closed || code != 0) {
            log.info("sid:{} ---- iat未初始化、已结束或已出错，丢弃第{}帧", sid, status);
            return;
        }
        JSONObject request = new JSONObject();
        request.put("sid", sid);
        request.put("status", status);
        // A null frame is sent as an empty audio string.
        request.put("audio", data == null ? "" : data);
        JSONObject result;
        try {
            result = HttpJsonRequest.post(System.getProperty("fatvs.iat.url"), request);
        } catch (WsException e) {
            // A transport failure becomes a result with code -1, so it takes the same path as an
            // error from the service and blocks later frames.
            result = new JSONObject();
            result.put("code", -1);
            result.put("message", e.getMessage());
        }
        code = result.getIntValue("code");
        IatMessage iatMessage = new IatMessage();
        iatMessage.setCode(code);
        iatMessage.setStatus(status);
        if (code == 0) {
            // Example: frames returning "hel" and then "lo" leave text as "hello", and the second
            // callback carries "hello", not "lo".
            text.append(result.getJSONObject("data").getString("text"));
            iatMessage.setText(text.toString());
        } else {
            message = result.getString("message");
            iatMessage.setMessage(message);
        }
        // 尾帧的结果由调用方在close后通过getExtraData返回
        if (status != 2) {
            onIatReceived(iatMessage);
        }
        // This check also runs after the final frame. Because the flag is set first, a later frame
        // cannot trigger a second call.
        if (code == 0 && !interrupted && checkNotSendNlp(text.toString(), INTERRUPT_MIN_LENGTH)) {
            interrupted = true;
            interruptNlpAndAvatar();
        }
    }

    @Override
    public void close() {
        // This only stops further frames; code, message and text stay readable through
        // getExtraData.
        closed = true;
        log.info("sid:{} ---- iat结束，code:{}，text:{}", sid, code, text);
    }

    @Override
    public IatMessage getExtraData() {
        // Status is fixed at 2 to mark the last frame; message stays null unless some frame
        // failed.
        IatMessage iatMessage = new IatMessage();
        iatMessage.setCode(code);
        iatMessage.setMessage(message);
        iatMessage.setText(text.toString());
        iatMessage.setStatus(2);
        return iatMessage;
    }
}
