/*
 * Runs as a background task. It sets progress to 0 and loads the named skills' unit rates, then
 * loads their run records in the window. Each record's people-work and saved money become its
 * total count times the matching unit rate. All records are saved in one call and progress is set
 * to 100. Callers poll getProgress and isInterruption with the same task id; any exception is
 * logged and sets the interruption flag, leaving progress at its last value.
 */
package kd.fi.fatvs.formplugin.skill;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;
import kd.fi.fatvs.common.cache.FatvsDistributeCache;
import kd.fi.fatvs.common.constant.EntityName;
import kd.fi.fatvs.common.constant.SkillConsts;

/**
 * 效益估算任务：按技能的单笔节约人效、单笔节约资金，重算时间段[begin, end)内技能运行数据的节约人效和节约资金。
 * 进度(0..100)和失败标识按任务ID发布到分布式缓存。
 */
public class SkillBenefitEstimatingProcess implements Runnable {

    private static final Log log = LogFactory.getLog(SkillBenefitEstimatingProcess.class);

    /**
     * Both keys are suffixed with the task id, so concurrent tasks keep separate progress values
     * and flags.
     */
    private static final String PROGRESS_KEY = "fatvs_benefit_progress_";
    private static final String INTERRUPTION_KEY = "fatvs_benefit_interruption_";
    /**
     * 技能的单笔节约人效(人天)、单笔节约资金(元)
     */
    public static final String UNIT_PEOPLEWORK = "unitpeoplework";
    public static final String UNIT_SAVEMONEY = "unitsavemoney";

    private final String taskId;
    private final Set<String> numbers;
    private final Date beginTime;
    private final Date endTime;

    public SkillBenefitEstimatingProcess(String taskId, Set<String> numbers, Date beginTime, Date endTime) {
        this.taskId = taskId;
        this.numbers = numbers;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        try {
            // Resets progress first, so a poll right after the start reads 0.
            FatvsDistributeCache.put(PROGRESS_KEY + taskId, "0");
            DynamicObjectCollection skills = QueryServiceHelper.query(EntityName.FATVS_SKILL,
                    String.join(",", "id", SkillConsts.SKILL_NUMBER, UNIT_PEOPLEWORK, UNIT_SAVEMONEY),
                    new QFilter(SkillConsts.SKILL_NUMBER, "in", numbers).toArray());
            // Keyed by id so that each run record's skill reference finds its unit rates.
            Map<Long, DynamicObject> skillMap = new HashMap<>(skills.size());
            for (DynamicObject skill : skills) {
                skillMap.put(skill.getLong("id"), skill);
            }
            QFilter filter = new QFilter("skill", "in", skillMap.keySet());
            // Half-open window: a record starting exactly at endTime is left out.
            filter.and(QFilter.of("begintime >= ? and begintime < ?", new Object[]{beginTime, endTime}));
            DynamicObject[] rows = BusinessDataServiceHelper.load(EntityName.FATVS_SKILL_RUNTIMEDATA,
                    "id,skill,totalcount,peoplework,savemoney", filter.toArray());
            // Progress after record i is (i + 1) * 99 / count in integer arithmetic: with 4
            // records it reads 24, 49, 74, 99, so 100 appears only after the save. With no records
            // the loop is skipped.
            for (int i = 0; i < rows.length; i++) {
                DynamicObject row = rows[i];
                DynamicObject skill = skillMap.get(row.getLong("skill"));
                BigDecimal totalCount = row.getBigDecimal("totalcount");
                // Example: totalcount 30 with unit rate 0.5 gives 15.
                row.set("peoplework", totalCount.multiply(skill.getBigDecimal(UNIT_PEOPLEWORK)));
                row.set("savemoney", totalCount.multiply(skill.getBigDecimal(UNIT_SAVEMONEY)));
                // 保存完成前最多到99
                FatvsDistributeCache.put(PROGRESS_KEY + taskId, String.valueOf((i + 1) * 99 / rows.length));
            }
            // A single save after every row is recalculated, so an exception before this point
            // saves nothing.
            SaveServiceHelper.save(rows);
            FatvsDistributeCache.put(PROGRESS_KEY + taskId, "100");
        } catch (Exception e) {
            log.error(String.format("效益估算任务%s失败", taskId), e);
            // Sets only the flag; progress keeps its last value.
            FatvsDistributeCache.put(INTERRUPTION_KEY + taskId, "true");
        }
    }

    public static int getProgress(String taskId) {
        String progress = FatvsDistributeCache.get(PROGRESS_KEY + taskId);
        // No value yet reads as 0.
        return progress == null ? 0 : Integer.parseInt(progress);
    }

    public static boolean isInterruption(String taskId) {
        // Only the exact text true counts, so a missing key means false.
        return "true".equals(FatvsDistributeCache.get(INTERRUPTION_KEY + taskId));
    }
}
