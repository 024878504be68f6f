// Stand-in of the host platform's API, not the platform: an in-memory store of entities by name.
package kd.bos.orm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public final class MemoryStore {

    private static Map<String, List<DynamicObject>> tables = new HashMap<>();

    private MemoryStore() {
    }

    /** Adds the objects of a JSON document {entity: [objects]}. */
    public static void load(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        JSONObject doc = JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        for (String entity : doc.keySet()) {
            for (Object o : doc.getJSONArray(entity)) {
                table(entity).add(toObject(entity, (JSONObject) o));
            }
        }
    }

    public static void clear() {
        tables.clear();
    }

    public static List<DynamicObject> table(String entity) {
        return tables.computeIfAbsent(entity, k -> new ArrayList<>());
    }

    /** A copy of the tables, for a transaction to put back. */
    public static Map<String, List<DynamicObject>> snapshot() {
        // The copy is made list by list but shares the stored objects, so rolling back through it
        // puts back added or removed objects while any value set on a stored object stays, unlike
        // a database rollback, which undoes those updates too.
        Map<String, List<DynamicObject>> copy = new HashMap<>();
        tables.forEach((k, v) -> copy.put(k, new ArrayList<>(v)));
        return copy;
    }

    public static void restore(Map<String, List<DynamicObject>> snapshot) {
        tables = snapshot;
    }

    private static DynamicObject toObject(String entity, JSONObject json) {
        DynamicObject obj = new DynamicObject(entity);
        json.forEach((k, v) -> obj.set(k, toValue(k, v)));
        return obj;
    }

    private static Object toValue(String key, Object v) {
        if (v instanceof JSONObject) {
            return toObject(key, (JSONObject) v);
        }
        if (v instanceof JSONArray) {
            DynamicObjectCollection list = new DynamicObjectCollection();
            for (Object o : (JSONArray) v) {
                list.add(toObject(key, (JSONObject) o));
            }
            return list;
        }
        if (v instanceof Integer || v instanceof Long || v instanceof java.math.BigInteger) {
            return ((Number) v).longValue();
        }
        if (v instanceof String && ((String) v).matches("\\d{4}-\\d{2}-\\d{2}")) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse((String) v);
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return v;
    }

    /**
     * The flat rows of one object: a reference under k gives k (its id) and k.sub keys, a list
     * under k one row per element.
     */
    public static List<Map<String, Object>> rows(DynamicObject obj) {
        return rows("", obj);
    }

    private static List<Map<String, Object>> rows(String prefix, DynamicObject obj) {
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(new LinkedHashMap<>());
        for (Map.Entry<String, Object> e : obj.getValues().entrySet()) {
            String key = prefix + e.getKey();
            Object v = e.getValue();
            List<Map<String, Object>> parts = new ArrayList<>();
            if (v instanceof DynamicObject) {
                for (Map<String, Object> sub : rows(key + ".", (DynamicObject) v)) {
                    sub.put(key, ((DynamicObject) v).get("id"));
                    parts.add(sub);
                }
            } else if (v instanceof DynamicObjectCollection) {
                for (DynamicObject element : (DynamicObjectCollection) v) {
                    parts.addAll(rows(key + ".", element));
                }
                if (parts.isEmpty()) {
                    parts.add(new LinkedHashMap<>());
                }
            } else {
                Map<String, Object> one = new LinkedHashMap<>();
                one.put(key, v);
                parts.add(one);
            }
            List<Map<String, Object>> joined = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                for (Map<String, Object> part : parts) {
                    Map<String, Object> r = new LinkedHashMap<>(row);
                    r.putAll(part);
                    joined.add(r);
                }
            }
            rows = joined;
        }
        return rows;
    }
}
