/*
 * Immutable argument for ISkillRunnableExtPlugin.showSkillIndicator. It carries the form view the
 * plugin acts on, together with the skill number and the indicator number, all fixed at
 * construction.
 */
package kd.sdk.fi.fatvs.extpoint.skill;

import kd.bos.form.IFormView;

/**
 * 技能指标展示参数：当前视图、技能编码和指标编码
 */
public class SkillIndicatorParam {

    private final IFormView view;

    private final String skillNum;

    private final String indicatorNum;

    public SkillIndicatorParam(IFormView view, String skillNum, String indicatorNum) {
        this.view = view;
        this.skillNum = skillNum;
        this.indicatorNum = indicatorNum;
    }

    public IFormView getView() {
        return view;
    }

    public String getSkillNum() {
        return skillNum;
    }

    public String getIndicatorNum() {
        return indicatorNum;
    }

    @Override
    public String toString() {
        // The view is left out, so only the two numbers appear when the parameter is logged or
        // printed.
        return "SkillIndicatorParam{skillNum=" + skillNum + ", indicatorNum=" + indicatorNum + "}";
    }
}
