// Stand-in for the host platform's data set: rows in memory, read once. Reading it (iteration,
// hasNext/next) or building another data set from it (groupBy, orderBy, top, leftJoin) uses it up;
// copy() gives a second one to read. Closing it is allowed any time.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.servicehelper.EntityStore;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {

    private final String[] fields;
    private final List<Row> rows;
    private Iterator<Row> reading;

    public DataSet(String[] fields, List<Row> rows) {
        this.fields = fields;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return new RowMeta(fields);
    }

    private List<Row> useUp() {
        if (reading != null) {
            throw new IllegalStateException("the data set was already read");
        }
        reading = rows.iterator();
        return rows;
    }

    @Override
    public Iterator<Row> iterator() {
        useUp();
        return reading;
    }

    @Override
    public boolean hasNext() {
        if (reading == null) {
            useUp();
        }
        return reading.hasNext();
    }

    @Override
    public Row next() {
        if (reading == null) {
            useUp();
        }
        return reading.next();
    }

    public DataSet copy() {
        if (reading != null) {
            throw new IllegalStateException("the data set was already read");
        }
        return new DataSet(fields, new ArrayList<>(rows));
    }

    /** "field", "field asc" or "field desc"; nulls first when ascending. */
    public DataSet orderBy(String[] orders) {
        List<Row> sorted = new ArrayList<>(useUp());
        sorted.sort(comparator(orders));
        return new DataSet(fields, sorted);
    }

    public static Comparator<Row> comparator(String[] orders) {
        Comparator<Row> all = (a, b) -> 0;
        for (String order : orders) {
            String[] t = order.trim().split("\\s+");
            Comparator<Row> one = (a, b) -> EntityStore.compare(a.getValues().get(t[0]), b.getValues().get(t[0]));
            all = all.thenComparing(t.length > 1 && "desc".equalsIgnoreCase(t[1]) ? one.reversed() : one);
        }
        return all;
    }

    public DataSet top(int n) {
        List<Row> all = useUp();
        return new DataSet(fields, new ArrayList<>(all.subList(0, Math.min(n, all.size()))));
    }

    public GroupbyDataSet groupBy(String[] groupFields) {
        return new GroupbyDataSet(groupFields, useUp());
    }

    public JoinDataSet leftJoin(DataSet right) {
        return new JoinDataSet(useUp(), right.useUp());
    }

    /**
     * Does nothing in this stub, because the rows are held only in memory; on the platform, close
     * frees the resources the data set holds.
     */
    @Override
    public void close() {
    }

    /** groupBy(fields).sum(f)...finish(): one row per group with the sums as BigDecimal. */
    public static class GroupbyDataSet {
        private final String[] groupFields;
        private final List<Row> rows;
        private final List<String> sums = new ArrayList<>();

        GroupbyDataSet(String[] groupFields, List<Row> rows) {
            this.groupFields = groupFields;
            this.rows = rows;
        }

        public GroupbyDataSet sum(String field) {
            sums.add(field);
            return this;
        }

        public DataSet finish() {
            Map<List<Object>, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Row row : rows) {
                List<Object> key = new ArrayList<>();
                for (String f : groupFields) {
                    key.add(EntityStore.norm(row.getValues().get(f)));
                }
                Map<String, Object> group = groups.computeIfAbsent(key, k -> {
                    Map<String, Object> g = new LinkedHashMap<>();
                    for (String f : groupFields) {
                        g.put(f, row.getValues().get(f));
                    }
                    sums.forEach(s -> g.put(s, BigDecimal.ZERO));
                    return g;
                });
                for (String s : sums) {
                    Object v = row.getValues().get(s);
                    if (v != null) {
                        group.put(s, ((BigDecimal) group.get(s)).add(new BigDecimal(v.toString())));
                    }
                }
            }
            List<Row> out = new ArrayList<>();
            groups.values().forEach(g -> out.add(new Row(g)));
            List<String> names = new ArrayList<>(Arrays.asList(groupFields));
            names.addAll(sums);
            return new DataSet(names.toArray(new String[0]), out);
        }
    }

    /** leftJoin(right).on(leftField, rightField).select(leftFields, rightFields).finish(). */
    public static class JoinDataSet {
        private final List<Row> left;
        private final List<Row> right;
        private String leftField;
        private String rightField;
        private String[] leftFields;
        private String[] rightFields;

        JoinDataSet(List<Row> left, List<Row> right) {
            this.left = left;
            this.right = right;
        }

        public JoinDataSet on(String leftField, String rightField) {
            this.leftField = leftField;
            this.rightField = rightField;
            return this;
        }

        public JoinDataSet select(String[] leftFields, String[] rightFields) {
            this.leftFields = leftFields;
            this.rightFields = rightFields;
            return this;
        }

        public DataSet finish() {
            List<Row> out = new ArrayList<>();
            for (Row l : left) {
                Object key = l.getValues().get(leftField);
                List<Row> matched = right.stream()
                        .filter(r -> key != null && EntityStore.same(key, r.getValues().get(rightField))).toList();
                for (Row r : matched.isEmpty() ? Arrays.asList((Row) null) : matched) {
                    Map<String, Object> values = new LinkedHashMap<>();
                    for (String f : leftFields) {
                        values.put(f, l.getValues().get(f));
                    }
                    for (String f : rightFields) {
                        values.put(f, r == null ? null : r.getValues().get(f));
                    }
                    out.add(new Row(values));
                }
            }
            List<String> names = new ArrayList<>(Arrays.asList(leftFields));
            names.addAll(Arrays.asList(rightFields));
            return new DataSet(names.stream().filter(Objects::nonNull).toArray(String[]::new), out);
        }
    }
}
