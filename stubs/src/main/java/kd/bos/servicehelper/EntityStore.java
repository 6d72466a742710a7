// Stand-in for the host platform's database: an in-memory store of rows (DynamicObject) by entity
// name and primary key. Loads hand out copies; saves copy rows in. Also the value rules that the
// filters, queries and data sets share (a basedata row counts as its id, numbers by value).
package kd.bos.servicehelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityStore {

    private static final Map<String, Map<Object, DynamicObject>> ROWS = new LinkedHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1_000_000_000L);

    /** Stores the row itself under its id (a new id when it has none) and returns it. */
    public static synchronized DynamicObject put(String entity, DynamicObject row) {
        Object id = row.getPkValue();
        if (id == null || "".equals(id) || Long.valueOf(0).equals(norm(id))) {
            id = IDS.incrementAndGet();
            row.set("id", id);
        }
        ROWS.computeIfAbsent(entity, k -> new LinkedHashMap<>()).put(norm(id), row);
        return row;
    }

    /** The stored rows of an entity, in the order they were put. */
    public static synchronized List<DynamicObject> rows(String entity) {
        return new ArrayList<>(ROWS.getOrDefault(entity, Map.of()).values());
    }

    public static synchronized DynamicObject get(String entity, Object id) {
        return ROWS.getOrDefault(entity, Map.of()).get(norm(id));
    }

    public static synchronized void clear() {
        ROWS.clear();
    }

    /** Saves a row: its values go into the stored row with the same id, or a copy is stored. */
    public static synchronized DynamicObject save(DynamicObject row) {
        String entity = row.getDataEntityType().getName();
        DynamicObject stored = row.getPkValue() == null ? null : get(entity, row.getPkValue());
        if (stored == null) {
            DynamicObject copy = copy(row, null);
            put(entity, copy);
            row.set("id", copy.getPkValue());
            return copy;
        }
        stored.getValues().putAll(copy(row, null).getValues());
        return stored;
    }

    /** A state of the whole store that restore puts back (rows keep their identity). */
    public static synchronized Object snapshot() {
        Map<String, Map<Object, Object[]>> state = new LinkedHashMap<>();
        ROWS.forEach((entity, rows) -> {
            Map<Object, Object[]> saved = new LinkedHashMap<>();
            rows.forEach((id, row) -> saved.put(id, new Object[]{row, copy(row, null).getValues()}));
            state.put(entity, saved);
        });
        return state;
    }

    @SuppressWarnings("unchecked")
    public static synchronized void restore(Object snapshot) {
        ROWS.clear();
        ((Map<String, Map<Object, Object[]>>) snapshot).forEach((entity, saved) -> {
            Map<Object, DynamicObject> rows = new LinkedHashMap<>();
            saved.forEach((id, pair) -> {
                DynamicObject row = (DynamicObject) pair[0];
                row.getValues().clear();
                row.getValues().putAll((Map<String, Object>) pair[1]);
                rows.put(id, row);
            });
            ROWS.put(entity, rows);
        });
    }

    /**
     * A copy of a row: with only the top-level fields of the select list (id first) when it is
     * given, else all; entry collections are copied, referenced basedata rows are shared.
     */
    public static DynamicObject copy(DynamicObject row, String selectFields) {
        DynamicObject copy = new DynamicObject(row.getDataEntityType());
        Collection<String> names = row.getValues().keySet();
        if (selectFields != null && !selectFields.isBlank()) {
            names = new java.util.LinkedHashSet<>();
            names.add("id");
            for (String field : selectFields.split(",")) {
                names.add(field.trim().split("[. ]")[0]);
            }
        }
        for (String name : names) {
            Object value = row.getValues().get(name);
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection(((DynamicObjectCollection) value).getDynamicObjectType());
                ((DynamicObjectCollection) value).forEach(r -> rows.add(copy(r, null)));
                value = rows;
            }
            if (value != null || row.getValues().containsKey(name)) {
                copy.set(name, value);
            }
        }
        return copy;
    }

    public static DynamicObject newRow(String entity) {
        return new DynamicObject(new DynamicObjectType(entity));
    }

    /** The value as compared: a row counts as its id, a boolean as 1/0, a number by value. */
    public static Object norm(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof BigDecimal || value instanceof Double || value instanceof Float) {
            BigDecimal d = new BigDecimal(value.toString()).stripTrailingZeros();
            return d.scale() <= 0 && d.abs().compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) < 0 ? (Object) d.longValue() : d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    /** Compares two values (nulls first); a number and a numeric text compare as numbers. */
    public static int compare(Object a, Object b) {
        a = norm(a);
        b = norm(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Date || b instanceof Date) {
            return Long.compare(time(a), time(b));
        }
        BigDecimal x = number(a), y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return a.toString().compareTo(b.toString());
    }

    public static boolean same(Object a, Object b) {
        return (norm(a) == null) == (norm(b) == null) && compare(a, b) == 0;
    }

    private static long time(Object v) {
        return v instanceof Date ? ((Date) v).getTime() : ((Number) v).longValue();
    }

    private static BigDecimal number(Object v) {
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        try {
            return new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
