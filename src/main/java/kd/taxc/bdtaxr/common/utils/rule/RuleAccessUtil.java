/*
 * Reads one custom source row and returns its entity under the key entity, plus whichever org,
 * year, month and date fields are filled, keyed by their column names. An unknown table id gives
 * an empty map.
 */
package kd.taxc.bdtaxr.common.utils.rule;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class RuleAccessUtil {

    private static final String[] STATES = {"orgstate", "yearstate", "monthstate", "datastate"};

    /**
     * 取数表的实体及组织、年、月、日期字段，未配置的字段不返回
     */
    public static Map<String, String> getTableFields(Long tableId) {
        DynamicObject source = QueryServiceHelper.queryOne("tctb_customsource", "entityname,orgstate,yearstate,monthstate,datastate",
                new QFilter[]{new QFilter("id", "=", tableId)});
        Map<String, String> fields = new HashMap<>(8);
        if (source != null) {
            fields.put("entity", source.getString("entityname"));
            for (String state : STATES) {
                // Blank values are left out, so callers test presence with get(...) != null, as
                // queryBizDataRetDoc does.
                if (!StringUtil.isBlank(source.getString(state))) {
                    fields.put(state, source.getString(state));
                }
            }
        }
        return fields;
    }
}
