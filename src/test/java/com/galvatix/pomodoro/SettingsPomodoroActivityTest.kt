/*
 * Covers the settings screen reached from the timer's gear icon: which values it shows, when it
 * saves them to PomodoroPreferences, and how the timer picks them up. Robolectric records started
 * activities instead of running them, so openSettings builds the settings screen from the intent
 * the timer sent, and backToTimer only checks the intent sent back. The fields are entered in
 * minutes and cycles, while the stored durations read back in seconds.
 */
package com.galvatix.pomodoro

import android.content.Intent
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class SettingsPomodoroActivityTest {

    private val inputs = listOf(R.id.inputPageOne, R.id.inputPageTwo, R.id.inputPageThree, R.id.inputPageFour)

    private fun PomodoroActivity.openSettings(): SettingsPomodoroActivity {
        click(R.id.imgSettings)
        val intent = shadowOf(this).nextStartedActivity
        // The settings screen is built from the very intent the timer sent, so it gets whatever
        // extras that intent carries.
        assertEquals(SettingsPomodoroActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SettingsPomodoroActivity::class.java, intent).setup().get()
    }

    private fun SettingsPomodoroActivity.backToTimer(button: Int) {
        click(button)
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(PomodoroActivity::class.java.name, intent.component!!.className)
        // The flag brings the existing timer screen to the front instead of starting a new one,
        // which is why the tests go on using the same activity.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    }

    @Test
    fun savesTheSettingsAndTheIdleTimerStartsFromTheNewDuration() {
        val timer = launchApp()
        val activity = timer.get()
        // Skips into the short break, which then stands idle.
        activity.skipPhase()

        val settings = activity.openSettings()
        // The timer is paused and stopped, as it would be while the settings screen covers it.
        timer.pause().stop()
        assertEquals(listOf("25", "5", "15", "4"), inputs.map { settings.text(it) })

        inputs.zip(listOf("30", "6", "20", "3")).forEach { (id, value) -> settings.findViewById<EditText>(id).setText(value) }
        settings.backToTimer(R.id.btnSaveConfig)
        val preferences = PomodoroPreferences(RuntimeEnvironment.getApplication())
        // Minutes are saved as seconds: 30 becomes 1800, 6 becomes 360 and 20 becomes 1200; the
        // cycle count is saved as entered.
        assertEquals(listOf(1800L, 360L, 1200L, 3L), listOf(preferences.getWorkDuration(), preferences.getShortBreakDuration(), preferences.getLongBreakDuration(), preferences.getCyclesBeforeLongBreak().toLong()))

        // Restarting and resuming the same timer makes it read the new values, so the idle short
        // break now shows 06:00.
        timer.restart().resume()
        assertEquals("06:00", activity.text(R.id.timer))
        val ring = activity.ring()
        activity.click(R.id.btnStartTimer)
        idleFor(1000)
        assertEquals("05:59", activity.text(R.id.timer))

        // The break's fade runs to its end colour, the work colour.
        ShadowChoreographer.setPaused(false)
        idleFor(100)
        assertEquals(color(R.color.bg_pomodoro), shadowOf(ring).strokeColor)
    }

    @Test
    fun backOrAnEmptyFieldOrNoCyclesSavesNothing() {
        val activity = launchApp().get()
        val settings = activity.openSettings()

        settings.findViewById<EditText>(R.id.inputPageOne).setText("40")
        // Back leaves without saving the 40 typed into the first field.
        settings.backToTimer(R.id.btnBackConfig)

        // Save keeps the screen open and saves no field while one is empty or the cycles are 0.
        listOf("", "0").forEach {
            settings.findViewById<EditText>(R.id.inputPageFour).setText(it)
            settings.click(R.id.btnSaveConfig)
            assertNull(shadowOf(settings).nextStartedActivity)
        }

        // The work duration is still the default of 25 minutes in seconds, so neither back nor a
        // refused save wrote the 40.
        assertEquals(25 * 60L, PomodoroPreferences(RuntimeEnvironment.getApplication()).getWorkDuration())
    }
}
