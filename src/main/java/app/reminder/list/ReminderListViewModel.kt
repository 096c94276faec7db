/*
 * Keeps a screen's reminder list in step with the database and applies a case-insensitive title
 * search to it. On creation it starts collecting the DAO's observed entities, maps them to display
 * models off the main thread and posts the filtered result to reminders, caching the unfiltered
 * list so filterReminders needs no query. Writes run in viewModelScope; bulk imports and the
 * preference migration then call rescheduleReminders, which rolls overdue repeating reminders
 * forward, saves them and sets alarms for future ones. singleReminder holds one reminder fetched
 * by id until clearSingleReminder resets it.
 */
package app.reminder.list

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import at.mdroid.reminder.database.ReminderDao
import at.mdroid.reminder.database.ReminderDatabase
import at.mdroid.reminder.models.Reminder
import at.mdroid.reminder.models.ReminderDisplayModel
import at.mdroid.reminder.models.ReminderEntity
import at.mdroid.reminder.models.Repeating
import at.mdroid.reminder.models.toDisplayModelList
import at.mdroid.reminder.models.toReminderEntity
import at.mdroid.reminder.utils.AlarmScheduler
import at.mdroid.reminder.utils.ReminderMapper
import at.mdroid.reminder.utils.ReminderPreferences
import at.mdroid.reminder.utils.ReminderUtils

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ReminderListViewModel(application: Application) : AndroidViewModel(application) {
    private val application: Application = application
    private val reminderDao: ReminderDao =
        ReminderDatabase.getDatabase(application.applicationContext).reminderDao()

    private val mutableReminders = MutableLiveData<List<ReminderDisplayModel>>()
    val reminders: LiveData<List<ReminderDisplayModel>> = mutableReminders

    private val mutableSingleReminder = MutableLiveData<Reminder?>()
    val singleReminder: LiveData<Reminder?> = mutableSingleReminder

    /**
     * Latest unfiltered list from the flow; empty until the first emission, so filtering before
     * then posts an empty list.
     */
    private var allReminders: List<ReminderDisplayModel> = emptyList()
    /**
     * Null or empty means no filter; kept so each new database emission is filtered by the same
     * query.
     */
    private var searchQuery: String? = null

    init {
        // collectReminders does not return while the DAO flow stays open, so this coroutine lives
        // until viewModelScope is cancelled.
        viewModelScope.launch {
            collectReminders()
        }
    }

    private suspend fun collectReminders() {
        val entityFlow: Flow<List<ReminderEntity>> = reminderDao.observeAll()
        val displayModelFlow: Flow<List<ReminderDisplayModel>> = entityFlow.map { list ->
            list.toDisplayModelList()
        }

        // distinctUntilChanged skips a post when the mapped list equals the previous one; flowOn
        // moves the DAO query and mapping upstream to IO, while collect runs in viewModelScope.
        displayModelFlow
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
            .collect { reminderDisplays ->
                allReminders = reminderDisplays
                // Copied to a local because a mutable property cannot be smart-cast to non-null
                // for contains.
                val q = searchQuery
                mutableReminders.postValue(if (q.isNullOrEmpty()) reminderDisplays
                else reminderDisplays.filter { it.title.contains(q, true) })
            }
    }

    fun filterReminders(query: String?) {
        searchQuery = query
        // ignoreCase is true, so a query of "milk" keeps a title "Buy Milk".
        mutableReminders.postValue(if (query.isNullOrEmpty()) allReminders else allReminders.filter { it.title.contains(query, true) })
    }

    fun deleteReminder(reminderId: Int) {
        viewModelScope.launch {
            reminderDao.deleteById(reminderId)
        }
    }

    fun saveReminder(reminder: ReminderDisplayModel) {
        viewModelScope.launch {
            reminderDao.insert(reminder.toReminderEntity())
        }
    }

    // Posts the stored reminders once, as they are now, without the search filter.
    fun loadReminders() {
        viewModelScope.launch {
            // Ignores searchQuery; the next flow emission applies the current query again.
            mutableReminders.postValue(reminderDao.getAll().toDisplayModelList())
        }
    }

    // Stores imported reminders, then advances overdue ones and sets their alarms.
    fun saveReminders(reminders: List<ReminderEntity>) {
        viewModelScope.launch {
            reminderDao.insertAll(reminders)
            // insertAll suspends until done, so the reschedule reads the imported rows.
            rescheduleReminders()
        }
    }

    // Moves reminders from the old preference storage into the database.
    fun restoreReminders() {
        viewModelScope.launch {
            val oldReminders = ReminderPreferences.getInstance().loadReminders(application.applicationContext)
            if (!oldReminders.isNullOrEmpty()) {
                val entities = oldReminders.map { r -> ReminderMapper.toEntity(r!!) }
                reminderDao.insertAll(entities)
                rescheduleReminders()
                // Cleared only after the insert succeeds; if insertAll throws, the old storage is
                // kept.
                ReminderPreferences.getInstance().clearReminders(application.applicationContext)
            }
        }
    }

    // Advances overdue repeating reminders to their next occurrence and schedules alarms for upcoming ones.
    fun rescheduleReminders() {
        viewModelScope.launch {
            val dbReminders = reminderDao.getAll()
            if (dbReminders.isEmpty()) return@launch
            val currentTime = Calendar.getInstance()

            for (entity in dbReminders) {
                // Reminders that never repeat or are not yet due are not moved or saved here.
                if (entity.repeating != Repeating.NEVER && currentTime.after(entity.calendar)) {
                    when (entity.repeating) {
                        // Adds one more day than daysBetween reports, e.g. 3 gives a date 4 days
                        // later.
                        Repeating.DAILY -> entity.calendar.add(Calendar.DATE, 1 + ReminderUtils.daysBetween(entity.calendar, currentTime))
                        // Integer division: 10 days gives 1 + 1 = 2 weeks.
                        Repeating.WEEKLY -> entity.calendar.add(Calendar.WEEK_OF_YEAR, 1 + ReminderUtils.daysBetween(entity.calendar, currentTime) / 7)
                        Repeating.MONTHLY -> entity.calendar.add(Calendar.MONTH, 1 + ReminderUtils.monthsBetween(currentTime, entity.calendar))
                        Repeating.QUARTERLY -> {
                            val months = ReminderUtils.monthsBetween(currentTime, entity.calendar)
                            // Rounds elapsed months down to a multiple of three and adds one
                            // quarter, e.g. 7 gives 6 + 3 = 9, keeping the quarterly phase.
                            entity.calendar.add(Calendar.MONTH, months / 3 * 3 + 3)
                        }

                        Repeating.SIX_MONTHLY -> {
                            val months = ReminderUtils.monthsBetween(currentTime, entity.calendar)
                            // Same rounding with six: 7 months gives 6 + 6 = 12.
                            entity.calendar.add(Calendar.MONTH, months / 6 * 6 + 6)
                        }

                        Repeating.ANNUALLY -> entity.calendar.add(Calendar.YEAR, 1 + ReminderUtils.yearsBetween(currentTime, entity.calendar))
                        Repeating.CUSTOM_DAYS -> {
                            // A zero or negative interval leaves the date unchanged and avoids
                            // dividing by zero.
                            if (entity.customRepeatingDays > 0) {
                                val days = entity.customRepeatingDays
                                // With days 5 and 12 days elapsed this adds 5 + 5 * 2 = 15.
                                entity.calendar.add(Calendar.DATE,
                                    days + days * (ReminderUtils.daysBetween(entity.calendar, currentTime) / days))
                            }
                        }
                        Repeating.DAY_CHOOSER -> {
                            // Steps to a later day first, then forward at most seven more days
                            // until its DAY_OF_WEEK is among chosenRepeatingDays; with none chosen
                            // it stops after those seven.
                            entity.calendar.add(Calendar.DAY_OF_MONTH, 1 + ReminderUtils.daysBetween(entity.calendar, currentTime))
                            var x = 1
                            while (x < 8 && !entity.chosenRepeatingDays.contains(entity.calendar[Calendar.DAY_OF_WEEK])) {
                                entity.calendar.add(Calendar.DATE, 1)
                                x++
                            }
                        }
                        Repeating.CUSTOM_HOURS -> {
                            if (entity.customRepeatingHours > 0) {
                                val hours = entity.customRepeatingHours
                                // With hours 3 and 7 hours elapsed this adds 3 + 3 * 2 = 9.
                                entity.calendar.add(Calendar.HOUR_OF_DAY,
                                    hours + hours * (ReminderUtils.hoursBetween(entity.calendar, currentTime) / hours))
                            }
                        }
                        else -> {}
                    }
                    // Saved one entity at a time inside the loop.
                    reminderDao.update(entity)
                }

                // Also runs for reminders that were not overdue; only times still in the future
                // get an alarm, so past one-off reminders get none.
                if (currentTime.before(entity.calendar)) {
                    AlarmScheduler.scheduleAlarm(application.applicationContext,
                        ReminderMapper.toReminderFromEntity(entity))
                }
            }
        }
    }

    fun fetchReminderById(reminderId: Int) {
        viewModelScope.launch {
            val entity = reminderDao.getById(reminderId)
            // An unknown id posts nothing, so the previous value stays.
            if (entity != null) {
                mutableSingleReminder.postValue(ReminderMapper.toReminderFromEntity(entity))
            }
        }
    }

    fun clearSingleReminder() {
        // Set synchronously, so it must run on the main thread; a postValue still pending from
        // fetchReminderById can later replace this null.
        mutableSingleReminder.value = null
    }

    fun updateReminder(reminder: ReminderDisplayModel) {
        viewModelScope.launch {
            reminderDao.update(reminder.toReminderEntity())
        }
    }
}
