/*
 * A Runnable that carries one focus change to the owning AudioFocusManager, so the change can be
 * posted and handled on a handler's thread.
 */
package cz.cyvalix;

public final class FocusChangeTask implements Runnable {
    public final AudioFocusHandler listener;
    public final int focusChange;

    public FocusChangeTask(AudioFocusHandler listener, int focusChange) {
        this.listener = listener;
        this.focusChange = focusChange;
    }

    @Override
    public final void run() {
        listener.owner.handleFocusChange(focusChange);
    }
}
