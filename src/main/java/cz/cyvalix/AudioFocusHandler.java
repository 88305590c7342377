/*
 * Relays each system audio focus change onto the given Handler's thread by posting a
 * FocusChangeTask that holds this listener and the change value.
 */
package cz.cyvalix;

import android.media.AudioManager;
import android.os.Handler;

public final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    public final AudioFocusManager owner;
    public final Handler handler;

    public AudioFocusHandler(AudioFocusManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        handler.post(new FocusChangeTask(this, focusChange));
    }
}
