// Stand-in for the host platform's business data service: whole rows (copies) from the in-memory
// store, keyed by id where a map is returned. With a select list, a copy holds the top-level fields
// it names (id first); basedata fields keep the referenced row. "Cache" loads read the same store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entity) {
        return EntityStore.newRow(entity);
    }

    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters) {
        return load(entity, selectFields, filters, null);
    }

    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters, String orderBy) {
        return select(entity, selectFields, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return loadSingle(pk, entity, null);
    }

    public static DynamicObject loadSingle(Object pk, String entity, String selectFields) {
        DynamicObject row = EntityStore.get(entity, pk);
        return row == null ? null : EntityStore.copy(row, selectFields);
    }

    public static DynamicObject loadSingle(String entity, String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = select(entity, selectFields, filters, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        return loadSingle(pk, entity, null);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity, String selectFields) {
        return loadSingle(pk, entity, selectFields);
    }

    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        return loadSingle(entity, null, filters);
    }

    public static DynamicObject loadSingleFromCache(String entity, String selectFields, QFilter[] filters) {
        return loadSingle(entity, selectFields, filters);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, QFilter[] filters) {
        return loadFromCache(entity, null, filters, null);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String selectFields, QFilter[] filters) {
        return loadFromCache(entity, selectFields, filters, null);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String selectFields, QFilter[] filters, String orderBy) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        select(entity, selectFields, filters, orderBy).forEach(row -> map.put(row.getPkValue(), row));
        return map;
    }

    private static List<DynamicObject> select(String entity, String selectFields, QFilter[] filters, String orderBy) {
        List<Row> keyed = new ArrayList<>();
        for (DynamicObject row : EntityStore.rows(entity)) {
            if (QFilter.testAll(filters, row)) {
                Map<String, Object> values = new LinkedHashMap<>(row.getValues());
                values.put("", row);
                keyed.add(new Row(values));
            }
        }
        // Without an order-by the rows keep the store's insertion order, while a database gives no
        // set order, so code that passes here only because of that order may not hold on the
        // platform.
        if (orderBy != null && !orderBy.isBlank()) {
            keyed.sort(DataSet.comparator(orderBy.split(",")));
        }
        List<DynamicObject> out = new ArrayList<>();
        keyed.forEach(r -> out.add(EntityStore.copy((DynamicObject) r.getValues().get(""), selectFields)));
        return out;
    }
}
