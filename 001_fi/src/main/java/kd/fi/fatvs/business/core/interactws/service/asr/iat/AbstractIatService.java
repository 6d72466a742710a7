/*
 * Supplies shared state and helpers for speech-to-text services that sit between a websocket
 * client, an AI service and an avatar service. The protected fields must be filled before the
 * helpers run: sessionSendMessage needs webSocketSession, and interruptNlpAndAvatar needs
 * avatarService and baseAvatarMessage. Recognition results arrive through onIatReceived and are
 * wrapped as JSON responses written to the session. interruptNlpAndAvatar stops current playback
 * by sending the avatar service an empty type "-1" request.
 */
package kd.fi.fatvs.business.core.interactws.service.asr.iat;

import com.alibaba.fastjson.JSON;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.fatvs.business.core.aiservice.AiService;
import kd.fi.fatvs.business.core.interactws.WebSocketSession;
import kd.fi.fatvs.business.core.interactws.constant.ReturnCode;
import kd.fi.fatvs.business.core.interactws.constant.WsResponseTypeEnum;
import kd.fi.fatvs.business.core.interactws.message.BaseAvatarMessage;
import kd.fi.fatvs.business.core.interactws.message.IatMessage;
import kd.fi.fatvs.business.core.interactws.message.WsRequestMessage;
import kd.fi.fatvs.business.core.interactws.message.WsResponseMessage;
import kd.fi.fatvs.business.core.interactws.service.avatar.AvatarService;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractIatService implements IatService {
    private static final Log log = LogFactory.getLog(AbstractIatService.class);

    /**
     * 会话的唯一id
     */
    protected String sid;

    /**
     * Value copied into the asid field of every response this class sends.
     */
    protected String asid;
    /**
     * aiService
     */
    protected AiService aiService;
    /**
     * Mic服务
     */
    protected AvatarService avatarService;
    /**
     * baseAvatarMessage
     */
    protected BaseAvatarMessage baseAvatarMessage;
    /**
     * WebSocketSession
     */
    protected WebSocketSession webSocketSession;

    /**
     * 文本不足长度不发送AI解析
     * @param text
     * @param minLenght
     * @return
     */
    protected boolean checkNotSendNlp(String text, int minLenght) {
        // Returns true only when minLenght is positive, text is not blank and its length, not
        // counting one trailing '。', exceeds minLenght. With minLenght 3, "你好吗。" counts as 3 and
        // gives false, while "你好吗啊" counts as 4 and gives true.
        boolean flag = false;
        if (minLenght > 0 && StringUtils.isNotBlank(text)) {
            if (text.endsWith(String.valueOf('。'))) {
                if (text.length()-1 > minLenght) {
                    flag = true;
                }
            } else {
                if (text.length() > minLenght) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    protected void interruptNlpAndAvatar() {
        // 判断有新识别内容下发打断指令
        WsRequestMessage interrupt = new WsRequestMessage();
        interrupt.setType("-1");
        interrupt.setData("");
        // Mode 1 matches how WsServiceImpl sends interrupts and ordinary text to the avatar
        // service.
        avatarService.sendText(interrupt, baseAvatarMessage, 1);
    }

    /**
     * 提供给各个ast引擎使用
     * @param iatMessage
     */
    @Override
    public void onIatReceived(IatMessage iatMessage) {
        // A code of 0 means success; the whole message is serialized in both cases, and only the
        // return code, text and response type differ.
        if (iatMessage.getCode() == 0) {
            sessionSendMessage(ReturnCode.SUCCESS.getKey(), "iat返回数据", WsResponseTypeEnum.ASRTEXT.getType(), JSON.toJSONString(iatMessage));
        } else {
            sessionSendMessage(ReturnCode.ASRFAILED.getKey(), "iat 错误", WsResponseTypeEnum.ERROR.getType(),
                JSON.toJSONString(iatMessage));
        }
    }

    /**
     * 向会话中返回数据
     * @param code
     * @param msg
     * @param type
     * @param data
     */
    protected void sessionSendMessage(String code, String msg, Integer type, String data) {
        WsResponseMessage wsResponseMessage = new WsResponseMessage();
        wsResponseMessage.setCode(code);
        wsResponseMessage.setMsg(msg);
        wsResponseMessage.setType(String.valueOf(type));
        wsResponseMessage.setData(data);
        // The response sid comes from the session's identify type, not from the sid field.
        wsResponseMessage.setSid(webSocketSession.getIdentifyType());
        wsResponseMessage.setAsid(asid);
        log.info("sid:{} ---- send message ----,message :{}  ", webSocketSession.getIdentifyType(),
            JSON.toJSONString(wsResponseMessage));
        webSocketSession.sendMessage(JSON.toJSONString(wsResponseMessage));
    }
}
