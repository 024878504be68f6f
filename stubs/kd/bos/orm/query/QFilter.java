// Stand-in of the host platform's API, not the platform: a query condition that tests flat rows.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /** Only the expressions "1=1" and "1=0". */
    public static QFilter of(String expression) {
        return new QFilter(expression, null, null);
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest(true, filter));
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new QFilterNest(false, filter));
        return this;
    }

    public List<QFilterNest> getNests(boolean copy) {
        return Collections.unmodifiableList(nests);
    }

    public String getProperty() {
        return property;
    }

    /** Whether a row passes: this condition, then each nest and-ed or or-ed in turn. */
    public boolean test(Map<String, Object> row) {
        boolean result = cp == null ? "1=1".equals(property) : compare(row.get(property));
        for (QFilterNest nest : nests) {
            result = nest.and ? result && nest.filter.test(row) : result || nest.filter.test(row);
        }
        return result;
    }

    private boolean compare(Object actual) {
        switch (cp.trim().toLowerCase()) {
            case "=":
                return same(actual, value);
            case "!=":
                return !same(actual, value);
            case "in":
                return values().stream().anyMatch(v -> same(actual, v));
            case "not in":
                return values().stream().noneMatch(v -> same(actual, v));
            // Operators other than =, !=, in and not in, such as like, fall through to this
            // ordering test, so a like condition is not matched as a pattern here, unlike the
            // platform's QFilter, which matches like patterns.
            default:
                if (actual == null || value == null) {
                    return false;
                }
                int c = order(actual, value);
                return cp.contains("<") ? c < 0 || cp.contains("=") && c == 0 : c > 0 || cp.contains("=") && c == 0;
        }
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        return value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : b != null && order(a, b) == 0;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int order(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).equals(String.valueOf(b)) ? 0 : 1;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(cp == null ? property : property + " " + cp + " " + value);
        for (QFilterNest nest : nests) {
            s.append(nest.and ? " and (" : " or (").append(nest.filter).append(')');
        }
        return s.toString();
    }

    public static class QFilterNest {

        private final boolean and;
        private final QFilter filter;

        QFilterNest(boolean and, QFilter filter) {
            this.and = and;
            this.filter = filter;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
