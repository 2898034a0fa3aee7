package ch.mineria.swissbuddy.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView

import ch.mineria.swissbuddy.util.PrefsProvider
import ch.swissbuddy.kfsnw.R

class IntroActivity : BaseActivity() {

    val introHtml: String
        get() {
            return getString(R.string.introHtml)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Once the intro has been accepted, this goes straight to SplashScreen without setting its
        // own layout, and finishes so that back does not return to an empty screen.
        if (!PrefsProvider.isFirstStart) {
            startActivity(
                Intent(this, SplashScreen::class.java)
            )
            finish()
            return
        }

        setContentView(R.layout.activity_intro)
        val tv = findViewById<TextView>(R.id.introText)
        // The two-argument overload exists from API 24. Older versions use the single-argument
        // form.
        tv.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(introHtml, Html.FROM_HTML_MODE_COMPACT)
        else Html.fromHtml(introHtml)

        findViewById<Button>(R.id.acceptButton).setOnClickListener {
            // Cleared before navigating, so later launches skip the intro.
            PrefsProvider.isFirstStart = false
            startActivity(
                Intent(this, SplashScreen::class.java)
            )
        }
    }

}
