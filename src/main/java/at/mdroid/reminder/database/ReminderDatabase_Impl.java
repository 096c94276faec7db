/*
 * Implements the reminder database on top of Room's open helper. createOpenHelper wires a
 * schema-version-1 delegate into RoomOpenHelper. That delegate creates, validates and reports on
 * the single ReminderEntity table, and when the file opens it stores the database and starts the
 * invalidation tracker. The DAO is built lazily and shared, and clearAllTables empties the table
 * inside a transaction.
 */
package at.mdroid.reminder.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ReminderDatabase_Impl extends ReminderDatabase {
   /**
    * Volatile so the unlocked fast-path read in reminderDao sees a DAO fully built by another
    * thread.
    */
   private volatile ReminderDao daoInstance;

   @Override
   public List getAutoMigrations(Map autoMigrationSpecs) {
      return new ArrayList<>();
   }

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      HashMap shadowTablesMap = new HashMap<>(0);
      HashMap viewTables = new HashMap<>(0);
      // Only ReminderEntity is tracked, so observers are notified just for writes to that table.
      return new InvalidationTracker(this, shadowTablesMap, viewTables, "ReminderEntity");
   }

   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // 1 is the schema version; a database stored with a different version goes through Room's
      // migration handling.
      RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
         @Override
         public void createAllTables(SupportSQLiteDatabase db) {
            // All nine columns are NOT NULL, so every stored reminder must supply each field, and
            // id is the sole primary key.
            db.execSQL("CREATE TABLE IF NOT EXISTS `ReminderEntity` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `calendar` INTEGER NOT NULL, `repeating` TEXT NOT NULL, `customRepeatingDays` INTEGER NOT NULL, `chosenRepeatingDays` TEXT NOT NULL, `customRepeatingHours` INTEGER NOT NULL, `disabled` INTEGER NOT NULL, `remindUntilAttended` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // The master table row records the schema identity hash that RoomOpenHelper checks on
            // later opens.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '50286389a8cd415fce851a8990280ee7')");
         }

         @Override
         public void dropAllTables(SupportSQLiteDatabase db) {
            // Dropping the table loses every reminder; registered callbacks are informed through
            // onDestructiveMigration.
            db.execSQL("DROP TABLE IF EXISTS `ReminderEntity`");
            List callbacks = ReminderDatabase_Impl.this.mCallbacks;
            if(callbacks != null) {
               for(RoomDatabase.Callback callback : (List<RoomDatabase.Callback>)callbacks) {
                  callback.onDestructiveMigration(db);
               }
            }

         }

         @Override
         public void onCreate(SupportSQLiteDatabase db) {
            List callbacks = ReminderDatabase_Impl.this.mCallbacks;
            if(callbacks != null) {
               for(RoomDatabase.Callback callback : (List<RoomDatabase.Callback>)callbacks) {
                  callback.onCreate(db);
               }
            }

         }

         @Override
         public void onOpen(SupportSQLiteDatabase db) {
            // mDatabase is set first, so the invalidation tracker and the callbacks that follow
            // see the opened database.
            ReminderDatabase_Impl.this.mDatabase = db;
            ReminderDatabase_Impl.this.internalInitInvalidationTracker(db);
            List callbacks = ReminderDatabase_Impl.this.mCallbacks;
            if(callbacks != null) {
               for(RoomDatabase.Callback callback : (List<RoomDatabase.Callback>)callbacks) {
                  callback.onOpen(db);
               }
            }

         }

         @Override
         public void onPreMigrate(SupportSQLiteDatabase db) {
         }

         @Override
         public void onPostMigrate(SupportSQLiteDatabase db) {
            // After a migration, Room's FTS sync triggers are dropped; this schema defines no FTS
            // table.
            DBUtil.dropFtsSyncTriggers(db);
         }

         @Override
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            HashMap columns = new HashMap<>(9);
            // The Column arguments are name, type, not-null, primary-key position (1 for id, 0
            // elsewhere), default value and how the column was created.
            columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            columns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
            columns.put("calendar", new TableInfo.Column("calendar", "INTEGER", true, 0, null, 1));
            columns.put("repeating", new TableInfo.Column("repeating", "TEXT", true, 0, null, 1));
            columns.put("customRepeatingDays", new TableInfo.Column("customRepeatingDays", "INTEGER", true, 0, null, 1));
            columns.put("chosenRepeatingDays", new TableInfo.Column("chosenRepeatingDays", "TEXT", true, 0, null, 1));
            columns.put("customRepeatingHours", new TableInfo.Column("customRepeatingHours", "INTEGER", true, 0, null, 1));
            columns.put("disabled", new TableInfo.Column("disabled", "INTEGER", true, 0, null, 1));
            columns.put("remindUntilAttended", new TableInfo.Column("remindUntilAttended", "INTEGER", true, 0, null, 1));
            HashSet foreignKeys = new HashSet<>(0);
            HashSet indices = new HashSet<>(0);
            TableInfo expected = new TableInfo("ReminderEntity", columns, foreignKeys, indices);
            TableInfo existing = TableInfo.read(db, "ReminderEntity");
            // Any difference in columns, types, nullability or keys fails validation. The message
            // lists both the expected and the found table, so the mismatch can be read from the
            // error.
            if(expected.equals(existing)) {
               return new RoomOpenHelper.ValidationResult(true, null);
            } else {
               StringBuilder message = new StringBuilder();
               message.append("ReminderEntity(at.mdroid.reminder.models.ReminderEntity).\n Expected:\n");
               message.append(expected);
               message.append("\n Found:\n");
               message.append(existing);
               return new RoomOpenHelper.ValidationResult(false, message.toString());
            }
         }
      };
      // RoomOpenHelper compares these hashes with the stored row to tell whether the on-disk
      // schema matches the one described here.
      RoomOpenHelper openHelperCallback = new RoomOpenHelper(configuration, delegate, "50286389a8cd415fce851a8990280ee7", "36aa712efb96fbe73907a090d32132b8");
      // The file name and the SQLite factory come from the configuration Room built, so this class
      // chooses neither.
      SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelperCallback).build();
      return configuration.sqliteOpenHelperFactory.create(config);
   }

   @Override
   public void clearAllTables() {
      // Throws when called on the main thread.
      super.assertNotMainThread();
      SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
      try {
         // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction in the
         // finally block rolls the delete back.
         super.beginTransaction();
         db.execSQL("DELETE FROM `ReminderEntity`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
      }
   }

   @Override
   protected Map getRequiredTypeConverters() {
      HashMap typeConverters = new HashMap<>();
      // Tells Room which type converters the DAO needs, keyed by the DAO class.
      typeConverters.put(ReminderDao.class, ReminderDaoImpl.getRequiredConverters());
      return typeConverters;
   }

   @Override
   public Set getRequiredAutoMigrationSpecs() {
      return new HashSet<>();
   }

   @Override
   public ReminderDao reminderDao() {
      // Returns the DAO without locking once it exists; the synchronized block re-checks so that
      // only one ReminderDaoImpl is ever created.
      if(this.daoInstance != null) {
         return this.daoInstance;
      }
      ReminderDao dao;
      synchronized(this) {
         if(this.daoInstance == null) {
            this.daoInstance = new ReminderDaoImpl(this);
         }
         dao = this.daoInstance;
      }
      return dao;
   }
}
