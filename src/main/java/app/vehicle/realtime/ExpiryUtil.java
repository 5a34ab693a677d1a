/*
 * Counts calendar days from the application's server time to an end date string. getServiceIconRes
 * and isExpired both build on that count.
 */
package app.vehicle.realtime;

import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ExpiryUtil {
    public static long getDaysRemaining(String dateString) {
        // An empty string is treated as the far-future date, and so is any string that fails to
        // parse as yyyy-MM-dd HH:mm:ss, so such records never count as expired.
        if ("".equals(dateString))
            dateString = "2099-12-31 00:00:00";
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            try {
                date = format.parse("2099-12-31 00:00:00");
            } catch (ParseException e1) {
            }
        }

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(MainApplication.getInstance().getServerTime());
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(date);
        // Days are compared by day of year, not by elapsed milliseconds, so the current time of
        // day plays no part.
        int now = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int end = endCalendar.get(Calendar.DAY_OF_YEAR);
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int endYear = endCalendar.get(Calendar.YEAR);

        int alpha_day = 0;
        if (nowYear != endYear) {
            // A later end year adds the full length of each year from the current year up to the
            // end year, using the Gregorian leap rule. For example, now on day 365 of 2023 with an
            // end of 2024-01-01 00:00:00 gives 1 + 365 - 365 = 1.
            while (nowYear < endYear) {
                if ((nowYear % 4 == 0 && nowYear % 100 != 0) || (nowYear % 400 == 0))
                    alpha_day += 366;
                else
                    alpha_day += 365;
                nowYear++;
            }
            // end date lies in an earlier year: count the days back
            while (endYear < nowYear) {
                if ((endYear % 4 == 0 && endYear % 100 != 0) || (endYear % 400 == 0))
                    alpha_day -= 366;
                else
                    alpha_day -= 365;
                endYear++;
            }
            end += alpha_day;
        } else {
            // Only within the same year does an hour after midnight add a day. For example,
            // 2023-04-15 08:00:00 is day 105 and becomes 106, so with now on day 100 the result is
            // 6. An hour of 0 adds nothing, even when there are minutes.
            if (endCalendar.get(Calendar.HOUR_OF_DAY) > 0)
                end += 1;
        }
        return end - now;
    }

    public static int getServiceIconRes(String maxTime) {
        long days = getDaysRemaining(maxTime);
        // The thresholds are tested from the longest to the shortest. A count of 0 or less gives
        // fuwu8, which is the same cutoff that isExpired uses.
        if (days > 182)
            return R.drawable.fuwu1;
        else if (days > 92)
            return R.drawable.fuwu2;
        else if (days > 61)
            return R.drawable.fuwu3;
        else if (days > 31)
            return R.drawable.fuwu4;
        else if (days > 15)
            return R.drawable.fuwu5;
        else if (days > 7)
            return R.drawable.fuwu6;
        else if (days > 0)
            return R.drawable.fuwu7;
        else
            return R.drawable.fuwu8;
    }

    public static boolean isExpired(String enddate) {
        return getDaysRemaining(enddate) <= 0;
    }
}
