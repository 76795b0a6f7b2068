/*
 * Preloads a fixed set of AAC clips from the app assets into one prepared MediaPlayer per clip and
 * plays them by name. All clips are opened and prepared synchronously in the constructor. Clips
 * that fail with an IOException are skipped, so playing them later does nothing.
 */
package com.valtavo.ardun

import android.content.Context
import android.media.MediaPlayer

import java.io.IOException
import java.util.HashMap

class SoundController(private val context: Context) {
    /**
     * Each name is loaded from assets/sounds/<name>.aac and is also the key that playSound
     * accepts.
     */
    private val soundFiles = listOf(
        "capture0", "capture1", "capture2", "capture3", "capture4",
        "check0", "check1", "check2", "defeat0", "defeat1", "defeat2", "defeat3",
        "drop0", "drop1", "drop2",
        "hintstart", "hintgive", "move0", "move1", "move2", "move3", "move4",
        "nomove", "promote0", "promote1", "promote2", "promote3",
        "select0", "select1", "select2", "select3", "select4", "select5",
        "start0", "start1", "uidepress", "uipress",
        "undo0", "undo1", "undo2", "victory0", "victory1", "victory2",
    )
    /**
     * Holds only players whose setup succeeded.
     */
    private val soundPlayers: HashMap<String, MediaPlayer> = HashMap()

    init {
        soundFiles.forEach { soundFile ->
            try {
                // The start offset and length select the clip's bytes within the packaged asset.
                val assetFileDescriptor = context.assets.openFd("sounds/${soundFile}.aac")
                val mediaPlayer = MediaPlayer()
                mediaPlayer.setDataSource(
                    assetFileDescriptor.fileDescriptor,
                    assetFileDescriptor.startOffset,
                    assetFileDescriptor.length
                )
                mediaPlayer.prepare()
                soundPlayers[soundFile] = mediaPlayer
                assetFileDescriptor.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Names without a loaded player are ignored.
     */
    fun playSound(soundName: String) {
        val mediaPlayer = soundPlayers[soundName]
        if (mediaPlayer != null) {
            // Rewinding on completion lets the next start call begin from the beginning; the
            // listener is set again on every call.
            mediaPlayer.setOnCompletionListener { player -> player.seekTo(0) }
            // A clip that is already playing is restarted by seeking rather than by calling start.
            if (mediaPlayer.isPlaying) {
                mediaPlayer.seekTo(0) // Restart the sound if it is already playing
            } else {
                mediaPlayer.start() // Start playing the sound
            }
        }
    }
}
