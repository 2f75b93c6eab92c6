/*
 * Holds a date pattern constant for SimpleDateFormat, such as AppTools.getTime.
 */
package chen.pop.framework.utils;

/**
 * 日期格式
 */
public class DateUtil {

	public static final String yyyy_MM_dd = "yyyy-MM-dd";
}
