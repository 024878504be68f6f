// Stand-in of the host platform's API, not the platform: the metadata of a main entity.
package kd.bos.entity;

public class MainEntityType extends EntityType {

    public MainEntityType(String name) {
        super(name);
    }
}
