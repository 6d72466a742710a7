/*
 * Names where an urge message detail opens: the message centre "1", a bill "2" or a page "3", each
 * with a localized label.
 */
package kd.fi.fatvs.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.fi.fatvs.common.constant.FatvsProjectName;

/**
 * 消息详情类型
 */
public enum UrgeMsgDetailEnum {

    /**
     * 消息详情类型
     */
    MSG_CENTER("1", "打开消息中心", "UrgeMsgDetailEnum_0"),
    BILL("2", "打开单据", "UrgeMsgDetailEnum_1"),
    PAGE("3", "打开页面", "UrgeMsgDetailEnum_2");

    private String value;
    private String name;
    private String resKey;

    private UrgeMsgDetailEnum(String value, String name, String resKey) {
        this.value = value;
        this.name = name;
        this.resKey = resKey;
    }

    /**
     * Linear scan by code; it returns null rather than throwing for an unknown code such as "4",
     * or for null.
     */
    public static UrgeMsgDetailEnum getUrgeMsgDetailByValue(String value) {
        for (UrgeMsgDetailEnum en : UrgeMsgDetailEnum.values())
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
