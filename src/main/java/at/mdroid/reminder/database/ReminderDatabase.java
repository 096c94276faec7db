/*
 * Holds one process-wide Room database named "app_database". It is built lazily on the first
 * getDatabase call and shared through a volatile static field.
 */
package at.mdroid.reminder.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class ReminderDatabase extends RoomDatabase {
   private static volatile ReminderDatabase instance;
   public static final ReminderDatabase.Companion Companion = new ReminderDatabase.Companion();

   /**
    * Returns null until getDatabase or setInstance has stored a database.
    */
   public static final ReminderDatabase getInstance() {
      return instance;
   }

   public static final void setInstance(ReminderDatabase database) {
      instance = database;
   }

   public abstract ReminderDao reminderDao();

   public static ReminderDatabase getDatabase(Context context) {
      return Companion.getDatabase(context);
   }

   public static final class Companion {
      private Companion() {
      }

      public final ReminderDatabase getDatabase(Context context) {
         ReminderDatabase database = ReminderDatabase.getInstance();
         if(database == null) {
            // Double-checked locking on the single Companion object. The second null check stops
            // two threads that both saw null from building two databases.
            synchronized(this) {
               database = ReminderDatabase.getInstance();
               if(database == null) {
                  // The application context is used so the database never keeps an Activity alive.
                  Context applicationContext = context.getApplicationContext();
                  ReminderDatabase builtDatabase = Room.databaseBuilder(applicationContext, ReminderDatabase.class, "app_database").build();
                  ReminderDatabase.setInstance(builtDatabase);
                  database = builtDatabase;
               }
            }
         }

         return database;
      }
   }
}
