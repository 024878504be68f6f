/*
 * Delegates to RuleAccessUtil.getTableFields, returning the same configured-field map.
 */
package kd.taxc.bdtaxr.common.util;

import java.util.Map;

import kd.taxc.bdtaxr.common.utils.rule.RuleAccessUtil;

public class RuleConfigUtils {

    public static Map<String, String> get(Long tableId) {
        return RuleAccessUtil.getTableFields(tableId);
    }
}
