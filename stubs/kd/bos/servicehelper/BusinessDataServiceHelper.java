// Stand-in of the host platform's API, not the platform: loads stored objects whole.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    /** The stored objects that have a passing row; the select list is not needed here. */
    public static DynamicObject[] load(String entity, String select, QFilter[] filters) {
        return MemoryStore.table(entity).stream()
                .filter(obj -> MemoryStore.rows(obj).stream().anyMatch(row -> QueryServiceHelper.passes(row, filters)))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        DynamicObject[] found = load(entity, "id", new QFilter[]{new QFilter("id", "=", pk)});
        return found.length == 0 ? null : found[0];
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity);
    }
}
