/*
 * Holds one reminder for the UI as read-only LiveData and passes insert, update and delete on to
 * the reminder DAO. Each call runs on its own coroutine in viewModelScope, so pending work is
 * cancelled when the ViewModel is cleared. Only loadReminder publishes to reminder; the write
 * methods leave it unchanged.
 */
package app.reminder.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import at.mdroid.reminder.database.ReminderDatabase
import at.mdroid.reminder.models.ReminderEntity
import kotlinx.coroutines.launch

class ReminderViewModel(application: Application) : AndroidViewModel(application) {
    private val mutableReminder = MutableLiveData<ReminderEntity>()
    val reminder: LiveData<ReminderEntity> = mutableReminder

    private val dao = ReminderDatabase.getDatabase(application.applicationContext).reminderDao()


    fun deleteReminder(id: Int) {
        viewModelScope.launch {
            dao.deleteById(id)
        }
    }

    fun loadReminder(id: Int) {
        viewModelScope.launch {
            // If no row matches id, nothing is posted and the previously loaded reminder stays
            // visible.
            dao.getById(id)?.let { mutableReminder.value = it }
        }
    }

    fun addReminder(reminder: ReminderEntity){
        viewModelScope.launch {
            dao.insert(reminder)
        }
    }

    fun updateReminder(reminder: ReminderEntity){
        viewModelScope.launch {
            dao.update(reminder)
        }
    }
}
