/*
 * Tests the rules behind the reminder list and texts: grouping the list under headers, weekday
 * summaries, calendar differences, repeating descriptions and the mapper's repeating codes.
 * Robolectric supplies the context for string resources. model builds display models and full
 * builds Reminder objects, both timed relative to now.
 */
package at.mdroid.reminder.utils

import android.content.Context
import at.mdroid.reminder.models.Category
import at.mdroid.reminder.models.Reminder
import at.mdroid.reminder.models.ReminderDisplayModel
import at.mdroid.reminder.models.Repeating
import at.mdroid.reminder.models.toDisplayModel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ReminderRulesTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * millisFromNow is added to the current time, so a negative value gives a reminder in the
     * past.
     */
    private fun model(id: Int, millisFromNow: Long, repeating: Repeating = Repeating.NEVER, days: Int = 0,
                      chosen: List<Int> = emptyList(), hours: Int = 0) = ReminderDisplayModel(id, "R$id",
        Calendar.getInstance().apply { timeInMillis += millisFromNow }, repeating, days, chosen, hours)

    @Test
    fun displayListGroupsTodayUpcomingPastUnderHeaders() {
        // Reminder 3 sits halfway between now and 23:59:59 today, so it stays in today's group at
        // any time of day the test runs.
        val endOfDay = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59) }
        val day = 86_400_000L
        val input = listOf(model(1, 3 * day), model(2, -3_600_000), model(3, (endOfDay.timeInMillis - System.currentTimeMillis()) / 2),
            model(4, 2 * day), model(5, -2 * day))
        val headers = listOf(-1, -2, -3).map { ReminderListUtils.createHeader(it, "H$it") }
        val list = ReminderListUtils.buildDisplayList(input, headers[0], headers[1], headers[2])
        // Within each group the input order is kept: 1 at plus 3 days comes before 4 at plus 2
        // days, and 2 at minus 1 hour before 5 at minus 2 days.
        assertEquals(listOf(-1, 3, -2, 1, 4, -3, 2, 5), list.map { it.id })
        assertEquals(listOf(Category.TODAY, Category.UPCOMING, Category.UPCOMING, Category.PAST, Category.PAST),
            list.filter { !it.header }.map { it.category })
        // A group with no items gets no header, so one past item yields only the past header, and
        // empty input yields an empty list.
        assertEquals(listOf(-3, 2), ReminderListUtils.buildDisplayList(input.subList(1, 2), headers[0], headers[1], headers[2]).map { it.id })
        assertEquals(emptyList<ReminderDisplayModel>(), ReminderListUtils.buildDisplayList(emptyList(), headers[0], headers[1], headers[2]))
    }

    @Test
    fun weekdaySummaryOrdersDaysAndMovesSundayLastOutsideAmericanLocales() {
        // The default locale is restored in finally, so the other tests are not run under the one
        // set here.
        val saved = Locale.getDefault()
        try {
            Locale.setDefault(Locale.GERMANY)
            // Day numbers follow Calendar, with 1 for Sunday through 7 for Saturday. Under the
            // German locale Sunday moves last. Up to three days use full names joined by "and",
            // and more use abbreviations joined by commas.
            assertEquals("Sunday", ReminderUtils.repeatingSummary(context, listOf(1)))
            assertEquals("Tuesday and Sunday", ReminderUtils.repeatingSummary(context, listOf(1, 3)))
            assertEquals("Monday, Friday and Sunday", ReminderUtils.repeatingSummary(context, listOf(1, 2, 6)))
            assertEquals("Mon, Tue, Wed, Thu, Sun", ReminderUtils.repeatingSummary(context, listOf(1, 2, 3, 4, 5)))
            // The US locale keeps Sunday first. Four days are already abbreviated.
            Locale.setDefault(Locale.US)
            assertEquals("Sunday, Monday and Friday", ReminderUtils.repeatingSummary(context, listOf(1, 2, 6)))
            assertEquals("Sun, Mon, Tue, Sat", ReminderUtils.repeatingSummary(context, listOf(1, 2, 3, 7)))
            assertEquals("No days chosen", ReminderUtils.repeatingSummary(context, null))
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun dayHourAndMonthDifferences() {
        val from = GregorianCalendar(2023, Calendar.DECEMBER, 31, 12, 0)
        fun plusMinutes(minutes: Int) = (from.clone() as Calendar).apply { add(Calendar.MINUTE, minutes) }
        // Differences count whole days, cut toward zero: plus 36 hours gives 1, minus 36 hours
        // gives -1, 23 hours 59 minutes gives 0 and 48 hours gives 2.
        assertEquals(listOf(1, -1, 0, 2), listOf(36 * 60, -36 * 60, 23 * 60 + 59, 48 * 60).map { ReminderUtils.daysBetween(from, plusMinutes(it)) })
        // Ninety minutes count as one whole hour.
        assertEquals(1, ReminderUtils.hoursBetween(from, plusMinutes(90)))
        // A spring-forward day has 23 hours and still counts as a day.
        fun viennaMidnight(day: Int) = GregorianCalendar(TimeZone.getTimeZone("Europe/Vienna")).apply { clear(); set(2027, Calendar.MARCH, day) }
        assertEquals(4, ReminderUtils.daysBetween(viennaMidnight(26), viennaMidnight(30)))
        // Whole months and years only, either way round: a month counts once its day and time are reached,
        // and a shorter month's last day stands for a later day.
        val january = GregorianCalendar(2024, Calendar.JANUARY, 1)
        // One day apart gives 0 in either order, and a month ending on its 31st gives 1. A month's
        // last day at the start time gives 2. In the last case the day is reached but midnight
        // falls before the noon start time, so the count stays at 13.
        assertEquals(listOf(0, 0, 1, 2, 13), listOf(ReminderUtils.monthsBetween(from, january), ReminderUtils.monthsBetween(january, from),
            ReminderUtils.monthsBetween(from, GregorianCalendar(2024, Calendar.JANUARY, 31, 12, 0)),
            ReminderUtils.monthsBetween(from, GregorianCalendar(2024, Calendar.FEBRUARY, 29, 12, 0)),
            ReminderUtils.monthsBetween(from, GregorianCalendar(2025, Calendar.FEBRUARY, 28))))
        // One minute short of a full year gives 0. Taken the other way round, an exact year still
        // gives 1 and not -1.
        assertEquals(listOf(0, 1), listOf(ReminderUtils.yearsBetween(from, GregorianCalendar(2024, Calendar.DECEMBER, 31, 11, 59)),
            ReminderUtils.yearsBetween(GregorianCalendar(2024, Calendar.DECEMBER, 31, 12, 0), from)))
    }

    @Test
    fun repeatingTextsForNotificationAndList() {
        // A zero day or hour count gives an empty text, and so does code 11. An hour count of 1
        // gives the singular phrase.
        val notification = listOf(full(Reminder.REPEAT_NEVER) to "", full(Reminder.REPEAT_SIX_MONTHLY) to "Repeats every six months",
            full(Reminder.REPEAT_CUSTOM_DAYS, days = 3) to "Repeats every 3 days", full(Reminder.REPEAT_CUSTOM_DAYS) to "",
            full(Reminder.REPEAT_DAY_CHOOSER, chosen = arrayListOf(2, 4)) to "Monday and Wednesday",
            full(Reminder.REPEAT_CUSTOM_HOURS, hours = 1) to "Repeats every hour",
            full(Reminder.REPEAT_CUSTOM_HOURS, hours = 6) to "Repeats every 6 hours", full(Reminder.REPEAT_CUSTOM_HOURS) to "", full(11) to "")
        // The message names the code, so a failure shows which case broke.
        for ((reminder, text) in notification) assertEquals("code ${reminder.repeating}", text, RepeatingDescriptions.describeRepeating(context, reminder))
        // List texts drop the "Repeats" wording that notifications use and use short forms such as
        // "Quarterly" and "Every 4 days".
        val list = listOf(model(1, 0) to "", model(1, 0, Repeating.QUARTERLY) to "Quarterly",
            model(1, 0, Repeating.CUSTOM_DAYS, days = 4) to "Every 4 days", model(1, 0, Repeating.CUSTOM_DAYS) to "",
            model(1, 0, Repeating.DAY_CHOOSER, chosen = listOf(5)) to "Thursday",
            model(1, 0, Repeating.CUSTOM_HOURS, hours = 1) to "Every hour", model(1, 0, Repeating.CUSTOM_HOURS, hours = 12) to "Every 12 hours",
            model(1, 0, Repeating.CUSTOM_HOURS) to "")
        for ((reminder, text) in list) assertEquals("${reminder.repeating}", text, ReminderListUtils.getRepeatingText(context, reminder))
    }

    private fun full(code: Int, days: Int = 0, chosen: ArrayList<Int> = arrayListOf(), hours: Int = 0) =
        Reminder(1, "t", Calendar.getInstance(), code, days, chosen, hours, false, false)

    @Test
    fun mapperKeepsRepeatingCodesBothWays() {
        // Codes 1 to 10 map to Repeating by position, code minus 1, and come back unchanged from
        // an entity and from a display model.
        for (code in 1..10) {
            val entity = ReminderMapper.toEntity(full(code))
            assertEquals(Repeating.values()[code - 1], entity.repeating)
            assertEquals(code, ReminderMapper.toReminderFromEntity(entity).repeating)
            assertEquals(code, ReminderMapper.toReminderFromDisplayModel(entity.toDisplayModel()).repeating)
        }
        // Codes outside 1 to 10, such as 0 and 11, both map to NEVER.
        assertEquals(listOf(Repeating.NEVER, Repeating.NEVER), listOf(0, 11).map { ReminderMapper.toRepeating(it) })
        val reminder = Reminder(9, "Gym", Calendar.getInstance(), Reminder.REPEAT_DAY_CHOOSER, 2, arrayListOf(2, 6), 3, true, true)
        // Comparing the JSON checks every serialized field of the round trip in one assertion.
        assertEquals(Gson().toJson(reminder), Gson().toJson(ReminderMapper.toReminderFromEntity(ReminderMapper.toEntity(reminder))))
    }
}
