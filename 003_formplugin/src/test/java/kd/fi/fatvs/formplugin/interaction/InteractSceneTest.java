/*
 * Checks two interaction-scene entry points. Opening the scene list is refused by the licence
 * gate. The scene selection dialog lists scene cards and, on OK, either tips, refuses the chosen
 * card, or opens the chosen scene on its parent page and closes.
 */
package kd.fi.fatvs.formplugin.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.list.ListShowParameter;

class InteractSceneTest {

    @Test
    void listIsRefusedByTheLicence() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("fatvs_interactscene");
        FormView list = FormView.open(parameter);
        assertEquals(List.of("refused: 没有数字员工管理许可，请联系管理员。"), list.getActions());
    }

    @Test
    void dialogShowsEnabledCardsAndOpensChosenSceneOnParent() {
        // A bare parent view, so the dialog's close callback can name its page id.
        FormView parent = new FormView(new FormShowParameter());
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("fatvs_sceneselection");
        parameter.setCloseCallBack(new CloseCallBack(parent.getPageId(), "new"));
        parent.showForm(parameter);
        FormView dialog = FormView.getView(parameter.getPageId());
        // Only scenes 1, 3 and 4 are loaded as cards.
        assertEquals(List.of("1", "3", "4"),
                dialog.getModel().getEntryEntity("entryentity").stream().map(r -> r.getString("scene")).toList());
        assertTrue(dialog.isEnable("cardentryrowap", 1));

        CardEntry cards = dialog.getControl("entryentity");
        dialog.getControl("btnok").click();
        // Card 2 is scene 4; OK on it records a licence error and leaves the dialog open.
        cards.selectRows(2);
        dialog.getControl("btnok").click();
        assertFalse(dialog.isClosed());
        cards.selectRows(0);
        dialog.getControl("btnok").click();
        // Actions 3 to 6 come from the three clicks: no selection, the refused card, then card 0
        // sent to the parent followed by the close.
        assertEquals(List.of("tip: 请选择交互场景。", "error: 没有数字员工智慧大屏许可，请联系管理员。",
                "sendFormAction: " + parent.getPageId(), "close"), dialog.getActions().subList(3, 7));
        // Index 1, because the parent's first shown form is the dialog itself.
        BaseShowParameter target = (BaseShowParameter) parent.getShownForms().get(1);
        assertEquals("fatvs_interactscene", target.getFormId());
        assertEquals("1", target.getCustomParam("scene"));
        assertEquals(parameter.getCloseCallBack(), target.getCloseCallBack());
    }
}
