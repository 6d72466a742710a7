/*
 * Contract for a speech recognizer that handles one utterance at a time. A caller initializes it
 * with the session, ids, AI service and avatar service, then streams audio frames with
 * iatSendData. It then closes the recognizer and reads the final code and full text from
 * getExtraData. onIatReceived is the callback for intermediate results.
 */
package kd.fi.fatvs.business.core.interactws.service.asr.iat;

import kd.fi.fatvs.business.core.aiservice.AiService;
import kd.fi.fatvs.business.core.interactws.WebSocketSession;
import kd.fi.fatvs.business.core.interactws.message.BaseAvatarMessage;
import kd.fi.fatvs.business.core.interactws.message.IatMessage;
import kd.fi.fatvs.business.core.interactws.message.WsRequestMessage;
import kd.fi.fatvs.business.core.interactws.service.avatar.AvatarService;

/**
 * 语音识别服务
 */
public interface IatService {

    void init(WebSocketSession session, String sid, String asid, AiService aiService, AvatarService avatarService,
              WsRequestMessage wsRequestMessage, BaseAvatarMessage baseAvatarMessage);

    /**
     * 发送一帧音频，status：0首帧，1中间帧，2尾帧
     */
    void iatSendData(String data, String sid, int status);

    void close();

    /**
     * 本段语音的返回码及全部识别文本
     */
    IatMessage getExtraData();

    /**
     * IatWsServiceImpl calls this for each frame except the last, passing the text accumulated so
     * far.
     */
    void onIatReceived(IatMessage iatMessage);
}
