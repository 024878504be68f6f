// Stand-in of the host platform's API, not the platform: the metadata of a base-data entity.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {

    public BasedataEntityType(String name) {
        super(name);
    }
}
