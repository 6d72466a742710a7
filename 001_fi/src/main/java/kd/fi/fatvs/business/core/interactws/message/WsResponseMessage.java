/*
 * Mutable bean sent back to the client as a JSON string. AvatarServiceImpl sets code from a
 * return-code key and type from the numeric WsResponseTypeEnum value turned into text. It sets
 * data to a raw JSON string or a stream address.
 */
package kd.fi.fatvs.business.core.interactws.message;

/**
 * 返回给客户端的ws消息
 */
public class WsResponseMessage {

    private String code;

    private String msg;

    /**
     * 返回类型，见WsResponseTypeEnum
     */
    private String type;

    private String data;

    /**
     * AvatarServiceImpl fills this with the session's identify type, not with the session id.
     */
    private String sid;

    private String asid;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAsid() {
        return asid;
    }

    public void setAsid(String asid) {
        this.asid = asid;
    }
}
