/*
 * Runs the knowledge upgrade service on the aidb database and checks the preset rows it leaves in
 * eight prompt, process and operation tables, all of which are emptied before each test. A
 * successful run seeds one row per table and two in each language table, with the org columns of
 * the prompt, process and process_u rows set to the root org. Running it again leaves identical
 * rows. A run that hits a duplicate key reports failure and leaves none of its own rows. query
 * serves both the updates and the reads.
 */
package kd.fi.gptas.upgradeservice.knowledge;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/** The upgrade reseeds the preset rows in aidb (the database comes from bash stubs/aidb.sh). */
class GPTASFiCenterGPTUpgradeServiceImplTest {

    private static final String[] TABLES = {"t_gai_prompt", "t_gai_prompt_l", "t_gai_process", "t_gai_process_l",
            "t_gai_process_u", "t_gai_operation", "t_gai_operation_input", "t_gai_operation_output"};

    @BeforeEach
    void emptyTables() throws SQLException {
        for (String table : TABLES) {
            // The failure test depends on no row from an earlier run surviving.
            query("DELETE FROM " + table);
        }
    }

    @Test
    void reseedsRowsOfRootOrgAndAgainTheSame() throws SQLException {
        UpgradeResult result = upgrade();
        assertTrue(result.isSuccess(), result.getErrorInfo());
        assertEquals("gptas fi center gpt upgrade success!", result.getLog());
        // Counts follow TABLES order: one row per table, except prompt_l and process_l with two
        // each.
        assertEquals("1 2 1 2 1 1 1 1", counts());
        long root = OrgUnitServiceHelper.getRootOrgId();
        // The same root org id in each of the three org columns.
        String three = root + " " + root + " " + root;
        assertEquals(List.of(three), query("SELECT FUSEORGID, FCREATEORGID, FORGID FROM t_gai_prompt"));
        assertEquals(List.of(three), query("SELECT FCREATEORGID, FORGID, FUSEORG FROM t_gai_process"));
        assertEquals(List.of(root + " " + root), query("SELECT fcreateorgid, fuseorgid FROM t_gai_process_u"));
        List<String> first = all();

        assertTrue(upgrade().isSuccess());
        // A second run over seeded rows leaves every table as the first did, so reruns add no
        // rows.
        assertEquals(first, all());
    }

    @Test
    void failingStatementReportsErrorAndLeavesNoRows() throws SQLException {
        // A stale language row holds the key of the last insert under another FID, so the delete
        // before it keeps it and the insert fails.
        query("INSERT INTO t_gai_process_l(FPKID, FID) VALUES (?, ?)", "3R6H6X3CIVD+", 1L);
        UpgradeResult result = upgrade();
        assertFalse(result.isSuccess());
        assertEquals("gptas fi center gpt upgrade fail!", result.getLog());
        assertTrue(result.getErrorInfo().contains("duplicate key"), result.getErrorInfo());
        // Only the stale row remains in t_gai_process_l; what the failed run inserted elsewhere is
        // gone too.
        assertEquals("0 0 0 1 0 0 0 0", counts());
    }

    private static UpgradeResult upgrade() {
        // Version 1.0 on route aidb; the other two arguments are passed as null.
        return new GPTASFiCenterGPTUpgradeServiceImpl().beforeExecuteSqlWithResult("1.0", null, "aidb", null);
    }

    private static String counts() throws SQLException {
        List<String> counts = new ArrayList<>();
        for (String table : TABLES) {
            // count(*) returns one row, so the counts line up one per table.
            counts.addAll(query("SELECT count(*) FROM " + table));
        }
        return String.join(" ", counts);
    }

    private static List<String> all() throws SQLException {
        List<String> rows = new ArrayList<>();
        for (String table : TABLES) {
            // Ordered by the first column so two snapshots compare row for row.
            rows.addAll(query("SELECT * FROM " + table + " ORDER BY 1"));
        }
        return rows;
    }

    /** Runs the SQL on aidb; a query's rows come back as their values joined by spaces. */
    private static List<String> query(String sql, Object... params) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection c = DBRoute.of("aidb").open(); PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            // execute returns true only when there is a result set, so DELETE and INSERT give an
            // empty list.
            if (st.execute()) {
                ResultSet rs = st.getResultSet();
                while (rs.next()) {
                    List<String> row = new ArrayList<>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        // A null column shows as the text null.
                        row.add(String.valueOf(rs.getObject(i)));
                    }
                    rows.add(String.join(" ", row));
                }
            }
        }
        return rows;
    }
}
