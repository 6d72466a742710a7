/*
 * Lists how a skill is unlocked: by feature "0", by app "1", or as a heterogeneous system skill
 * "2" needing no check, plus a not-connected state whose code is an empty string.
 */
package kd.fi.fatvs.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.fi.fatvs.common.constant.FatvsProjectName;

/**
 * 技能解锁类型
 */
public enum SkillUnlockTypeEnum {

    /**
     * 技能解锁类型
     */
    UNCONNECTED("", "技能未接入", "SkillUnlockTypeEnum_1"),
    FEATURE("0", "按特性解锁", "SkillUnlockTypeEnum_2"),
    APP("1", "按应用解锁", "SkillUnlockTypeEnum_3"),
    ISOMERISM("2", "异构系统技能无需校验", "SkillUnlockTypeEnum_4");

    private String value;
    private String name;
    private String resKey;

    private SkillUnlockTypeEnum(String value, String name, String resKey) {
        this.value = value;
        this.name = name;
        this.resKey = resKey;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return ResManager.loadKDString(this.name, this.resKey, FatvsProjectName.COMMON);
    }

    /**
     * Exact match on the code; an empty string resolves to UNCONNECTED, while null or any other
     * unknown code throws KDBizException, unlike the null-returning lookups of the other enums.
     */
    public static SkillUnlockTypeEnum getSkillUnlockTypeEnumByValue(String value) {
        for (SkillUnlockTypeEnum unlockType : SkillUnlockTypeEnum.values()) {
            if (unlockType.getValue().equals(value))
                return unlockType;
        }
        throw new KDBizException(ResManager.loadKDString("不支持的技能解锁类型。", "SkillUnlockTypeEnum_0", FatvsProjectName.COMMON));
    }

}
