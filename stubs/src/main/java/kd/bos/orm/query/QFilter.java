// Stand-in for the host platform's query filter: "field op value", joined with and/or, evaluated
// against a row in memory. Operators: = != <> > >= < <= in "not in" like "is null" "is not null".
// QFilter.of takes "1=1" or conditions "field op ?" joined by "and", one parameter per "?".
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.EntityStore;

public class QFilter implements Serializable {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nest = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property.trim();
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public static QFilter of(String expression, Object... params) {
        if (expression.replace(" ", "").equals("1=1")) {
            return new QFilter("1", "=", 1);
        }
        QFilter filter = null;
        int p = 0;
        for (String part : expression.trim().split("(?i)\\s+and\\s+")) {
            String[] t = part.trim().split("\\s+", 2);
            String op = t[1].substring(0, t[1].lastIndexOf('?')).trim();
            QFilter one = new QFilter(t[0], op, params[p++]);
            filter = filter == null ? one : filter.and(one);
        }
        return filter;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public QFilter and(QFilter filter) {
        nest.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nest.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether the row passes this filter with its and/or parts, read left to right. */
    public boolean test(DynamicObject row) {
        boolean result = "1".equals(property) || matches(row.get(property));
        for (Object[] n : nest) {
            boolean next = ((QFilter) n[1]).test(row);
            result = "and".equals(n[0]) ? result && next : result || next;
        }
        return result;
    }

    /** Whether the row passes every filter (null filters pass). */
    public static boolean testAll(QFilter[] filters, DynamicObject row) {
        return filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row));
    }

    private boolean matches(Object field) {
        if (field instanceof Collection) {
            return ((Collection<?>) field).stream().anyMatch(this::matches);
        }
        Object v = EntityStore.norm(field);
        switch (cp) {
            case "is null":
                return v == null || "".equals(v) || Long.valueOf(0).equals(v);
            case "is not null":
                return !(v == null || "".equals(v) || Long.valueOf(0).equals(v));
            case "in":
            case "not in":
                Collection<?> values = value instanceof Collection ? (Collection<?>) value
                        : value instanceof Object[] ? Arrays.asList((Object[]) value) : List.of(value);
                return v != null && values.stream().anyMatch(x -> EntityStore.same(v, x)) == "in".equals(cp);
            case "like":
                // The pattern becomes a Java regular expression with only % and _ translated, so
                // other regex characters in it (a dot, brackets, a plus) keep their regex meaning
                // here, where SQL LIKE matches them literally.
                return v != null && v.toString().matches(value.toString().replace("%", ".*").replace("_", "."));
            default:
        }
        if (v == null || value == null) {
            return false;
        }
        int c = EntityStore.compare(v, value);
        switch (cp) {
            case "=": return c == 0;
            case "!=": case "<>": return c != 0;
            case ">": return c > 0;
            case ">=": return c >= 0;
            case "<": return c < 0;
            case "<=": return c <= 0;
            default: throw new IllegalArgumentException("operator " + cp);
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(property + " " + cp + " " + value);
        nest.forEach(n -> s.append(' ').append(n[0]).append(" (").append(n[1]).append(')'));
        return s.toString();
    }
}
