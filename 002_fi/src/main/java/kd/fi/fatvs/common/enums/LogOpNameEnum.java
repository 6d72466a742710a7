/*
 * Names the operations recorded in the skill update log (create, update, delete and adjust) as
 * stored codes plus localized labels; there is no lookup by code here.
 */
package kd.fi.fatvs.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.fi.fatvs.common.constant.FatvsProjectName;

/**
 * 技能更新日志操作
 */
public enum LogOpNameEnum {

    /**
     * 技能更新日志操作
     */
    CREATE("create", "新增", "LogOpNameEnum_0"),
    UPDATE("update", "修改", "LogOpNameEnum_1"),
    DELETE("delete", "删除", "LogOpNameEnum_2"),
    ASJUST("adjust", "调整", "LogOpNameEnum_3");

    private String value;
    private String name;
    private String resKey;


    private LogOpNameEnum(String value, String name, String resKey) {
        this.value = value;
        this.name = name;
        this.resKey = resKey;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Resolves the label through ResManager each time, using the constant's own resource key.
     */
    public String getName() {
        return ResManager.loadKDString(this.name, this.resKey, FatvsProjectName.COMMON);
    }
}
