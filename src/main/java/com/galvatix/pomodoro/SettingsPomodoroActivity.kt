/*
 * Shows and edits the pomodoro settings, reading and writing them through PomodoroPreferences.
 * onCreate must build the preferences object before initValues, which uses it to fill the four
 * inputs. initValues must run before initListeners, because the listeners attach to the buttons
 * that initValues looks up. Saving checks every input, writes them all, then brings
 * PomodoroActivity to the front; the back button returns the same way without saving.
 */
package com.galvatix.pomodoro

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class SettingsPomodoroActivity : AppCompatActivity() {

    private lateinit var btnBack: Button
    private lateinit var btnSaveConfig: Button

    private lateinit var inputPageOne: EditText
    private lateinit var inputPageTwo: EditText
    private lateinit var inputPageThree: EditText
    private lateinit var inputPageFour: EditText

    private lateinit var preferences: PomodoroPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_settings_pomodoro)

        preferences = PomodoroPreferences(this)

        // Pads the root view by the system bar insets so that content drawn edge to edge stays
        // clear of the status and navigation bars; returning the insets unchanged leaves them for
        // child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        initValues()
        initListeners()
    }

    private fun initValues() {
        btnBack = findViewById(R.id.btnBackConfig)
        btnSaveConfig = findViewById(R.id.btnSaveConfig)
        inputPageOne = findViewById(R.id.inputPageOne)
        inputPageTwo = findViewById(R.id.inputPageTwo)
        inputPageThree = findViewById(R.id.inputPageThree)
        inputPageFour = findViewById(R.id.inputPageFour)

        // Stored durations are in seconds; the inputs show minutes
        val workDuration = (preferences.getWorkDuration() / 60).toString()
        // Integer division drops leftover seconds, so a stored 330 shows as 5.
        val shortBreakDuration = (preferences.getShortBreakDuration() / 60).toString()
        val longBreakDuration = (preferences.getLongBreakDuration() / 60).toString()
        val cyclesBeforeLongBreak = preferences.getCyclesBeforeLongBreak().toString()

        inputPageOne.setText(workDuration)
        inputPageTwo.setText(shortBreakDuration)
        inputPageThree.setText(longBreakDuration)
        inputPageFour.setText(cyclesBeforeLongBreak)
    }

    private fun backPage() {
        val intent = Intent(this, PomodoroActivity::class.java)
        // REORDER_TO_FRONT brings an existing PomodoroActivity in the task forward instead of
        // starting a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        this.startActivity(intent)
    }

    private fun initListeners() {

        btnBack.setOnClickListener {
            backPage()
        }

        btnSaveConfig.setOnClickListener {
            // Each setter writes at once, so every field is read first: an empty or non-numeric
            // field, or fewer than one cycle, saves nothing and keeps this screen open.
            val durations = listOf(inputPageOne, inputPageTwo, inputPageThree).map { it.text.toString().toLongOrNull() }
            // For example, a cycle value of "0" or "abc" falls below 1 and aborts, while a
            // duration of "0" passes.
            if (null in durations || (inputPageFour.text.toString().toIntOrNull() ?: 0) < 1) return@setOnClickListener
            // After the check above, these toLong and toInt calls cannot throw; each duration
            // setter multiplies by 60, so an input of 25 is stored as 1500.
            preferences.setWorkDuration(inputPageOne.text.toString().toLong())
            preferences.setShortBreakDuration(inputPageTwo.text.toString().toLong())
            preferences.setLongBreakDuration(inputPageThree.text.toString().toLong())
            preferences.setCyclesBeforeLongBreak(inputPageFour.text.toString().toInt())

            // These log the stored values, which are now in seconds.
            Log.i("jdoe", preferences.getWorkDuration().toString())
            Log.i("jdoe", preferences.getShortBreakDuration().toString())
            Log.i("jdoe", preferences.getLongBreakDuration().toString())

            // Returns the same way as backPage, reached only after a successful save.
            val intent = Intent(this, PomodoroActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            this.startActivity(intent)
        }

    }
}
