/*
 * Checks EmployeeDetailHelper's queries against rows in the in-memory EntityStore: two employees,
 * five skills with different distribute and unlock statuses, one skill flag, and four run records
 * around a time window. Each assertion compares the returned row ids in order.
 */
package kd.fi.fatvs.business.employee.helper;

import static kd.fi.fatvs.business.TestRows.put;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.EntityStore;

class EmployeeDetailHelperTest {

    private static List<Long> ids(java.util.Collection<DynamicObject> rows) {
        return rows.stream().map(r -> r.getLong("id")).collect(Collectors.toList());
    }

    @Test
    void employeeDetailQueries() {
        EntityStore.clear();
        DynamicObject e1 = put("fatvs_employee", "id", 1L), e2 = put("fatvs_employee", "id", 2L);
        DynamicObject flag = put("fatvs_skillflag", "id", 9L);
        put("fatvs_skill", "id", 11L, "employee", e1, "distributestatus", "1", "unlockstatus", "0", "skillflag", flag);
        put("fatvs_skill", "id", 12L, "employee", e1, "distributestatus", "1", "unlockstatus", "1");
        put("fatvs_skill", "id", 13L, "employee", e1, "distributestatus", "0", "unlockstatus", "1");
        put("fatvs_skill", "id", 14L, "employee", e1, "distributestatus", "1", "unlockstatus", "1");
        put("fatvs_skill", "id", 15L, "employee", e2, "distributestatus", "1", "unlockstatus", "1");
        Date start = new Date(1_000_000L), end = new Date(2_000_000L);
        // Run 22 starts one millisecond before end and run 23 exactly at end, which tests the
        // upper bound of the window.
        Object[][] runs = {{21L, e1, 11L, start}, {22L, e1, 12L, new Date(1_999_999L)}, {23L, e1, 11L, end}, {24L, e2, 15L, start}};
        for (Object[] r : runs) {
            put("fatvs_skill_runtimedata", "id", r[0], "employee", r[1], "skill", EntityStore.get("fatvs_skill", r[2]), "begintime", r[3]);
        }

        // Of employee 1's skills, only 12 and 14 have both statuses set to 1; skill 15 belongs to
        // employee 2.
        assertEquals(List.of(12L, 14L), ids(EmployeeDetailHelper.getEmployAllTech(2, 1L)));
        assertEquals(List.of(11L, 12L, 13L, 14L), ids(EmployeeDetailHelper.getEmployAllTech(1L)));
        // The map's value order is checked: unlocked 12 and 14 come before locked 11, and 13,
        // which is not distributed, is absent.
        assertEquals(List.of(12L, 14L, 11L), ids(EmployeeDetailHelper.getEmployAllTechLoad(1L, "1").values()));
        // Flag 8 has no row, so only 9 is found.
        assertEquals(List.of(9L), ids(EmployeeDetailHelper.getSkillFlag(Set.of(9L, 8L)).values()));
        // Runs grouped by skill id; skill 11 has runs 21 and 23.
        Map<Long, List<DynamicObject>> bySkill = EmployeeDetailHelper.getSkillOperationData(Set.of(11L, 15L));
        assertEquals(List.of(21L, 23L), ids(bySkill.get(11L)));
        assertEquals(List.of(24L), ids(bySkill.get(15L)));
        // ranges are [start, end)
        assertEquals(List.of(21L, 22L, 24L), ids(EmployeeDetailHelper.getEmployAllRunData(start, end)));
        // Restricting to employee 1 drops run 24, which belongs to employee 2.
        assertEquals(List.of(21L, 22L), ids(EmployeeDetailHelper.getEmployAllRunData(start, end, 1L)));
        // Without a window, all three of employee 1's runs come back, including 23 at the end
        // time.
        assertEquals(List.of(21L, 22L, 23L), ids(EmployeeDetailHelper.getEmployAllRunData(1L)));
    }
}
