/*
 * Queries the rule rows of the share plans for the given orgs, tax category and tax system whose
 * dates overlap the period. Each row carries the rule, its provision dimension and its business
 * dimension ids. The shorter method passes null for both switches, so it adds no jt or js
 * condition.
 */
package kd.taxc.bdtaxr.common.helper.tctb.provision;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

public class ProvisionSharePlanDataServiceHelper {

    public static TaxResult<DynamicObjectCollection> queryProvisionSharePlanByOrgIdsAndCategoryIdAndDateRange(List<Long> orgIds, Long categoryId, Long taxsystem, Date startDate, Date endDate) {
        return querySharePlanByOrgIdsAndCategoryIdAndDateRange(orgIds, categoryId, taxsystem, startDate, endDate, null, null);
    }

    /**
     * 期间内适用的计提分摊方案的规则行；jt、js 为 TRUE 时只取计提、计税勾选的规则行
     */
    public static TaxResult<DynamicObjectCollection> querySharePlanByOrgIdsAndCategoryIdAndDateRange(List<Long> orgIds, Long categoryId, Long taxsystem, Date startDate, Date endDate, Boolean jt, Boolean js) {
        // Wrapped in an ArrayList because Arrays.asList has a fixed size and the optional
        // conditions are appended below.
        List<QFilter> filters = new ArrayList<>(Arrays.asList(new QFilter("org", "in", orgIds),
                new QFilter("taxcategory", "=", categoryId), new QFilter("taxsystem", "=", taxsystem),
                new QFilter("startdate", "<=", endDate), new QFilter("enddate", ">=", startDate)));
        // Only TRUE adds a condition; null and FALSE both keep rules of either setting, so FALSE
        // does not pick out unticked rules.
        if (Boolean.TRUE.equals(jt)) {
            filters.add(new QFilter("ruleentity.jt", "=", Boolean.TRUE));
        }
        if (Boolean.TRUE.equals(js)) {
            filters.add(new QFilter("ruleentity.js", "=", Boolean.TRUE));
        }
        return TaxResult.success(QueryServiceHelper.query("tctb_provision_shareplan",
                "ruleentity.rule,ruleentity.rule.provisiondimension,ruleentity.rule.businessdimension.fbasedataid.id",
                filters.toArray(new QFilter[0])));
    }
}
