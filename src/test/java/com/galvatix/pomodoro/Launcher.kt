package com.galvatix.pomodoro

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * The app's start under Robolectric, its host: does a phone launcher's part, prints what the
 * timer screen shows and writes a picture of it to target/screen.png. Plain `mvn test` leaves it
 * out; `mvn test -Dtest=Launcher` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @Test
    fun launch() {
        val activity = launchApp().get()
        idleFor(100)
        println("${activity.text(R.id.titleStatus)} ${activity.text(R.id.timer)}")
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/screen.png")
    }
}
