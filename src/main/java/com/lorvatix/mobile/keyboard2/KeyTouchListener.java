/*
 * Turns raw touches on the keyboard view into key feedback and clicks. Each event's coordinates
 * are mapped to a key through the keyboard's keyAt; the key is then highlighted, previewed in a
 * floating window, and clicked on release. When the shared SecureKeyboard state has keyAnimation
 * off, the sound and visual feedback are skipped, but key tracking and the click on release still
 * happen. pressedView carries the key under the finger from one event to the next. Moving off a
 * key therefore restores its look, and releasing over a different key clicks the key under the
 * finger.
 */
package com.lorvatix.mobile.keyboard2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorvatix.mobile.keyboard.KeyLabel;
import com.lorvatix.mobile.keyboard.KeyPreviewView;
import com.lorvatix.mobile.keyboard.SecureKeyboard;

/**
 * 虚拟键盘的按键触摸监听器
 *
 */
public final class KeyTouchListener implements View.OnTouchListener {
    /**
     * Shared settings read on every event: keyAnimation gates sound, highlight and preview,
     * activity supplies the audio and window services, and previewView is the floating label shown
     * above a key.
     */
    private final SecureKeyboard keyboardState;
    private final BaseKeyboardView keyboard;
    /**
     * Key under the finger after the last down or move; compared by id with the key at the current
     * position to detect sliding onto another key.
     */
    private View pressedView;

    public KeyTouchListener(SecureKeyboard keyboardState, BaseKeyboardView keyboard) {
        this.keyboardState = keyboardState;
        this.keyboard = keyboard;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;

        // Any other action, including multi-finger pointer actions whose getAction value carries
        // pointer-index bits, matches no case, so the method returns false and does not claim the
        // event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                consumed = true;
                int eventX = (int) event.getX();
                int eventY = (int) event.getY();

                View view = keyboard.keyAt(eventX, eventY);
                if (keyboardState.keyAnimation) {
                    if (keyboardState.activity != null) {
                        // The click sound plays at half volume (0.5 on a 0 to 1 scale), and only
                        // when an activity is there to supply the audio service.
                        AudioManager am = (AudioManager) keyboardState.activity.
                                getSystemService(Context.AUDIO_SERVICE);
                        am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.5f);
                    }
                    keyboard.updatePressedState(view);
                    if (canShowPopup(view)) {
                        showPopup(view);
                    }
                }
                // Recorded even with animation off, because later moves and the release compare
                // against it.
                pressedView = view;
                break;

            case MotionEvent.ACTION_UP:
                consumed = true;
                eventX = (int) event.getX();
                eventY = (int) event.getY();

                // The click goes to the key under the release point, not the one first pressed, so
                // pressing 4, sliding to 5 and lifting types 5.
                view = keyboard.keyAt(eventX, eventY);
                if (keyboardState.keyAnimation) {
                    // Both the key under the finger and the recorded pressed key are reset, so no
                    // highlight is left behind when they differ.
                    keyboard.updateNormalState(view);
                    if (!isSameView(view, pressedView)) {
                        keyboard.updateNormalState(pressedView);
                    }
                    if (canShowPopup(view)) {
                        hidePopup();
                    }
                }
                keyboard.dispatchClick(view);
                break;

            case MotionEvent.ACTION_MOVE:
                consumed = true;
                eventX = (int) event.getX();
                eventY = (int) event.getY();
                view = keyboard.keyAt(eventX, eventY);

                // Highlight and preview change only when the finger crosses onto a key with a
                // different id; movement inside one key does nothing.
                if (!isSameView(view, pressedView)) {
                    if (keyboardState.keyAnimation) {
                        keyboard.updateNormalState(pressedView);
                        keyboard.updatePressedState(view);
                        if (canShowPopup(view)) {
                            showPopup(view);
                        } else {
                            hidePopup();
                        }
                    }
                    pressedView = view;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel restores the key's look and removes the preview but dispatches no
                // click.
                consumed = true;
                eventX = (int) event.getX();
                eventY = (int) event.getY();
                view = keyboard.keyAt(eventX, eventY);
                if (keyboardState.keyAnimation) {
                    keyboard.updateNormalState(view);
                    if (canShowPopup(view)) {
                        hidePopup();
                    }
                }
                break;
        }

        return consumed;
    }

    private static boolean isSameView(View v1, View v2) {
        // Matching is by view id, so two distinct views that share an id count as the same key.
        return v1.getId() == v2.getId();
    }

    private boolean canShowPopup(View view) {
        // The popup appears only for digit or letter keys on a SecureKeyboardView.
        return keyboard instanceof SecureKeyboardView
                && view instanceof KeyPreviewView;
    }

    /**
     * 在按下的按键上方显示预览弹窗
     */
    private void showPopup(View v) {

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // Shifts the preview left of the key's screen position by half the key width plus one
        // pixel; a key at x 300 that is 100 wide gives lp.x 249.
        int x = location[0] - v.getMeasuredWidth() / 2 - 1;
        // With BOTTOM gravity lp.y counts up from the screen bottom, so screen height minus the
        // key's top puts the preview's lower edge on the key's top edge; a height of 1920 and a
        // top of 1500 give 420.
        int y = keyboard.getScreenHeight() - location[1];
        String keyLabel = KeyLabel.keyCodeToString(v.getId(),
                ((KeyPreviewView) v).uppercase);
        if (keyboardState.previewView != null) {
            keyboardState.previewView.setLabel(keyLabel);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            lp.x = x;
            lp.y = y;
            lp.width = keyboardState.previewView.keyWidth;
            lp.height = keyboardState.previewView.keyHeight;
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // Not focusable and not touchable, so the preview never takes focus or touches from
            // the keyboard beneath it; no-limits lets it reach past the screen edge for border
            // keys.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            lp.format = PixelFormat.RGBA_8888;

            // A preview already on screen is moved and relabelled in place, since adding the same
            // view to WindowManager a second time throws.
            if (keyboardState.previewView.isShown()) {
                WindowManager windowManager = (WindowManager) keyboardState.activity.
                        getSystemService(Context.WINDOW_SERVICE);
                windowManager.updateViewLayout(keyboardState.previewView, lp);
            } else {
                WindowManager windowManager = (WindowManager) keyboardState.activity.
                        getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(keyboardState.previewView, lp);
            }
        }
    }

    private void hidePopup() {
        // Removal is guarded by isShown because WindowManager throws when removing a view it does
        // not hold; removeViewImmediate detaches it synchronously, before the next touch arrives.
        if (keyboardState.previewView != null && keyboardState.previewView.isShown()) {
            WindowManager windowManager = (WindowManager) keyboardState.activity.
                    getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeViewImmediate(keyboardState.previewView);
        }
    }
}
