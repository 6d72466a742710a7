/*
 * Names the two condition kinds of an urge, filter "1" and plugin "2", each with a label localized
 * through ResManager.
 */
package kd.fi.fatvs.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.fi.fatvs.common.constant.FatvsProjectName;

/**
 * 条件配置类型
 */
public enum UrgeConditionEnum {

    /**
     * 条件配置类型
     */
    FILTER("1", "条件", "UrgeConditionEnum_0"),
    PLUGIN("2", "插件", "UrgeConditionEnum_1");

    private String value;
    private String name;
    private String resKey;

    private UrgeConditionEnum(String value, String name, String resKey) {
        this.value = value;
        this.name = name;
        this.resKey = resKey;
    }

    /**
     * Returns the constant with an equal code, or null when the code is unknown or null; for
     * example, "3" gives null.
     */
    public static UrgeConditionEnum getUrgeConditionByValue(String value) {
        for (UrgeConditionEnum en : UrgeConditionEnum.values())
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
