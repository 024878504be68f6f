// Stand-in of the host platform's API, not the platform: entity metadata registered by name.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

public final class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    private EntityMetadataCache() {
    }

    public static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    public static MainEntityType getDataEntityType(String name) {
        return TYPES.get(name);
    }
}
