/*
 * Exercises the sample SkillRunnableExtPluginTestImpl through the ISkillRunnableExtPlugin
 * interface. pullData must fill and return the context's own result. Of the two display hooks, one
 * records a message action on a FormView and the other shows a form on it.
 */
package kd.fi.fatvs.business.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.sdk.fi.fatvs.extpoint.skill.ISkillRunnableExtPlugin;
import kd.sdk.fi.fatvs.extpoint.skill.SkillIndicatorParam;
import kd.sdk.fi.fatvs.extpoint.skill.SkillRunAnalysisPageParam;
import kd.sdk.fi.fatvs.extpoint.skill.SkillRunExtContext;
import kd.sdk.fi.fatvs.extpoint.skill.SkillRunExtResult;

class SkillRunnableExtPluginTestImplTest {

    @Test
    void pullDataIndicatorAndAnalysisPage() {
        ISkillRunnableExtPlugin plugin = new SkillRunnableExtPluginTestImpl();
        Date start = new Date(9L);
        SkillRunExtContext context = new SkillRunExtContext(5L, "S01", start, null);
        SkillRunExtResult result = plugin.pullData(context);
        // assertSame rather than equals: the plugin must return the very result object the context
        // created.
        assertSame(context.getSkillResult(), result);
        assertEquals(List.of("zddzcgl", "pdrw", "hh", "lll"), result.getData().stream().map(m -> m.get("number")).toList());
        // The date echoes the context's start time and the skill number echoes S01; the counts are
        // the sample's fixed 20 and 2000.
        assertEquals(List.of(start, "S01", 20, 2000), List.of(result.getDate(), result.getSkillNum(), result.getFailCount(), result.getTotalCount()));

        FormShowParameter page = new FormShowParameter();
        page.setFormId("fatvs_employeedetail");
        FormView view = new FormView(page);
        plugin.showSkillIndicator(new SkillIndicatorParam(view, "S01", "pdrw"));
        plugin.showSkillRunAnalysisPage(new SkillRunAnalysisPageParam(view, "S01"));
        // The indicator hook's message names both the skill and the indicator number.
        assertEquals("success: 技能编码：S01，技能指标：pdrw", view.getActions().get(0));
        FormShowParameter form = view.getShownForms().get(0);
        assertEquals(FormShowParameter.class, form.getClass());
        assertEquals("fatvs_op_record", form.getFormId());
        // The analysis page opens inside the content container, with fatvsFlag set to true.
        assertEquals(List.of(ShowType.InContainer, "content", "true"),
                List.of(form.getOpenStyle().getShowType(), form.getOpenStyle().getTargetKey(), form.getCustomParam("fatvsFlag")));
    }
}
