// Stand-in for the host platform's database service helper: new unique ids.
package kd.bos.servicehelper;

import java.util.UUID;

public class DBServiceHelper {

    public static String genStringId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
