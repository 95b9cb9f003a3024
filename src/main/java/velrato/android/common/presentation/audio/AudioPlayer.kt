package velrato.android.common.presentation.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Plays the app's short sound effects; a sound is loaded under its asset path before it is played. */
class AudioPlayer(private val context: Context) {

    /**
     * At most two sounds play at once. A third play stops the lowest-priority stream.
     */
    val soundPlayer: SoundPool = SoundPool.Builder().setMaxStreams(2)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build()
    /**
     * Maps an asset path to a SoundPool sound id. Loading is asynchronous, so a play right after
     * loading may be silent.
     */
    private val loadedSounds = HashMap<String, Int>()

    fun getContext(): Context = context

    /** Loads the celebration (orchestra) sound. */
    fun startLoadSound() {
        // getOrPut loads only once; later calls reuse the stored id.
        loadedSounds.getOrPut(context.getString(R.string.assetpath_audio_orchestra)) { soundPlayer.load(context, R.raw.orchestra, 1) }
    }

    /** Plays the sound loaded under [path] on [player]; a sound not loaded is not played. */
    fun playSound(player: SoundPool, path: String) {
        // Full volume on both channels, priority 1, no loop, normal rate.
        loadedSounds[path]?.let { player.play(it, 1f, 1f, 1, 0, 1f) }
    }
}
