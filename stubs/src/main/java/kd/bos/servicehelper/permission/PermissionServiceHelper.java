// Stand-in for the host platform's permission service, reading host rows of the in-memory store:
// "bos_user" (id, issuperuser), "perm_userorg" (user, org: the orgs the user may work in) and
// "perm_userperm" (user, app, entity, permitem: a granted permission item).
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.EntityStore;

public class PermissionServiceHelper {

    public static boolean isSuperUser(long userId) {
        DynamicObject user = EntityStore.get("bos_user", userId);
        return user != null && user.getBoolean("issuperuser");
    }

    public static HasPermOrgResult getUserHasPermOrgs(long userId) {
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject row : EntityStore.rows("perm_userorg")) {
            if (EntityStore.same(row.get("user"), userId)) {
                orgs.add(row.getLong("org"));
            }
        }
        return new HasPermOrgResult(orgs);
    }

    public static boolean checkPermission(long userId, String appId, String entity, String permItem) {
        return isSuperUser(userId) || EntityStore.rows("perm_userperm").stream().anyMatch(row ->
                EntityStore.same(row.get("user"), userId) && appId.equals(row.getString("app"))
                        && entity.equals(row.getString("entity")) && permItem.equals(row.getString("permitem")));
    }
}
