/*
 * Lists the numeric type tags sent in the type field of websocket responses; senders convert
 * getType() with String.valueOf, so ASRTEXT goes out as "4" and ERROR as "99".
 */
package kd.fi.fatvs.business.core.interactws.constant;

public enum WsResponseTypeEnum {
    /**
     * 推流地址
     */
    STREAMURLTYPE(0, "推流地址"),
    /**
     * 音频长度
     */
    AUDIOLENFTH(1, "音频长度"),

    BSDATA(2, "bs数据"),

    AUDIODATA(3, "音频数据"),

    ASRTEXT(4, "asr返回文本"),

    NLPDATA(5, "nlp返回数据"),

    AUDIOSTART(10, "音频开始播报"),

    AUDIOEND(11, "音频结束播报"),

    ERROR(99, "报错信息");

    private final Integer type;

    private final String msg;

    WsResponseTypeEnum(Integer type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public Integer getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
