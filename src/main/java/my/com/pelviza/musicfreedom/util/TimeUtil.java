/*
 * Parses the app's dotted date strings and formats dates for display, using SimpleDateFormat for
 * strings and Date values and Joda-Time formatters for DateTime values. Every string-based
 * formatter goes through getDate, which picks a pattern by input length and returns null on
 * failure. Those formatters then return the input unchanged, so bad data still shows as its raw
 * text. Patterns are fixed to Locale.US, so month names stay in English whatever the device
 * language.
 */
package my.com.pelviza.musicfreedom.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class TimeUtil {

    private static final String datePattern = "yyyy.MM.dd";
    private static final String dateTimePattern = "yyyy.MM.dd HH:mm:ss";

	/**
	 * Under a day gives "3h" or "5m". Under a minute, or a timestamp in the future, gives "moments
	 * ago". Older entries give "d MMM", with the two-digit year added when the year differs.
	 * Null, empty or unparseable input is returned unchanged, as toShortDate does.
	 */
	public static String getPrettyTimeElapsed(String timestamp) {
		Date newsDate = getDate(timestamp);
		if (newsDate == null) return timestamp;
		Date currentDate = new Date();
		// toDays, toHours and toMinutes truncate, so 90 minutes gives elapseHours 1 and the result
		// 1h. A future timestamp makes elapse negative, every check fails, and the result is
		// moments ago.
		long elapse = currentDate.getTime() - newsDate.getTime();
		long elapseDays = TimeUnit.MILLISECONDS.toDays(elapse);
		long elapseHours = TimeUnit.MILLISECONDS.toHours(elapse);
		long elapseMinutes = TimeUnit.MILLISECONDS.toMinutes(elapse);
		final String minutesAgo = "m";
		final String hoursAgo = "h";
		if (elapseDays > 0) {
                Calendar calCurrent = Calendar.getInstance();
                // Cloning the current calendar gives calNews the same time zone and settings, so
                // the two YEAR fields are compared on equal terms.
                Calendar calNews = (Calendar) calCurrent.clone();
                calNews.setTime(newsDate);
                boolean sameYear = calCurrent.get(Calendar.YEAR) == calNews.get(Calendar.YEAR);
				SimpleDateFormat sdf;
                if (sameYear) {
                    sdf = new SimpleDateFormat("d MMM", Locale.US);
				}else {
                    sdf = new SimpleDateFormat("d MMM ''yy", Locale.US);
                }
                return sdf.format(newsDate);
		} else if (elapseHours > 0) {
			return elapseHours + hoursAgo;
		} else if (elapseMinutes > 0) {
			return elapseMinutes + minutesAgo;
		} else {
			return "moments ago";
		}
	}
	
	public static String toShortDate(String time) {
		Date date = getDate(time);
		if (date != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.US);
			return dateFormat.format(date);
		} else{
			return time;
		}
	}
	
	/**
	 * Unlike toDigiDate(DateTime), a null argument here returns null rather than an empty string.
	 */
	public static String toLongDate(DateTime dateTime) {
		if (dateTime != null) {
			String long_month_format = "dd MMM yyyy";
			return DateTimeFormat.forPattern(long_month_format).print(dateTime);
		} else{
			return null;
		}
	}
	
	public static String toLongDate(String time) {
		Date date = getDate(time);
		if (date != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
			return dateFormat.format(date);
		} else{
			return time;
		}
	}
	
	public static String toDateTime(String time) {
		Date date = getDate(time);
		if (date != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a, d MMMM yyyy", Locale.US);
			return dateFormat.format(date);
		} else{
			return time;
		}
	}

    /**
     * Unlike the DateTime overload below, this one has no null check.
     */
    public static String toDigiDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
        return dateFormat.format(date);
    }

    public static String toDigiDate(DateTime dateTime) {
        if (dateTime != null)
            return DateTimeFormat.forPattern(datePattern).print(dateTime);
        else
            return "";
    }

    public static Date getDate(String time) {
        Date date = null;
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat dateFormat = null;
            // Ten characters or fewer is read as date-only yyyy.MM.dd. Anything longer must match
            // the date pattern plus a space and a 24-hour time with seconds, or parsing fails and
            // null is returned.
            if (time.length() <= 10) {
                dateFormat = new SimpleDateFormat(
                        datePattern, Locale.US);
            } else {
                dateFormat = new SimpleDateFormat(
                        dateTimePattern, Locale.US);
            }
            try {
                date = dateFormat.parse(time);
            } catch (ParseException e) {
                // unparseable input yields null
            }
        }
        return date;
    }

}
