/*
 * Immutable argument for ISkillRunnableExtPlugin.showSkillRunAnalysisPage: the view a page is
 * opened from and the skill number.
 */
package kd.sdk.fi.fatvs.extpoint.skill;

import kd.bos.form.IFormView;

/**
 * 技能运行分析页面参数：打开页面的视图和技能编码
 */
public class SkillRunAnalysisPageParam {

    private final IFormView view;

    private final String skillNum;

    public SkillRunAnalysisPageParam(IFormView view, String skillNum) {
        this.view = view;
        this.skillNum = skillNum;
    }

    public IFormView getView() {
        return view;
    }

    public String getSkillNum() {
        return skillNum;
    }

    @Override
    public String toString() {
        // Prints only the skill number and omits the view.
        return "SkillRunAnalysisPageParam{skillNum=" + skillNum + "}";
    }
}
