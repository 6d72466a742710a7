/*
 * Names the two ways an urge is sent, system notice and mail, keyed by the lowercase codes
 * "system" and "mail" and shown with localized labels.
 */
package kd.fi.fatvs.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.fi.fatvs.common.constant.FatvsProjectName;

/**
 * 催办类型
 */
public enum UrgeNoticeEnum {

    /**
     * 通知类型
     */
    SYSTEM("system", "系统通知催办", "UrgeNoticeEnum_0"),
    MAIL("mail", "邮件通知催办", "UrgeNoticeEnum_1");

    private String value;
    private String name;
    private String resKey;

    private UrgeNoticeEnum(String value, String name, String resKey) {
        this.value = value;
        this.name = name;
        this.resKey = resKey;
    }

    /**
     * Case-sensitive match on the code, so "Mail" returns null, as do null itself and any code not
     * listed.
     */
    public static UrgeNoticeEnum getUrgeNoticeByValue(String value) {
        for (UrgeNoticeEnum en : UrgeNoticeEnum.values())
            if (en.getValue().equals(value))
                return en;
        return null;
    }

    public String getValue() {
        return this.value;
    }

    public String getName() {
        return ResManager.loadKDString(this.name, this.resKey, FatvsProjectName.COMMON);
    }

}
