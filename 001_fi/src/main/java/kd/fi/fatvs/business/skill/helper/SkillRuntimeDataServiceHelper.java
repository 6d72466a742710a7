/*
 * Moves a skill's runtime data rows from one office to another. The target office is checked
 * first. Then every row of that skill still in the source office is loaded, pointed at the target
 * and saved in one batch.
 */
package kd.fi.fatvs.business.skill.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;
import kd.fi.fatvs.common.constant.EntityName;
import kd.fi.fatvs.common.constant.SkillConsts;

/**
 * 技能运行时数据服务
 */
public class SkillRuntimeDataServiceHelper {

    /**
     * 技能的运行时数据从源领域调整到目标领域
     */
    public static void adjustSkillRuntimeData(long skillId, long srcOfficeId, Long desOfficeId) {
        // 目标领域须存在，运行数据才能挂到它下面
        if (!QueryServiceHelper.exists(EntityName.FATVS_OFFICE, new QFilter("id", "=", desOfficeId).toArray())) {
            // Thrown before anything is loaded or changed, with the missing office id in the
            // message.
            throw new KDBizException(String.format(ResManager.loadKDString("领域%s不存在。",
                    "SkillRuntimeDataServiceHelper_0", "fi-fatvs-business", new Object[0]), desOfficeId));
        }
        // Rows of the same skill in other offices are left alone. Example: skill 5 has rows in
        // offices 1 and 2; moving it from 1 to 3 leaves rows in offices 3 and 2.
        QFilter filter = new QFilter("skill", "=", skillId).and(SkillConsts.SKILL_OFFICE, "=", srcOfficeId);
        DynamicObject[] rows = BusinessDataServiceHelper.load(EntityName.FATVS_SKILL_RUNTIMEDATA,
                "id,skill,office", filter.toArray());
        for (DynamicObject row : rows) {
            row.set(SkillConsts.SKILL_OFFICE, desOfficeId);
        }
        SaveServiceHelper.save(rows);
    }
}
