/*
 * Reads the org mapping relations with status C for an org and tax category whose validity
 * overlaps the period, and shapes them into one map per dimension group. The second method re-keys
 * the same list by each group's base-data entity. Both always report success.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgmapping;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.TaxcCustomSourceDataServiceHelper;

public class TaxcOrgMappingDataServiceHelper {

    /**
     * 组织、税种在期间内生效的维度映射，每个维度组一条：mappingId、mappingMeta、detail[businessid, isdefault]
     */
    public static TaxResult<List<Map<String, Object>>> getOrgMappingInfoByOrgIdAndCategoryId(Long orgId, Long categoryId, Date startDate, Date endDate) {
        Map<Long, String> mappingMeta = TaxcCustomSourceDataServiceHelper.getMappingMeta();
        Map<Long, Map<String, Object>> mappings = new LinkedHashMap<>(8);
        // Overlap test: a relation counts when it starts on or before the period end and ends on
        // or after the period start, so a relation valid for a whole year matches any month inside
        // it.
        QFilter[] filters = {new QFilter("org", "=", orgId), new QFilter("taxcategory", "=", categoryId),
                new QFilter("status", "=", "C"), new QFilter("startdate", "<=", endDate), new QFilter("enddate", ">=", startDate)};
        for (DynamicObject row : QueryServiceHelper.query("tctb_orgmaprelation",
                "group,entryentity.businessid as businessid,entryentity.isdefault as isdefault", filters)) {
            // LinkedHashMap keeps groups in first-seen order; computeIfAbsent builds a group's map
            // once, with mappingMeta null if getMappingMeta lacks the group.
            Map<String, Object> mapping = mappings.computeIfAbsent(row.getLong("group"), groupId -> {
                Map<String, Object> map = new HashMap<>(4);
                map.put("mappingId", groupId);
                map.put("mappingMeta", mappingMeta.get(groupId));
                map.put("detail", new ArrayList<Map<String, Object>>());
                return map;
            });
            // Rows with a null businessid add no detail, which leaves the group with an empty
            // list.
            if (row.get("businessid") != null) {
                Map<String, Object> detail = new HashMap<>(4);
                detail.put("businessid", row.get("businessid"));
                // null and FALSE both become false.
                detail.put("isdefault", Boolean.TRUE.equals(row.get("isdefault")));
                ((List<Map<String, Object>>) mapping.get("detail")).add(detail);
            }
        }
        return TaxResult.success(new ArrayList<>(mappings.values()));
    }

    /**
     * 同上，按映射的基础数据实体：{mappingMeta: detail}
     */
    public static TaxResult<Map<String, List<Map<String, Object>>>> getOrgMappingByOrgIdAndCategoryId(Long orgId, Long categoryId, Date startDate, Date endDate) {
        Map<String, List<Map<String, Object>>> map = new HashMap<>(8);
        for (Map<String, Object> mapping : getOrgMappingInfoByOrgIdAndCategoryId(orgId, categoryId, startDate, endDate).getData()) {
            // Groups sharing one entity, or having none (null key), overwrite each other, and the
            // last one in query order wins.
            map.put((String) mapping.get("mappingMeta"), (List<Map<String, Object>>) mapping.get("detail"));
        }
        return TaxResult.success(map);
    }
}
