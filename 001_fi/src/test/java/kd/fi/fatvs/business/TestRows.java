/*
 * Test helper that builds a row for an entity from alternating field-name and value arguments and
 * stores it in the in-memory EntityStore.
 */
package kd.fi.fatvs.business;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.EntityStore;

/** put("entity", "field", value, ...) stores a host row. */
public class TestRows {

    public static DynamicObject put(String entity, Object... fieldValues) {
        DynamicObject row = EntityStore.newRow(entity);
        // Steps by two: even positions are field names and odd positions are their values. An odd
        // argument count fails on the last name with an index error.
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return EntityStore.put(entity, row);
    }
}
