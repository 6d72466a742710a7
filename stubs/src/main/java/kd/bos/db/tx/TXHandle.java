// Stand-in for the host platform's transaction handle: one JDBC connection per route used in it;
// close commits them, or rolls them back when marked, and reopens the outer transaction. The
// in-memory entity store is put back as it was at the start when marked for rollback.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.db.DBRoute;
import kd.bos.servicehelper.EntityStore;

public class TXHandle implements AutoCloseable {

    private final String name;
    private final TXHandle outer;
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private boolean rollback;
    private final Object storeState = EntityStore.snapshot();

    TXHandle(String name, TXHandle outer) {
        this.name = name;
        this.outer = outer;
    }

    public void markRollback() {
        rollback = true;
    }

    public Connection getConnection(DBRoute route) throws SQLException {
        Connection c = connections.get(route.getRouteKey());
        if (c == null) {
            c = route.open();
            c.setAutoCommit(false);
            connections.put(route.getRouteKey(), c);
        }
        return c;
    }

    @Override
    public void close() {
        TX.CURRENT.set(outer);
        if (rollback) {
            EntityStore.restore(storeState);
        }
        RuntimeException failure = null;
        for (Connection c : connections.values()) {
            try (c) {
                if (rollback) {
                    c.rollback();
                } else {
                    c.commit();
                }
            } catch (SQLException e) {
                failure = new RuntimeException("transaction " + name + ": " + e.getMessage(), e);
            }
        }
        if (failure != null) {
            throw failure;
        }
    }
}
