/*
 * Starts TRTCViewModule.mediaPlayer, not the passed player, once preparation finishes.
 */
package com.daltario.lbjy.rtcx

import android.media.MediaPlayer

object MediaPlayerPreparedListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {

        TRTCViewModule.mediaPlayer?.start()
    }
}
