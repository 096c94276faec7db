/*
 * Stores and loads ReminderEntity rows in a SQLite table through Room, mapping each entity's nine
 * fields to columns and back. The write methods (insert, insertAll, update, deleteById and
 * deleteAll) each run through CoroutinesRoom.execute inside their own transaction, so a failure
 * rolls back that call's work. getAll and getById run as cancellable suspend queries. observeAll
 * returns a Flow that reruns its query whenever the ReminderEntity table changes. Calendar and
 * chosen-day values pass through the two converter instances held by the DAO, and the repeating
 * enum is stored as its constant name through a pair of switch methods. Write statements are
 * prepared once in the constructor and reused across calls.
 */
package at.mdroid.reminder.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.mdroid.reminder.models.ReminderEntity;
import at.mdroid.reminder.models.Repeating;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReminderDaoImpl implements ReminderDao {
  // This is the one database handle behind every adapter, statement, transaction and query in this
  // class. Transactions begun on it enclose the adapter and statement work.
  private final RoomDatabase database;

  // Turns a Calendar into the long stored in the calendar column and back again. Writes and reads
  // must use the same converter so that stored values round-trip.
  private final CalendarConverter calendarConverter = new CalendarConverter();

  // Turns the chosen-days List<Integer> into the String stored in the chosenRepeatingDays column,
  // and parses it back on read.
  private final IntListConverter repeatingDaysConverter = new IntListConverter();

  // Writes whole entities with INSERT OR REPLACE. An entity whose id already exists replaces the
  // old row instead of raising a conflict.
  private final EntityInsertionAdapter<ReminderEntity> insertionAdapter;

  // Rewrites the row matched by the entity's id. insert and update both go through adapters that
  // Room keeps, so the SQL is prepared once.
  private final EntityDeletionOrUpdateAdapter<ReminderEntity> updateAdapter;

  // This single-parameter DELETE is acquired and released around each deleteById call so the
  // prepared statement can be reused.
  private final SharedSQLiteStatement deleteByIdStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public ReminderDaoImpl(@NonNull final RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ReminderEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here fixes the bind indexes below. Index 1 is id and index 9 is
        // remindUntilAttended, so adding a column means changing both the SQL and bind().
        return "INSERT OR REPLACE INTO `ReminderEntity` (`id`,`title`,`calendar`,`repeating`,`customRepeatingDays`,`chosenRepeatingDays`,`customRepeatingHours`,`disabled`,`remindUntilAttended`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ReminderEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getTitle());
        // The calendar is stored as the converter's long, so ORDER BY calendar in the queries
        // sorts rows by this number.
        statement.bindLong(3, calendarConverter.fromCalendar(entity.getCalendar()));
        // The enum is stored as its constant name. Renaming a constant therefore breaks reading
        // any rows that still hold the old name.
        statement.bindString(4, __Repeating_enumToString(entity.getRepeating()));
        statement.bindLong(5, entity.getCustomRepeatingDays());
        statement.bindString(6, repeatingDaysConverter.fromList(entity.getChosenRepeatingDays()));
        statement.bindLong(7, entity.getCustomRepeatingHours());
        // SQLite has no boolean type, so true is written as 1 and false as 0. On read, any nonzero
        // value counts as true.
        final int _tmp = entity.getDisabled() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1 = entity.getRemindUntilAttended() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ReminderEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a constraint conflict during the update deletes the conflicting row
        // instead of failing. The tenth placeholder is the WHERE id.
        return "UPDATE OR REPLACE `ReminderEntity` SET `id` = ?,`title` = ?,`calendar` = ?,`repeating` = ?,`customRepeatingDays` = ?,`chosenRepeatingDays` = ?,`customRepeatingHours` = ?,`disabled` = ?,`remindUntilAttended` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ReminderEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getTitle());
        statement.bindLong(3, calendarConverter.fromCalendar(entity.getCalendar()));
        statement.bindString(4, __Repeating_enumToString(entity.getRepeating()));
        statement.bindLong(5, entity.getCustomRepeatingDays());
        statement.bindString(6, repeatingDaysConverter.fromList(entity.getChosenRepeatingDays()));
        statement.bindLong(7, entity.getCustomRepeatingHours());
        final int _tmp = entity.getDisabled() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1 = entity.getRemindUntilAttended() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        // The WHERE clause binds the same getId() value as SET position 1. An update can therefore
        // never move a row to another id: it only rewrites the row that already has this id.
        statement.bindLong(10, entity.getId());
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ReminderEntity WHERE id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // This statement has no WHERE clause, so it removes every reminder row in one statement.
        final String _query = "DELETE FROM ReminderEntity";
        return _query;
      }
    };
  }

  @NonNull
  private String __Repeating_enumToString(@NonNull final Repeating _value) {
    // Maps each constant to its exact name, for example DAILY to "DAILY". Any value without a case
    // throws IllegalArgumentException, which makes the surrounding write fail and roll back.
    switch (_value) {
      case NEVER: return "NEVER";
      case DAILY: return "DAILY";
      case WEEKLY: return "WEEKLY";
      case MONTHLY: return "MONTHLY";
      case QUARTERLY: return "QUARTERLY";
      case SIX_MONTHLY: return "SIX_MONTHLY";
      case ANNUALLY: return "ANNUALLY";
      case CUSTOM_DAYS: return "CUSTOM_DAYS";
      case DAY_CHOOSER: return "DAY_CHOOSER";
      case CUSTOM_HOURS: return "CUSTOM_HOURS";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  @NonNull
  private Repeating __Repeating_stringToEnum(@NonNull final String _value) {
    // This is the inverse of __Repeating_enumToString: "WEEKLY" becomes Repeating.WEEKLY. A stored
    // string that matches no case throws, and that aborts the whole read, not just the one row.
    switch (_value) {
      case "NEVER": return Repeating.NEVER;
      case "DAILY": return Repeating.DAILY;
      case "WEEKLY": return Repeating.WEEKLY;
      case "MONTHLY": return Repeating.MONTHLY;
      case "QUARTERLY": return Repeating.QUARTERLY;
      case "SIX_MONTHLY": return Repeating.SIX_MONTHLY;
      case "ANNUALLY": return Repeating.ANNUALLY;
      case "CUSTOM_DAYS": return Repeating.CUSTOM_DAYS;
      case "DAY_CHOOSER": return Repeating.DAY_CHOOSER;
      case "CUSTOM_HOURS": return Repeating.CUSTOM_HOURS;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // This DAO needs no type converters registered on the database.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final ReminderEntity entity, final Continuation<? super Unit> $completion) {
    // With true as the second argument, Room runs the callable on its transaction executor and
    // suspends until it finishes. The Object return follows the Kotlin suspend-function convention
    // of returning either the result or the suspended marker.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction wraps the insert. If insert throws, setTransactionSuccessful is skipped
        // and the endTransaction in finally rolls back.
        database.beginTransaction();
        try {
          insertionAdapter.insert(entity);
          // This must come after the work and before endTransaction. Without it, endTransaction
          // discards the insert.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final List<ReminderEntity> entities,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // The whole list is written in one transaction, so either every row lands or none does.
          // An empty list writes nothing. Duplicate ids keep the later entity: ids 3 "A" then 3
          // "B" leave one row titled "B".
          insertionAdapter.insert(entities);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final ReminderEntity entity, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // handle runs the UPDATE for this entity. If no row has its id, nothing changes and no
          // error is raised.
          updateAdapter.handle(entity);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteById(final int id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken and its id bound before the transaction opens. The outer
        // finally returns it to Room even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        _stmt.bindLong(1, id);
        try {
          database.beginTransaction();
          try {
            // An id that matches no row deletes zero rows and still commits normally.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteByIdStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // No arguments are bound because the DELETE has no placeholders. After it commits, any
        // observeAll collectors receive an empty list.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteAllStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<ReminderEntity>> $completion) {
    // Rows come back ordered by the stored calendar number, lowest first. Rows with equal calendar
    // values have no defined order among themselves.
    final String _sql = "SELECT * FROM ReminderEntity ORDER BY calendar ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means this read runs without a transaction, and the callable is run off the caller's
    // thread.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ReminderEntity>>() {
      @Override
      @NonNull
      public List<ReminderEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, so the row loop reads by index.
          // A missing column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "calendar");
          final int _cursorIndexOfRepeating = CursorUtil.getColumnIndexOrThrow(_cursor, "repeating");
          final int _cursorIndexOfCustomRepeatingDays = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatingDays");
          final int _cursorIndexOfChosenRepeatingDays = CursorUtil.getColumnIndexOrThrow(_cursor, "chosenRepeatingDays");
          final int _cursorIndexOfCustomRepeatingHours = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatingHours");
          final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
          final int _cursorIndexOfRemindUntilAttended = CursorUtil.getColumnIndexOrThrow(_cursor, "remindUntilAttended");
          // The list is presized to the row count. An empty table yields an empty list, never
          // null.
          final List<ReminderEntity> _result = new ArrayList<ReminderEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ReminderEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final Calendar _tmpCalendar;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCalendar);
            // The stored long is turned back into a Calendar by the same converter that wrote it.
            _tmpCalendar = calendarConverter.toCalendar(_tmp);
            final Repeating _tmpRepeating;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfRepeating);
            _tmpRepeating = __Repeating_stringToEnum(_tmp_1);
            final int _tmpCustomRepeatingDays;
            _tmpCustomRepeatingDays = _cursor.getInt(_cursorIndexOfCustomRepeatingDays);
            final List<Integer> _tmpChosenRepeatingDays;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfChosenRepeatingDays);
            // The stored string is parsed back into the chosen-days list.
            _tmpChosenRepeatingDays = repeatingDaysConverter.toList(_tmp_2);
            final int _tmpCustomRepeatingHours;
            _tmpCustomRepeatingHours = _cursor.getInt(_cursorIndexOfCustomRepeatingHours);
            final boolean _tmpDisabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDisabled);
            _tmpDisabled = _tmp_3 != 0;
            final boolean _tmpRemindUntilAttended;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfRemindUntilAttended);
            _tmpRemindUntilAttended = _tmp_4 != 0;
            _item = new ReminderEntity(_tmpId,_tmpTitle,_tmpCalendar,_tmpRepeating,_tmpCustomRepeatingDays,_tmpChosenRepeatingDays,_tmpCustomRepeatingHours,_tmpDisabled,_tmpRemindUntilAttended);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query in finally frees both even when
          // mapping a row throws, for example on an unknown repeating name.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getById(final int id, final Continuation<? super ReminderEntity> $completion) {
    // Only the row whose id equals the argument is selected.
    final String _sql = "SELECT * FROM ReminderEntity WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind indexes start at 1, and this query's single placeholder is the id.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ReminderEntity>() {
      @Override
      @Nullable
      public ReminderEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "calendar");
          final int _cursorIndexOfRepeating = CursorUtil.getColumnIndexOrThrow(_cursor, "repeating");
          final int _cursorIndexOfCustomRepeatingDays = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatingDays");
          final int _cursorIndexOfChosenRepeatingDays = CursorUtil.getColumnIndexOrThrow(_cursor, "chosenRepeatingDays");
          final int _cursorIndexOfCustomRepeatingHours = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatingHours");
          final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
          final int _cursorIndexOfRemindUntilAttended = CursorUtil.getColumnIndexOrThrow(_cursor, "remindUntilAttended");
          final ReminderEntity _result;
          // Only the first row is read. If the cursor has no rows, the else branch runs.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final Calendar _tmpCalendar;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCalendar);
            _tmpCalendar = calendarConverter.toCalendar(_tmp);
            final Repeating _tmpRepeating;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfRepeating);
            _tmpRepeating = __Repeating_stringToEnum(_tmp_1);
            final int _tmpCustomRepeatingDays;
            _tmpCustomRepeatingDays = _cursor.getInt(_cursorIndexOfCustomRepeatingDays);
            final List<Integer> _tmpChosenRepeatingDays;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfChosenRepeatingDays);
            _tmpChosenRepeatingDays = repeatingDaysConverter.toList(_tmp_2);
            final int _tmpCustomRepeatingHours;
            _tmpCustomRepeatingHours = _cursor.getInt(_cursorIndexOfCustomRepeatingHours);
            final boolean _tmpDisabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDisabled);
            _tmpDisabled = _tmp_3 != 0;
            final boolean _tmpRemindUntilAttended;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfRemindUntilAttended);
            _tmpRemindUntilAttended = _tmp_4 != 0;
            _result = new ReminderEntity(_tmpId,_tmpTitle,_tmpCalendar,_tmpRepeating,_tmpCustomRepeatingDays,_tmpChosenRepeatingDays,_tmpCustomRepeatingHours,_tmpDisabled,_tmpRemindUntilAttended);
          } else {
            // A missing id yields null, so callers of getById must handle a null result.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Each getById call acquires its own pooled query, so releasing it here after the cursor
          // closes is required to return it.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  @NonNull
  public Flow<List<ReminderEntity>> observeAll() {
    // This is the same query and ordering as getAll, but here it runs once per table change
    // instead of once per call.
    final String _sql = "SELECT * FROM ReminderEntity ORDER BY calendar ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flow listens on the ReminderEntity table. Each committed write through this DAO
    // invalidates that table, and the callable then runs again to emit a fresh list.
    return CoroutinesRoom.createFlow(database, false, new String[] {"ReminderEntity"}, new Callable<List<ReminderEntity>>() {
      @Override
      @NonNull
      public List<ReminderEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "calendar");
          final int _cursorIndexOfRepeating = CursorUtil.getColumnIndexOrThrow(_cursor, "repeating");
          final int _cursorIndexOfCustomRepeatingDays = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatingDays");
          final int _cursorIndexOfChosenRepeatingDays = CursorUtil.getColumnIndexOrThrow(_cursor, "chosenRepeatingDays");
          final int _cursorIndexOfCustomRepeatingHours = CursorUtil.getColumnIndexOrThrow(_cursor, "customRepeatingHours");
          final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
          final int _cursorIndexOfRemindUntilAttended = CursorUtil.getColumnIndexOrThrow(_cursor, "remindUntilAttended");
          // Each emission is a newly built list. Collectors never receive the same instance twice.
          final List<ReminderEntity> _result = new ArrayList<ReminderEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ReminderEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final Calendar _tmpCalendar;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCalendar);
            _tmpCalendar = calendarConverter.toCalendar(_tmp);
            final Repeating _tmpRepeating;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfRepeating);
            _tmpRepeating = __Repeating_stringToEnum(_tmp_1);
            final int _tmpCustomRepeatingDays;
            _tmpCustomRepeatingDays = _cursor.getInt(_cursorIndexOfCustomRepeatingDays);
            final List<Integer> _tmpChosenRepeatingDays;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfChosenRepeatingDays);
            _tmpChosenRepeatingDays = repeatingDaysConverter.toList(_tmp_2);
            final int _tmpCustomRepeatingHours;
            _tmpCustomRepeatingHours = _cursor.getInt(_cursorIndexOfCustomRepeatingHours);
            final boolean _tmpDisabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDisabled);
            _tmpDisabled = _tmp_3 != 0;
            final boolean _tmpRemindUntilAttended;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfRemindUntilAttended);
            _tmpRemindUntilAttended = _tmp_4 != 0;
            _item = new ReminderEntity(_tmpId,_tmpTitle,_tmpCalendar,_tmpRepeating,_tmpCustomRepeatingDays,_tmpChosenRepeatingDays,_tmpCustomRepeatingHours,_tmpDisabled,_tmpRemindUntilAttended);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The query statement stays held because every
          // rerun of this callable reuses it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when this callable is finalized, because it must stay
        // valid for as long as the flow can rerun the query.
        _statement.release();
      }
    });
  }
}
