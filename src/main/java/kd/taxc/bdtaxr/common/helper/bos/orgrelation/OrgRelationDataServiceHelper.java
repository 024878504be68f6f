/*
 * Looks up the accounting org that tctb_orgrelation marks as default for a tax org. When there is
 * none the result still succeeds, with null data.
 */
package kd.taxc.bdtaxr.common.helper.bos.orgrelation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

public class OrgRelationDataServiceHelper {

    /**
     * 税务组织的默认核算组织，没有时数据为 null
     */
    public static TaxResult<Long> getDefaultAccountingOrgIdByTaxcOrgId(Long taxOrgId) {
        DynamicObject relation = QueryServiceHelper.queryOne("tctb_orgrelation", "accountorg",
                new QFilter[]{new QFilter("taxorg", "=", taxOrgId), new QFilter("isdefault", "=", Boolean.TRUE)});
        return TaxResult.success(relation == null ? null : relation.getLong("accountorg"));
    }
}
