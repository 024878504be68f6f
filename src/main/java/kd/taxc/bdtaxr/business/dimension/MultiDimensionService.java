/*
 * Restricts the rows an F7 base-data selector may show, using org mapping data and provision share
 * plan settings for one org, tax category and date range. setDimensionFilter loads the mapping
 * data keyed by base-data entity id and asks queryOrgMapRelation for the status-C relations of the
 * matching dimension group. It then picks at most one outcome: handleMappingData limits rows to
 * mapped business ids, setEmptyFilter hides every row, and setAllFilter lets every row through.
 * Results are written into the event's ListShowParameter, so the call belongs in the
 * before-F7-select handling. The class keeps no state.
 */
package kd.taxc.bdtaxr.business.dimension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.AccrualConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.orgmapping.TaxcOrgMappingDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionSharePlanDataServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

public class MultiDimensionService {

    /**
     * 按组织、税种、所得期间设置F7基础数据的维度过滤
     *
     * @param evt
     */
    public void setDimensionFilter(BeforeF7SelectEvent evt, Long orgId, Date skssqq, Date skssqz, Long taxcategoryId) {
        // The cast throws ClassCastException if the event's show parameter is not a
        // ListShowParameter.
        ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter().getShowParameter();
        //过滤组织和所得期间的业务维度数据
        Map<String, List<Map<String, Object>>> map = TaxcOrgMappingDataServiceHelper.getOrgMappingByOrgIdAndCategoryId(orgId, taxcategoryId, skssqq, skssqz).getData();
        // Only base-data properties get a filter. If the mapping has this entity,
        // handleMappingData runs; otherwise existing relations give 1=0. With no relations, 1=1 is
        // set only when the whole mapping is empty, while a non-empty mapping that lacks this
        // entity sets nothing.
        if (evt.getProperty() instanceof BasedataProp) {
            // This one id is the key into map, the value source number matched in
            // queryOrgMapRelation and the mappingMeta matched in handleMappingData.
            String baseDataEntityId = ((BasedataProp) evt.getProperty()).getBaseEntityId();
            //基础数据请求后台筛选根据组织、时间、维度、类型查找映射
            DynamicObjectCollection orgMapRelation = queryOrgMapRelation(orgId, taxcategoryId, skssqq, skssqz, baseDataEntityId);
            //1 存在维度映射 获取设置的过滤维度映射  或者0==1
            if (EmptyCheckUtils.isNotEmpty(map)) {
                //根据该维度在那个映射关系下配置进行设置过滤
                List<Map<String, Object>> businessList = map.get(baseDataEntityId);
                //存在该维度，表示设置过了某维度映射
                if (!CollectionUtils.isEmpty(businessList)) {
                    //存在维度映射数据，取映射特定业务维度数据 OR 全部数据
                    handleMappingData(businessList, baseDataEntityId, listShowParameter, orgId, taxcategoryId, skssqq, skssqz);
                } else {
                    //不存在该维度
                    //存在取消关联
                    if (!CollectionUtils.isEmpty(orgMapRelation)) {
                        //设置1=0：过滤掉所有
                        setEmptyFilter(listShowParameter);
                    }
                }
            } else {
                //不存在任何维度映射
                //存在取消关联
                if (!CollectionUtils.isEmpty(orgMapRelation)) {

                    setEmptyFilter(listShowParameter);
                } else {

                    //存在全部关联
                    //设置1=1：不过滤数据
                    setAllFilter(listShowParameter);
                }

            }

        }
    }


