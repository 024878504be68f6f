// Stand-in of the host platform's API, not the platform: an entity or entry with its properties.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.property.FieldProp;

public class EntityType {

    private final String name;
    private final Map<String, FieldProp> properties = new HashMap<>();
    private final Map<String, EntityType> entries = new HashMap<>();

    public EntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public EntityType addProperty(FieldProp property) {
        properties.put(property.getName(), property);
        return this;
    }

    public EntityType addEntry(EntityType entry) {
        entries.put(entry.getName(), entry);
        return this;
    }

    public FieldProp findProperty(String name) {
        return properties.get(name);
    }

    public EntityType getEntry(String name) {
        return entries.get(name);
    }
}
