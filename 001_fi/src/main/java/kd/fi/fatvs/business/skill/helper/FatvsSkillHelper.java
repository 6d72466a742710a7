/*
 * Loads a skill by id and moves it to another office by rewriting its office field and saving it
 * at once.
 */
package kd.fi.fatvs.business.skill.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;
import kd.fi.fatvs.common.constant.EntityName;
import kd.fi.fatvs.common.constant.SkillConsts;

/**
 * 技能帮助类
 */
public class FatvsSkillHelper {

    /**
     * 根据技能ID查询技能
     */
    public static DynamicObject getSkillInfoById(long skillId) {
        return BusinessDataServiceHelper.loadSingle(skillId, EntityName.FATVS_SKILL);
    }

    /**
     * 调整技能所属领域
     */
    public static void adjustOffice(long skillId, Long officeId) {
        DynamicObject skill = getSkillInfoById(skillId);
        // Only the skill record changes here; its runtime data rows are moved by
        // SkillRuntimeDataServiceHelper. A null officeId is written as it is.
        skill.set(SkillConsts.SKILL_OFFICE, officeId);
        SaveServiceHelper.save(new DynamicObject[]{skill});
    }
}
