/*
 * Checks that a focus change reported to the listener registered with the audio service reaches
 * the callback only once the main looper runs, and that abandoning focus hands that same listener
 * back to the service.
 */
package cz.cyvalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusManagerTest {
    @Test
    public void focusChangeReachesCallbackOnHandlerLooper() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> results = new ArrayList<>();
        AudioFocusManager manager = new AudioFocusManager(app, new Handler(Looper.getMainLooper()), results::add);
        assertTrue(manager.requestAudioFocus());
        ShadowAudioManager audio = shadowOf(app.getSystemService(AudioManager.class));
        // Invokes the listener captured by the shadow directly, imitating the system reporting a
        // transient focus loss.
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // Delivery is posted to the handler, so nothing arrives before the looper runs.
        assertTrue(results.isEmpty());
        // Runs the tasks pending on the main looper, which delivers the change and updates
        // focusState.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT), results);
        assertEquals(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, manager.focusState);
        manager.abandonAudioFocus();
        assertSame(manager.listener, audio.getLastAbandonedAudioFocusListener());
    }
}
