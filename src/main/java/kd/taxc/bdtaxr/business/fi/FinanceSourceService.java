/*
 * Queries business data through configurable custom data-source tables for one tax organization
 * and date range, narrows the query with filters built from that organization's mapping data, and,
 * in the dimension variants, splits the returned rows into groups keyed by their dimension values.
 * fetchData returns the raw DataSet; dimensionFetchData and multiFetchDataByDimensions return a
 * map holding the month list, the plan's dimension string, one DataSet per joined dimension key
 * and an id for each key. Private helpers split a table's mapped fields into flex and common
 * fields, build "in" or flex filters from mapping details and widen the select string. Static
 * helpers turn flex auxiliary-property records into metadata-to-value maps or base-data objects
 * and read plan business dimensions. The fetch methods may append filters to the whereFilter list
 * they receive, so the caller's list changes.
 */
package kd.taxc.bdtaxr.business.fi;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.field.format.FlexValueFormatter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.taxc.bdtaxr.business.bos.FlexFieldBusiness;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.constant.AccrualConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;
import kd.taxc.bdtaxr.common.enums.bos.FlexFieldTypeEnum;
import kd.taxc.bdtaxr.common.helper.TaxcCustomSourceDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.bos.orgrelation.OrgRelationDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgmapping.TaxOrgMappingFlexHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgmapping.TaxcOrgMappingDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionPlanDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionSharePlanDataServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.RuleConfigUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.utils.rule.RuleAccessUtil;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 财务数据下游查询
 */
public class FinanceSourceService {

    private static final String GL_BALANCE = "gl_balance";
    private static final String GL_VOUCHER = "gl_voucher";
    /**
     * Lookup list for isFinanceSource; membership is an exact, case-sensitive string match.
     */
    private static final List<String> fiSources = Lists.newArrayList(GL_BALANCE, GL_VOUCHER);
    private static final Log logger = LogFactory.getLog(FinanceSourceService.class);

    /**
     * 判断传入的取数来源是否为财务账簿或凭证数据
     * @param entryName
     * @return
     */
    public boolean isFinanceSource(String entryName){
        // A null entryName gives false, because the list holds no null element.
        return fiSources.contains(entryName);
    }

    /**
     * 通过定制化取数表fetchData
     * @param orgId  税组织
     * @param startDate 开始日期
     * @param endDate  结束日期
     * @param tableId 自定义表id
     * @param selectKey  查询字段
     * @return DataSet
     */
    public DataSet fetchData(Long orgId, Date startDate, Date endDate,Long tableId,String selectKey,List<QFilter> whereFilter,String accessLogic,Long categoryId) {
        // The table definition comes first: its access-mapped fields drive every filter added
        // below, and the org mapping rows fetched next supply the business ids for those filters.
        CustomSource customSource = TaxcCustomSourceDataServiceHelper.queryCustomSource(tableId);
        // Flex fields are the mapped fields that are also flex fields; common fields are the rest
        // of the mapped fields, so the two getters split the mapped fields between them.
        List<CustomSource.EntityField> mappingFlexFields = getQueryFlexFieldFromDatasource(customSource);
        List<CustomSource.EntityField> mappingCommonFields = getQueryCommonFieldFromDatasource(customSource);
        // Each mapping row is read below as a map with mappingId, mappingMeta and a detail list
        // whose entries carry businessid and isdefault.
        List<Map<String, Object>> mappingDatas = TaxcOrgMappingDataServiceHelper.getOrgMappingInfoByOrgIdAndCategoryId(orgId,categoryId,startDate,endDate).getData();

        List<CustomSource.EntityField> realFlexQueryFields = new ArrayList<>(10);
        // Only flex fields that produced a filter are added to the select list, so a flex field
        // whose mappings have no non-default details is neither filtered nor selected.
        for(CustomSource.EntityField field:mappingFlexFields){
            QFilter flexFilter = getFieldFlexFilter(mappingDatas,field);
            if(flexFilter!=null) {
                whereFilter.add(flexFilter);
                realFlexQueryFields.add(field);
            }
        }
        // Common fields only narrow the query here; they are not added to the select list in this
        // method.
        for(CustomSource.EntityField field:mappingCommonFields){
            QFilter commonFilter = getCommonFilter(mappingDatas,field);
            whereFilter.add(commonFilter);
        }
        // The select list is the caller's keys plus the filtered flex fields, de-duplicated, with
        // an id alias added when any flex field is present.
        String expandSelectKey = expandSelectKey(selectKey,realFlexQueryFields);
        logger.info("fetchData方法下游请求参数：orgId:{},startDate:{},endDate:{},tableId:{},expandSelectKey:{},whereFilter:{},accessLogic:{}",orgId,startDate, endDate,tableId,expandSelectKey,whereFilter,accessLogic);
        DataSet ds = null;
        // Failures of the downstream query are logged and swallowed, so the caller receives null
        // both when the query throws and when it returns no DataSet.
        try {
            ds = TaxcCustomSourceDataServiceHelper.queryBizDataRetDoc(orgId, DateUtils.format(startDate), DateUtils.format(endDate), tableId, expandSelectKey, whereFilter, accessLogic);
        } catch (Exception e) {
            logger.error("fetchData调用下游方法报错" + e);
            logger.error(ExceptionUtils.getExceptionStackTraceMessage(e));
        }
        return ds;
    }

    public Map<String,Object> dimensionFetchData(Long orgId, Date startDate, Date endDate, Long tableId,String selectKey,List<QFilter> whereFilter,String accessLogic,Long categoryId,Boolean jt,Boolean js){
        // Passes a null finalFilter, so the query uses the whereFilter list as extended by the
        // mapping filters.
        return dimensionFetchData(orgId, startDate, endDate, tableId,selectKey,whereFilter,accessLogic,categoryId,jt,js,null);
    }


