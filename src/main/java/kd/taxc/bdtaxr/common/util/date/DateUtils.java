/*
 * Converts between dates and yyyy-MM-dd text and lists the months that a period spans. Each call
 * builds its own SimpleDateFormat, so no formatter is shared. parse turns unreadable text into an
 * IllegalArgumentException that carries the text.
 */
package kd.taxc.bdtaxr.common.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {

    private static final String DAY = "yyyy-MM-dd";
    private static final String MONTH = "yyyy-MM";

    public static String format(Date date) {
        return date == null ? null : new SimpleDateFormat(DAY).format(date);
    }

    public static Date parse(String text) {
        try {
            return new SimpleDateFormat(DAY).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    /**
     * 起止日期之间的每个月份 yyyy-MM，首尾月份都包含
     */
    public static List<String> getPeriodMonth(Date start, Date end) {
        SimpleDateFormat format = new SimpleDateFormat(MONTH);
        String last = format.format(end);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        // Moving to day 1 before stepping by months keeps a start on the 31st from skipping a
        // shorter month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        List<String> months = new ArrayList<>();
        // yyyy-MM strings sort like the months they name, so the loop stops past end's month; a
        // start on the 15th with an end on the 2nd three months later gives four entries, and a
        // start after end gives none.
        for (String month = format.format(calendar.getTime()); month.compareTo(last) <= 0; month = format.format(calendar.getTime())) {
            months.add(month);
            calendar.add(Calendar.MONTH, 1);
        }
        return months;
    }
}
