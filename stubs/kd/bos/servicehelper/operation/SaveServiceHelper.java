// Stand-in of the host platform's API, not the platform: saves objects into the in-memory store.
package kd.bos.servicehelper.operation;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

public final class SaveServiceHelper {

    private SaveServiceHelper() {
    }

    /** Gives a new Long id where id is empty, and stores each object in place of one with its id. */
    public static DynamicObject[] save(DynamicObject[] objects) {
        for (DynamicObject obj : objects) {
            List<DynamicObject> table = MemoryStore.table(obj.getEntityName());
            if (obj.getLong("id") == 0L) {
                obj.set("id", table.stream().mapToLong(o -> o.getLong("id")).max().orElse(0L) + 1);
            }
            table.removeIf(o -> o.getLong("id") == obj.getLong("id"));
            table.add(obj);
        }
        return objects;
    }
}
