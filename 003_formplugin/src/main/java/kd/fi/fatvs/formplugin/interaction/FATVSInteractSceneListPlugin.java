/*
 * Routes the interaction-scene list's New and Modify actions to the right forms, and adds a demo
 * button. beforeDoOperation records in the page cache which bill form to use, and beforeShowBill
 * reads that value back, so for each operation the two must run in that order. New is cancelled
 * and replaced by a modal scene picker. Modify picks the form from the focused row's stored scene.
 * Before the list opens, a feature license check runs.
 */
package kd.fi.fatvs.formplugin.interaction;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.Modify;
import kd.bos.form.operate.New;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.fatvs.common.utils.FatvsLicenseUtil;

/**
 * @Description : 交互场景列表插件
 */
public class FATVSInteractSceneListPlugin extends AbstractListPlugin {
    private static final Log logger = LogFactory.getLog(FATVSInteractSceneListPlugin.class);
    private static final String PAGE_CACHE_SHOW_FORM_ID = "pageCacheShowFormId";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addItemClickListeners("showdemo");
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        FatvsLicenseUtil.checkFeatureLicense("PRO_FATVS", e);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        Object source = args.getSource();
        String operateKey = ((FormOperate) source).getOperateKey();
        IFormView view = this.getView();
        // The default target form is written before any branch, so operations other than Modify
        // still find a value when the bill form opens.
        view.getPageCache().put(PAGE_CACHE_SHOW_FORM_ID,"fatvs_interactscene");
        if (source instanceof New) {
            New newOperate = (New) source;
            // The built-in New is cancelled, so no bill form opens directly. The picker receives
            // the operation's close callback, so the list still gets its callback when the chosen
            // form closes.
            if ("new".equals(operateKey)) {
                args.setCancel(true);
                FormShowParameter formShow = new FormShowParameter();
                formShow.setCloseCallBack(newOperate.getCloseCallBack());
                formShow.getOpenStyle().setShowType(ShowType.Modal);
                formShow.setFormId("fatvs_sceneselection");
                view.showForm(formShow);
            }
        } else if (source instanceof Modify) {
            DynamicObject dyo = QueryServiceHelper.queryOne("fatvs_interactscene","scene", new QFilter("id","=",((Modify) source).getListFocusRow().getPrimaryKeyValue()).toArray());
            // A row whose scene is "4" opens in the alternate form. A missing row or any other
            // scene keeps the default; for example, scene "3" stays on fatvs_interactscene.
            view.getPageCache().put(PAGE_CACHE_SHOW_FORM_ID,dyo!=null && "4".equals(dyo.getString("scene"))?"fatvs_interactscene_sc":"fatvs_interactscene");
        }
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        // Uses the form id cached by beforeDoOperation, which therefore has to run first for the
        // same operation.
        e.getParameter().setFormId(this.getView().getPageCache().get(PAGE_CACHE_SHOW_FORM_ID));
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String operationKey = evt.getItemKey();
        if ("showdemo".equals(operationKey)) {
            FormShowParameter formShow = new FormShowParameter();
            formShow.getOpenStyle().setShowType(ShowType.Modal);
            formShow.setFormId("fatvs_demoshow");
            this.getView().showForm(formShow);
        }
    }
}
