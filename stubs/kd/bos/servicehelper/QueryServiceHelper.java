// Stand-in of the host platform's API, not the platform: queries over the in-memory store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public final class QueryServiceHelper {

    private QueryServiceHelper() {
    }

    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (Map<String, Object> row : select(entity, select, filters)) {
            DynamicObject obj = new DynamicObject(entity);
            row.forEach(obj::set);
            result.add(obj);
        }
        return result;
    }

    public static DynamicObject queryOne(String entity, String select, QFilter[] filters) {
        DynamicObjectCollection result = query(entity, select, filters);
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * Here orderBy and algoKey are ignored, so rows come in store order. The platform's query
     * sorts by orderBy.
     */
    public static DataSet queryDataSet(String algoKey, String entity, String select, QFilter[] filters, String orderBy) {
        List<Row> rows = new ArrayList<>();
        for (Map<String, Object> row : select(entity, select, filters)) {
            rows.add(new Row(row));
        }
        return new DataSet(new RowMeta(names(select).values().toArray(new String[0])), rows);
    }

    /** Whether one of the object's flat rows passes every filter. */
    static boolean passes(Map<String, Object> row, QFilter[] filters) {
        return filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row));
    }

    private static List<Map<String, Object>> select(String entity, String select, QFilter[] filters) {
        Map<String, String> names = names(select);
        List<Map<String, Object>> result = new ArrayList<>();
        for (DynamicObject obj : MemoryStore.table(entity)) {
            Set<Map<String, Object>> projected = new LinkedHashSet<>();
            for (Map<String, Object> row : MemoryStore.rows(obj)) {
                if (passes(row, filters)) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    names.forEach((path, alias) -> out.put(alias, row.get(path)));
                    projected.add(out);
                }
            }
            result.addAll(projected);
        }
        return result;
    }

    /** {path: alias} of a select list such as "id,a.b as c". */
    private static Map<String, String> names(String select) {
        Map<String, String> names = new LinkedHashMap<>();
        for (String item : select.split(",")) {
            String[] parts = item.trim().split("(?i)\\s+as\\s+");
            names.put(parts[0], parts[parts.length - 1]);
        }
        return names;
    }
}
