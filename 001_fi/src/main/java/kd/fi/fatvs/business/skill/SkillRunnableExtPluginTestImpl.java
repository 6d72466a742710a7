/*
 * Implements the skill-runnable extension point with fixed sample behaviour. pullData fills the
 * context's result object with four hard-coded indicators and fixed run counts. showSkillIndicator
 * posts a notification naming the skill and the indicator. showSkillRunAnalysisPage opens the
 * operation-record form inside the caller's view. The methods share only the static logger and
 * each works on the parameter object it is handed.
 */
package kd.fi.fatvs.business.skill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.report.ReportShowParameter;
import kd.sdk.fi.fatvs.extpoint.skill.ISkillRunnableExtPlugin;
import kd.sdk.fi.fatvs.extpoint.skill.SkillIndicatorParam;
import kd.sdk.fi.fatvs.extpoint.skill.SkillRunAnalysisPageParam;
import kd.sdk.fi.fatvs.extpoint.skill.SkillRunExtContext;
import kd.sdk.fi.fatvs.extpoint.skill.SkillRunExtResult;

public class SkillRunnableExtPluginTestImpl implements ISkillRunnableExtPlugin {
    private static final Log log = LogFactory.getLog(SkillRunnableExtPluginTestImpl.class);

    @Override
    public SkillRunExtResult pullData(SkillRunExtContext runExtContext) {
        log.info("pull data:" + runExtContext);
        // The result object is taken from the context, filled in and returned, so the caller's own
        // instance carries the data.
        SkillRunExtResult skillResult = runExtContext.getSkillResult();
        runExtContext.getSkillId();
        String skillNum = runExtContext.getSkillNum();
        runExtContext.getStartTime();
        runExtContext.getEndTime();
        // Each indicator is a map with name, value, valueType and number keys; in these samples
        // valueType "1" goes with percentage values and "0" with plain counts.
        Map<String, String> param1Map = new HashMap<>();
        param1Map.put("name", "自动对账成功率");
        param1Map.put("value", "10%");
        param1Map.put("valueType", "1");
        param1Map.put("number", "zddzcgl");
        Map<String, String> param2Map = new HashMap<>();
        param2Map.put("name", "排队任务");
        param2Map.put("value", "260");
        param2Map.put("valueType", "0");
        param2Map.put("number", "pdrw");
        Map<String, String> param3Map = new HashMap<>();
        param3Map.put("name", "哈哈");
        param3Map.put("value", "77%");
        param3Map.put("valueType", "1");
        param3Map.put("number", "hh");
        Map<String, String> param4Map = new HashMap<>();
        param4Map.put("name", "啦啦啦");
        param4Map.put("value", "33");
        param4Map.put("valueType", "0");
        param4Map.put("number", "lll");
        // The list keeps insertion order, so the four indicators are passed on in the order they
        // are added below.
        List<Map<String, String>> list = new ArrayList<>();
        list.add(param1Map);
        list.add(param2Map);
        list.add(param3Map);
        list.add(param4Map);
        skillResult.setData(list);
        // The result is dated with the start of the context's time range, not its end.
        skillResult.setDate(runExtContext.getStartTime());
        skillResult.setSkillNum(skillNum);
        // With 20 failures out of 2000 runs the failure share works out to 1%.
        skillResult.setFailCount(20);
        skillResult.setTotalCount(2000);
        return skillResult;
    }

    public void showSkillIndicator(SkillIndicatorParam indicatorParam) {
        log.info("show skill indicator:" + indicatorParam);
        IFormView view = indicatorParam.getView();
        // The localized template is looked up by key and resource project, then its two
        // placeholders are filled with the skill number and then the indicator number.
        view.showSuccessNotification(String.format(ResManager.loadKDString("技能编码：%s，技能指标：%s", "SkillRunnableExtPluginTestImpl_0", "fi-fatvs-business", new Object[0]), indicatorParam.getSkillNum(), indicatorParam.getIndicatorNum()));
    }

    public void showSkillRunAnalysisPage(SkillRunAnalysisPageParam pageParam) {
        log.info("show skill indicator:" + pageParam);
        String opRecordFormId = "fatvs_op_record";
        String modelType = FormMetadataCache.getFormConfig(opRecordFormId).getModelType();
        FormShowParameter formShowParameter = new FormShowParameter();
        // Calling equalsIgnoreCase on the literal means a null model type falls back to a plain
        // FormShowParameter instead of throwing.
        if ("report".equalsIgnoreCase(modelType)) {
            // report forms are opened with a report show parameter
            formShowParameter = new ReportShowParameter();
        }
        formShowParameter.setFormId(opRecordFormId);
        // InContainer with target key "content" places the form in the calling view's control with
        // that key.
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.getOpenStyle().setTargetKey("content");
        formShowParameter.setCustomParam("fatvsFlag", "true");
        pageParam.getView().showForm(formShowParameter);
    }
}
