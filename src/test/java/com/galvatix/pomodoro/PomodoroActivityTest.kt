/*
 * Drives the timer screen through its buttons under Robolectric and checks its text, icon, ring
 * colour and visible buttons after each step. Every test starts the app with launchApp, which
 * pauses the Choreographer, so the countdown moves only through idleFor and the ring's fade
 * reaches its end only while a test unpauses it. Durations come from PomodoroPreferences, written
 * by savePreferences before launch so the screen reads them when it starts; tests that skip it run
 * on the defaults of 25:00 focus and 05:00 short break.
 */
package com.galvatix.pomodoro

import android.media.MediaPlayer
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class PomodoroActivityTest {

    /**
     * The order of this list fixes the order that visibleButtons returns, so the expected lists in
     * the asserts must follow it.
     */
    private val timerButtons = listOf(R.id.btnStartTimer, R.id.btnPauseTimer, R.id.btnRestartTimer, R.id.btnContinueTimer, R.id.btnNStateTimer)

    private fun PomodoroActivity.visibleButtons() = timerButtons.filter { findViewById<View>(it).visibility == View.VISIBLE }

    /**
     * The resource id the icon's drawable was created from tells which phase icon is showing.
     */
    private fun PomodoroActivity.icon() = shadowOf(findViewById<ImageView>(R.id.iconCurrentStatus).drawable).createdFromResId

    /**
     * The tests treat these values as whole minutes: work = 1 runs out after idleFor(60_000).
     */
    private fun savePreferences(work: Long, shortBreak: Long, longBreak: Long, cycles: Int) =
        PomodoroPreferences(RuntimeEnvironment.getApplication()).run {
            setWorkDuration(work)
            setShortBreakDuration(shortBreak)
            setLongBreakDuration(longBreak)
            setCyclesBeforeLongBreak(cycles)
        }

    @Test
    fun opensOnTheFocusPhase() {
        val activity = launchApp().get()

        assertEquals("25:00", activity.text(R.id.timer))
        assertEquals("Focus time", activity.text(R.id.titleStatus))
        assertEquals(listOf(R.id.btnStartTimer), activity.visibleButtons())
    }

    @Test
    fun runsPausesContinuesAndRestartsAPhase() {
        val activity = launchApp().get()
        val ring = activity.ring()

        activity.click(R.id.btnStartTimer)
        // The first tick runs at once and still shows the full 25:00; two seconds later it shows
        // 24:58.
        idleFor(0)
        assertEquals("25:00", activity.text(R.id.timer))
        idleFor(2000)
        assertEquals("24:58", activity.text(R.id.timer))

        activity.click(R.id.btnPauseTimer)
        // While paused, three seconds pass with no change, and only restart, continue and next
        // phase are offered.
        idleFor(3000)
        assertEquals("24:58", activity.text(R.id.timer))
        assertEquals(listOf(R.id.btnRestartTimer, R.id.btnContinueTimer, R.id.btnNStateTimer), activity.visibleButtons())

        // Continue counts on from 24:58, not from the wall clock, so one second later it shows
        // 24:57.
        activity.click(R.id.btnContinueTimer)
        idleFor(1000)
        assertEquals("24:57", activity.text(R.id.timer))
        assertEquals(listOf(R.id.btnPauseTimer), activity.visibleButtons())

        // Paused late in the phase, the fade goes on from where it stood instead of jumping ahead.
        idleFor(1_200_000)
        activity.click(R.id.btnPauseTimer)
        activity.click(R.id.btnContinueTimer)
        idleFor(1000)
        assertNotEquals(color(R.color.short_pomodoro), shadowOf(ring).strokeColor)

        // The fade runs to its end: the work ring turns to the short-break colour. Then the
        // phase runs out, and restart is tried in the short break.
        ShadowChoreographer.setPaused(false)
        idleFor(100)
        assertEquals(color(R.color.short_pomodoro), shadowOf(ring).strokeColor)
        ShadowChoreographer.setPaused(true)
        idleFor(3000)

        activity.click(R.id.btnStartTimer)
        idleFor(2000)
        assertEquals("04:58", activity.text(R.id.timer))
        activity.click(R.id.btnPauseTimer)
        // Restart resets the short break to its full 05:00 and keeps counting without another
        // start, as the 04:59 one second later shows.
        activity.click(R.id.btnRestartTimer)
        assertEquals("05:00", activity.text(R.id.timer))
        idleFor(1000)
        assertEquals("04:59", activity.text(R.id.timer))
    }

    @Test
    fun aDestroyedScreenCountsNoMore() {
        val timer = launchApp()
        val activity = timer.get()
        activity.click(R.id.btnStartTimer)
        idleFor(1000)

        // Once the screen is destroyed its ticks stop, so the view keeps the last value it showed.
        timer.pause().stop().destroy()
        idleFor(2000)
        assertEquals("24:59", activity.text(R.id.timer))
    }

    @Test
    fun movesFromWorkToBreakAndBack() {
        savePreferences(work = 1, shortBreak = 2, longBreak = 3, cycles = 4)
        val activity = launchApp().get()

        activity.click(R.id.btnStartTimer)
        // One minute of work ends the focus phase, which moves to an idle short break with its own
        // icon, length and ring colour.
        idleFor(60_000)
        assertEquals("Short break", activity.text(R.id.titleStatus))
        assertEquals(R.drawable.ic_launcher_cofee, activity.icon())
        assertEquals("02:00", activity.text(R.id.timer))
        assertEquals(color(R.color.short_pomodoro), shadowOf(activity.ring()).strokeColor)
        assertEquals(listOf(R.id.btnStartTimer), activity.visibleButtons())
        // The private mediaPlayer field is read by reflection to check that the end of the phase
        // started the ringtone.
        val ringtone = PomodoroActivity::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        assertTrue((ringtone.get(activity) as MediaPlayer).isPlaying)

        activity.click(R.id.btnStartTimer)
        // The two-minute break runs out and the one-minute focus phase returns.
        idleFor(120_000)
        assertEquals("Focus time", activity.text(R.id.titleStatus))
        assertEquals(R.drawable.ic_launcher_brain, activity.icon())
        assertEquals("01:00", activity.text(R.id.timer))

        // The next-phase button, shown while paused, ends the phase at once.
        activity.skipPhase()
        assertEquals("Short break", activity.text(R.id.titleStatus))
        assertEquals("02:00", activity.text(R.id.timer))
    }

    @Test
    fun everyCyclesBeforeLongBreakWorkPhaseLeadsToALongBreak() {
        savePreferences(work = 1, shortBreak = 2, longBreak = 3, cycles = 3)
        val activity = launchApp().get()

        // Each round skips focus into a break, records that break, then skips back to focus. With
        // cycles = 3, every third break is long, so six rounds give short, short, long twice.
        val breaks = (1..6).map {
            activity.skipPhase()
            val phase = Triple(activity.text(R.id.titleStatus), activity.text(R.id.timer), shadowOf(activity.ring()).strokeColor)
            activity.skipPhase()
            phase
        }

        val short = Triple("Short break", "02:00", color(R.color.short_pomodoro))
        val long = Triple("Long break", "03:00", color(R.color.long_pomodoro))
        assertEquals(listOf(short, short, long, short, short, long), breaks)
        assertEquals("Focus time", activity.text(R.id.titleStatus))
    }

    @Test
    fun showsWholeMinutesAndSecondsWithoutCappingMinutes() {
        // 90 minutes shows as 90:00, so minutes are not wrapped into hours or capped at 59.
        savePreferences(work = 90, shortBreak = 5, longBreak = 15, cycles = 4)
        val activity = launchApp().get()
        assertEquals("90:00", activity.text(R.id.timer))

        // The first tick comes 500 ms late: 89:59.5 left shows as 89:59.
        activity.click(R.id.btnStartTimer)
        SystemClock.sleep(500)
        idleFor(0)
        assertEquals("89:59", activity.text(R.id.timer))
    }
}
