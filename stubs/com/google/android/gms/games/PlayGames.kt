// Stand-in for Google Play Games Services v2 sign-in, a sign-in service that no registry here
// serves. Only the members MainActivity calls. The player is signed out until signIn() is called;
// the state is kept in the app's shared preferences.
package com.google.android.gms.games

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object PlayGamesSdk {
    fun initialize(context: Context) {}
}

object PlayGames {
    fun getGamesSignInClient(activity: Activity) = GamesSignInClient(activity)
}

class AuthenticationResult(val isAuthenticated: Boolean)

class GamesSignInClient(context: Context) {
    private val preferences = context.getSharedPreferences("play_games", Context.MODE_PRIVATE)

    fun isAuthenticated(): Task<AuthenticationResult> =
        Tasks.forResult(AuthenticationResult(preferences.getBoolean("signed_in", false)))

    fun signIn(): Task<AuthenticationResult> {
        preferences.edit().putBoolean("signed_in", true).apply()
        return isAuthenticated()
    }
}
