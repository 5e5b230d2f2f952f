/*
 * Date text and day counts in the device's calendar. format shifts the current calendar by whole
 * days, so yesterday and tomorrow roll over month and year ends. getTodayOffset counts days from a
 * fixed start day.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateHelper {
    /** The day that offset 0 counts from. */
    private const val START_DATE = "2026-12-01"
    /**
     * 86,400,000 ms; the L makes the last multiplication a Long.
     */
    private const val DAY_MILLIS = 24 * 3600 * 1000L

    private fun format(dayOffset: Int, pattern: String): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset)
        // Locale.CHINA keeps the output the same whatever the device locale.
        return SimpleDateFormat(pattern, Locale.CHINA).format(calendar.time)
    }

    fun getNowDate() = format(0, "yyyy-MM-dd")
    fun getTodayText() = format(0, "MM月dd日")
    fun getTomorrowText() = format(1, "MM月dd日")
    fun getYesterdayText() = format(-1, "MM月dd日")

    /** Seconds since midnight. */
    fun getElapsedSeconds(): Int {
        val c = Calendar.getInstance()
        // Example: at 01:02:03 this gives 3600 + 120 + 3 = 3723.
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)
    }

    /** Whole days from START_DATE to today. */
    fun getTodayOffset(): Int {
        val pattern = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val start = pattern.parse(START_DATE)!!.time
        val today = pattern.parse(getNowDate())!!.time
        // Rounding rather than truncating absorbs a 23- or 25-hour day at a daylight-saving
        // change; a day before the start gives a negative offset.
        return Math.round((today - start).toDouble() / DAY_MILLIS).toInt()
    }

    fun getYesterdayOffset() = getTodayOffset() - 1
}
