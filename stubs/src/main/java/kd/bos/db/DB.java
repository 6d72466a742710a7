// Stand-in for the host platform's database access: runs the SQL with its parameters through JDBC
// on the route's database, inside the thread's transaction when one is open.
package kd.bos.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;

public class DB {

    public static boolean execute(DBRoute route, String sql, Object[] params) {
        TXHandle tx = TX.current();
        try {
            Connection c = tx == null ? route.open() : tx.getConnection(route);
            try (PreparedStatement st = c.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    st.setObject(i + 1, params[i]);
                }
                return st.execute();
            } finally {
                if (tx == null) {
                    c.close();
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
