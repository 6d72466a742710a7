// Stand-in for the host platform's query service: flat rows from the in-memory store. A select
// item is a field or a path ("office.id", "position.name"), with an optional alias ("id aid");
// a basedata value comes back as its id. A path through an entry collection
// ("limitrole.fbasedataid.id") gives one row per entry of that collection.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        return query(entity, selectFields, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy) {
        return query(entity, selectFields, filters, orderBy, -1);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        DynamicObjectType type = new DynamicObjectType(entity);
        DynamicObjectCollection result = new DynamicObjectCollection(type);
        for (Row row : rows(entity, selectFields, filters, orderBy, top)) {
            DynamicObject out = new DynamicObject(type);
            row.getValues().forEach(out::set);
            result.add(out);
        }
        return result;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, selectFields, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !query(entity, "id", filters, null, 1).isEmpty();
    }

    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy) {
        // algoKey is ignored here, while the platform's queryDataSet takes it as the key of the
        // data set it builds.
        return new DataSet(columns(selectFields).keySet().toArray(new String[0]), rows(entity, selectFields, filters, orderBy, -1));
    }

    /** Select items as alias -> path. */
    private static Map<String, String> columns(String selectFields) {
        Map<String, String> columns = new LinkedHashMap<>();
        for (String item : selectFields.split(",")) {
            String[] t = item.trim().split("\\s+");
            columns.put(t[t.length - 1], t[0]);
        }
        return columns;
    }

    private static List<Row> rows(String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        Map<String, String> columns = columns(selectFields);
        List<Row> rows = new ArrayList<>();
        for (DynamicObject stored : EntityStore.rows(entity)) {
            // Filters are tested once per stored row, before the row is split into entry rows, so
            // every entry of a row that passes comes back, where the platform's query filters each
            // joined entry row on its own.
            if (!QFilter.testAll(filters, stored)) {
                continue;
            }
            // the entry collection that a select path runs through, if any
            String entry = null;
            for (String path : columns.values()) {
                int dot = path.indexOf('.');
                if (dot > 0 && stored.get(path.substring(0, dot)) instanceof DynamicObjectCollection) {
                    entry = path.substring(0, dot);
                }
            }
            List<DynamicObject> entries = new ArrayList<>();
            if (entry != null) {
                entries.addAll(stored.getDynamicObjectCollection(entry));
            }
            if (entries.isEmpty()) {
                entries.add(null);
            }
            for (DynamicObject e : entries) {
                Map<String, Object> values = new LinkedHashMap<>();
                for (Map.Entry<String, String> c : columns.entrySet()) {
                    String path = c.getValue();
                    Object value = entry != null && path.startsWith(entry + ".")
                            ? (e == null ? null : e.get(path.substring(entry.length() + 1))) : stored.get(path);
                    values.put(c.getKey(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                }
                rows.add(new Row(values));
            }
        }
        // The sort reads the values in each output row, which hold only the select items under
        // their aliases, while a database query can also order by fields the select list leaves
        // out.
        if (orderBy != null && !orderBy.isBlank()) {
            rows.sort(DataSet.comparator(orderBy.split(",")));
        }
        return top >= 0 && rows.size() > top ? new ArrayList<>(rows.subList(0, top)) : rows;
    }
}
