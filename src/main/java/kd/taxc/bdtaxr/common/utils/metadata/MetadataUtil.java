/*
 * Finds the org function of an org field from cached entity metadata, searching the main entity
 * or, when entityKey differs from entityName, that entry. A missing type, entry or field, or a
 * field that is not an org field, gives null.
 */
package kd.taxc.bdtaxr.common.utils.metadata;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.OrgProp;

public class MetadataUtil {

    /**
     * 实体或其分录 entityKey 上组织字段的组织职能，不是组织字段时返回 null
     */
    public static String getOrgFun(String entityName, String entityKey, String field) {
        EntityType type = EntityMetadataCache.getDataEntityType(entityName);
        if (type != null && !entityName.equals(entityKey)) {
            type = type.getEntry(entityKey);
        }
        FieldProp prop = type == null ? null : type.findProperty(field);
        return prop instanceof OrgProp ? ((OrgProp) prop).getOrgFunc() : null;
    }
}
