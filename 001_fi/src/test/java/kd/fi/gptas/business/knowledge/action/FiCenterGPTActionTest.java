/*
 * Checks FiCenterGPTAction's centre action, which lists the knowledge repos the current user may
 * see. Visibility is built from org control-unit rows, user-org and user-role permissions, and
 * role limits on knowledge areas, and each call also logs an access row. Areas 41 to 44 are
 * allocated enabled repos 501 to 504, and area 41 also has a disabled repo 509.
 */
package kd.fi.gptas.business.knowledge.action;

import static kd.fi.fatvs.business.TestRows.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.EntityStore;
import kd.fi.gptas.business.accesslog.GPTSkillAccesslogHelper;

class FiCenterGPTActionTest {

    @BeforeEach
    void setUp() {
        EntityStore.clear();
        // User 7 is an ordinary user; user 8 is a super user.
        RequestContext.get().setCurrUserId(7L);
        put("bos_user", "id", 7L, "issuperuser", false);
        put("bos_user", "id", 8L, "issuperuser", true);
        put("bd_ctrlview", "id", 16L, "entity", "gptas_knowledge_area");
        put("bos_org_structure", "org", 100L, "view", 16L, "isctrlunit", true);
        put("bos_org_structure", "org", 200L, "view", 16L, "isctrlunit", true);
        put("bos_org_structure", "org", 300L, "view", 16L, "isctrlunit", false);
        // The same org 200 appears under another view and is not a control unit there; the view 16
        // rows are the ones tied to the knowledge area entity.
        put("bos_org_structure", "org", 200L, "view", 99L, "isctrlunit", false);
        for (long org : new long[]{100L, 200L, 300L}) {
            put("perm_userorg", "user", 7L, "org", org);
        }
        put("perm_userrole", "user", 7L, "org", 200L, "role", "FIN");
        put("perm_userrole", "user", 7L, "org", 100L, "role", "HR");
        area(41L, 100L);
        area(42L, 200L, "HR", "FIN");
        area(43L, 200L, "HR");
        area(44L, 300L);
        long repo = 500L;
        for (long area = 41L; area <= 44L; area++) {
            // Pre-increment gives areas 41 to 44 repos 501 to 504.
            put("gptas_klg_allocates", "knowledgearea", area, "gairepo", ++repo, "enable", "1");
        }
        // A disabled allocation, which must not appear in any output.
        put("gptas_klg_allocates", "knowledgearea", 41L, "gairepo", 509L, "enable", "0");
    }

    private void area(long id, long org, String... roles) {
        DynamicObjectCollection limit = new DynamicObjectCollection();
        for (String role : roles) {
            // Each limiting role is stored as a row whose fbasedataid is the role.
            limit.addNew().set("fbasedataid", role);
        }
        put("gptas_knowledge_area", "id", id, "createorg", org, "limitrole", limit);
    }

    private String center() {
        // Keeps only the MSG_OUTPUT string of the returned map.
        return new FiCenterGPTAction().invokeAction("center", new HashMap<>()).get("MSG_OUTPUT");
    }

    @Test
    void centreActionGivesReposOfPermittedAreasAndLogsTheAccess() {
        // 41 has no role limit, 42 needs FIN (held in 200), 43 HR (held elsewhere), 300 no control unit
        assertEquals("501,502", center());
        List<DynamicObject> log = EntityStore.rows(GPTSkillAccesslogHelper.ENTITY);
        assertEquals(List.of("ai_customer_service", 7L), List.of(log.get(0).getString("skilltype"), log.get(0).getLong("user")));
    }

    @Test
    void otherActionSuperUserAndNoArea() {
        Map<String, String> params = new HashMap<>(Map.of("USER_INPUT", "hi"));
        // A non-centre action returns the same params map unchanged.
        assertSame(params, new FiCenterGPTAction().invokeAction("chat", params));
        assertEquals(Map.of("USER_INPUT", "hi"), params);
        // One log row exists after only this chat call.
        assertEquals(1, EntityStore.rows(GPTSkillAccesslogHelper.ENTITY).size());

        RequestContext.get().setCurrUserId(8L);
        // A super user sees all four enabled repos, whatever the role limits.
        assertEquals("501,502,503,504", center());

        RequestContext.get().setCurrUserId(7L);
        // Every role grant is moved away from user 7 and area 41 is moved under org 300, which is
        // not a control unit, so no area stays visible and the output is empty.
        EntityStore.rows("perm_userrole").forEach(r -> r.set("user", 0L));
        EntityStore.get("gptas_knowledge_area", 41L).set("createorg", 300L);
        assertEquals("", center());
    }
}
