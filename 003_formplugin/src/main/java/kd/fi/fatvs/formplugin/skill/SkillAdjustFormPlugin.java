/*
 * Dialog that moves a skill from its current office to another. The source office arrives as the
 * "office" custom parameter and fills src_office on creation, and the destination F7 excludes that
 * office. On OK, the skill's office, its runtime data and an operation log are written in one new
 * transaction. The dialog then returns "assignok" to its parent and closes.
 */
package kd.fi.fatvs.formplugin.skill;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.fi.fatvs.business.skill.helper.FatvsSkillHelper;
import kd.fi.fatvs.business.skill.helper.LogOpRecordHelper;
import kd.fi.fatvs.business.skill.helper.SkillRuntimeDataServiceHelper;
import kd.fi.fatvs.common.enums.LogOpNameEnum;
import kd.fi.fatvs.common.enums.LogOpObjEnum;

public class SkillAdjustFormPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    private static final Log log = LogFactory.getLog(SkillAdjustFormPlugin.class);

    private static final String BTN_OK = "btnok";
    private static final String SRC_OFFICE = "src_office";
    private static final String DES_OFFICE = "des_office";

    @Override
    public void registerListener(EventObject e) {
        addClickListeners(BTN_OK);
        BasedataEdit desOfficeF7 = this.getControl(DES_OFFICE);
        // Only the destination lookup gets a filter; the source field is filled from the parameter
        // and gets no listener here.
        desOfficeF7.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String key = ((BasedataEdit)beforeF7SelectEvent.getSource()).getKey();

        ListShowParameter listShowParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
        List<QFilter> qFilters = listShowParameter.getListFilterParameter().getQFilters();
        // The source office's id is read from the model, so the exclusion depends on
        // afterCreateNewData having set src_office first.
        if(DES_OFFICE.equals(key)){
            //目标领域为非源领域
            qFilters.add(new QFilter("id","!=",getModel().getValue(SRC_OFFICE+"_id")));
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        Object officeParam = parameter.getCustomParam("office");
        if (officeParam != null) {
            // Long.parseLong throws on a non-numeric parameter, and then the source office is not
            // filled.
            long office = Long.parseLong(officeParam.toString());
            this.getModel().setValue(SRC_OFFICE, office);
        }
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if (BTN_OK.equals(key)) {
            Object desOffice = this.getModel().getValue(DES_OFFICE);
            if(desOffice==null){
                this.getView().showTipNotification(ResManager.loadKDString("请填写”调整到“。", "SkillAdjustFormPlugin_0", "fi-fatvs-formplugin", new Object[0]));
                return;
            }

            //skill, office
            FormShowParameter parameter = this.getView().getFormShowParameter();
            Object skillParam = parameter.getCustomParam("skill");
            Object officeParam = parameter.getCustomParam("office");

            // A missing parameter falls back to 0. srcOfficeId comes from the parameter rather
            // than from the src_office field, although both start from the same value.
            long skillId = skillParam == null ? 0 : Long.parseLong(skillParam.toString());
            long srcOfficeId = officeParam == null ? 0 : Long.parseLong(officeParam.toString());
            DynamicObject skillDynObj = FatvsSkillHelper.getSkillInfoById(skillId);
            String skillName = skillDynObj.getString("name");

            // Reaching this line means desOffice is non-null, so it can be cast to the selected
            // record to read its key.
            Long desOfficeId = (Long) ((DynamicObject) desOffice).getPkValue();

            // TX.requiresNew opens a separate transaction, so the office change, the runtime
            // refresh and the log are committed or rolled back together, apart from any outer
            // transaction.
            try(TXHandle handle = TX.requiresNew()){
                try {
                    // 1. 更新技能领域
                    FatvsSkillHelper.adjustOffice(skillId, desOfficeId);
                    // 2. 刷新运行时领域
                    SkillRuntimeDataServiceHelper.adjustSkillRuntimeData(skillId,srcOfficeId,desOfficeId);
                    //3. 写操作日志
                    saveAdjustLog(desOffice, skillName);
                }catch (Exception ex){
                    // Marking rollback before rethrowing undoes steps already done. For example,
                    // if the runtime refresh fails, the office change from step 1 is discarded as
                    // well, and the user sees the original exception message.
                    handle.markRollback();
                    log.error(String.format("技能%s调整失败", skillName), ex);
                    throw new KDBizException(String.format(ResManager.loadKDString("技能调整失败：%s", "SkillAdjustFormPlugin_1", "fi-fatvs-formplugin", new Object[0]), ex.getMessage()));
                }
            }


            // The parent receives "assignok" only after the transaction block completes without an
            // exception.
            this.getView().returnDataToParent("assignok");
            this.getView().close();
        }
    }

    /**
     * Builds the log text from the locale names of both offices, read from src_office in the model
     * and from the chosen destination. It then saves the text as an adjust operation on a skill
     * object.
     */
    private void saveAdjustLog(Object desOffice, String skillName) {
        //xxx 将技能“xx”从领域“xx”调整到领域“xx”。
        DynamicObject srcOffice = (DynamicObject) this.getModel().getValue(SRC_OFFICE);
        String srcOfficeName = srcOffice.getLocaleString("name").getLocaleValue();
        String desOfficeName = ((DynamicObject) desOffice).getLocaleString("name").getLocaleValue();
        String opDesc = String.format(ResManager.loadKDString("将技能“%s”从领域“%s”调整到领域“%s”", "SkillAdjustFormPlugin_2", "fi-fatvs-formplugin", new Object[0]), skillName,srcOfficeName,desOfficeName);
        LogOpRecordHelper.saveOpRecord(LogOpNameEnum.ASJUST.getName(),opDesc,LogOpObjEnum.SKILL.getName());
    }
}
