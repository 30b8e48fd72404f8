/*
 * Defines three session phases: one work phase and two kinds of break.
 */
package com.galvatix.pomodoro;

public enum PomodoroState {
    WORK,
    SHORT_BREAK,
    LONG_BREAK
}
