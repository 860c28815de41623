/*
 * Builds an on-screen keyboard as a RelativeLayout holding a background view and one or two
 * keyboard views, and shows or hides it as a bottom-anchored window through the activity's
 * WindowManager. As the KeyboardListener of those views it receives key, backspace, mode and done
 * events. It asks the KeyboardCallback whether to accept each edit, then passes the character to
 * native code through SipCryptorJni using the cryptor's handle, counting accepted characters in
 * inputLength. Most cryptor methods call SipCryptorJni with the handle and throw CodeException
 * when the error code is non-zero. The constructor builds the views before assigning the cryptor,
 * and the default constructor leaves activity, views, listener and cryptor null.
 */
package com.lorvatix.mobile.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard2.KeyTouchListener;
import com.lorvatix.mobile.keyboard2.KeyboardListener;
import com.lorvatix.mobile.keyboard2.SecureKeyboardView;
import com.lorvatix.mobile.keyboard2.SecureKeyboardView2;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.CodeException;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

import java.io.Serializable;
import java.math.BigDecimal;

@SuppressLint("ClickableViewAccessibility")
public class SecureKeyboard implements KeyboardListener {

    private int width;

    /**
     * Keyboard height taken from the active keyboard view at construction; show uses it as the
     * window height.
     */
    public int height;

    private boolean blankSpace = false;

    public boolean disableAnim = false;

    public Activity activity;

    public RelativeLayout rootLayout;

    public SecureKeyboardView2 keyboardView;

    public SecureKeyboardView blankSpaceView;

    public KeyPreviewView previewView;

    /**
     * Guards show and dismiss so the layout is added to or removed from the WindowManager at most
     * once per cycle. It is set before addView and cleared before removeView.
     */
    public boolean showing;

    public String inputRegex = null;

    private String matchRegex = null;

    public SipCryptor cryptor;

    /**
     * Counted on the Java side: it goes up by one after each native insert that succeeds, down by
     * one after each native delete that succeeds, and back to zero after clear. getPassLevel sends
     * it to GetPasswordLevel, and setInputLength overwrites it without touching the native buffer.
     */
    public int inputLength = 0;

    Boolean isDismissOnTouchOutside;

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static boolean isLargeScreen(Context context) {
        double x = 0, y = 0, screenInches = 0;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        x = Math.pow(dm.widthPixels, 2);
        y = Math.pow(dm.heightPixels, 2);
        double sqrt = Math.sqrt(x + y);// 屏幕尺寸  
        // Converts the diagonal from pixels to inches using 160 times the density as pixels per
        // inch: 1080x1920 at density 3.0 gives about 2202.9 / 480 = 4.59, so the result is false.
        screenInches = sqrt / (160.0F * dm.density);// 屏幕尺寸  
        BigDecimal bigDecimal = new BigDecimal(screenInches);
        // Rounding half up to two decimals happens before the test, so a size of 6.795 becomes
        // 6.80 and counts as large; the test is true for 6.8 and above.
        screenInches = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return !(screenInches < 6.8) ? true : false;
    }

    public final void setKeyAnimation(boolean flag) {
        disableAnim = flag;
    }

    public final boolean getKeyAnimation() {
        return disableAnim;
    }

    public final void setIsBlankSpace(boolean blank) {
        if (blankSpaceView != null) {
            blankSpaceView.setBlankSpace(blank);
        }
        blankSpace = blank;
    }

    private boolean getIsBlankSpace() {
        return blankSpace;
    }

    /**
     * Exposes the cryptor as Serializable; setCryptor casts it back, so passing any object that is
     * not a SipCryptor there fails with ClassCastException.
     */
    public final Serializable getCryptor() {
        return cryptor;
    }

    /**
     * A non-zero native error code is passed to CodeException as a decimal string, and the methods
     * below report failures the same way.
     */
    public final void setServerRandom(String random) throws CodeException {
        SipCryptor cryptor = this.cryptor;
        JniResult result = SipCryptorJni.SetServerRandom(cryptor.handle, random);
        if (result.getErrorCode() != 0) {
            throw new CodeException("" + result.getErrorCode(), "SipCryptor SetServerRandom");
        }
    }

    public final void setInputRegex(String regex) {
        inputRegex = regex;
    }

    private String getInputRegex() {
        return inputRegex;
    }

