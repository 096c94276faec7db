/*
 * Converts between Calendar and epoch milliseconds so a reminder's time can be stored as an
 * integer.
 */
package at.mdroid.reminder.database;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CalendarConverter {
   public final long fromCalendar(Calendar calendar) {
      return calendar.getTimeInMillis();
   }

   public final Calendar toCalendar(long timestamp) {
      // Only the instant survives the round trip; the restored calendar uses the device's default
      // time zone.
      Calendar calendar = new GregorianCalendar();
      calendar.setTimeInMillis(timestamp);
      return calendar;
   }
}
