// Stand-in for the host platform's database route: a route key whose JDBC URL and user come from
// the settings "<key>.url" and "<key>.user" (bash stubs/aidb.sh sets them for aidb).
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBRoute {

    private final String routeKey;

    private DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }

    public String getRouteKey() {
        return routeKey;
    }

    public Connection open() throws SQLException {
        String url = System.getProperty(routeKey + ".url");
        if (url == null) {
            throw new SQLException("setting " + routeKey + ".url is missing: run through bash stubs/aidb.sh");
        }
        return DriverManager.getConnection(url, System.getProperty(routeKey + ".user"), System.getProperty(routeKey + ".password"));
    }
}
