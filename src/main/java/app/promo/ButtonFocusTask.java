/*
 * Gives input focus to the one button it was built with, so a remote control lands on it directly.
 */
package app.promo;

import android.widget.Button;

/**
 * Posted to the button, so it runs once the button is laid out.
 */
public class ButtonFocusTask implements Runnable {
    private final Button button;

    public ButtonFocusTask(Button button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.requestFocus();
    }
}
