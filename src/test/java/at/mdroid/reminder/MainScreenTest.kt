/*
 * Renders MainActivity once with three stored reminders to look at the real screen. It inserts the
 * reminders through the DAO, starts the activity, idles the looper for about a second, prints
 * every visible text and draws the window's decor view into a PNG. NATIVE graphics mode makes the
 * drawing produce real pixels. The assertions check only that the three group headers appear in
 * order and that two expected texts are present.
 */
package at.mdroid.reminder

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import at.mdroid.reminder.database.ReminderDatabase
import at.mdroid.reminder.models.ReminderEntity
import at.mdroid.reminder.models.Repeating
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlarmManager
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

/**
 * The README's start command: opens MainActivity as a user with three reminders would see it,
 * prints the texts on the screen and writes target/screens/main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainScreenTest {
    @Test
    fun openMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Drops any earlier database singleton so the inserts land in a fresh one.
        ReminderDatabase.setInstance(null)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        runBlocking {
            ReminderDatabase.getDatabase(app).reminderDao().insertAll(listOf(
                reminder(1, "Water the plants", Calendar.HOUR_OF_DAY, 0, Repeating.DAILY),
                reminder(2, "Dentist", Calendar.DATE, 3, Repeating.NEVER),
                reminder(3, "Call Anna", Calendar.DATE, -2, Repeating.NEVER)))
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitForMainLooper()
        val root: View = activity.window.decorView
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        texts.forEach { println("screen: $it") }
        // At w360dp-h640dp and xhdpi (2 px per dp) the decor view is 720 by 1280 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and mkdirs creates the folder on the
        // first run.
        val out = File("target/screens/main.png")
        out.parentFile!!.mkdirs()
        // PNG is lossless, so the quality value 100 has no effect.
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot ${root.width}x${root.height} -> ${out.absolutePath}")
        // Filtering keeps only the headers, in screen order.
        assertEquals(listOf("Today", "Upcoming", "Past"), texts.filter { it in setOf("Today", "Upcoming", "Past") })
        // "in 3 days" is the Dentist card's relative date.
        assertTrue(texts.contains("Water the plants") && texts.contains("in 3 days"))
    }

    private fun reminder(id: Int, title: String, field: Int, amount: Int, repeating: Repeating): ReminderEntity {
        val calendar = Calendar.getInstance()
        calendar.add(field, amount)
        // Today's reminder is set a minute ahead, so it is still to come when the list is built.
        calendar.add(Calendar.MINUTE, 1)
        return ReminderEntity(id, title, calendar, repeating, 0, emptyList(), 0, false, false)
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        // Walks the view tree depth-first and keeps only shown, non-empty texts.
        if (view is TextView && view.isShown && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }

    private fun waitForMainLooper() {
        // No condition is polled. A fixed 20 passes with 50 ms sleeps, about 1 s in all, leave
        // time for Room's background work.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
