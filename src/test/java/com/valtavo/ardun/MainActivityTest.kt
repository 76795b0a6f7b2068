/*
 * Robolectric tests that start MainActivity as its host does and check the page view, the
 * orientation lock, the sign-in decision and the sound bridge. StartedTest gives its subclasses
 * shared helpers: it records every MediaPlayer created during a test, starts the activity, drains
 * the main looper and finds the WebView. The availability shadow's status is read while the
 * activity starts, so a test sets it before calling start().
 */
package com.valtavo.ardun

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtilLight
import com.google.android.gms.games.PlayGames
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Starts MainActivity as its host does, collecting the MediaPlayers that it makes. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.google.android.gms.common"])
abstract class StartedTest {
    /**
     * Filled by the create listener, so its size counts the players made since the test began.
     */
    val players = mutableListOf<MediaPlayer>()

    @Before
    fun provideMedia() {
        // Gives every data source empty media info, so setting a source and preparing it succeed
        // in Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
    }

    /**
     * setup() runs the activity through create, start and resume, and idle() then runs whatever
     * those calls posted to the main looper.
     */
    fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first search of the view tree that returns the first WebView or null. The default
     * argument starts a new activity, so each call without an argument starts another one.
     */
    fun webView(view: View = start().get().window.decorView): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.run { (0 until childCount).firstNotNullOfOrNull { webView(getChildAt(it)) } }

    /**
     * Reads result without waiting, so it needs the task to be complete already.
     */
    fun signedIn(activity: Activity) = PlayGames.getGamesSignInClient(activity).isAuthenticated().result.isAuthenticated
}

class MainActivityTest : StartedTest() {
    @Test
    fun startShowsThePageAndLocksOrientationWhileComposed() {
        val controller = start()
        val activity = controller.get()
        assertEquals(R.style.Theme_RunesOfArdun,
            activity.packageManager.getActivityInfo(activity.componentName, 0).themeResource)
        assertNotNull(webView(activity.window.decorView))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.requestedOrientation)
        controller.pause().stop().destroy()
        // The lock holds only while the activity is active; after destroy the orientation is
        // unspecified again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }
}

/** Answers the availability check that GoogleApiAvailability hands on to with a set status. */
@Implements(GooglePlayServicesUtilLight::class)
class ShadowGooglePlayServicesUtilLight {
    companion object {
        /**
         * Mutable so a test can change the answer between starts.
         */
        var status = ConnectionResult.SUCCESS

        @JvmStatic
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int) = status
    }
}

class SignInTest : StartedTest() {
    @Test
    fun withoutPlayServicesTheErrorDialogShowsAndNobodySignsIn() {
        val activity = start().get()
        // Without the shadow, the availability check fails here, so the error dialog shows and the
        // player stays signed out.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(signedIn(activity))
    }

    @Test
    @Config(shadows = [ShadowGooglePlayServicesUtilLight::class])
    fun availabilityDecidesBetweenSignInAndNothing() {
        ShadowGooglePlayServicesUtilLight.status = ConnectionResult.INTERNAL_ERROR
        assertFalse(signedIn(start().get()))
        ShadowGooglePlayServicesUtilLight.status = ConnectionResult.SUCCESS
        // Only a SUCCESS status leads to sign-in, and no error dialog is shown.
        assertTrue(signedIn(start().get()))
        assertNull(ShadowDialog.getLatestDialog())
    }
}

class FrontendTest : StartedTest() {
    @Test
    fun thePageViewLoadsTheFrontendWithTheBridgeAndPreparesEverySound() {
        val webView = webView()!!
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.allowFileAccess)
        assertFalse(webView.settings.allowFileAccessFromFileURLs || webView.settings.allowUniversalAccessFromFileURLs)
        assertEquals("file:///android_asset/Frontend.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") is FrontendBridge)
        // Starting the activity prepares 43 sounds, one player each.
        assertEquals(43, players.size)
    }

    @Test
    fun theBridgePlaysSoundsByName() {
        val bridge = shadowOf(webView()).getJavascriptInterface("Android") as FrontendBridge
        // An unknown name is ignored, and no player starts.
        bridge.playSound("no such sound")
        assertTrue(players.none { it.isPlaying })
        bridge.playSound("move0")
        val playing = players.single { it.isPlaying }
        // Advancing the clock by 300 ms moves the playing player's position past 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(playing.currentPosition > 0)
        // Replaying a sound that is still playing rewinds the same player to 0 and keeps it
        // playing.
        bridge.playSound("move0")
        idle()
        assertEquals(0, playing.currentPosition)
        assertTrue(playing.isPlaying)
    }
}