    /**
     * Flattens a filter tree depth-first: the filter itself comes first, then each nested filter's
     * own flattened list. Example: A with nests B and C, where B nests D, gives [A, B, D, C].
     */
    private List<QFilter> plainFilter(QFilter filter){
        List<QFilter> list=new ArrayList<>(4);
        list.add(filter);
        for (QFilter.QFilterNest nest : filter.getNests(false)) {
            list.addAll(plainFilter(nest.getFilter()));
        }
        return list;
    }
    /**
     * 按维度分组取数
     * 拆分出来返回一个map
     * @param orgId  税组织
     * @param startDate 开始日期
     * @param endDate  结束日期
     * @param tableId 自定义表id
     * @param selectKey  查询字段
     * @return Map
     */
    public Map<String,Object> dimensionFetchData(Long orgId, Date startDate, Date endDate,Long tableId,String selectKey,List<QFilter> whereFilter,String accessLogic,Long categoryId,Boolean jt,Boolean js,List<QFilter> finalFilter) {
        // Result map filled as the method runs; callers read dateList, dimensionplan,
        // defaultorgid, defaultkey, dimension, group, bizdimensionfilter, taxdimension and orgkey.
        // If the query throws or returns null, the map may hold little more than dateList and
        // dimensionplan.
        Map<String,Object> result = new HashMap<>(8);
        // One entry per month in the range; more than one month turns on the extra period columns
        // added below.
        List<String> dateList = DateUtils.getPeriodMonth(startDate,endDate);
        result.put("dateList",dateList);

        CustomSource customSource = TaxcCustomSourceDataServiceHelper.queryCustomSource(tableId);
        // The org column is selected so rows can be keyed by accounting org later. When the org
        // field sits on a sub-entity, it is qualified as subentity.field, and that same string is
        // used to read the column from each row and is returned under orgkey.
        String orgFieldname = customSource.getOrgstate().getFieldname();
        if(StringUtils.isNotBlank(orgFieldname)) {
            if (!customSource.getEntityname().equals(customSource.getOrgstate().getFieldsubname())){
                orgFieldname = customSource.getOrgstate().getFieldsubname()+"."+customSource.getOrgstate().getFieldname();
            }
            selectKey = selectKey + ","+orgFieldname;
        }

        // Year, month and date columns configured for the table are selected only when the range
        // spans more than one month; a single-month query leaves them out.
        Map<String,String> fieldMap = RuleConfigUtils.get(tableId);
        if(fieldMap != null && dateList!= null && dateList.size() > 1){
            String yearField = fieldMap.get("yearstate");
            if(StringUtils.isNotBlank(yearField)){
                selectKey = selectKey +"," +yearField;
            }
            String monthField = fieldMap.get("monthstate");
            if(StringUtils.isNotBlank(monthField)){
                selectKey = selectKey+ "," +monthField;
            }
            String dateField = fieldMap.get("datastate");
            if(StringUtils.isNotBlank(dateField)){
                selectKey = selectKey + "," +dateField;
            }
        }


        // Same flex/common split as in fetchData.
        List<CustomSource.EntityField> mappingFlexFields = getQueryFlexFieldFromDatasource(customSource);
        List<CustomSource.EntityField> mappingCommonFields = getQueryCommonFieldFromDatasource(customSource);
        List<Map<String, Object>> mappingDatas = TaxcOrgMappingDataServiceHelper.getOrgMappingInfoByOrgIdAndCategoryId(orgId,categoryId,startDate,endDate).getData();
        // Lookup from mapping id, as a string, to its metadata key; Collectors.toMap throws
        // IllegalStateException if two mapping rows share a mappingId, and NullPointerException if
        // a mappingMeta is null.
        Map<String, String> idMapMeta = mappingDatas.stream().collect(Collectors.toMap(k -> String.valueOf(k.get("mappingId")), v -> (String)v.get("mappingMeta")));
        // dimensionFieldList records every accessmap id the table can filter on and is used later
        // to find plan dimensions the table has no field for. realFlexQueryFields ends up holding
        // common fields as well, and all of them are selected.
        List<Long> dimensionFieldList=new ArrayList<>(8);
        List<CustomSource.EntityField> realFlexQueryFields = new ArrayList<>(10);
        List<CustomSource.EntityField> flexQueryFields = new ArrayList<>(10);
        List<CustomSource.EntityField> commonQueryFields = new ArrayList<>(10);
       //每个where条件提出来记录
        List<QFilter> planQWhere=new ArrayList<>(16);
        // Flattening lets the duplicate check below see properties inside nested or combined
        // caller filters, not only top-level ones.
        whereFilter.stream().forEach(item->{
            planQWhere.addAll(plainFilter(item));
        });
        // Unlike fetchData, every flex field is selected and counted as a dimension, even when its
        // mappings yield no filter.
        for(CustomSource.EntityField field:mappingFlexFields){
            QFilter flexFilter = getFieldFlexFilter(mappingDatas,field);
            flexQueryFields.add(field);
            realFlexQueryFields.add(field);
            dimensionFieldList.add(field.getAccessmapId());
            if(flexFilter!=null){
                //方案和自定义取数表中都存在该条件时要排除掉
                boolean whereQExist=false;
                // If a caller filter already constrains the same property, the mapping filter is
                // not added, so the two conditions do not stack; the test compares property names
                // only, not values.
                for(QFilter q:planQWhere){
                    if(q.getProperty().equals(flexFilter.getProperty())){
                        whereQExist=true;
                        break;
                    }
                }
                if(!whereQExist){
                    whereFilter.add(flexFilter);
                }
            }
        }
        // Common-field filters are appended without the duplicate check used for flex fields.
        for(CustomSource.EntityField field:mappingCommonFields){
            QFilter commonFilter = getCommonFilter(mappingDatas,field);
            whereFilter.add(commonFilter);
            realFlexQueryFields.add(field);
            commonQueryFields.add(field);
            dimensionFieldList.add(field.getAccessmapId());
        }

        // A non-null finalFilter replaces the whole filter list for the query; the mapping filters
        // added above stay in the caller's list but are not sent.
        if(null != finalFilter){
            whereFilter = finalFilter;
        }
        StringBuilder taxdimension = new StringBuilder();
        // Fills taxdimension with the plan's provision dimension string and stores the plan id in
        // result under dimensionplan; the returned ids are the plan's business dimensions and are
        // empty unless that string mentions businessdimension.
        List<Long> dimensionList = queryPlanDimension(orgId,startDate,endDate,result,categoryId,jt,js,taxdimension);//查询方案
        // Both flags are substring tests on the dimension string, so they depend on the tokens
        // accountorg and businessdimension appearing in it verbatim.
        boolean accountOrgExist = taxdimension.toString().contains("accountorg");//是否启用核算组织维度
        boolean businessdimensionExist = taxdimension.toString().contains("businessdimension");//是否启用业务维度
        // Falls back to 0 when no share plan was found; that id is still used below to look up
        // plan records.
        Long dimensionplan = Long.parseLong(String.valueOf(result.getOrDefault("dimensionplan","0")));

        //获取未参加筛选的维度默认值
        Map<String,Object> defaultMetaDataMap = new HashMap<>(8);
        // For plan dimensions the table has no field for, the mapping's default detail supplies a
        // fixed value, which is copied into every row's dimension map so the saved flex value
        // still covers that dimension.
        for (Long dimensionId : dimensionList) {
            if (!dimensionFieldList.contains(dimensionId)){
                // mappingId is compared with Object.equals against a Long, so it matches only when
                // the mapping row stores a Long.
                Optional<Map<String, Object>> mapping = mappingDatas.stream().filter(item -> item.get("mappingId").equals(dimensionId)).findFirst();
                if (mapping.isPresent()){
                    List<Map<String,Object>> details = (List<Map<String,Object>>)mapping.get().get("detail");
                    // Detail entries without isdefault are passed over by the containsKey check;
                    // the first default detail wins.
                    Optional<Map<String, Object>> defaultDetail = details.stream().filter(item -> item.containsKey("isdefault") && (boolean) item.get("isdefault")).findFirst();
                    defaultDetail.ifPresent(detail -> defaultMetaDataMap.put((String) mapping.get().get("mappingMeta"), detail.get("businessid")));
                }
            }
        }

        // With a non-empty plan dimension list, fields outside the plan are dropped from both
        // selection and grouping; with an empty list every field is kept.
        realFlexQueryFields.removeIf(item -> dimensionList.size() > 0 && !dimensionList.contains(item.getAccessmapId()));
        commonQueryFields.removeIf(item -> dimensionList.size() > 0 && !dimensionList.contains(item.getAccessmapId()));
        flexQueryFields.removeIf(item -> dimensionList.size() > 0 && !dimensionList.contains(item.getAccessmapId()));

        String expandSelectKey = expandSelectKey(selectKey,realFlexQueryFields);
        logger.info("fetchData方法下游请求参数：orgId:{},startDate:{},endDate:{},tableId:{},expandSelectKey:{},whereFilter:{},accessLogic:{}",orgId,startDate, endDate,tableId,expandSelectKey,whereFilter,accessLogic);

        // Maps accessmap id to the column name under which that flex dimension appears in the
        // query result; the row loop reads values through it.
        Map<Long, String> flexFieldNameMaps = new HashMap<>();
        for (CustomSource.EntityField flexQueryField : flexQueryFields) {
            Map<Long, String> flexFieldNameMap = TaxOrgMappingFlexHelper.getFlexFieldNameFromDataSet(tableId, flexQueryField.getId(), dimensionList);
            flexFieldNameMaps.putAll(flexFieldNameMap);
        }

        // The DataSet is closed when this block ends, and the group DataSets are built from their
        // builders before that happens.
        try (DataSet ds = TaxcCustomSourceDataServiceHelper.queryBizDataRetDoc(orgId, DateUtils.format(startDate), DateUtils.format(endDate), tableId, expandSelectKey, whereFilter, accessLogic)) {
            if (ds != null) {
                // groupedAccountDetail gets one DataSet per grouping key, bizDimensionFilterMap is
                // returned empty, and allFlexData maps each key to the flex values that are later
                // saved and turned into ids.
                Map<String, DataSet> groupedAccountDetail  = new HashMap<>(8);
                Map<String, String> bizDimensionFilterMap  = new HashMap<>(8);
                Map<String, DataSetBuilder> dataSetBuilderHashMap  = new HashMap<>(8);
                TaxOrgMappingFlexHelper taxOrgMappingFlexHelper = new TaxOrgMappingFlexHelper();
                Map<String, Map<String, Object>> allFlexData = new HashMap<>(8);
                // Fallback from the plan's business dimension ids to metadata numbers, used when a
                // field's accessmap id is missing from the org mapping data.
                Map<String,String> metaObj = queryOrgMapRelationByGroupIds(Collections.singletonList(dimensionplan));
                //查询基础数据为空的情况，需要初始化一次数据
                if (!ds.hasNext()){
                    // With no rows, a single default group key is built so the caller still gets a
                    // dimension id; the plan is read again here to decide whether a default
                    // accounting org must be reported.
                    TaxResult<List<DynamicObject>> planResult = ProvisionPlanDataServiceHelper.queryPlanByIds(Collections.singletonList(dimensionplan));
                    //如果维度规则有核算组织 需要设置默认核算组织
                    if (planResult.isSuccess() && ObjectUtils.isNotEmpty(planResult.getData())){
                        List<DynamicObject> data = planResult.getData();
                        String provisiondimension = data.get(0).getString("provisiondimension");
                        if (StringUtils.isNotEmpty(provisiondimension) && provisiondimension.contains("accountorg")){
                            Long defaultOrgId = buildDefaultOrg(orgId, tableId, provisiondimension);
                            // Stored under defaultorgid; the value may be null when no default
                            // accounting org is found.
                            result.put("defaultorgid",defaultOrgId);
                        }
                    }
                    // The default key is each plan dimension's default business id followed by an
                    // underscore, then the org id. Example: plan dimensions with defaults 501 and
                    // 602 and orgId 9 give 501_602_9; with no plan dimensions the key is just 9.
                    StringBuilder flexKey = new StringBuilder();
                    Map<String,Object> flexMap = new HashMap<>(16);
                    for (Long dimensionId : dimensionList) {
                        for (Map<String, Object> mapping : mappingDatas) {
                            // Mapping ids are compared by converting to a string and parsing, so
                            // Long, Integer or numeric-string ids all match here, unlike the
                            // equals test used for defaultMetaDataMap.
                            if (dimensionId.equals(Long.parseLong(String.valueOf(mapping.getOrDefault("mappingId","0"))))){
                                List<Map<String, Object>> list = (List<Map<String,Object>>)mapping.getOrDefault("detail",new ArrayList<>(0));
                                Map<String, Object> defaultDetail = list.stream().filter(item -> (boolean)item.getOrDefault("isdefault",false)).findFirst().orElse(null);
                                if (defaultDetail != null){
                                    flexMap.put((String) mapping.get("mappingMeta"),defaultDetail.get("businessid"));
                                    flexKey.append(defaultDetail.get("businessid")).append("_");
                                }
                            }
                        }
                    }
                    // orgId always ends the default key, whereas row keys include the org only
                    // when the accounting org dimension is enabled.
                    flexKey.append(orgId);
                    result.put("defaultkey",flexKey.toString());
                    Map<String, Object> flexValueByMetaId = taxOrgMappingFlexHelper.getFlexValueByMetaId(flexMap);
                    allFlexData.put(flexKey.toString(),flexValueByMetaId);

                }else {
                    // Each row gets a key built from its dimension values; rows sharing a key are
                    // collected into the same builder.
                    while (ds.hasNext()) {
                        Row row = ds.next();

                        StringBuilder keyBuilder = new StringBuilder();
                        Map<String,Object> metaDataMap = new HashMap<>(8);
                        //先将一些默认的维度填入维度数据
                        metaDataMap.putAll(defaultMetaDataMap);
                        // A common field adds to the key only when business dimensions are enabled
                        // and the field has a metadata key; a value of 0 leaves that field out of
                        // the key but keeps the row.
                        for (CustomSource.EntityField entityField : commonQueryFields) {
                            String meta = idMapMeta.get(entityField.getAccessmapId().toString());
                            if (StringUtils.isBlank(meta)){
                                meta = metaObj.get(entityField.getAccessmapId().toString());
                            }
                            if (StringUtils.isNotBlank(meta) && businessdimensionExist){
                                String fieldKey = row.get(entityField.getFullPropName()).toString();
                                if ("0".equals(fieldKey)){
                                    continue;
                                }
                                keyBuilder.append(fieldKey).append("_");
                                metaDataMap.put(meta,row.get(entityField.getFullPropName()));
                            }
                        }

                        boolean isEmptyDimension = false;
                        // Flex fields behave differently: a value of 0 marks the row as having an
                        // empty dimension and stops the loop, and a flex column absent from the
                        // result is skipped without effect.
                        for (CustomSource.EntityField entityField : flexQueryFields) {
                            String meta = idMapMeta.get(entityField.getAccessmapId().toString());
                            if (StringUtils.isBlank(meta)){
                                meta = metaObj.get(entityField.getAccessmapId().toString());
                            }
                            if (StringUtils.isNotBlank(meta) && businessdimensionExist){
                                String flexFieldName = flexFieldNameMaps.get(entityField.getAccessmapId());
                                if (StringUtils.isNotBlank(flexFieldName) && isExistField(ds.getRowMeta().getFieldNames(), flexFieldName)) {
                                    String fieldKey = String.valueOf(row.get(flexFieldName));
                                    if ("0".equals(fieldKey)){
                                        isEmptyDimension = true;
                                        break;
                                    }
                                    keyBuilder.append(fieldKey).append("_");
                                    metaDataMap.put(meta,row.get(flexFieldName));
                                }
                            }
                        }
                        //如果是以业务维度拆分，维度数据为空的数据不参加计算
                        if (taxdimension.toString().contains("businessdimension") && isEmptyDimension){
                            // isEmptyDimension can only be set when businessdimensionExist holds,
                            // so every row with an empty flex dimension is dropped here.
                            continue;
                        }
                        //启用核算组织维度时需要加上核算组织
                        if (accountOrgExist){
                            // The org value is appended without a trailing underscore. Example:
                            // common value 100, flex value 200 and org 300 give 100_200_300;
                            // without accounting org the key is 100_200_.
                            keyBuilder.append(row.get(orgFieldname).toString());
                        }

                        String key = keyBuilder.toString();
                        DataSetBuilder dataSetBuilder;
                        if (dataSetBuilderHashMap.containsKey(key)) {
                            dataSetBuilder = dataSetBuilderHashMap.get(key);
                        } else {
                            // New builders copy the row metadata of the query result, so every
                            // group DataSet has the same columns as the query.
                            dataSetBuilder = Algo.create("groupedAccountDetail").createDataSetBuilder(ds.getRowMeta());
                        }
                        dataSetBuilder.append(row);
                        dataSetBuilderHashMap.put(key, dataSetBuilder);
                        // The entry for a key is overwritten by each later row with that key, so
                        // the last such row's dimension values are the ones saved.
                        Map<String, Object> flexValueByMetaId = taxOrgMappingFlexHelper.getFlexValueByMetaId(metaDataMap);
                        allFlexData.put(key,flexValueByMetaId);
                    }
                }

                // Flex values are saved in a new transaction, independent of any surrounding one;
                // on failure it is rolled back and the error rethrown, and an exception then
                // reaches the outer catch, so the result comes back without dimension or group.
                try (TXHandle h = TX.requiresNew()){
                    try {
                        // Holds one saved flex-value id per grouping key, so callers can pair
                        // dimension entries with group entries of the same key.
                        Map<String, Long>  entryFlexDataIdMap = FlexFieldBusiness.saveFlexValue(allFlexData, FlexFieldTypeEnum.FLEXPROP);
                        result.put("dimension", entryFlexDataIdMap);
                    } catch (Throwable ex){
                        logger.error("fetchData报错"+ex);
                        h.markRollback();
                        throw ex;
                    }
                }
                // Builders become DataSets only after saving succeeded, and their keys match those
                // under dimension.
                for (Map.Entry<String, DataSetBuilder> entry : dataSetBuilderHashMap.entrySet()) {
                    groupedAccountDetail.put(entry.getKey(),entry.getValue().build());
                }
                result.put("group",groupedAccountDetail);
                result.put("bizdimensionfilter",bizDimensionFilterMap);
                // The plan's dimension string is echoed so callers can apply the same accountorg
                // and businessdimension tests.
                result.put("taxdimension",taxdimension.toString());
                result.put("orgkey",orgFieldname);
            }else{
                logger.info("执行TaxcCustomSourceDataServiceHelper.queryBizDataRetDoc接口Dataset为null");
            }
        } catch (Exception e) {
            // Exceptions are only logged, here without the stack trace, and the partly filled
            // result is returned.
            logger.error("fetchData调用下游方法报错" + e);
        }
        return result;
    }

