package com.galvatix.pomodoro

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * Starts the app as a phone launcher does: the package's launch intent from the manifest. Before
 * that it gives Robolectric, the host, what a phone has: the length of the ringtone for
 * MediaPlayer, and a paused Choreographer so that time only moves through [idleFor].
 */
fun launchApp(): ActivityController<out PomodoroActivity> {
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    ShadowChoreographer.setPaused(true)
    val context = RuntimeEnvironment.getApplication()
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    val activity = Class.forName(intent.component!!.className).asSubclass(PomodoroActivity::class.java)
    return Robolectric.buildActivity(activity, intent).setup()
}

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun color(id: Int) = ContextCompat.getColor(RuntimeEnvironment.getApplication(), id)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Start, pause and the next-phase button, shown while paused, end the phase at once. */
fun PomodoroActivity.skipPhase() {
    click(R.id.btnStartTimer)
    click(R.id.btnPauseTimer)
    click(R.id.btnNStateTimer)
}

fun Activity.ring() = findViewById<View>(R.id.containerTime).background as GradientDrawable
