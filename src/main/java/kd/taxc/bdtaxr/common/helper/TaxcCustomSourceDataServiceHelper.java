/*
 * Builds queries over a configured custom source. getMappingMeta and the loaded CustomSource
 * together turn one detail row of base-data values into field conditions. queryBizDataRetDoc reads
 * the configured org and period fields through RuleAccessUtil, adds org, period and user
 * conditions, appends flex columns and runs one DataSet query. The user conditions pass through
 * combine, a recursive-descent parser that consumes one shared token list.
 */
package kd.taxc.bdtaxr.common.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.helper.tctb.orgmapping.TaxOrgMappingFlexHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.utils.rule.RuleAccessUtil;

public class TaxcCustomSourceDataServiceHelper {

    /**
     * Tokens are numbers, brackets, and, or; (?i) makes the words case-insensitive and every other
     * character, spaces included, is skipped, so 1 OR(2and3) yields 1, or, (, 2, and, 3, ).
     */
    private static final Pattern LOGIC_TOKEN = Pattern.compile("\\d+|\\(|\\)|(?i)and|(?i)or");

    public static CustomSource queryCustomSource(Long tableId) {
        return new CustomSource(BusinessDataServiceHelper.loadSingle(tableId, "tctb_customsource"));
    }

    /**
     * 所有维度组 {维度组id: 映射的基础数据实体}
     */
    public static Map<Long, String> getMappingMeta() {
        Map<Long, String> mappingMeta = new HashMap<>(16);
        for (DynamicObject group : QueryServiceHelper.query("tctb_orgmapentity", "id,mapobject.number as number", null)) {
            mappingMeta.put(group.getLong("id"), group.getString("number"));
        }
        return mappingMeta;
    }

    /**
     * 映射字段 = 维度值（弹性域字段按弹性字段过滤），取值为空的维度跳过，多个条件并且；没有条件时返回 null
     */
    public static QFilter getQfilterByDetailRow(CustomSource source, Map<Long, String> mappingMeta, Map<String, Object> detailRow) {
        // These flex fields and the fields looped below are filtered from the same list of one
        // CustomSource, so contains finds a field by identity.
        List<CustomSource.EntityField> flexFields = source.getAllFlexFiled();
        QFilter filter = null;
        for (CustomSource.EntityField field : source.getAllAccessmapFiled()) {
            for (Long groupId : field.getAccessmapIds()) {
                // detailRow is keyed by base-data entity, so each group's entity selects the
                // value: group 1 mapped to bd_customer and row {bd_customer: 501} give field =
                // 501, while a group whose entity is missing from the row is skipped.
                Object value = detailRow.get(mappingMeta.get(groupId));
                if (value != null) {
                    // A flex field is matched on the group's flex sub-column, with a one-element
                    // in-list, instead of on the field itself.
                    QFilter fieldFilter = flexFields.contains(field)
                            ? TaxOrgMappingFlexHelper.getFlexFilter(source.getTableId(), field.getId(), Collections.singletonMap(groupId, Collections.singletonList(value)))
                            : new QFilter(field.getFullPropName(), "=", value);
                    filter = filter == null ? fieldFilter : filter.and(fieldFilter);
                }
            }
        }
        return filter;
    }

