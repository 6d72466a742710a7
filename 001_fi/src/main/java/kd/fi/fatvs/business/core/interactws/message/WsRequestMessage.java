/*
 * Mutable bean for one message a client sends over the WebSocket, where type selects the action
 * and data carries its payload. When AvatarServiceImpl starts the avatar it reads token and
 * anchorId. For each drive request it copies type, data and frameStatus into the request.
 */
package kd.fi.fatvs.business.core.interactws.message;

/**
 * 客户端发来的ws消息
 */
public class WsRequestMessage {

    /**
     * 消息类型：0数字人启动，1语音帧，2大模型，3文本，4音频，6动作，99停止
     */
    private String type;

    /**
     * Payload for the chosen type; AvatarServiceImpl forwards it unchanged in drive requests.
     */
    private String data;

    /**
     * 帧状态：0首帧，1中间帧，2尾帧
     */
    private Integer frameStatus;

    private String sid;

    private String cid;

    private String appType;

    /**
     * Within AvatarServiceImpl it is read only for the start request, next to anchorId.
     */
    private String token;

    /**
     * Sent with the token when the avatar is started; ignored by drive and stop requests.
     */
    private String anchorId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getFrameStatus() {
        return frameStatus;
    }

    public void setFrameStatus(Integer frameStatus) {
        this.frameStatus = frameStatus;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }
}
