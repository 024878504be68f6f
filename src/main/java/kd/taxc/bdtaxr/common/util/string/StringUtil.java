/*
 * Thin wrappers over commons-lang StringUtils: null, empty and whitespace-only text all count as
 * blank.
 */
package kd.taxc.bdtaxr.common.util.string;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }

    public static boolean isNoneBlank(String... texts) {
        return StringUtils.isNoneBlank(texts);
    }
}
