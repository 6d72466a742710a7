/*
 * Names the two kinds of object a skill update log entry can refer to, office and skill, each with
 * a stored code and a localized label.
 */
package kd.fi.fatvs.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.fi.fatvs.common.constant.FatvsProjectName;

/**
 * 技能更新日志操作对象
 */
public enum LogOpObjEnum {

    /**
     * 技能更新日志操作对象
     */
    OFFICE("office", "领域", "LogOpObjEnum_0"),
    SKILL("skill", "技能", "LogOpObjEnum_1");

    private String value;
    private String name;
    private String resKey;

    private LogOpObjEnum(String value, String name, String resKey) {
        this.value = value;
        this.name = name;
        this.resKey = resKey;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * The label is loaded anew through ResManager on each call.
     */
    public String getName() {
        return ResManager.loadKDString(this.name, this.resKey, FatvsProjectName.COMMON);
    }

}
