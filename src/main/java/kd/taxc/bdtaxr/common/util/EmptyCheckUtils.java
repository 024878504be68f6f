/*
 * Null-tolerant emptiness checks: a null or empty collection or map gives false, and one with any
 * element gives true.
 */
package kd.taxc.bdtaxr.common.util;

import java.util.Collection;
import java.util.Map;

public class EmptyCheckUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }
}
