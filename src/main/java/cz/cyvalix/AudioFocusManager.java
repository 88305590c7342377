/*
 * Requests and abandons audio focus through AudioManager, using one AudioFocusHandler as the
 * listener so that abandon removes the same registration. Focus changes come back through
 * FocusChangeTask to handleFocusChange, which stores the latest value and forwards it to the
 * callback.
 */
package cz.cyvalix;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Holds audio focus for music playback and passes each focus change to the callback, on the
 * handler's thread.
 */
public final class AudioFocusManager {
    public final AudioManager audioManager;
    public final Callback callback;
    public final AudioFocusHandler listener;
    public int focusState;

    public AudioFocusManager(Context context, Handler handler, Callback callback) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
        this.listener = new AudioFocusHandler(this, handler);
    }

    public final boolean requestAudioFocus() {
        // Returns true only for an immediate grant; a refused request gives false.
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public final void abandonAudioFocus() {
        audioManager.abandonAudioFocus(listener);
    }

    public final void handleFocusChange(int focusChange) {
        focusState = focusChange;
        callback.onResult(focusChange);
    }
}
