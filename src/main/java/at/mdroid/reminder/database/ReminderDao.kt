package at.mdroid.reminder.database

import at.mdroid.reminder.models.ReminderEntity
import kotlinx.coroutines.flow.Flow

/**
 * Room access to the ReminderEntity table; ReminderDaoImpl implements it by hand.
 */
interface ReminderDao {
    suspend fun deleteAll()

    /**
     * Emits again whenever the table changes.
     */
    fun observeAll(): Flow<List<ReminderEntity>>

    suspend fun getById(id: Int): ReminderEntity?

    suspend fun getAll(): List<ReminderEntity>

    suspend fun insertAll(reminders: List<ReminderEntity>)

    suspend fun insert(reminder: ReminderEntity)

    suspend fun update(reminder: ReminderEntity)

    suspend fun deleteById(id: Int)
}
