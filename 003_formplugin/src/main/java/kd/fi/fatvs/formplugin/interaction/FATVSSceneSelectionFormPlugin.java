/*
 * Modal picker that shows interaction-scene kinds as cards and opens the chosen kind's form in a
 * new main tab. afterCreateNewData builds the candidate cards, keeps only the enabled ones, and
 * writes each one's image, label, target form and scene code into a card-entry row. On OK,
 * beforeClick requires a selected row, and for scene "4" a separate license; otherwise it cancels
 * the click. click then opens the stored target form through the parent view, passes the scene as
 * a custom parameter, and closes the picker. The close callback handed to this picker is forwarded
 * to the opened form.
 */
package kd.fi.fatvs.formplugin.interaction;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.url.UrlService;
import kd.fi.fatvs.common.utils.FatvsLicenseUtil;

/**
 * @Description : 新增交互场景框
 */
public class FATVSSceneSelectionFormPlugin extends AbstractFormPlugin {



    /**
     * Localized labels in the same order as the candidates built in afterCreateNewData: PC,
     * mobile, all-in-one and big screen.
     */
    private static final String[] schemeName = new String[]{ResManager.loadKDString("PC端", "FATVSSceneSelectionFormPlugin_2",
            "fi-fatvs-formplugin", new Object[0]), ResManager.loadKDString("移动端", "FATVSSceneSelectionFormPlugin_3",
            "fi-fatvs-formplugin", new Object[0]), ResManager.loadKDString("一体机", "FATVSSceneSelectionFormPlugin_4",
            "fi-fatvs-formplugin", new Object[0]), ResManager.loadKDString("智慧大屏", "FATVSSceneSelectionFormPlugin_5",
            "fi-fatvs-formplugin", new Object[0])};

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("btnok");
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control source = (Control)evt.getSource();
        String key = source.getKey();
        if ("btnok".equals(key)) {
            CardEntry entryentity = this.getControl("entryentity");
            int[] selectRows = entryentity.getSelectRows();
            // An empty selection cancels the click, so click can read selectRows[0] without its
            // own check.
            if(selectRows.length==0){
                String msg = ResManager.loadKDString("请选择交互场景。", "FATVSSceneSelectionFormPlugin_1", "fi-fatvs-formplugin", new Object[0]);
                this.getView().showTipNotification(msg);
                evt.setCancel(true);
                return;
            }
            // When several rows are selected, only the first one is used.
            int selectRow = selectRows[0];
            String scene = (String) this.getModel().getValue("scene", selectRow);
            // Only scene "4" needs the extra license; every other scene passes straight through.
            if("4".equals(scene) && !FatvsLicenseUtil.checkLicense("PRO_FATVS_SS")){
                this.getView().showErrorNotification(
                        ResManager.loadKDString("没有数字员工智慧大屏许可，请联系管理员。","FatvsLicenseUtil_4","fi-fatvs-common", new Object[0]));
                evt.setCancel(true);
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        String key = source.getKey();
        if ("btnok".equals(key)) {
            CardEntry entryentity = this.getControl("entryentity");
            int[] selectRows = entryentity.getSelectRows();
            int selectRow = selectRows[0];
            String targetformid = (String) this.getModel().getValue("targetformid", selectRow);
            String scene = (String) this.getModel().getValue("scene", selectRow);
            IFormView parentView = getView().getParentView();
            BaseShowParameter baseShowParameter = new BaseShowParameter();
            baseShowParameter.setFormId(targetformid);
            // The form opens as a new main tab under the list's page, not inside this modal.
            baseShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            baseShowParameter.setParentPageId(parentView.getPageId());
            // Passing on the close callback this picker was given makes the list's New callback
            // fire when the opened form closes.
            baseShowParameter.setCloseCallBack(getView().getFormShowParameter().getCloseCallBack());
            baseShowParameter.setCustomParam("scene",scene);
            parentView.showForm(baseShowParameter);
            // Sends the parent view's queued showForm action to the client before the picker
            // closes.
            this.getView().sendFormAction(parentView);
            this.getView().close();
        }

    }

    @Override
    public void afterCreateNewData(EventObject e) {
        List<CardEntryRow> cardEntryRows = new ArrayList<>(4);
        cardEntryRows.add(new CardEntryRow(schemeName[0], "/icons/pc/other/cwy_szyf2_240_240.png", true,"fatvs_interactscene","1"));
        cardEntryRows.add(new CardEntryRow(schemeName[1], "/icons/pc/other/cwy_yd_240_240.png", false,"fatvs_interactscene","2"));
        cardEntryRows.add(new CardEntryRow(schemeName[2], "/icons/pc/other/cwy_szyg_240_240.png", true,"fatvs_interactscene_sc","3"));
        cardEntryRows.add(new CardEntryRow(schemeName[3], "/icons/pc/other/cwy_zhdp2__240_240.png", true,"fatvs_interactscene_sc","4"));
        // The mobile candidate is disabled, so three of the four remain, and rows are created only
        // for those. Row indexes below follow the filtered list; for example, row 2 holds the
        // big-screen card with scene "4".
        List<CardEntryRow> collect = cardEntryRows.stream().filter(CardEntryRow::isEnable).collect(Collectors.toList());
        this.getModel().batchCreateNewEntryRow("entryentity", collect.size());

        for (int i = 0; i < collect.size(); ++i) {
            CardEntryRow cardEntryRow = collect.get(i);
            if (cardEntryRow.enable) {
                this.getModel().setValue("imageap", UrlService.getDomainContextUrl() + cardEntryRow.picUrl, i);
                this.getModel().setValue("textfield", cardEntryRow.name, i);
                this.getModel().setValue("targetformid", cardEntryRow.targetFormId, i);
                this.getModel().setValue("scene", cardEntryRow.scene, i);
            }
            // Each card is enabled as its own candidate is.
            this.getView().setEnable(cardEntryRow.enable, i, new String[]{"cardentryrowap"});
        }
    }

    /**
     * Holder for one candidate card: its label, an image path relative to the domain context URL,
     * whether it is offered, the form it opens, and its scene code.
     */
    private static class CardEntryRow {
        String name;
        String picUrl;
        boolean enable;
        String targetFormId;
        String scene;

        public CardEntryRow(String name, String picUrl, boolean enable,String targetFormId,String scene) {
            this.name = name;
            this.picUrl = picUrl;
            this.enable = enable;
            this.targetFormId = targetFormId;
            this.scene = scene;
        }

        public boolean isEnable() {
            return this.enable;
        }
    }
}