    /**
     * 按取数表查询业务数据：组织及其核算组织、期间（日期字段，否则年、月字段）、按 accessLogic 组合的条件，
     * 并带出所选弹性域字段的弹性字段列
     */
    public static DataSet queryBizDataRetDoc(Long orgId, String startDate, String endDate, Long tableId, String selectKey, List<QFilter> whereFilter, String accessLogic) {
        CustomSource source = queryCustomSource(tableId);
        Map<String, String> fields = RuleAccessUtil.getTableFields(tableId);
        List<QFilter> filters = new ArrayList<>(4);
        String orgField = fields.get("orgstate");
        if (orgField != null) {
            // The tax org plus every accounting org linked to it, default or not, so rows booked
            // under any of them match.
            List<Object> orgIds = new ArrayList<>(Collections.singletonList(orgId));
            for (DynamicObject relation : QueryServiceHelper.query("tctb_orgrelation", "accountorg", new QFilter[]{new QFilter("taxorg", "=", orgId)})) {
                orgIds.add(relation.get("accountorg"));
            }
            filters.add(new QFilter(orgField, "in", orgIds));
        }
        Date start = DateUtils.parse(startDate);
        Date end = DateUtils.parse(endDate);
        String dateField = fields.get("datastate");
        String yearField = fields.get("yearstate");
        String monthField = fields.get("monthstate");
        if (dateField != null) {
            filters.add(new QFilter(dateField, ">=", start).and(dateField, "<=", end));
        } else if (yearField != null || monthField != null) {
            // Starts from 1=0 and ORs one condition per month, so an empty month list (start after
            // end) matches nothing. Each month starts from 1=1, so it works with only a year field
            // or only a month field.
            QFilter period = QFilter.of("1=0");
            for (String month : DateUtils.getPeriodMonth(start, end)) {
                QFilter monthFilter = QFilter.of("1=1");
                if (yearField != null) {
                    // In yyyy-MM the first four characters are the year and the text after the
                    // dash is the month, so 03 parses to 3.
                    monthFilter.and(yearField, "=", Integer.parseInt(month.substring(0, 4)));
                }
                if (monthField != null) {
                    monthFilter.and(monthField, "=", Integer.parseInt(month.substring(5)));
                }
                period.or(monthFilter);
            }
            filters.add(period);
        }
        filters.add(combine(whereFilter, accessLogic));

        StringBuilder select = new StringBuilder(selectKey);
        // The split does no trimming, so a flex field only gets its columns when selectKey lists
        // its full path exactly, with no spaces.
        List<String> selected = Arrays.asList(selectKey.split(","));
        for (CustomSource.EntityField field : source.getAllFlexFiled()) {
            if (selected.contains(field.getFullPropName())) {
                for (String column : TaxOrgMappingFlexHelper.getFlexFieldNameFromDataSet(tableId, field.getId(), field.getAccessmapIds()).values()) {
                    select.append(',').append(column);
                }
            }
        }
        return QueryServiceHelper.queryDataSet(TaxcCustomSourceDataServiceHelper.class.getName(), source.getEntityname(),
                select.toString(), filters.toArray(new QFilter[0]), null);
    }

    /**
     * 按 accessLogic（1 起的序号，and、or、括号）组合条件，未引用的条件并且，为空的条件跳过；accessLogic 为空时全部并且
     */
    private static QFilter combine(List<QFilter> whereFilter, String accessLogic) {
        // used collects 0-based indexes of the numbers that the logic names; the rest are ANDed on
        // afterwards, so logic 1 or 2 over three conditions gives (1 or 2) and 3.
        QFilter result = null;
        Set<Integer> used = new HashSet<>();
        if (!StringUtil.isBlank(accessLogic)) {
            List<String> tokens = new ArrayList<>();
            Matcher matcher = LOGIC_TOKEN.matcher(accessLogic);
            while (matcher.find()) {
                tokens.add(matcher.group().toLowerCase());
            }
            result = parse(tokens, whereFilter, used, false);
        }
        for (int i = 0; i < whereFilter.size(); i++) {
            if (!used.contains(i)) {
                result = join(result, whereFilter.get(i), true);
            }
        }
        return result;
    }

    /**
     * 按优先级解析：or 连接 and 项，and 连接序号或括号
     */
    private static QFilter parse(List<String> tokens, List<QFilter> whereFilter, Set<Integer> used, boolean and) {
        String operator = and ? "and" : "or";
        // The or level reads and-terms and the and level reads items, so and binds tighter: 1 or 2
        // and 3 becomes 1 or (2 and 3).
        QFilter result = and ? parseItem(tokens, whereFilter, used) : parse(tokens, whereFilter, used, true);
        // Stops at the first token that is not its own operator, such as ) or the other word, and
        // leaves it for the caller.
        while (!tokens.isEmpty() && operator.equals(tokens.get(0))) {
            tokens.remove(0);
            result = join(result, and ? parseItem(tokens, whereFilter, used) : parse(tokens, whereFilter, used, true), and);
        }
        return result;
    }

    private static QFilter parseItem(List<String> tokens, List<QFilter> whereFilter, Set<Integer> used) {
        String token = tokens.remove(0);
        if ("(".equals(token)) {
            QFilter inner = parse(tokens, whereFilter, used, false);
            // Drops the closing bracket on which the inner parse stopped.
            tokens.remove(0);
            return inner;
        }
        // Numbers are 1-based, so token 2 picks whereFilter.get(1).
        int index = Integer.parseInt(token) - 1;
        used.add(index);
        return whereFilter.get(index);
    }

    private static QFilter join(QFilter left, QFilter right, boolean and) {
        // A null side, coming from an empty condition, is dropped and the other side is returned.
        if (left == null || right == null) {
            return left == null ? right : left;
        }
        // Seeding with a neutral 1=1 for and, or 1=0 for or, keeps the meaning unchanged while
        // chaining both sides onto a filter of its own rather than onto left.
        return and ? QFilter.of("1=1").and(left).and(right) : QFilter.of("1=0").or(left).or(right);
    }
}
