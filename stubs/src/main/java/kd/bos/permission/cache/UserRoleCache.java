// Stand-in for the host platform's user-role cache: role ids of the user in the given orgs, from
// the host rows "perm_userrole" (user, role, org) in the in-memory store.
package kd.bos.permission.cache;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.EntityStore;

public class UserRoleCache {

    public static Set<String> getRoles(Long userId, List<Long> orgIds, String appId) {
        Set<String> roles = new LinkedHashSet<>();
        for (DynamicObject row : EntityStore.rows("perm_userrole")) {
            if (EntityStore.same(row.get("user"), userId)
                    && orgIds.stream().anyMatch(org -> EntityStore.same(row.get("org"), org))) {
                roles.add(String.valueOf(EntityStore.norm(row.get("role"))));
            }
        }
        return roles;
    }
}
