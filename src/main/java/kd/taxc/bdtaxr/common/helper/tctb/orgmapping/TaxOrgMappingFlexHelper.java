/*
 * Turns the dimension-group mappings of a custom source's flex fields into query columns and
 * filters. getFlexFieldNameFromDataSet reloads the source, finds the flex field by id and, for
 * each allowed group, appends that group's flex field name to the field path. getFlexFilter builds
 * one in-condition per group on those columns. getFlexValueByMetaId reads bd_auxproperty to rename
 * base-data keys to flex field names.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgmapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.helper.TaxcCustomSourceDataServiceHelper;

public class TaxOrgMappingFlexHelper {

    /**
     * 弹性域字段在各维度组下的取数列 {维度组id: 字段.弹性字段}，只取 dimensionList 中的维度组
     */
    public static Map<Long, String> getFlexFieldNameFromDataSet(Long tableId, Long fieldId, List<Long> dimensionList) {
        Map<Long, String> names = new HashMap<>(8);
        for (CustomSource.EntityField field : TaxcCustomSourceDataServiceHelper.queryCustomSource(tableId).getAllFlexFiled()) {
            // Only flex fields are searched, so the id of a non-flex field yields an empty map.
            if (!field.getId().equals(fieldId)) {
                continue;
            }
            for (Long groupId : field.getAccessmapIds()) {
                if (dimensionList.contains(groupId)) {
                    DynamicObject group = QueryServiceHelper.queryOne("tctb_orgmapentity", "mapobjectnew.flexfield as flexfield",
                            new QFilter[]{new QFilter("id", "=", groupId)});
                    // A field path flexprop and a group flex field f1 give the column flexprop.f1.
                    names.put(groupId, field.getFullPropName() + "." + group.getString("flexfield"));
                }
            }
        }
        return names;
    }

    /**
     * 每个维度组一个 字段.弹性字段 in 业务id 的条件，并且
     */
    public static QFilter getFlexFilter(Long tableId, Long fieldId, Map<Long, List<Object>> mappingDetails) {
        Map<Long, String> names = getFlexFieldNameFromDataSet(tableId, fieldId, new ArrayList<>(mappingDetails.keySet()));
        QFilter filter = null;
        for (Map.Entry<Long, List<Object>> detail : mappingDetails.entrySet()) {
            // Each group's value list becomes the in-list, so {1: [501]} becomes column in [501];
            // later groups are ANDed onto the first.
            QFilter groupFilter = new QFilter(names.get(detail.getKey()), "in", detail.getValue());
            filter = filter == null ? groupFilter : filter.and(groupFilter);
        }
        return filter;
    }

    /**
     * {基础数据实体: 值} 转为 {弹性字段: 值}
     */
    public Map<String, Object> getFlexValueByMetaId(Map<String, Object> metaValues) {
        Map<String, Object> flexValues = new HashMap<>(8);
        // Empty input returns an empty map without querying.
        if (metaValues.isEmpty()) {
            return flexValues;
        }
        for (DynamicObject aux : QueryServiceHelper.query("bd_auxproperty", "flexfield,valuesource.number as entity",
                new QFilter[]{new QFilter("valuesource.number", "in", metaValues.keySet())})) {
            // Each auxiliary property whose value source matches a given entity copies that
            // entity's value under its flex field; two properties sharing one entity both receive
            // it.
            flexValues.put(aux.getString("flexfield"), metaValues.get(aux.getString("entity")));
        }
        return flexValues;
    }
}
