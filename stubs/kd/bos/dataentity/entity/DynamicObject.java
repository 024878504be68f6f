// Stand-in of the host platform's API, not the platform: an entity object, values by name.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /** The value under the exact key, else walked through nested objects by dots. */
    public Object get(String path) {
        if (values.containsKey(path)) {
            return values.get(path);
        }
        for (int dot = path.indexOf('.'); dot > 0; dot = path.indexOf('.', dot + 1)) {
            Object head = values.get(path.substring(0, dot));
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(path.substring(dot + 1));
            }
        }
        return null;
    }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : String.valueOf(v);
    }

    public long getLong(String path) {
        Object v = get(path);
        return v == null ? 0L : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        return (DynamicObjectCollection) get(path);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }
}
