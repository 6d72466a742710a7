/*
 * Lists the three interaction modes of a digital employee (dynamic, voice and static), stored as
 * the codes "1" to "3", with names localized on each getName call.
 */
package kd.fi.fatvs.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.fi.fatvs.common.constant.FatvsProjectName;

/**
 * 数智员工交互模式
 */
public enum InteractTypeEnum {

    /**
     * 动态形象交互
     */
    DYNAMIC("1", "动态形象交互", "InteractTypeEnum_1"),
    /**
     * 语音交互
     */
    VOICE("2", "语音交互", "InteractTypeEnum_2"),
    /**
     * 静态形象交互
     */
    STATIC("3", "静态形象交互", "InteractTypeEnum_3");

    private String value;
    private String name;
    private String resKey;

    private InteractTypeEnum(String value, String name, String resKey) {
        this.value = value;
        this.name = name;
        this.resKey = resKey;
    }

    /**
     * Linear search over values(); it returns null for an unknown code or for null, so a caller
     * switching on the result must handle that case.
     */
    public static InteractTypeEnum getInteractValue(String value) {
        for (InteractTypeEnum en : InteractTypeEnum.values())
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
