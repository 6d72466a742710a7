// Stand-in for the host platform's save service: rows go into the in-memory store; a new row
// (no id) gets one.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] rows) {
        Object[] ids = new Object[rows.length];
        for (int i = 0; i < rows.length; i++) {
            ids[i] = EntityStore.save(rows[i]).getPkValue();
        }
        return ids;
    }

    public static Object[] update(DynamicObject[] rows) {
        return save(rows);
    }
}
