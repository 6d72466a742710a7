/*
 * Mutable bean holding the fields that every request to the avatar platform shares.
 * AvatarServiceImpl serializes it with fastjson and merges the result into each request body. The
 * JSON property names therefore come from these getters, and renaming one changes what the
 * platform receives.
 */
package kd.fi.fatvs.business.core.interactws.message;

/**
 * 发给数字人平台的公共信息
 */
public class BaseAvatarMessage {

    private String appid;

    /**
     * 协议版本号
     */
    private String version;

    private String timestamp;

    private String cid;

    private String appType;

    /**
     * Getters and setters carry no checks; unset fields stay null and drop out of the merged
     * request.
     */
    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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
}
