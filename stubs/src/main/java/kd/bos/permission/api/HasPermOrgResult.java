// Stand-in for the host platform's permitted-orgs result: the org ids a user may work in.
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.List;

public class HasPermOrgResult {

    private final List<Long> hasPermOrgs;

    public HasPermOrgResult(List<Long> hasPermOrgs) {
        this.hasPermOrgs = new ArrayList<>(hasPermOrgs);
    }

    public List<Long> getHasPermOrgs() {
        return hasPermOrgs;
    }
}
