/*
 * Stores flex-field value combinations and returns one record id per caller key, reusing a record
 * whose stored value string already matches. Each value map is turned into a JSON string and
 * looked up in the type's entity. Only combinations not found are created and saved, one record at
 * a time, so running again with equal values returns the existing ids.
 */
package kd.taxc.bdtaxr.business.bos;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.enums.bos.FlexFieldTypeEnum;

public class FlexFieldBusiness {

    /**
     * 保存弹性域值 {key: {弹性字段: 值}}，已有相同值的记录时复用，返回 {key: 弹性域记录id}
     */
    public static Map<String, Long> saveFlexValue(Map<String, Map<String, Object>> flexValues, FlexFieldTypeEnum type) {
        Map<String, Long> ids = new HashMap<>(flexValues.size());
        for (Map.Entry<String, Map<String, Object>> entry : flexValues.entrySet()) {
            // TreeMap sorts the keys before serialising, so {b:2, a:1} and {a:1, b:2} give the
            // same JSON text and match the same record.
            String value = JSON.toJSONString(new TreeMap<>(entry.getValue()));
            DynamicObject record = QueryServiceHelper.queryOne(type.getEntityName(), "id",
                    new QFilter[]{new QFilter("value", "=", value)});
            if (record == null) {
                record = BusinessDataServiceHelper.newDynamicObject(type.getEntityName());
                record.set("value", value);
                // The id is then read from this same object after saving it.
                SaveServiceHelper.save(new DynamicObject[]{record});
            }
            ids.put(entry.getKey(), record.getLong("id"));
        }
        return ids;
    }
}
