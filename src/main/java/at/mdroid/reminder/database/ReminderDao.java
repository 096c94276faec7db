package at.mdroid.reminder.database;

import at.mdroid.reminder.models.ReminderEntity;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Suspend functions as seen from Java: the Continuation resumes the caller, and Object may be
 * COROUTINE_SUSPENDED.
 */
public interface ReminderDao {
   Object deleteAll(Continuation continuation);

   /**
    * Emits again whenever the table changes.
    */
   Flow observeAll();

   Object getById(int id, Continuation continuation);

   Object getAll(Continuation continuation);

   Object insertAll(List reminders, Continuation continuation);

   Object insert(ReminderEntity reminder, Continuation continuation);

   Object update(ReminderEntity reminder, Continuation continuation);

   Object deleteById(int id, Continuation continuation);
}
