package com.valtavo.ardun

import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * The "Android" JavaScript interface of the HTML frontend.
 */
class FrontendBridge(activity: Activity, private val context: Context, webView: WebView) {
    private lateinit var soundController: SoundController

    /**
     * Prepares the sounds; called once before the page loads.
     */
    fun init() {
        soundController = SoundController(context)
    }

    @JavascriptInterface
    fun playSound(soundName: String) {
        soundController.playSound(soundName)
    }
}