    //根据计提分摊方案中的业务维度判断是否存在该维度的映射关系
    public static DynamicObjectCollection queryOrgMapRelation(Long orgId, Long categoryid, Date skssqq, Date skssqz, String metaid) {
        //查询是否存在这个映射关系
        TaxResult<DynamicObjectCollection> taxResult = ProvisionSharePlanDataServiceHelper.queryProvisionSharePlanByOrgIdsAndCategoryIdAndDateRange(Collections.singletonList(orgId), categoryid, AccrualConstant.TAXSYSTEM_CHINA, skssqq, skssqz);
        // Returns null rather than an empty collection when the plan lookup yields nothing, when
        // no dimension group has this number, or when the group lies outside the plan's
        // dimensions.
        if (taxResult != null && EmptyCheckUtils.isNotEmpty(taxResult.getData())) {
            List<Long> dimensionList = new ArrayList<>();
            //取出设置的维度范围
            for (DynamicObject dimension : taxResult.getData()) {
                // Collects one dimension id per plan row; duplicate ids do no harm because the
                // list is only searched with contains.
                dimensionList.add(dimension.getLong("ruleentity.rule.businessdimension.fbasedataid.id"));
            }
            DynamicObjectCollection metaObj = QueryServiceHelper.query("tctb_orgmapentity", "id,mapobjectnew.valuesource.number as number", new QFilter[]{new QFilter("mapobjectnew.valuesource.number", "=", metaid)});
            // If several groups match, only the id of the first returned row is used, and the
            // query requests no ordering.
            if (!CollectionUtils.isEmpty(metaObj)) {
                //根据维度组标识查询编号为当前维度标识的维度组，如果维度组在维度范围内返回数据，否则返回无
                Long groupId = metaObj.get(0).getLong("id");
                // E.g. with plan dimensions [101, 205], group 205 goes on to the relation query,
                // while group 300 falls through to null.
                if (dimensionList.contains(groupId)) {
                    QFilter qFilter = new QFilter("group", "in", groupId);
                    // Only relations in status C count; if there are none, the result is an empty
                    // collection.
                    QFilter statusFilter = new QFilter("status", "=", "C");
                    return QueryServiceHelper.query("tctb_orgmaprelation", "id", new QFilter[]{qFilter, statusFilter});

                }
            }
        }

        return null;
    }


    //处理映射数据 设置映射维度
    private void handleMappingData(List<Map<String, Object>> businessList, String baseDataEntityId, ListShowParameter listShowParameter, Long orgId, Long taxcategoryId, Date skssqq, Date skssqz) {
        //查出对应映射
        List<Map<String, Object>> mappingDatas = TaxcOrgMappingDataServiceHelper.getOrgMappingInfoByOrgIdAndCategoryId(orgId, taxcategoryId, skssqq, skssqz).getData();
        //查找目标维度
        Map<String, Object> mappingMap = mappingDatas != null
                ? mappingDatas.stream()
                .filter(e -> String.valueOf(e.get("mappingMeta")).equals(baseDataEntityId))
                .findFirst()
                .orElse(null)
                : null;
        // If mapping data is null or has no entry whose mappingMeta equals the entity id, no
        // filter is added.
        if (mappingMap != null) {
            //收集未设置为默认的具体映射数据
            List<Map<String, Object>> detailList = (List<Map<String, Object>>) mappingMap.getOrDefault("detail", new ArrayList<>(0));
            // Default detail rows are dropped; isdefault is cast and unboxed, so each row must
            // hold a non-null Boolean there.
            List<Map<String, Object>> detailListNew = detailList.stream().filter(e -> !(Boolean) e.get("isdefault")).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(detailListNew)) {
                //收集这些维度id
                List<Object> businessIds = businessList.stream().map(e -> e.get("businessid")).collect(Collectors.toList());
                // The ids come from businessList, not from the detail rows, which only decide
                // whether to filter at all. E.g. non-default details plus businessList ids 11 and
                // 12 give the filter id in (11, 12).
                if (!CollectionUtils.isEmpty(businessIds)) {
                    //指定过滤条件
                    QFilter businessFilter = new QFilter("id", "in", businessIds);
                    // The list filter is replaced, while the tree filters are appended to, so
                    // repeated calls stack tree filters.
                    listShowParameter.getListFilterParameter().setFilter(businessFilter);
                    listShowParameter.getTreeFilterParameter().getQFilters().add(businessFilter);
                }
            }
        }
    }

    private void setEmptyFilter(ListShowParameter listShowParameter) {

        // 1=0 is false for every row, so both the list and the tree show nothing.
        QFilter emptyFilter = QFilter.of("1=0");
        listShowParameter.getListFilterParameter().setFilter(emptyFilter);
        listShowParameter.getTreeFilterParameter().getQFilters().add(emptyFilter);

    }

    private void setAllFilter(ListShowParameter listShowParameter) {

        QFilter allFilter = QFilter.of("1=1");
        // Only the list filter is set; the tree filters are left as they were.
        listShowParameter.getListFilterParameter().setFilter(allFilter);

    }
}
