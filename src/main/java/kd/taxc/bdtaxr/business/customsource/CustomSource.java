/*
 * Wraps one loaded tctb_customsource object: its entity, its org field, and its fieldentry rows
 * with their flex flag and mapped dimension-group ids. The constructor copies everything up front,
 * so later reads never go back to the DynamicObject. EntityField is an inner class, so each field
 * can reach its owning source and falls back to that source's entity name when its path has no
 * entry prefix.
 */
package kd.taxc.bdtaxr.business.customsource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 定制化取数表（tctb_customsource）：取数实体、组织字段及其映射字段
 */
public class CustomSource {

    private final Long tableId;
    private final String entityname;
    private final EntityField orgstate;
    /**
     * Holds every fieldentry row in entry order; both filtered getters stream this same list, so
     * they hand out the same EntityField instances.
     */
    private final List<EntityField> fields = new ArrayList<>();

    public CustomSource(DynamicObject source) {
        this.tableId = source.getLong("id");
        this.entityname = source.getString("entityname");
        // The org field is kept as an EntityField with a null id, no flex flag and no groups; it
        // is not added to fields, so neither filtered list ever contains it.
        this.orgstate = new EntityField(null, source.getString("orgstate"), false, Collections.emptyList());
        for (DynamicObject entry : source.getDynamicObjectCollection("fieldentry")) {
            // Ids of the dimension groups chosen in the row's accessmap multi-select, in stored
            // order.
            List<Long> accessmapIds = entry.getDynamicObjectCollection("accessmap").stream()
                    .map(e -> e.getLong("fbasedataid.id")).collect(Collectors.toList());
            // isflex counts only when it is Boolean.TRUE; a null value reads as false.
            fields.add(new EntityField(entry.getLong("id"), entry.getString("field"), Boolean.TRUE.equals(entry.get("isflex")), accessmapIds));
        }
    }

    public Long getTableId() {
        return tableId;
    }

    public String getEntityname() {
        return entityname;
    }

    public EntityField getOrgstate() {
        return orgstate;
    }

    /**
     * 配置了维度映射的字段
     */
    public List<EntityField> getAllAccessmapFiled() {
        return fields.stream().filter(f -> !f.accessmapIds.isEmpty()).collect(Collectors.toList());
    }

    /**
     * 弹性域字段
     */
    public List<EntityField> getAllFlexFiled() {
        return fields.stream().filter(f -> f.flex).collect(Collectors.toList());
    }

    /**
     * 取数字段：表头字段 field 或分录字段 entry.field
     */
    public class EntityField {

        private final Long id;
        private final String fullPropName;
        private final boolean flex;
        private final List<Long> accessmapIds;

        EntityField(Long id, String fullPropName, boolean flex, List<Long> accessmapIds) {
            this.id = id;
            this.fullPropName = fullPropName;
            this.flex = flex;
            this.accessmapIds = accessmapIds;
        }

        public Long getId() {
            return id;
        }

        public String getFieldname() {
            // Takes the part after the first dot, so entryentity.debit gives debit; a path with no
            // dot, such as amount, is returned whole because indexOf gives -1 and -1 + 1 is 0.
            return fullPropName == null ? null : fullPropName.substring(fullPropName.indexOf('.') + 1);
        }

        public String getFieldsubname() {
            // Takes the part before the first dot, so entryentity.debit gives entryentity; amount,
            // or a null path, gives the owning source's entity name.
            return fullPropName != null && fullPropName.contains(".") ? fullPropName.substring(0, fullPropName.indexOf('.')) : entityname;
        }

        public String getFullPropName() {
            return fullPropName;
        }

        public List<Long> getAccessmapIds() {
            return accessmapIds;
        }

        public Long getAccessmapId() {
            return accessmapIds.isEmpty() ? null : accessmapIds.get(0);
        }

        public CustomSource getCustomSource() {
            return CustomSource.this;
        }
    }
}
