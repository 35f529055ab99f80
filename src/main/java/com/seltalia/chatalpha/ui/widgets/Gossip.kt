/*
 * Wraps one TextToSpeech engine: talk stores the caller's start, done and error callbacks and
 * speaks at once if the engine is ready, or holds the request until setup finishes. Progress
 * events return on the main thread and clear isPlaying on done or error.
 */
package com.seltalia.chatalpha.ui.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

/** Reads texts aloud through Android's TextToSpeech. */
class Gossip(context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var ready = false
    private var pending: (() -> Unit)? = null
    private var onStart: () -> Unit = {}
    private var onDone: () -> Unit = {}
    private var onError: () -> Unit = {}

    var isPlaying = false
        private set

    /**
     * The setup callback runs a request held from before readiness; on failure that request is
     * dropped unspoken.
     */
    private val tts: TextToSpeech = TextToSpeech(context.applicationContext) { status ->
        ready = status == TextToSpeech.SUCCESS
        if (ready) pending?.invoke()
        pending = null
    }

    init {
        // Engine events can arrive off the main thread, so callbacks are posted to the main
        // looper; they read the fields when run and so call whatever the latest talk stored.
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {
                handler.post { onStart() }
            }

            override fun onDone(utteranceId: String?) {
                handler.post { isPlaying = false; onDone() }
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) {
                handler.post { isPlaying = false; onError() }
            }
        })
    }

    fun setPitch(pitch: Float) {
        tts.setPitch(pitch)
    }

    /** Speaks the text; onDone runs when it has been read to the end. */
    fun talk(text: String, onStart: () -> Unit, onDone: () -> Unit, onError: () -> Unit) {
        this.onStart = onStart
        this.onDone = onDone
        this.onError = onError
        isPlaying = true
        // QUEUE_FLUSH drops anything being spoken or queued, so a new talk replaces the current
        // one.
        val speak = { tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "gossip"); Unit }
        if (ready) speak() else pending = speak
    }

    fun stop() {
        isPlaying = false
        pending = null
        tts.stop()
    }

    fun shutdown() {
        stop()
        tts.shutdown()
    }
}
