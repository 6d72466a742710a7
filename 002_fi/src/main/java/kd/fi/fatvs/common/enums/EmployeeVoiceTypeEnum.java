/*
 * Maps the voice types of a digital employee to the stored codes "0" to "2", and gives each a
 * display name that is loaded through ResManager on every getName call.
 */
package kd.fi.fatvs.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.fi.fatvs.common.constant.FatvsProjectName;

/**
 * 数字员工音色类型
 */
public enum EmployeeVoiceTypeEnum {

    /**
     * 音色类型
     */
    MANDARIN("0", "普通话", "EmployeeVoiceTypeEnum_0"),
    DIALECT("1", "方言", "EmployeeVoiceTypeEnum_1"),
    MULTILINGUAL("2", "多语言", "EmployeeVoiceTypeEnum_2");

    private String value;
    private String name;
    private String resKey;

    private EmployeeVoiceTypeEnum(String value, String name, String resKey) {
        this.value = value;
        this.name = name;
        this.resKey = resKey;
    }

    /**
     * Scans values() in declaration order and returns the constant whose code equals the argument;
     * an unknown code or null gives null, so callers must check the result.
     */
    public static EmployeeVoiceTypeEnum getEVoiceByValue(String value) {
        for (EmployeeVoiceTypeEnum en : EmployeeVoiceTypeEnum.values())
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
