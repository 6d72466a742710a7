/*
 * Contract for controlling the avatar. Init binds the client session that replies are pushed to,
 * and sendText starts, drives or stops the avatar depending on flag.
 */
package kd.fi.fatvs.business.core.interactws.service.avatar;

import kd.fi.fatvs.business.core.interactws.WebSocketSession;
import kd.fi.fatvs.business.core.interactws.message.BaseAvatarMessage;
import kd.fi.fatvs.business.core.interactws.message.WsRequestMessage;

/**
 * 数字人驱动服务
 */
public interface AvatarService {

    void Init(WebSocketSession session);

    /**
     * flag：0启动数字人，1驱动（文本、音频、动作、打断），99停止
     */
    void sendText(WsRequestMessage wsRequestMessage, BaseAvatarMessage baseAvatarMessage, int flag);
}