    public final void setMatchRegex(String regex) throws CodeException {
        JniResult result;
        // matchRegex is stored before the native call, so it holds the new value even when the
        // native side rejects it and this throws. A null regex only clears the local value, and
        // isInputMatchedRegex then returns true without a native call.
        matchRegex = regex;
        if (regex != null) {
            SipCryptor cryptor = this.cryptor;
            result = SipCryptorJni.SetMatchReg(cryptor.handle, regex);
            if (result.getErrorCode() != 0) {
                throw new CodeException("" + result.getErrorCode(), "SipCryptor SetMatchReg");
            }
        }
    }

    private String getMatchRegex() {
        return matchRegex;
    }

    public final void setPublicKeyAndSignature(int algType, String publicKey, String signature) throws CodeException {
        SipCryptor cryptor = this.cryptor;
        JniResult result = SipCryptorJni.SetPublicKey(cryptor.handle, algType, publicKey, signature);
        if (result.getErrorCode() != 0) {
            throw new CodeException("" + result.getErrorCode(), "SipCryptor setPublicKey");
        }
    }

    public final void clear() throws CodeException {
        SipCryptor cryptor = this.cryptor;
        JniResult result = SipCryptorJni.ClearAllCharacters(cryptor.handle);
        if (result.getErrorCode() != 0) {
            throw new CodeException("" + result.getErrorCode(), "SipCryptor ClearAllCharacters");
        }
        this.inputLength = 0;
    }

    public final String getEncryptData() throws CodeException {
        SipCryptor cryptor = this.cryptor;
        JniResult result = SipCryptorJni.GetEncryptedValue(cryptor.handle);
        if (result.getErrorCode() != 0) {
            throw new CodeException("" + result.getErrorCode(), "SipCryptor getEncryptedValue");
        }
        return result.getStringResult();
    }

    public final boolean isInputMatchedRegex() throws CodeException {

        boolean result = true;
        if (matchRegex == null) {
            return result;
        }else{
            SipCryptor cryptor = this.cryptor;
            String regex = matchRegex;
            JniResult r = SipCryptorJni.CheckCharactersMatchReg(cryptor.handle,regex);
            if (r.getErrorCode() != 0) {
                throw new CodeException("" + r.getErrorCode(), "SipCryptor CheckCharactersMatchReg");
            }
            result = r.getBoolResult();
        }
        return result;

    }

    /**
     * Compares the characters entered here with those entered in another keyboard entirely in
     * native code, using the two handles; the other keyboard must already have a cryptor.
     */
    public final boolean matchesInput(SecureKeyboard keyboard) throws CodeException {
        SipCryptor cryptor = this.cryptor;
        long cryptHandle = ((SipCryptor)keyboard.cryptor).handle;
        JniResult result = SipCryptorJni.CheckInputValueMatch(cryptor.handle,cryptHandle);
        if (result.getErrorCode() != 0) {
            throw new CodeException("" + result.getErrorCode(), "SipCryptor CheckInputValueMatch");
        }
        return result.getBoolResult();
    }

    public final void release() throws Throwable {
        this.cryptor.g();
    }

