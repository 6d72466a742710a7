package kd.sdk.fi.fatvs.extpoint.skill;

/**
 * 技能运行扩展插件：为技能拉取运行数据，并可自定义指标的展示和运行分析页面
 */
public interface ISkillRunnableExtPlugin {

    /**
     * 拉取技能在 [开始时间, 结束时间] 内的运行数据，填入上下文中的结果对象并返回
     */
    SkillRunExtResult pullData(SkillRunExtContext runExtContext);

    /**
     * 点击技能指标时的展示，默认不处理
     */
    default void showSkillIndicator(SkillIndicatorParam indicatorParam) {
    }

    /**
     * 打开技能运行分析页面，默认不处理
     */
    default void showSkillRunAnalysisPage(SkillRunAnalysisPageParam pageParam) {
    }
}
