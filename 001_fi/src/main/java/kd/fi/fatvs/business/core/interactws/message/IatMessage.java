/*
 * Plain result bean for speech recognition. IatWsServiceImpl fills text with everything recognized
 * so far, not only the newest frame, and sets message only when code is nonzero.
 */
package kd.fi.fatvs.business.core.interactws.message;

/**
 * 语音识别结果：返回码（0成功）、识别文本、帧状态
 */
public class IatMessage {

    private int code;

    private String message;

    private String text;

    /**
     * Boxed so it can stay null; IatWsServiceImpl sets it to the frame status, and getExtraData
     * sets it to 2.
     */
    private Integer status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