    /**
     * Needs rootLayout, so it only works on instances built with the three-argument constructor.
     * Each call installs a new listener that replaces any earlier one. The listener unboxes
     * isDismissOnTouchOutside at event time, so the flag must not be null then. ACTION_OUTSIDE
     * arrives because show adds FLAG_WATCH_OUTSIDE_TOUCH, and returning false leaves the event
     * unconsumed.
     */
    public final void setDismissOnTouchOutside(Boolean flag) {
        isDismissOnTouchOutside = flag;
        final SecureKeyboard keyboard = this;
        rootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public final boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (keyboard.isShowing() && isDismissOnTouchOutside) {
                        keyboard.dismiss();
                    }
                }
                return false;
            }
        });
    }

    public final int getInputLength() {
        return inputLength;
    }

    public final void setInputLength(int length) {
        this.inputLength = length;
    }

    public final void setCryptor(Serializable cryptor) {
        this.cryptor = (SipCryptor)cryptor;
    }

    public final int[] getPassLevel() throws CodeException {
        SipCryptor cryptor = this.cryptor;
        int length = this.inputLength;
        JniResult result = SipCryptorJni.GetPasswordLevel(cryptor.handle,length);
        if (result.getErrorCode() != 0) {
            throw new CodeException("" + result.getErrorCode(), "SipCryptor GetPassLevel");
        }
        return result.getIntArrayResult();
    }

    public final boolean isShowing() {
        // Reports false for a keyboard without a layout, such as one built with the default
        // constructor.
        return rootLayout != null ? showing : false;
    }

    public final int getHeight() {
        return height;
    }

    private int getWidth() {
        return width;
    }

    public final void show() {
        if (rootLayout == null) {
            return;
        }
        if (activity == null || showing) {
            return;
        } else {
            // The callback hears about the show before the window is added.
            if (listener != null) {
                listener.onShowKeyboard();
            }
            // In the blank-space layout each show starts on blankSpaceView, unshifted, with
            // keyboardView hidden; 0 and 8 are View.VISIBLE and View.GONE.
            if (blankSpaceView != null) {
                blankSpaceView.setVisibility(0);
                if (blankSpaceView.shifted) {
                    blankSpaceView.toggleShift();
                }
                if (keyboardView != null) {
                    keyboardView.setVisibility(8);
                }
            }
            // Not focusable, so the activity keeps input focus. Not touch modal, so touches
            // outside this window go to the windows behind it. Watching outside touches delivers
            // ACTION_OUTSIDE to the listener from setDismissOnTouchOutside.
            int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = this.getHeight();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            lp.flags = flags;
            lp.format = PixelFormat.RGBA_8888;
            showing = true;
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).addView(rootLayout, lp);
            return;
        }
    }

    public final void dismiss() {
        if (rootLayout == null) {
            return;
        }
        if (activity == null || !showing) {
            return;
        } else {
            // showing is cleared before removal, and the callback is told only after the view has
            // left the window.
            showing = false;
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeView(rootLayout);

            if (listener != null) {
                listener.onHideKeyboard();
            }

            return;
        }
    }

    public final void playKeySound() {
        if (activity == null) {
            return;
        }
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Standard key-press effect at half volume.
        am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.5F);
    }

    public final void showPreview(int x, int y, String text) {
        if (previewView == null) {
            return;
        }
        // setLabel runs first, so the baseline is computed from the same keyHeight used as the
        // window height below.
        previewView.setLabel(text);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // With bottom-left gravity, x counts from the left edge and y counts upward from the
        // bottom edge.
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.x = x;
        lp.y = y;
        lp.width = previewView.keyWidth;
        lp.height = previewView.keyHeight;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not touchable, so presses fall through to the keyboard under the preview; no layout
        // limits lets the popup extend past the screen edges.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.format = PixelFormat.RGBA_8888;

        // An attached preview is moved with updateViewLayout, because the WindowManager rejects
        // adding a view that is already added.
        if (previewView.isShown()) {
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(previewView, lp);
        } else {
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).addView(previewView, lp);
        }
    }

    /**
     * Does nothing when no preview exists or it is not attached; otherwise the preview is removed
     * synchronously with removeViewImmediate.
     */
    public final void hidePreview() {
        if (previewView == null || !previewView.isShown()) {
            return;
        }
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(previewView);
    }

    /**
     * Must be set before any key event arrives, because onKeyClick, onBackspace and done call it
     * without a null check. Its boolean answers decide whether the native buffer is changed.
     */
    public KeyboardCallback listener = null;

    @Override
    public final void onKeyClick(View view) {
        // The view's id is the key code, and the view must be a KeyPreviewView, whose uppercase
        // flag picks the letter case; for example, id 1003 with uppercase false sends "e".
        String keyText = KeyboardResources.keyCodeToString(view.getId(), ((KeyPreviewView) view).uppercase);
        if (listener.onInsertCharacters(keyText)) {
            try {
                SipCryptor cryptor = this.cryptor;
                JniResult result = SipCryptorJni.InsertCharacter(cryptor.handle, keyText);
                if (result.getErrorCode() != 0) {
                    throw new CodeException("" + result.getErrorCode(), "SipCryptor InsertCharacter");
                }
                // Counted only after the native insert succeeds; a native error is logged and the
                // count stays as it was.
                this.inputLength += 1;
            } catch (CodeException e) {
                MLog.traceError("InsertCharacter Exception: " + e);
            }
        }
    }

    @Override
    public final void onBackspace() {
        if (listener.onDeleteCharacters()) {
            try {
                SipCryptor cryptor = this.cryptor;
                JniResult result = SipCryptorJni.DeleteCharacter(cryptor.handle);
                if (result.getErrorCode() != 0) {
                    throw new CodeException("" + result.getErrorCode(), "SipCryptor DeleteCharacter");
                }
                // Counted down only when the native delete reports success; errors are logged, not
                // thrown.
                this.inputLength -= 1;
            } catch (CodeException e) {
                MLog.traceError("DeleteCharacter Exception: " + e);
            }
        }
    }

    @Override
    public final void onChangeNumber() {
        // Switches to keyboardView, and onShift below switches back. In the letter-only layout
        // blankSpaceView is null, so only keyboardView's visibility changes.
        if (blankSpaceView != null)
            blankSpaceView.setVisibility(8);
        if (keyboardView != null)
            keyboardView.setVisibility(0);
    }

    @Override
    public final void onShift() {
        if (blankSpaceView != null)
            blankSpaceView.setVisibility(0);
        if (keyboardView != null)
            keyboardView.setVisibility(8);
    }

    @Override
    public final void done() {
        listener.onClickDown();
    }

    private static int sFlagA = 0;

    private static int sFlagB = 1;

    private static int sFlagC = 0;

    private static int sFlagD = 1;
    /**
     * Leaves activity, views and cryptor null. show, dismiss, showPreview and playKeySound return
     * early, while methods that use the cryptor need setCryptor first.
     */
    public SecureKeyboard() {
    }

    public SecureKeyboard(Activity activity, KeyboardCallback callback, int keyboardType) throws CodeException {
        this.activity = null;
        this.listener = null;
        this.activity = activity;
        this.listener = callback;
        // Type 0 builds the blank-space layout with a key preview sized to that view's popup. Any
        // other type builds only the letter layout, which has no preview, so showPreview does
        // nothing for it.
        if (keyboardType == 0) {
            initBlankSpaceKeyboard();
            int keyWidth = this.blankSpaceView.getPopupWidth();
            int keyHeight = this.blankSpaceView.getPopupHeight();
            getPreviewView(keyWidth, keyHeight);
        } else {
            initLetterKeyboard();
        }
        // Assigned after the views are built; every JNI method above reads its handle.
        cryptor = SipCryptor.b(activity);
    }

    private void initLetterKeyboard() {
        rootLayout = new RelativeLayout(activity);
        keyboardView = new SecureKeyboardView2(activity);
        keyboardView.setLetterMode(false);
        keyboardView.setListener(this);
        keyboardView.setOnTouchListener(new KeyTouchListener(this,keyboardView));
        width = keyboardView.getKeyboardWidth();
        height = keyboardView.getKeyboardHeight();
        // The background is added first, so the keyboard view added after it draws on top.
        addBackground(width, height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        rootLayout.addView(keyboardView, layoutParams);
    }

    private void initBlankSpaceKeyboard() {
        rootLayout = new RelativeLayout(activity);
        keyboardView = new SecureKeyboardView2(activity);
        // Both views report to this object through their own KeyTouchListener. The size comes from
        // blankSpaceView, the view shown first.
        keyboardView.setLetterMode(true);
        blankSpaceView = new SecureKeyboardView(activity);
        keyboardView.setListener(this);
        keyboardView.setOnTouchListener(new KeyTouchListener(this,keyboardView));

        blankSpaceView.setListener(this);
        blankSpaceView.setOnTouchListener(new KeyTouchListener(this,blankSpaceView));
        width = blankSpaceView.getKeyboardWidth();
        height = blankSpaceView.getKeyboardHeight();

        addBackground(width, height);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        rootLayout.addView(this.keyboardView, layoutParams);

        // Added last, so blankSpaceView draws above keyboardView and the background.
        rootLayout.addView(blankSpaceView, layoutParams);

        // keyboardView starts GONE; onChangeNumber and onShift swap which of the two views is
        // visible.
        this.keyboardView.setVisibility(8);
    }

    private void addBackground(int bgWidth, int bgHeight) {
        View bgView = new View(activity);
        // Sized to the keyboard and pinned to the bottom-left; if the image cannot be loaded, the
        // view stays without a background.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bgWidth, bgHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        BitmapCache.loadBackground("/picture/background.png", bgView);
        rootLayout.addView(bgView, lp);

    }

    private KeyPreviewView getPreviewView(int keyWidth, int keyHeight) {

        // Created only once. keyWidth and keyHeight are assigned directly, and showPreview uses
        // them as the popup window size.
        if (previewView == null) {
            previewView = new KeyPreviewView(activity);
            previewView.keyWidth = keyWidth;
            previewView.keyHeight = keyHeight;
            BitmapCache.loadBackground("/picture/button_press.9.png", previewView);
        }
        return previewView;
    }
}
