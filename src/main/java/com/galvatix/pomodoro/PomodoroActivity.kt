/*
 * Runs a Pomodoro countdown screen that cycles through work, short-break and long-break phases,
 * with each phase's length read from PomodoroPreferences in seconds and multiplied by 1000. A
 * CountDownTimer ticks once a second, showing the time left and storing it in leftTimeMillis,
 * while a ValueAnimator fades the stroke colour of a rounded GradientDrawable behind the time.
 * When a phase ends, or the skip button is pressed, handleTimerFinish calls nextPomodoroState.
 * That method counts work cycles, chooses the next phase, and replaces the drawable, the animator
 * and both time fields. The buttons compare leftTimeMillis with totalTimeInMillis and read two
 * flags to decide whether to start fresh, resume, pause or restart.
 */
package com.galvatix.pomodoro

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class PomodoroActivity : AppCompatActivity() {

    // Estado inicial y tiempo en milisegundos
    private var isTimeRunning: Boolean = false
    /**
     * Created anew on each start, resume or restart, because a CountDownTimer's length is fixed
     * when it is built; it stays unassigned until the first start, which is why onDestroy checks
     * isInitialized.
     */
    private lateinit var timerObj: CountDownTimer
    private lateinit var timer: TextView

    private var pomodoroState: PomodoroState = PomodoroState.WORK // Estado inicial
    /**
     * Together with isTimeRunning this gives three states: idle (both false), running (only
     * isTimeRunning) and paused (only isPausedTime); onRestart redraws the preferred duration only
     * in the idle state.
     */
    private var isPausedTime: Boolean = false

    /**
     * Milliseconds still to count in the current phase; every call to updateTimerText and every
     * timer tick overwrites it.
     */
    private var leftTimeMillis: Long = 0
    /**
     * Full length of the current phase in milliseconds; the start button treats left == total as
     * "not started yet" and anything else as "resume".
     */
    private var totalTimeInMillis: Long = 0

    //Botones de la vista
    private lateinit var btnStartTimer: ImageButton
    private lateinit var btnPauseTimer: ImageButton
    private lateinit var btnRestartTimer: ImageButton
    private lateinit var btnContinueTimer: ImageButton
    /**
     * Skip button: it is shown only by pauseTimer and hidden by handleTimerFinish, so a phase can
     * be skipped only while it is paused.
     */
    private lateinit var btnNStateTimer: ImageButton
    private lateinit var settingsButton: ImageButton

    //Otras variables de la vista
    private lateinit var txtTitleStatus: TextView
    private lateinit var imgCurrentStatus: ImageView
    private lateinit var containerTime: ConstraintLayout

    //Variables del borde de color del contenedor
    private lateinit var colorAnimator: ValueAnimator
    private lateinit var gradientDrawable: GradientDrawable

    //Media Player para reproducir sonido
    private lateinit var mediaPlayer: MediaPlayer

    //Contador de ciclos de trabajo completados
    private var cycles: Int = 0

    //Preferencias del usuario
    private lateinit var preferences: PomodoroPreferences

    /**
     * Preferences must be created before initValues, which reads the work duration from them, and
     * initValues must run before initListeners, which attaches handlers to the views it looks up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pomodoro)

        preferences = PomodoroPreferences(this)

        // Pads the root view by the system bar insets so content is not drawn under the status or
        // navigation bar; the insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        initValues()
        initListeners()
    }

    /**
     * Runs when the user comes back, for example from the settings screen, and builds a new
     * PomodoroPreferences so that changed durations are read.
     */
    override fun onRestart() {
        super.onRestart()

        preferences = PomodoroPreferences(this)

        Log.i("adridev", preferences.getWorkDuration().toString())

        // Only an idle phase shows the new preferred length; a running or paused countdown keeps
        // its own remaining time.
        if(!isTimeRunning && !isPausedTime) {
            when (pomodoroState) {
                // A work duration of 1500 becomes 1500000 ms and shows "25:00"; updateTimerText
                // also copies that value into leftTimeMillis.
                PomodoroState.WORK -> updateTimerText(preferences.getWorkDuration() * 1000)
                PomodoroState.SHORT_BREAK -> updateTimerText(preferences.getShortBreakDuration() * 1000)
                PomodoroState.LONG_BREAK -> updateTimerText(preferences.getLongBreakDuration() * 1000)
            }
            // Matching the total to the remaining time means the next press of start begins the
            // phase afresh instead of resuming it.
            totalTimeInMillis = leftTimeMillis
        } else {
            updateTimerText(leftTimeMillis)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A countdown, fade or ringtone of a closed screen stops with it.
        if (::timerObj.isInitialized) timerObj.cancel()
        colorAnimator.cancel()
        mediaPlayer.release()
    }

    /**
     * Looks up every view, builds the bordered background, the ringtone player and the first
     * work-phase animator, then shows the full work duration as an idle phase.
     */
    private fun initValues() {
        cycles = 0
        timer = findViewById(R.id.timer)
        btnStartTimer = findViewById(R.id.btnStartTimer)
        btnPauseTimer = findViewById(R.id.btnPauseTimer)
        btnRestartTimer = findViewById(R.id.btnRestartTimer)
        btnContinueTimer = findViewById(R.id.btnContinueTimer)
        btnNStateTimer = findViewById(R.id.btnNStateTimer)
        settingsButton = findViewById(R.id.imgSettings)
        txtTitleStatus = findViewById(R.id.titleStatus)
        imgCurrentStatus = findViewById(R.id.iconCurrentStatus)


        containerTime = findViewById(R.id.containerTime)

        gradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // A corner radius this large, set on a rectangle, rounds the container's ends fully;
            // the stroke width of 20 is in pixels.
            cornerRadius = 500f
            setStroke(20, ContextCompat.getColor(this@PomodoroActivity, R.color.bg_pomodoro))
        }

        containerTime.setBackground(gradientDrawable)

        // Created once here; the start button releases and recreates it when it interrupts a
        // ringing tone.
        mediaPlayer = MediaPlayer.create(this, R.raw.ringtone)

        // Configurar el ValueAnimator para la transición de color
        // The first work phase fades from the work color toward the short-break color over the
        // whole work duration.
        colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), ContextCompat.getColor(this, R.color.bg_pomodoro), ContextCompat.getColor(this,R.color.short_pomodoro)).apply {
            duration = preferences.getWorkDuration() * 1000L
            // The listener reads the gradientDrawable field on every frame, so it always strokes
            // whichever drawable is currently assigned to that field.
            addUpdateListener { animator ->
                val color = animator.animatedValue as Int
                gradientDrawable.setStroke(20, color)
            }
        }

        // Both times start equal, which puts the screen in the fresh-start case for the first
        // press of start.
        totalTimeInMillis = preferences.getWorkDuration() * 1000L
        leftTimeMillis = totalTimeInMillis

         updateTimerText(totalTimeInMillis) // Inicializa el temporizador con el tiempo de trabajo
    }

    /**
     * Begins the countdown from leftTimeMillis, starts the colour fade from its beginning over the
     * same length of time, and leaves only the pause button visible.
     */
    private fun startTimer() {
        Log.i("Pomodoro", "Temporizador iniciado")
        colorAnimator.duration = leftTimeMillis // Sincronizar con leftTimeMillis
        // The first tick fires right after start() and the rest about every 1000 ms; onFinish runs
        // once when the time is used up.
        timerObj = object : CountDownTimer(leftTimeMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateTimerText(millisUntilFinished)
                leftTimeMillis = millisUntilFinished
            }

            override fun onFinish() {
                handleTimerFinish()
            }
        }.start()


        isTimeRunning = true
        colorAnimator.start() // Iniciar la animación de color

        btnPauseTimer.visibility = View.VISIBLE
        btnStartTimer.visibility = View.INVISIBLE
        btnRestartTimer.visibility =  View.INVISIBLE
        btnContinueTimer.visibility = View.INVISIBLE
    }

    /**
     * Cancelling the timer keeps leftTimeMillis at the last tick's value, which resumeTimer later
     * uses as the new countdown length.
     */
    private fun pauseTimer() {
        timerObj.cancel() // Detener el temporizador
        colorAnimator.pause()
        isTimeRunning = false
        isPausedTime = true

        btnPauseTimer.visibility = View.INVISIBLE
        btnRestartTimer.visibility = View.VISIBLE
        btnContinueTimer.visibility = View.VISIBLE
        btnNStateTimer.visibility = View.VISIBLE
    }

    /**
     * Builds a new countdown for only the time that was left, so 4 minutes 10 seconds left out of
     * 25 minutes gives a 250000 ms timer.
     */
    private fun resumeTimer() {
        Log.i("Pomodoro", "Resumir temporizador")
        // The paused animator keeps its elapsed play time, so it keeps the phase's full length.
        colorAnimator.duration = totalTimeInMillis
        timerObj = object : CountDownTimer(leftTimeMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateTimerText(millisUntilFinished)
                leftTimeMillis = millisUntilFinished
            }

            override fun onFinish() {
                handleTimerFinish()
            }
        }.start()

        isTimeRunning = true
        isPausedTime = false
        colorAnimator.resume()  // Reanudar la animación

        // Actualizar visibilidad de botones
        btnPauseTimer.visibility = View.VISIBLE
        btnRestartTimer.visibility = View.INVISIBLE
        btnContinueTimer.visibility = View.INVISIBLE
        btnStartTimer.visibility = View.INVISIBLE
    }

    /**
     * Reached when a countdown ends or the skip button is pressed; it moves to the next phase,
     * returns the buttons to the idle layout with only start visible, clears both flags and plays
     * the ringtone.
     */
    private fun handleTimerFinish() {

        // Cambiar al siguiente estado del ciclo
        nextPomodoroState() // Llama para actualizar el estado

        // Actualizar visibilidad de botones cuando el temporizador termina
        btnStartTimer.visibility = View.VISIBLE
        btnPauseTimer.visibility = View.INVISIBLE
        btnRestartTimer.visibility = View.INVISIBLE
        btnContinueTimer.visibility = View.INVISIBLE
        btnNStateTimer.visibility = View.INVISIBLE

        isTimeRunning = false
        isPausedTime = false

        // A stopped MediaPlayer cannot be started again without being prepared, which is why the
        // start button recreates the player after stopping it.
        mediaPlayer.start()

    }

    /**
     * Works out the phase that follows the current one, updates the title, icon, border drawable
     * and animator for it, and loads its full duration into both time fields.
     */
    private fun nextPomodoroState() {
        Log.i("adridev", "Ciclos actuales antes de la suma: $cycles")

        when (pomodoroState) {
            PomodoroState.WORK -> {
                // Counts only work phases that are left, whether they finished or were skipped;
                // breaks never change the count.
                cycles++

                Log.i("adridev", "Ciclos actuales después de la suma: $cycles")

                // With cyclesBeforeLongBreak = 4, work cycles 4, 8, 12… lead to a long break and
                // the rest lead to a short one. Settings saves no value below one, which would make
                // this modulo throw ArithmeticException.
                if (cycles % preferences.getCyclesBeforeLongBreak() == 0) {
                    Log.i("adridev", "Entramos al ciclo de descanso largo")
                } else {
                    Log.i("adridev", "Entramos al ciclo de descanso corto")
                }

                pomodoroState = if (cycles % preferences.getCyclesBeforeLongBreak() == 0) {
                    PomodoroState.LONG_BREAK
                } else {
                    PomodoroState.SHORT_BREAK
                }

                val colorCircle = if (cycles % preferences.getCyclesBeforeLongBreak() == 0) R.color.long_pomodoro else R.color.short_pomodoro
                val txtCircle = if (cycles % preferences.getCyclesBeforeLongBreak() == 0) R.string.long_break else R.string.short_break
                val imgCircle = if (cycles % preferences.getCyclesBeforeLongBreak() == 0) R.drawable.ic_launcher_cofee else R.drawable.ic_launcher_cofee

                // The animator for the break lasts exactly as long as the break, so it fades from
                // the break colour back to the work colour just as the break ends.
                val timeAnimation = if (cycles % preferences.getCyclesBeforeLongBreak() == 0) preferences.getLongBreakDuration() * 1000L else preferences.getShortBreakDuration() * 1000L

                // A fresh drawable replaces the old one, and the animator below writes its colour
                // into the new one through the field.
                gradientDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 500f
                    setStroke(20, ContextCompat.getColor(this@PomodoroActivity, colorCircle))
                }
                containerTime.background = gradientDrawable

                txtTitleStatus.text = ContextCompat.getString(this, txtCircle)
                imgCurrentStatus.setImageDrawable(ContextCompat.getDrawable(this@PomodoroActivity, imgCircle))

                colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), ContextCompat.getColor(this@PomodoroActivity,colorCircle), ContextCompat.getColor(this@PomodoroActivity, R.color.bg_pomodoro)).apply {
                    duration = timeAnimation
                    addUpdateListener { animator ->
                        val color = animator.animatedValue as Int
                        gradientDrawable.setStroke(20, color)
                    }
                }
            }

            // Ending either kind of break always leads back to work, without changing cycles.
            PomodoroState.SHORT_BREAK, PomodoroState.LONG_BREAK -> {
                Log.i("adridev", "Entramos a la fase de trabajo")
                // Looks one work cycle ahead so the work animation fades toward the color of the
                // break that follows. With cycles = 3 and a limit of 4, nextCycle is 4 and the
                // long-break color is used.
                val nextCycle = cycles + 1
                Log.i("adridev", "Ciclos actuales después de la suma: $cycles")
                Log.i("adridev", "Número del siguiente ciclo: $nextCycle")


                pomodoroState = PomodoroState.WORK

                gradientDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 500f
                    setStroke(20, ContextCompat.getColor(this@PomodoroActivity, R.color.bg_pomodoro))
                }
                containerTime.background = gradientDrawable

                txtTitleStatus.text = ContextCompat.getString(this, R.string.focus_time)
                imgCurrentStatus.setImageDrawable(ContextCompat.getDrawable(this@PomodoroActivity, R.drawable.ic_launcher_brain))

                // With cyclesBeforeLongBreak = 4 and cycles = 7, nextCycle is 8, 8 % 4 == 0, so
                // the work border fades toward the long-break colour.
                val nextBreakColor = if (nextCycle % preferences.getCyclesBeforeLongBreak() == 0) R.color.long_pomodoro else R.color.short_pomodoro

                colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), ContextCompat.getColor(this@PomodoroActivity,R.color.bg_pomodoro),ContextCompat.getColor(this@PomodoroActivity,nextBreakColor)).apply {
                    duration = preferences.getWorkDuration() * 1000L
                    addUpdateListener { animator ->
                        val color = animator.animatedValue as Int
                        gradientDrawable.setStroke(20, color)
                    }
                }
            }
        }

        // Both the new remaining time and the total are set to the full phase, so the next press
        // of start takes the startTimer path.
        leftTimeMillis = when (pomodoroState) {
            PomodoroState.WORK -> preferences.getWorkDuration() * 1000L
            PomodoroState.SHORT_BREAK -> preferences.getShortBreakDuration() * 1000L
            PomodoroState.LONG_BREAK -> preferences.getLongBreakDuration() * 1000L
        }

        totalTimeInMillis = leftTimeMillis
        updateTimerText(leftTimeMillis)

        btnStartTimer.visibility = View.VISIBLE
        btnPauseTimer.visibility = View.INVISIBLE
        btnRestartTimer.visibility = View.INVISIBLE
        btnContinueTimer.visibility = View.INVISIBLE
        isTimeRunning = false
    }


    /**
     * Connects each button to its action; the visibility rules in these handlers, together with
     * those in start, pause and resume, control which actions are reachable at any moment.
     */
    private fun initListeners() {
        btnStartTimer.setOnClickListener {

            // A press of start while the tone is still ringing silences it first and replaces the
            // stopped player, so the next phase end can play the tone again.
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
                mediaPlayer.release()
                mediaPlayer = MediaPlayer.create(this, R.raw.ringtone)
            }
            Log.i("adridev", leftTimeMillis.toString())
            Log.i("adridev", totalTimeInMillis.toString())

            if (!isTimeRunning) {
                // Equal values mean a phase that has not been touched, so startTimer runs; unequal
                // values mean time has already been used up, so resumeTimer continues from
                // leftTimeMillis.
                if(leftTimeMillis != totalTimeInMillis) {
                    resumeTimer()
                    isPausedTime = false

                }else{
                    startTimer()
                    btnPauseTimer.visibility = View.VISIBLE
                    btnStartTimer.visibility = View.INVISIBLE
                }

            }
        }

        //Listener para el botón de pausar temporizador
        btnPauseTimer.setOnClickListener {
            pauseTimer()
        }

        // Listener para el botón de reiniciar
        btnRestartTimer.setOnClickListener {
            // Restart discards the time already used up and reloads the full length of the current
            // phase without changing the phase or the cycle count.
            leftTimeMillis =  when (pomodoroState) {
                PomodoroState.WORK -> preferences.getWorkDuration() * 1000L
                PomodoroState.SHORT_BREAK -> preferences.getShortBreakDuration() * 1000L
                PomodoroState.LONG_BREAK -> preferences.getLongBreakDuration() * 1000L
            }

            totalTimeInMillis = leftTimeMillis

            updateTimerText(leftTimeMillis)
            startTimer() // Reinicia el temporizador
            isPausedTime = false
            // Calling start on an animator that is already running makes it begin again from its
            // first value.
            colorAnimator.start() // Iniciar la animación de color


            btnRestartTimer.visibility =  View.INVISIBLE
            btnPauseTimer.visibility = View.VISIBLE
            btnContinueTimer.visibility = View.INVISIBLE
            btnStartTimer.visibility = View.INVISIBLE
            btnNStateTimer.visibility = View.INVISIBLE
        }

        btnContinueTimer.setOnClickListener {
            resumeTimer()
            isPausedTime = false
            btnRestartTimer.visibility =  View.INVISIBLE
            btnPauseTimer.visibility = View.VISIBLE
            btnContinueTimer.visibility = View.INVISIBLE
            btnStartTimer.visibility = View.INVISIBLE
            btnNStateTimer.visibility = View.INVISIBLE
        }

        btnNStateTimer.setOnClickListener {
            // Skipping runs the same steps as a natural end, so the phase advances, a work phase
            // adds to cycles, and the ringtone plays.
            handleTimerFinish()
        }

        settingsButton.setOnClickListener {

            val intent = Intent(this, SettingsPomodoroActivity::class.java)
            // Brings an existing settings screen to the front instead of stacking a new one;
            // returning here then triggers onRestart.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
        }
    }

    private fun updateTimerText(millisUntilFinished: Long) {
        // Converts milliseconds to whole minutes and seconds, for example 61500 → 61 s → "01:01";
        // the leftover 500 ms is dropped, and 100 minutes or more show three minute digits.
        val minutes = (millisUntilFinished / 1000) / 60
        val seconds = (millisUntilFinished / 1000) % 60
        val timeFormatted = String.format("%02d:%02d", minutes, seconds)
        timer.text = timeFormatted
        // This also stores the remaining time; a caller that shows a new full duration sets
        // totalTimeInMillis to match, so that the start button begins the phase afresh.
        leftTimeMillis = millisUntilFinished // Guarda el tiempo restante

    }
}