    /**
     * Works like dimensionFetchData, but the caller supplies the plan id and dimension ids instead
     * of the share-plan lookup, and no flex values are saved: the first dimension id is reported
     * as the id for every group key.
     */
    public Map<String,Object> multiFetchDataByDimensions(Long orgId, Date startDate, Date endDate, Long tableId,String selectKey,List<QFilter> whereFilter,String accessLogic,Long categoryId,Boolean jt,Boolean js,List<Long> dimensionList,Long dimensionplan){
        Map<String,Object> result = new HashMap<>(8);
        List<String> dateList = DateUtils.getPeriodMonth(startDate,endDate);
        result.put("dateList",dateList);
        CustomSource customSource = TaxcCustomSourceDataServiceHelper.queryCustomSource(tableId);
        // Same org column handling as in dimensionFetchData.
        String orgFieldname = customSource.getOrgstate().getFieldname();
        if(StringUtils.isNotBlank(orgFieldname)) {
            if (!customSource.getEntityname().equals(customSource.getOrgstate().getFieldsubname())){
                orgFieldname = customSource.getOrgstate().getFieldsubname()+"."+customSource.getOrgstate().getFieldname();
            }
            selectKey = selectKey + ","+orgFieldname;
        }

        // Same multi-month period columns as in dimensionFetchData.
        Map<String,String> fieldMap = RuleConfigUtils.get(tableId);
        if(fieldMap != null && dateList!= null && dateList.size() > 1){
            String yearField = fieldMap.get("yearstate");
            if(StringUtils.isNotBlank(yearField)){
                selectKey = selectKey +"," +yearField;
            }
            String monthField = fieldMap.get("monthstate");
            if(StringUtils.isNotBlank(monthField)){
                selectKey = selectKey+ "," +monthField;
            }
            String dateField = fieldMap.get("datastate");
            if(StringUtils.isNotBlank(dateField)){
                selectKey = selectKey + "," +dateField;
            }
        }


        List<CustomSource.EntityField> mappingFlexFields = getQueryFlexFieldFromDatasource(customSource);
        List<CustomSource.EntityField> mappingCommonFields = getQueryCommonFieldFromDatasource(customSource);
        List<Map<String, Object>> mappingDatas = TaxcOrgMappingDataServiceHelper.getOrgMappingInfoByOrgIdAndCategoryId(orgId,categoryId,startDate,endDate).getData();
        // Same toMap rule: duplicate mappingId values throw.
        Map<String, String> idMapMeta = mappingDatas.stream().collect(Collectors.toMap(k -> String.valueOf(k.get("mappingId")), v -> (String)v.get("mappingMeta")));

        List<CustomSource.EntityField> realFlexQueryFields = new ArrayList<>(10);
        List<CustomSource.EntityField> flexQueryFields = new ArrayList<>(10);
        List<CustomSource.EntityField> commonQueryFields = new ArrayList<>(10);
        // Every mapped field is queued for selection; the query is narrowed instead by the filter
        // built from the first dimension id below.
        for(CustomSource.EntityField field:mappingFlexFields){
            getFieldFlexFilter(mappingDatas,field);
            flexQueryFields.add(field);
            realFlexQueryFields.add(field);
        }
        for(CustomSource.EntityField field:mappingCommonFields){
            getCommonFilter(mappingDatas,field);
            realFlexQueryFields.add(field);
            commonQueryFields.add(field);
        }

        Map<String,Object> defaultMetaDataMap = new HashMap<>(8);
        // The first dimension id is read as a bd_flexauxprop record: its metadata-to-value map
        // becomes the default dimension values for every row and is passed to
        // getQfilterByDetailRow, whose filter is appended to the caller's list.
        if (!CollectionUtils.isEmpty(dimensionList)){
            Map<String, Object> flexMetaDataMap = getMetaIdMapByFlex(dimensionList.get(0));
            defaultMetaDataMap.putAll(flexMetaDataMap);
            QFilter flexFilter = TaxcCustomSourceDataServiceHelper.getQfilterByDetailRow(customSource, TaxcCustomSourceDataServiceHelper.getMappingMeta(), flexMetaDataMap);
            whereFilter.add(flexFilter);
        }
        StringBuilder taxdimension = new StringBuilder();
        // The dimension string comes straight from the given plan; an unknown plan leaves it
        // empty, which turns off both the accountorg and businessdimension branches.
        TaxResult<List<DynamicObject>> planResult = ProvisionPlanDataServiceHelper.queryPlanByIds(Collections.singletonList(dimensionplan));
        if (planResult.isSuccess() && ObjectUtils.isNotEmpty(planResult.getData())){
            List<DynamicObject> data = planResult.getData();
            taxdimension.append(data.get(0).getString("provisiondimension"));
        }
        boolean accountOrgExist = taxdimension.toString().contains("accountorg");
        boolean businessdimensionExist = taxdimension.toString().contains("businessdimension");

        // The plan id is echoed as given, not read from a share plan.
        result.put("dimensionplan",dimensionplan);

        // An empty dimension list keeps every field; otherwise only fields whose accessmap id is
        // in the list remain.
        realFlexQueryFields.removeIf(item -> dimensionList.size() > 0 && !dimensionList.contains(item.getAccessmapId()));
        commonQueryFields.removeIf(item -> dimensionList.size() > 0 && !dimensionList.contains(item.getAccessmapId()));
        flexQueryFields.removeIf(item -> dimensionList.size() > 0 && !dimensionList.contains(item.getAccessmapId()));

        String expandSelectKey = expandSelectKey(selectKey,realFlexQueryFields);
        logger.info("fetchData方法下游请求参数：orgId:{},startDate:{},endDate:{},tableId:{},expandSelectKey:{},whereFilter:{},accessLogic:{}",orgId,startDate, endDate,tableId,expandSelectKey,whereFilter,accessLogic);

        Map<Long, String> flexFieldNameMaps = new HashMap<>();
        for (CustomSource.EntityField flexQueryField : flexQueryFields) {
            Map<Long, String> flexFieldNameMap = TaxOrgMappingFlexHelper.getFlexFieldNameFromDataSet(tableId, flexQueryField.getId(), dimensionList);
            flexFieldNameMaps.putAll(flexFieldNameMap);
        }

        try (DataSet ds = TaxcCustomSourceDataServiceHelper.queryBizDataRetDoc(orgId, DateUtils.format(startDate), DateUtils.format(endDate), tableId, expandSelectKey, whereFilter, accessLogic)) {
            if (ds != null) {
                Map<String, DataSet> groupedAccountDetail  = new HashMap<>(8);
                Map<String, String> bizDimensionFilterMap  = new HashMap<>(8);
                Map<String, DataSetBuilder> dataSetBuilderHashMap  = new HashMap<>(8);
                TaxOrgMappingFlexHelper taxOrgMappingFlexHelper = new TaxOrgMappingFlexHelper();
                Map<String, Map<String, Object>> allFlexData = new HashMap<>(8);
                // Plan business dimension fallback, read for the given plan id.
                Map<String, String> metaObj = queryOrgMapRelationByGroupIds(Collections.singletonList(dimensionplan));
                //查询基础数据为空的情况，需要初始化一次数据
                if (!ds.hasNext()){
                    // Same default-key build as in dimensionFetchData, but the dimension string is
                    // the one already read from the given plan.
                    String provisiondimension = taxdimension.toString();
                    //如果维度规则有核算组织 需要设置默认核算组织
                    if (StringUtils.isNotEmpty(provisiondimension) && provisiondimension.contains("accountorg")){
                        Long defaultOrgId = buildDefaultOrg(orgId, tableId, provisiondimension);
                        result.put("defaultorgid",defaultOrgId);
                    }

                    StringBuilder flexKey = new StringBuilder();
                    Map<String,Object> flexMap = new HashMap<>(16);
                    // Mapping ids are compared by parsed value, as in dimensionFetchData.
                    for (Long dimensionId : dimensionList) {
                        for (Map<String, Object> mapping : mappingDatas) {
                            if (dimensionId.equals(Long.parseLong(String.valueOf(mapping.getOrDefault("mappingId","0"))))){
                                List<Map<String, Object>> list = (List<Map<String,Object>>)mapping.getOrDefault("detail",new ArrayList<>(0));
                                Map<String, Object> defaultDetail = list.stream().filter(item -> (boolean)item.getOrDefault("isdefault",false)).findFirst().orElse(null);
                                if (defaultDetail != null){
                                    flexMap.put((String) mapping.get("mappingMeta"),defaultDetail.get("businessid"));
                                    flexKey.append(defaultDetail.get("businessid")).append("_");
                                }
                            }
                        }
                    }
                    // As in dimensionFetchData, orgId always closes the default key.
                    flexKey.append(orgId);
                    result.put("defaultkey",flexKey.toString());
                    Map<String, Object> flexValueByMetaId = taxOrgMappingFlexHelper.getFlexValueByMetaId(flexMap);
                    allFlexData.put(flexKey.toString(),flexValueByMetaId);

                }else {
                    while (ds.hasNext()) {
                        Row row = ds.next();

                        StringBuilder keyBuilder = new StringBuilder();
                        Map<String,Object> metaDataMap = new HashMap<>(8);
                        //先将一些默认的维度填入维度数据
                        metaDataMap.putAll(defaultMetaDataMap);

                        // Same key rules as in dimensionFetchData: common 0 values are left out of
                        // the key, and flex 0 values drop the row when business dimensions are
                        // enabled.
                        for (CustomSource.EntityField entityField : commonQueryFields) {
                            String meta = idMapMeta.get(entityField.getAccessmapId().toString());
                            if (StringUtils.isBlank(meta)){
                                meta = metaObj.get(entityField.getAccessmapId().toString());
                            }
                            if (StringUtils.isNotBlank(meta) && businessdimensionExist){
                                String fieldKey = row.get(entityField.getFullPropName()).toString();
                                if ("0".equals(fieldKey)){
                                    continue;
                                }
                                keyBuilder.append(fieldKey).append("_");
                                metaDataMap.put(meta,row.get(entityField.getFullPropName()));
                            }
                        }

                        boolean isEmptyDimension = false;
                        for (CustomSource.EntityField entityField : flexQueryFields) {
                            String meta = idMapMeta.get(entityField.getAccessmapId().toString());
                            if (StringUtils.isBlank(meta)){
                                meta = metaObj.get(entityField.getAccessmapId().toString());
                            }
                            if (StringUtils.isNotBlank(meta) && businessdimensionExist){
                                String flexFieldName = flexFieldNameMaps.get(entityField.getAccessmapId());
                                if (StringUtils.isNotBlank(flexFieldName) && isExistField(ds.getRowMeta().getFieldNames(), flexFieldName)) {
                                    String fieldKey = String.valueOf(row.get(flexFieldName));
                                    if ("0".equals(fieldKey)){
                                        isEmptyDimension = true;
                                        break;
                                    }
                                    keyBuilder.append(fieldKey).append("_");
                                    metaDataMap.put(meta,row.get(flexFieldName));
                                }
                            }
                        }
                        //如果是以业务维度拆分，维度数据为空的数据不参加计算
                        if (taxdimension.toString().contains("businessdimension") && isEmptyDimension){
                            continue;
                        }
                        //启用核算组织维度时需要加上核算组织
                        if (accountOrgExist){
                            // Example: flex value 200 and org 300 give 200_300.
                            keyBuilder.append(row.get(orgFieldname).toString());
                        }

                        String key = keyBuilder.toString();
                        DataSetBuilder dataSetBuilder;
                        if (dataSetBuilderHashMap.containsKey(key)) {
                            dataSetBuilder = dataSetBuilderHashMap.get(key);
                        } else {
                            dataSetBuilder = Algo.create("groupedAccountDetail").createDataSetBuilder(ds.getRowMeta());
                        }
                        dataSetBuilder.append(row);
                        dataSetBuilderHashMap.put(key, dataSetBuilder);
                        Map<String, Object> flexValueByMetaId = taxOrgMappingFlexHelper.getFlexValueByMetaId(metaDataMap);
                        allFlexData.put(key,flexValueByMetaId);
                    }
                }
                // Instead of saving flex values, each group key is mapped to the first given
                // dimension id. defaultkey ends as whichever key the HashMap iterates last, which
                // is unspecified when there are several keys, and dimension is absent when no key
                // was produced.
                Map<String, Long> entryFlexDataIdMap = new HashMap<>(1);
                for (String key : allFlexData.keySet()) {
                    result.put("defaultkey",key);
                    entryFlexDataIdMap.put((String) result.get("defaultkey"),dimensionList.get(0));
                    result.put("dimension", entryFlexDataIdMap);
                }


                // Groups are built as in dimensionFetchData; no new transaction is opened here.
                for (Map.Entry<String, DataSetBuilder> entry : dataSetBuilderHashMap.entrySet()) {
                    groupedAccountDetail.put(entry.getKey(),entry.getValue().build());
                }
                result.put("group",groupedAccountDetail);
                result.put("bizdimensionfilter",bizDimensionFilterMap);
                result.put("taxdimension",taxdimension.toString());
                result.put("orgkey",orgFieldname);
            }
        } catch (Exception e) {
            // Logged and swallowed; a null DataSet also just returns the partial result.
            logger.error("fetchData调用下游方法报错" + e);
        }
        return result;
    }

