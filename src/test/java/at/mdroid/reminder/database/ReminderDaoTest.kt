/*
 * Tests the Room DAO behind ReminderDatabase against a real database under Robolectric. @Before
 * clears the singleton, so each test opens a new instance, and @After closes and clears it again.
 * One test covers insert, read, update, overwrite and delete together with the order getAll
 * returns. The other follows observeAll's flow from a collector on another thread while rows
 * change.
 */
package at.mdroid.reminder.database

import at.mdroid.reminder.models.ReminderEntity
import at.mdroid.reminder.models.Repeating
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class ReminderDaoTest {
    /**
     * A getter rather than a stored value, so each access goes through getDatabase and picks up
     * the instance created after the reset.
     */
    private val dao get() = ReminderDatabase.getDatabase(RuntimeEnvironment.getApplication()).reminderDao()

    @Before fun freshDatabase() = ReminderDatabase.setInstance(null)

    @After fun closeDatabase() {
        ReminderDatabase.getInstance()?.close()
        ReminderDatabase.setInstance(null)
    }

    /**
     * Every entity gets the day count 3 and the hour count 5. Its calendar is hoursFromNow hours
     * from the current time.
     */
    private fun entity(id: Int, hoursFromNow: Int, repeating: Repeating = Repeating.NEVER,
                       days: List<Int> = emptyList(), disabled: Boolean = false, attended: Boolean = false) =
        ReminderEntity(id, "R$id", Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, hoursFromNow) },
            repeating, 3, days, 5, disabled, attended)

    @Test
    fun storesReadsUpdatesAndDeletesReminders() = runBlocking {
        val chooser = entity(1, 50, Repeating.DAY_CHOOSER, listOf(2, 4, 7), disabled = true, attended = true)
        val hourly = entity(2, -3, Repeating.CUSTOM_HOURS)
        val once = entity(3, 2)
        dao.insert(chooser)
        dao.insertAll(listOf(hourly, once))

        // Every field, the repeating kind, the chosen weekdays, the time and both flags come back.
        assertEquals(chooser, dao.getById(1))
        assertNull(dao.getById(99))
        // getAll returns rows by time: hourly at minus 3 hours, once at plus 2 hours, then chooser
        // at plus 50 hours.
        assertEquals(listOf(hourly, once, chooser), dao.getAll())

        val moved = hourly.copy(title = "moved", calendar = Calendar.getInstance().apply { add(Calendar.DATE, 5) },
            repeating = Repeating.WEEKLY, disabled = true)
        dao.update(moved)
        // moved is now 5 days ahead, later than chooser at 50 hours, so it goes to the end.
        assertEquals(listOf(once, chooser, moved), dao.getAll())

        // Inserting an existing id overwrites that row.
        dao.insert(once.copy(title = "again"))
        assertEquals("again", dao.getById(3)!!.title)

        dao.deleteById(1)
        // Left are 3, at plus 2 hours, then 2, at plus 5 days.
        assertEquals(listOf(3, 2), dao.getAll().map { it.id })
        dao.deleteAll()
        assertEquals(emptyList<ReminderEntity>(), dao.getAll())
    }

    @Test
    fun observeAllEmitsAgainAfterEachChange() = runBlocking {
        dao.insert(entity(1, 1))
        val seen = CopyOnWriteArrayList<List<Int>>()
        // The collector writes from an IO thread while the test thread reads, hence the
        // copy-on-write list.
        val job = CoroutineScope(Dispatchers.IO).launch { dao.observeAll().collect { seen.add(it.map { e -> e.id }) } }
        try {
            awaitLast(seen, listOf(1))
            dao.insert(entity(2, -1))
            // The new row at minus 1 hour sorts before row 1 at plus 1 hour.
            awaitLast(seen, listOf(2, 1))
            dao.deleteById(1)
            awaitLast(seen, listOf(2))
        } finally {
            // Cancelling in finally stops the collector even when an assertion has failed.
            job.cancel()
        }
    }

    /**
     * Polls for up to 5 seconds and compares only the latest emission, so extra or repeated
     * emissions before it do not matter.
     */
    private fun awaitLast(seen: List<List<Int>>, expected: List<Int>) {
        val deadline = System.currentTimeMillis() + 5_000
        while (seen.lastOrNull() != expected && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(expected, seen.lastOrNull())
    }
}
