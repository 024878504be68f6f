/*
 * Loads provision plans by id, reading only id, provisiondimension and businessdimension, and
 * wraps the array as a fixed-size list in a successful result.
 */
package kd.taxc.bdtaxr.common.helper.tctb.provision;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

public class ProvisionPlanDataServiceHelper {

    public static TaxResult<List<DynamicObject>> queryPlanByIds(List<Long> ids) {
        return TaxResult.success(Arrays.asList(BusinessDataServiceHelper.load("tctb_provision_plan", "id,provisiondimension,businessdimension",
                new QFilter[]{new QFilter("id", "in", ids)})));
    }
}
