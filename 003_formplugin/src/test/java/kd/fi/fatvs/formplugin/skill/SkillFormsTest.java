/*
 * Tests the skill adjustment dialog and benefit re-estimation on two offices, one skill and two
 * runtime rows seeded before each test. Adjustment moves the skill and its runtime row to the
 * chosen office, writes an operation record and returns to the parent, or undoes all of it when
 * the target office does not exist. Re-estimation is driven through the estimating dialog, which
 * closes on its own and is polled for, or by running SkillBenefitEstimatingProcess directly;
 * progress and interruption are read back per task id.
 */
package kd.fi.fatvs.formplugin.skill;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.servicehelper.EntityStore;

/** Skill adjustment and benefit re-estimation. */
public class SkillFormsTest {

    @BeforeEach
    void rows() {
        EntityStore.clear();
        row("fatvs_office", 1L, "name", "总账");
        row("fatvs_office", 2L, "name", "费用");
        // Skill 10 sits in office 1 with 0.5 people-work and 3 saved money per unit; runtime row
        // 100 begins at 1000 ms in office 1, row 101 at 5000 ms in office 2.
        row("fatvs_skill", 10L, "name", "对账", "number", "SK01", "office", 1L, "unitpeoplework", "0.5", "unitsavemoney", "3");
        row("fatvs_skill_runtimedata", 100L, "skill", 10L, "office", 1L, "totalcount", 4L, "begintime", new Date(1000));
        row("fatvs_skill_runtimedata", 101L, "skill", 10L, "office", 2L, "totalcount", 6L, "begintime", new Date(5000));
    }

    @Test
    void adjustMovesSkillAndItsRuntimeRowsWithALogEntry() {
        FormView view = open("fatvs_skill_adjust", Map.of("skill", "10", "office", "1"));
        // The target picker offers a single office, and office 2 is then chosen.
        assertEquals(1, view.<kd.bos.form.field.BasedataEdit>getControl("des_office").showF7().length);
        view.getModel().setValue("des_office", 2L);
        view.getControl("btnok").click();
        assertEquals(2L, EntityStore.get("fatvs_skill", 10L).getLong("office"));
        assertEquals(2L, EntityStore.get("fatvs_skill_runtimedata", 100L).getLong("office"));
        assertEquals(1, EntityStore.rows("fatvs_op_record").size());
        assertTrue(view.getActions().contains("returnDataToParent: assignok"));
    }

    @Test
    void failedMoveIsRolledBack() {
        FormView view = open("fatvs_skill_adjust", Map.of("skill", "10", "office", "1"));
        // Built but never put into the store, so the target does not exist when OK is clicked.
        DynamicObject gone = EntityStore.newRow("fatvs_office");
        gone.set("id", 9L);
        gone.set("name", "已删除");
        view.getModel().setValue("des_office", gone);
        assertThrows(KDBizException.class, () -> view.getControl("btnok").click());
        // The skill keeps office 1, no operation record remains and the dialog stays open: the
        // move is undone as a whole.
        assertEquals(1L, EntityStore.get("fatvs_skill", 10L).getLong("office"));
        assertTrue(EntityStore.rows("fatvs_op_record").isEmpty());
        assertFalse(view.isClosed());
    }

    @Test
    void estimatingRecomputesRowsInRangeAndNotifiesParent() throws InterruptedException {
        // The range 0 to 3000 ms takes in row 100 (begin 1000) but not row 101 (begin 5000).
        FormView view = open("fatvs_benefit_estimating", Map.of("numbers", "[\"SK01\"]", "begintime", "0", "endtime", "3000"));
        waitClosed(view);
        // Row 100: totalcount 4 × 0.5 gives 2 people-work, and 4 × 3 gives 12 saved money; row 101
        // is untouched, so its peoplework stays null.
        assertEquals(0, EntityStore.get("fatvs_skill_runtimedata", 100L).getBigDecimal("peoplework").compareTo(new java.math.BigDecimal(2)));
        assertEquals(0, EntityStore.get("fatvs_skill_runtimedata", 100L).getBigDecimal("savemoney").compareTo(new java.math.BigDecimal(12)));
        assertNull(EntityStore.get("fatvs_skill_runtimedata", 101L).get("peoplework"));
        assertTrue(((FormView) view.getParentView()).getActions().contains("success: 重新效益估算成功。"));
    }

    @Test
    void progressAndFailureAreReportedPerTask() throws InterruptedException {
        // Run on the test thread under task id ok, over row 100 only, it reaches 100 without
        // interruption.
        new SkillBenefitEstimatingProcess("ok", java.util.Set.of("SK01"), new Date(0), new Date(3000)).run();
        // A non-numeric count on row 101, which the wider 0 to 9000 range takes in, makes task bad
        // fail part-way, leaving it interrupted and below 100.
        EntityStore.get("fatvs_skill_runtimedata", 101L).set("totalcount", "n/a");
        new SkillBenefitEstimatingProcess("bad", java.util.Set.of("SK01"), new Date(0), new Date(9000)).run();
        assertEquals(100, SkillBenefitEstimatingProcess.getProgress("ok"));
        assertFalse(SkillBenefitEstimatingProcess.isInterruption("ok"));
        assertTrue(SkillBenefitEstimatingProcess.isInterruption("bad"));
        assertTrue(SkillBenefitEstimatingProcess.getProgress("bad") < 100);
        // Through the dialog, the same failure reaches the parent as a tip instead of the success
        // message.
        FormView view = open("fatvs_benefit_estimating", Map.of("numbers", "[\"SK01\"]", "begintime", "0", "endtime", "9000"));
        waitClosed(view);
        assertTrue(((FormView) view.getParentView()).getActions().contains("tip: 效益估算计算失败。"));
    }

    /**
     * Polls at most 100 × 50 ms (about 5 s) and returns even if the view is still open, leaving
     * the caller's assertions to fail.
     */
    static void waitClosed(FormView view) throws InterruptedException {
        for (int i = 0; i < 100 && !view.isClosed(); i++) {
            Thread.sleep(50);
        }
    }

    static void row(String entity, Object id, Object... values) {
        DynamicObject row = EntityStore.newRow(entity);
        row.set("id", id);
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        EntityStore.put(entity, row);
    }

    /**
     * Shows the form from a fresh parent with form id parent, passing params as custom parameters,
     * and returns the view registered under the page id that showForm assigned; the urge test
     * opens its form through this too.
     */
    public static FormView open(String formId, Map<String, Object> params) {
        FormShowParameter shown = new FormShowParameter();
        shown.setFormId(formId);
        params.forEach(shown::setCustomParam);
        FormShowParameter parent = new FormShowParameter();
        parent.setFormId("parent");
        new FormView(parent).showForm(shown);
        return FormView.getView(shown.getPageId());
    }
}
