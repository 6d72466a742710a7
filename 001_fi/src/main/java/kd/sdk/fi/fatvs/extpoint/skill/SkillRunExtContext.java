/*
 * Input handed to ISkillRunnableExtPlugin.pullData: the skill's id and number, the time window,
 * and a result object created together with the context. A plugin fills that result and returns
 * it, so the context and the returned value are one instance, which
 * SkillRunnableExtPluginTestImplTest checks with assertSame.
 */
package kd.sdk.fi.fatvs.extpoint.skill;

import java.util.Date;

/**
 * 技能运行扩展上下文：技能、拉取时间段和待填充的结果
 */
public class SkillRunExtContext {

    private final Long skillId;

    private final String skillNum;

    private final Date startTime;

    private final Date endTime;

    /**
     * Created eagerly and final, so each context owns exactly one result and getSkillResult
     * returns it every time.
     */
    private final SkillRunExtResult skillResult = new SkillRunExtResult();

    /**
     * No field is checked; the test builds a context with a null end time.
     */
    public SkillRunExtContext(Long skillId, String skillNum, Date startTime, Date endTime) {
        this.skillId = skillId;
        this.skillNum = skillNum;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Long getSkillId() {
        return skillId;
    }

    public String getSkillNum() {
        return skillNum;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public SkillRunExtResult getSkillResult() {
        return skillResult;
    }

    @Override
    public String toString() {
        return "SkillRunExtContext{skillId=" + skillId + ", skillNum=" + skillNum + ", startTime=" + startTime + ", endTime=" + endTime + "}";
    }
}
