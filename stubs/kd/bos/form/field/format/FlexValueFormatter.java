// Stand-in of the host platform's API, not the platform: resolves a flex field's value.
package kd.bos.form.field.format;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FlexValueFormatter {

    /** The stored object of the type whose id is the value, or null. */
    public DynamicObject getFlexData(String flexId, String field, Object value, BasedataEntityType type) {
        return BusinessDataServiceHelper.loadSingle(value, type.getName());
    }
}
