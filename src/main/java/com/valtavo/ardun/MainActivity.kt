/*
 * Starts the game by setting up Play Games sign-in and then showing a full-screen WebView that
 * loads the bundled HTML frontend. onCreate begins sign-in before composing the content and does
 * not wait for it to finish. WebPageView locks the screen orientation for as long as it stays in
 * composition. It also builds the WebView once, attaching a FrontendBridge under the name
 * "Android" after calling its init.
 */
package com.valtavo.ardun

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.games.AuthenticationResult
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.tasks.Task
import com.valtavo.ardun.ui.theme.RunesOfArdunTheme

/**
 * Main activity for the Runes of Ardun application.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Sign-in runs asynchronously through task listeners, so the UI is composed immediately
        // whatever its outcome.
        signInToGooglePlay(this)
        setContent {
            RunesOfArdunTheme {
                // The same activity is passed twice, as the Activity used for orientation locking
                // and as the Context handed to the bridge.
                WebPageView(this, this@MainActivity)
            }
        }
    }

    private fun signInToGooglePlay(activity: Activity) {
        // The SDK is initialized before any PlayGames client is requested below.
        PlayGamesSdk.initialize(this)
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        // The sign-in client is only used when Play services report success; any other status
        // skips sign-in entirely.
        if (status == ConnectionResult.SUCCESS) {
            val gamesSignInClient = PlayGames.getGamesSignInClient(activity)
            gamesSignInClient.isAuthenticated().addOnCompleteListener { isAuthenticatedTask: Task<AuthenticationResult> ->
                val isAuthenticated =
                    isAuthenticatedTask.isSuccessful && isAuthenticatedTask.result.isAuthenticated
                // A failed isAuthenticated task counts as not authenticated, so it also leads to
                // an interactive signIn call.
                if (!isAuthenticated) {
                    gamesSignInClient.signIn()
                }
            }
        } else if (googleApiAvailability.isUserResolvableError(status)) {
            // getErrorDialog can return null, in which case nothing is shown; errors the user
            // cannot resolve are ignored.
            googleApiAvailability.getErrorDialog(activity, status, 9000)?.show()
        }
    }
}

/**
 * Locks the current screen orientation while in composition and releases it on dispose.
 */
@Composable
fun LockScreenOrientation(activity: Activity) {
    // Keyed on the activity, so a different activity re-runs the effect, and leaving composition
    // restores the unspecified orientation.
    DisposableEffect(activity) {
        // LOCKED keeps whichever orientation is current when the effect runs.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        onDispose {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}

/**
 * Hosts the HTML frontend in a WebView with the "Android" JavaScript bridge attached.
 */
@Composable
fun WebPageView(activity: Activity, context: Context, modifier: Modifier = Modifier) {
    LockScreenOrientation(activity)
    // The factory builds the WebView only when the view is first created, and there is no update
    // block, so recomposition does not reload the page.
    AndroidView(
        factory = { webContext ->
            val view = WebView(webContext)
            val bridge = FrontendBridge(activity, context, view)
            bridge.init()
            view.settings.javaScriptEnabled = true
            view.settings.allowFileAccess = true
            view.settings.allowFileAccessFromFileURLs = false
            view.settings.allowUniversalAccessFromFileURLs = false
            view.addJavascriptInterface(bridge, "Android")
            view.setBackgroundColor(Color.TRANSPARENT)
            view.loadUrl("file:///android_asset/Frontend.html")
            view
        },
        modifier = modifier.fillMaxSize()
    )
}
