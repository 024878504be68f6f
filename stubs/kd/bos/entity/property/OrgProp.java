// Stand-in of the host platform's API, not the platform: an organization property and its function.
package kd.bos.entity.property;

public class OrgProp extends FieldProp {

    private final String orgFunc;

    public OrgProp(String name, String orgFunc) {
        super(name);
        this.orgFunc = orgFunc;
    }

    public String getOrgFunc() {
        return orgFunc;
    }
}
