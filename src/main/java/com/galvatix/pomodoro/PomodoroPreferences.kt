/*
 * Keeps the pomodoro timer settings in a private SharedPreferences file, turning minute inputs
 * into seconds on write and returning seconds on read. Each getter falls back to its matching
 * default when its key was never written, so the timer works before any save. Writes use apply,
 * which updates the in-memory copy at once, so a read right after a set sees the new value.
 */
package com.galvatix.pomodoro

import android.content.Context
import android.content.SharedPreferences

class PomodoroPreferences(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(
        "PomodoroPrefs",
        Context.MODE_PRIVATE
    )

    /**
     * Defaults are in seconds and serve only as read fallbacks, since no method assigns them; for
     * example 25 * 60L is 1500.
     */
    private var workDuration: Long = 25 * 60L
    private var shortBreakDuration: Long = 5 * 60L
    private var longBreakDuration: Long = 15 * 60L
    private var cyclesBeforeLongBreak: Int = 4

    // Durations are given in minutes and stored in seconds
    fun setWorkDuration(duration: Long) {
        preferences.edit().putLong("work_duration", duration * 60).apply()
    }

    fun getWorkDuration(): Long {
        return preferences.getLong("work_duration", workDuration)
    }

    fun setShortBreakDuration(duration: Long) {
        preferences.edit().putLong("short_break_duration", duration * 60).apply()
    }

    fun getShortBreakDuration(): Long {
        return preferences.getLong("short_break_duration", shortBreakDuration)
    }

    fun setLongBreakDuration(duration: Long) {
        preferences.edit().putLong("long_break_duration", duration * 60).apply()
    }

    fun getLongBreakDuration(): Long {
        return preferences.getLong("long_break_duration", longBreakDuration)
    }

    fun setCyclesBeforeLongBreak(cycles: Int) {
        // The cycle count is stored as given, with no unit conversion, unlike the duration
        // setters.
        preferences.edit().putInt("cycles_before_long_break", cycles).apply()
    }

    fun getCyclesBeforeLongBreak(): Int {
        return preferences.getInt("cycles_before_long_break", cyclesBeforeLongBreak)
    }
}