    /**
     * Linear exact-match search; a null array gives false.
     */
    private boolean isExistField(String[] fieldAry, String fieldName){
        if(fieldAry != null){
            for(String str:fieldAry){
                if(str.equals(fieldName)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查询计提方案
     * @param orgId
     * @param startDate
     * @param endDate
     * @param dataresult
     * @param categoryId
     * @param jt
     * @param js
     * @param taxdimension
     * @return
     */
    public List<Long> queryPlanDimension(Long orgId, Date startDate, Date endDate, Map<String,Object> dataresult,Long categoryId,Boolean jt,Boolean js,StringBuilder taxdimension){
        List<Long> dimensionList = new ArrayList<>();
        // Share plans are filtered by the single org, the category, the Chinese tax-system
        // constant and the date range; jt and js are passed through unchanged.
        TaxResult<DynamicObjectCollection> result = ProvisionSharePlanDataServiceHelper.querySharePlanByOrgIdsAndCategoryIdAndDateRange(Collections.singletonList(orgId),categoryId, AccrualConstant.TAXSYSTEM_CHINA, startDate, endDate,jt,js);
        if(EmptyCheckUtils.isNotEmpty(result.getData())) {
            // Only the first plan sets the dimension string and plan id; every returned row then
            // adds its business dimension id, but only when that first string mentions
            // businessdimension. With no plans, the list is empty and neither taxdimension nor
            // dimensionplan is touched.
            DynamicObject entry = result.getData().get(0);
            taxdimension.append(entry.getString("ruleentity.rule.provisiondimension"));
            dataresult.put("dimensionplan", entry.getLong("ruleentity.rule"));
            for (DynamicObject dimension : result.getData()) {
                if (taxdimension.toString().contains("businessdimension")){
                    dimensionList.add(dimension.getLong("ruleentity.rule.businessdimension.fbasedataid.id"));
                }
            }
        }
        return dimensionList;
    }

    /**
     *  在配置项原先的字段基础上增加配置的维度字段
     * @param originSelectKey
     * @param queryFlexFields
     * @return
     */
    private String expandSelectKey(String originSelectKey,List<CustomSource.EntityField> queryFlexFields){
        // Splits on commas without trimming, so "a, b" keeps " b" as a separate key. The HashSet
        // removes duplicates but loses the original order. Example: "a,b" with flex field c.d
        // gives the four keys a, b, c.d and "id as sys_billid" in unspecified order.
        String[] keys = originSelectKey.split(",");
        Set<String> kSet = new HashSet<>(8);
        kSet.addAll(Arrays.asList(keys));
        queryFlexFields.stream().forEach(s->{
            kSet.add(s.getFullPropName());
        });
        //add sys_billid
        if(queryFlexFields.size()>0){
            kSet.add("id as sys_billid");
        }
        return kSet.stream().collect(Collectors.joining(","));
    }


    /**
     * Same as the two-argument overload, but only accessmap ids present in the plan dimension list
     * are considered.
     */
    private QFilter getFieldFlexFilter(List<Long> planDimensionList,List<Map<String, Object>> mappingDatas,CustomSource.EntityField field){
        Map<Long, List<Object>> mappingDetails = new HashMap<>(8);
        List<Long> accessmapIds = field.getAccessmapIds();
        for(Long accessmapId:accessmapIds) {
            if (planDimensionList.contains(accessmapId)){
                List<Object> businessIds = getBusinessIdsFromServiceData(mappingDatas, accessmapId);
                if (businessIds.size() > 0) {
                    mappingDetails.put(accessmapId, businessIds);
                }
            }
        }
        if(mappingDetails.size() == 0){
            return null;
        }
        return TaxOrgMappingFlexHelper.getFlexFilter(field.getCustomSource().getTableId(),field.getId(),mappingDetails);
    }


    /**
     * Collects, per accessmap id of the field, the business ids of mappings that have at least one
     * non-default detail; returns null when no id qualifies, otherwise the flex filter the helper
     * builds for this table and field.
     */
    private QFilter getFieldFlexFilter(List<Map<String, Object>> mappingDatas,CustomSource.EntityField field){
        Map<Long, List<Object>> mappingDetails = new HashMap<>(8);
        List<Long> accessmapIds = field.getAccessmapIds();
        for(Long accessmapId:accessmapIds) {
            List<Object> businessIds = getBusinessIdsFromServiceData(mappingDatas, accessmapId);
            if (businessIds.size() > 0) {
                mappingDetails.put(accessmapId, businessIds);
            }
        }
        if(mappingDetails.size() == 0){
            return null;
        }
        return TaxOrgMappingFlexHelper.getFlexFilter(field.getCustomSource().getTableId(),field.getId(),mappingDetails);
    }

    /**
     * Builds an "in" filter on the field for each accessmap id with business ids and joins several
     * with AND, so a row must fall in every set. Example: sets {1,2} and {2,3} leave only value 2
     * matching. Returns null when no accessmap id has business ids.
     */
    private QFilter getCommonFilter(List<Map<String, Object>> mappingDatas,CustomSource.EntityField field){
        QFilter filter = null;

        List<Long> accessmapIds = field.getAccessmapIds();
        for(Long accessmapId:accessmapIds) {
            List<Object> businessIds = getBusinessIdsFromServiceData(mappingDatas,accessmapId);
            if (businessIds.size() > 0){
                if (filter == null){
                    filter = new QFilter(field.getFullPropName(),"in",businessIds);
                }else {
                    filter.and(field.getFullPropName(),"in",businessIds);
                }
            }
        }

        return filter;
    }

    /**
     * 获取定制化取数表查询字段(弹性字段)
     * @param source
     * @return
     */
    private List<CustomSource.EntityField> getQueryFlexFieldFromDatasource(CustomSource source){
        // Intersection of mapped and flex fields by element equality, made in place on the list
        // getAllAccessmapFiled returned.
        List<CustomSource.EntityField> allMapField = source.getAllAccessmapFiled();
        allMapField.retainAll(source.getAllFlexFiled());
        return allMapField;
    }

    /**
     * 获取定制化取数表查询字段(固定查询字段)
     * @param source
     * @return
     */
    private List<CustomSource.EntityField> getQueryCommonFieldFromDatasource(CustomSource source){
        // The complement of the flex set within the mapped fields.
        List<CustomSource.EntityField> allMapField = source.getAllAccessmapFiled();
        allMapField.removeAll(source.getAllFlexFiled());
        return allMapField;
    }


    /**
     * Finds the first mapping whose mappingId equals the given Long and returns the business ids
     * of all its details, defaults included, but only when at least one detail is non-default;
     * otherwise an empty list. Example: details {1, default} and {2, non-default} give [1, 2],
     * while only {1, default} gives []. A detail without isdefault throws NullPointerException on
     * unboxing.
     */
    private List<Object> getBusinessIdsFromServiceData(List<Map<String, Object>> mappingData,Long orgmappingId){
        Optional<Map<String, Object>> mappingInfoOp = mappingData.stream().filter(item -> orgmappingId.equals(item.get("mappingId"))).findFirst();
        if(mappingInfoOp.isPresent()){
            Map<String, Object> info = mappingInfoOp.get();
            List<Map<String,Object>> detailList = (List<Map<String,Object>>) info.get("detail");
            if(detailList!=null) {
                List<Map<String,Object>> detailListNew = detailList.stream().filter(e -> {
                    return !(Boolean) e.get("isdefault");
                }).collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(detailListNew)){
                    return detailList.stream().map(item -> item.get("businessid")).collect(Collectors.toList());
                }else{
                    return new ArrayList<>(0);
                }
            }
        }
        return new ArrayList<>(0);
    }

    public Long buildDefaultOrg(Long orgId, Long tableId, String provisiondimension){
        // Starts at 0 and becomes the looked-up default accounting org, which may be null. The
        // lookup runs unless the table's org field is an accounting org and the dimension string
        // lacks accountorg; both callers here pass a string containing accountorg, so for them it
        // always runs.
        Long defaultOrgId = 0L;
        String orgFunc = getOrgFunc(tableId);
        if(!OrgFuncEnum.ACCOUNT.getNumber().equals(orgFunc) || provisiondimension.contains("accountorg")){
            defaultOrgId = getDefaultAccountingOrgIdByTaxcOrgId(orgId);
        }
        return defaultOrgId;
    }

    private static String getOrgFunc(Long tableId) {
        // Reads entity and orgstate from the table's field config; an orgstate of the form x.y
        // names sub-entity x and field y, otherwise the field is on the main entity. Returns null
        // when orgstate is absent, which buildDefaultOrg treats as not being an accounting org.
        Map<String, String> fieldMap = RuleAccessUtil.getTableFields(tableId);
        String entityName = fieldMap.get("entity");
        String org = fieldMap.get("orgstate");
        if(null != org) {
            String entityKey = entityName;
            String orgFieldName = org;
            if (org.contains(".")) {
                String[] split = org.split("\\.");
                entityKey = split[0];
                orgFieldName = split[1];
            }
            return MetadataUtil.getOrgFun(entityName, entityKey, orgFieldName);
        }
        return null;
    }

    private static Long getDefaultAccountingOrgIdByTaxcOrgId(Long taxOrgId){
        // Returns the helper's data only for a successful, non-null result; otherwise null.
        TaxResult<Long> result = OrgRelationDataServiceHelper.getDefaultAccountingOrgIdByTaxcOrgId(taxOrgId);
        if(result!=null&& result.isSuccess()) {
            if(result.getData() != null) {
                return result.getData();
            }
        }
        return null;
    }


    public static Map<String,Object> getMetaIdMapByFlex(Long flexId){
        // Reads the flex record's value as a JSON object keyed by flex field name, then maps each
        // auxiliary property's valuesource to the JSON value of its flex field. Example: value
        // {"f1":7} and a property with flexfield f1 and valuesource m1 give {m1: 7}. A missing
        // flex record gives an empty map.
        Map<String,Object> result = new HashMap<>(16);
        DynamicObject flexObject = QueryServiceHelper.queryOne("bd_flexauxprop", "id,value",
                new QFilter[]{new QFilter("id", "=", flexId)});
        if(flexObject == null) {
            return result;
        }
        String bizDimensionJson = flexObject.getString("value");
        JSONObject bizDimensionJSONObject = JSONObject.parseObject(bizDimensionJson);
        DynamicObjectCollection metaDataObjectCol = QueryServiceHelper.query("bd_auxproperty", "valuesource,flexfield",
                new QFilter[]{new QFilter("flexfield", "in", bizDimensionJSONObject.keySet())});
        //元数据来源 -> 弹性字段取值
        for (DynamicObject metaDataObject : metaDataObjectCol) {
            String valuesource = metaDataObject.getString("valuesource");
            String flexfield = metaDataObject.getString("flexfield");
            result.put(valuesource,bizDimensionJSONObject.get(flexfield));
        }
        return result;
    }


    public static List<DynamicObject> getBizDimension(DynamicObject flexDimensionObject) {
        //获取所有业务维度数据指定字段组成的DynamicObject集合
        List<DynamicObject> bizDimensions = new ArrayList<>(16);
        // A null object or blank value gives an empty list. Each JSON entry whose flex field has
        // an auxiliary property becomes a base-data object through FlexValueFormatter, using the
        // entity type named by valuesource; entries with no property or no resolved data are
        // skipped.
        if(null == flexDimensionObject) {
            return bizDimensions;
        }
        String bizDimensionJson = flexDimensionObject.getString("value");
        if(StringUtil.isBlank(bizDimensionJson)) {
            return bizDimensions;
        }
        JSONObject bizDimensionJSONObject = JSONObject.parseObject(bizDimensionJson);
        DynamicObjectCollection metaDataObjectCol = QueryServiceHelper.query("bd_auxproperty", "valuesource,flexfield",
                new QFilter[]{new QFilter("flexfield", "in", bizDimensionJSONObject.keySet())});

        //逐个弹性字段转换为业务维度数据
        for (Map.Entry<String, Object> entry : bizDimensionJSONObject.entrySet()) {
            String field = entry.getKey();
            DynamicObject metaDataObject = null;
            if (!CollectionUtils.isEmpty(metaDataObjectCol)) {
                metaDataObject = metaDataObjectCol.stream().filter(e -> field.equals(e.getString("flexfield")))
                        .findFirst().orElse(null);
            }
            if(null == metaDataObject) {
                continue;
            }
            DynamicObject flexData = new FlexValueFormatter().getFlexData(flexDimensionObject.getString("id"),field,entry.getValue(),
                    (BasedataEntityType) EntityMetadataCache.getDataEntityType(metaDataObject.getString("valuesource")));
            if(null == flexData){
                continue;
            }
            bizDimensions.add(flexData);
        }
        return bizDimensions;
    }

    /**
     * 查询业务维度
     * @param dimensionplan
     * @return
     */
    public static Map<String,String>  queryOrgMapRelationByGroupIds(List<Long> dimensionplan ){
        // Maps each plan business dimension's base-data id to its mapobject.number, skipping pairs
        // where either is blank; a later plan overwrites an earlier one for the same id. The map
        // is empty when no plan is found.
        Map<String, String> map = new HashMap<>(16);
        TaxResult<List<DynamicObject>> plans = ProvisionPlanDataServiceHelper.queryPlanByIds(dimensionplan);
        if (EmptyCheckUtils.isNotEmpty(plans.getData())){
            List<DynamicObject> plansList = plans.getData();

            for (DynamicObject plan : plansList){
                DynamicObjectCollection business = plan.getDynamicObjectCollection("businessdimension");
                for (DynamicObject obj : business){
                    String mapId = obj.getDynamicObject("fbasedataid").getString("id");
                    String metaId = obj.getDynamicObject("fbasedataid").getString("mapobject.number");
                    if (StringUtil.isNoneBlank(mapId,metaId)){
                        map.put(mapId, metaId);
                    }
                }
            }
        }

        return map;
    }

    /**
     * 解析单个维度字段并拼接分组键，返回维度值是否为空
     * @param accessmapId
     * @param idMapMeta       维度包id和元数据关系
     * @param metaObj       维度方案id和元数据关系
     * @param flexFieldNameMaps
     * @param ds
     * @param row
     * @param keyBuilder
     * @param metaDataMap
     * @return
     */
    private boolean setDem(Long accessmapId, Map<String, String> idMapMeta, Map<String, String> metaObj, Map<Long, String> flexFieldNameMaps, DataSet ds, Row row, StringBuilder keyBuilder, Map<String, Object> metaDataMap) {
        // Per-field form of the flex-field loop in the fetch methods, with two differences: it
        // does not check whether business dimensions are enabled, and a 0 value is still appended
        // to the key and the map while the method returns true. The metadata key falls back from
        // mapping data to plan data as in those loops.
        String meta = idMapMeta.get(accessmapId.toString());
        if (StringUtils.isBlank(meta)){
            meta = metaObj.get(accessmapId.toString());
        }
        boolean isEmptyDimension = false;
        if (StringUtils.isNotBlank(meta)) {
            String flexFieldName = flexFieldNameMaps.get(accessmapId);
            if (StringUtils.isNotBlank(flexFieldName) && isExistField(ds.getRowMeta().getFieldNames(), flexFieldName)) {
                String fieldKey = String.valueOf(row.get(flexFieldName));
                if ("0".equals(fieldKey)){
                    isEmptyDimension = true;
                }
                keyBuilder.append(fieldKey).append("_");
                metaDataMap.put(meta, row.get(flexFieldName));

            }
        }
        return isEmptyDimension;
    }
}
