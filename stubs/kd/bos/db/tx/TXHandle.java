// Stand-in of the host platform's API, not the platform: puts the store back when rolled back.
package kd.bos.db.tx;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

public class TXHandle implements AutoCloseable {

    private final Map<String, List<DynamicObject>> before;
    private boolean rollback;

    TXHandle(Map<String, List<DynamicObject>> before) {
        this.before = before;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            MemoryStore.restore(before);
        }
    }
}
