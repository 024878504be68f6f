// Stand-in of the host platform's API, not the platform: transactions over the in-memory store.
package kd.bos.db.tx;

import kd.bos.orm.MemoryStore;

public final class TX {

    private TX() {
    }

    public static TXHandle requiresNew() {
        return new TXHandle(MemoryStore.snapshot());
    }
}
