/*
 * Formats durations as mm:ss and timestamps through a per-thread SimpleDateFormat. formatDate
 * reuses the calling thread's cached formatter and re-applies the pattern only when it differs
 * from the one that thread used last.
 */
package app.util;

public abstract class TimeUtil {
	
	// One date format per thread, since SimpleDateFormat is not thread-safe.
	public static final ThreadLocal formatCache = new ThreadLocal();

    /**
     * Takes milliseconds. Up to 1 gives "00:00" and under a second gives "00:01"; larger values
     * are truncated to whole seconds, so 125500 gives "02:05". Minutes never roll over into hours,
     * so 3600000 gives "60:00".
     */
    public static String formatDuration(long duration) {
    	if (duration <= 1){
    		return "00:00";
    	}else if (duration < 1000){
    		return "00:01";
    	}
        StringBuilder sb = new StringBuilder();
        long second = duration / 1000;
        long minute = second / 60;
        second = second % 60;
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }
    
    public static String formatDate(long millis, String format) {
        if (format == null) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        ThreadLocal threadLocal = formatCache;
        java.text.SimpleDateFormat simpleDateFormat = (java.text.SimpleDateFormat) threadLocal.get();

        if (simpleDateFormat == null) {
            // The locale is fixed when a thread first creates its formatter; later calls only
            // change the pattern.
            simpleDateFormat = new java.text.SimpleDateFormat(format, java.util.Locale.getDefault());
            threadLocal.set(simpleDateFormat);
        } else {

            if (!AppUtils.objectEquals(simpleDateFormat.toPattern(), format)) {
                simpleDateFormat.applyPattern(format);
            }
        }

        java.util.Date date = new java.util.Date(millis);
        return simpleDateFormat.format(date);
    }

}
