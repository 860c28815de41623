/*
 * Lays out a four-row, three-column numeric keypad on a RelativeLayout and maps touch coordinates
 * back to those keys for the touch listener. initLayout picks a tablet or phone size set into
 * metrics, and buildKeys then creates the views. keyAt relies on the order in which buildKeys
 * appends the digits to keys. The bottom-left cell holds either a case-switch button or a done
 * button, toggled by setLetterMode, next to the 0 key and backspace. Backgrounds are swapped on
 * press and release, and dispatchClick turns the key under the finger into the matching listener
 * callback.
 */
package com.lorvatix.mobile.keyboard2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard.BitmapCache;
import com.lorvatix.mobile.keyboard.KeyPreviewView;

/**
 * 带有字母切换功能的键盘
 *
 */
public final class SecureKeyboardView2 extends BaseKeyboardView {

    // 键盘的行与列数
    private static final int ROW_COUNT = 4;
    private static final int COLUMN_COUNT = 3;

    // 各行在按键列表中的起始下标
    private static final int ROW0_OFFSET = 7;
    /**
     * With buildKeys' order (0 at index 0, then 7 to 9, 4 to 6, 1 to 3), these offsets make row 0
     * hold 1 to 3, row 1 hold 4 to 6 and row 2 hold 7 to 9.
     */
    private static final int ROW1_OFFSET = 4;
    private static final int ROW2_OFFSET = 1;
    // 返回大小写切换
    private static final int KEYCODE_CHANGELETTER = 103;

    // 根据是否为平板选择两套尺寸
    private static final KeyboardMetrics.Size PORTRAIT_HEADER_SIZE = new KeyboardMetrics.Size(188, 86);
    private static final KeyboardMetrics.Size PORTRAIT_BACKGROUND_SIZE = new KeyboardMetrics.Size(640, 432);
    private static final KeyboardMetrics.Size PORTRAIT_KEY_SIZE = new KeyboardMetrics.Size(12, 11);
    private static final KeyboardMetrics.Size LANDSCAPE_HEADER_SIZE = new KeyboardMetrics.Size(600, 148);
    private static final KeyboardMetrics.Size LANDSCAPE_BACKGROUND_SIZE = new KeyboardMetrics.Size(2048, 760);
    private static final KeyboardMetrics.Size LANDSCAPE_KEY_SIZE = new KeyboardMetrics.Size(41, 21);

    /**
     * Chooses which button keyAt returns for the bottom-left cell; setLetterMode keeps it in step
     * with the button that is visible.
     */
    private boolean letterMode = false;


    // 使用特殊的ImageView来显示功能按钮
    private ImageView changeLetterButton;
    /**
     * Assigned in buildKeys and placed, like the case-switch button, in the same parent-left slot,
     * so only one of the two is shown at a time.
     */
    private ImageView doneButton;
    private ImageView backspaceButton;


    public SecureKeyboardView2(Context context) {
        super(context);
    }

    private SecureKeyboardView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SecureKeyboardView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 在字母切换键与确定键之间切换显示
     *
     * @param letterMode 是否显示字母切换键
     */
    public final void setLetterMode(boolean letterMode) {
        // Requires buildKeys to have run first, because both buttons are assigned there and are
        // dereferenced here.
        this.letterMode = letterMode;
        if (this.letterMode) {
            this.changeLetterButton.setVisibility(VISIBLE);
            this.doneButton.setVisibility(GONE);
        } else {
            this.changeLetterButton.setVisibility(GONE);
            this.doneButton.setVisibility(VISIBLE);
        }
    }

    @Override
    protected final void initLayout() {
        // buildKeys and keyAt both read metrics, so this must run before them; the tablet flag
        // selects the larger size set for every part.
        metrics = new KeyboardMetrics(windowSize,
                isPad ? LANDSCAPE_BACKGROUND_SIZE : PORTRAIT_BACKGROUND_SIZE,
                isPad ? LANDSCAPE_HEADER_SIZE : PORTRAIT_HEADER_SIZE,
                isPad ? LANDSCAPE_KEY_SIZE : PORTRAIT_KEY_SIZE,
                ROW_COUNT, COLUMN_COUNT);
    }

    @Override
    protected final void buildKeys() {
        // The case-switch icon is scaled to 80 percent of a key, so a 100 by 60 key gives an 80 by
        // 48 image; done and backspace use the full key size.
        this.changeLetterButton = createImageView(KEYCODE_CHANGELETTER);
        BitmapCache.loadScaledImage("/picture/changeletter.png",
                changeLetterButton,
                (int) (metrics.keySize.width * 0.8), (int) (metrics.keySize.height * 0.8));
        RelativeLayout.LayoutParams changeLetterButtonParams = createLayoutParams(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(changeLetterButton, changeLetterButtonParams);

        this.doneButton = createImageView(106);
        BitmapCache.loadScaledImage("/picture/done.png",
                doneButton,
                metrics.keySize.width, metrics.keySize.height);
        RelativeLayout.LayoutParams doneButtonParams = createLayoutParams(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(doneButton, doneButtonParams);

        // Backspace is created with id 105, which the 0 key refers to in its LEFT_OF rule, so
        // backspace must be added first.
        this.backspaceButton = createImageView(105);
        BitmapCache.loadScaledImage("/picture/backspace.png",
                backspaceButton,
                metrics.keySize.width, metrics.keySize.height);
        RelativeLayout.LayoutParams backspaceButtonParams = createLayoutParams(10);
        addView(backspaceButton, backspaceButtonParams);

        //添加数字0，位于退格键左侧
        KeyPreviewView akey = createKey('0', 991);
        // The 0 key uses id 991, matching the 991-plus-digit scheme of addKeyRange, and sits at
        // keys index 0, which keyAt returns for the bottom middle cell.
        RelativeLayout.LayoutParams params = createLayoutParams(8);
        params.addRule(RelativeLayout.LEFT_OF, 105);
        addView(akey, params);
        keys.add(akey);

        // 7 8 9，位于数字0上方
        addKeyRange(7, 9, 991);

        // 4 5 6
        addKeyRange(4, 6, 999);

        // 1 2 3
        addKeyRange(1, 3, 996);
    }

    @Override
    final View keyAt(int x, int y) {
        View result;

        // A touch above the view (negative y) returns the base placeholder view, which matches no
        // button in dispatchClick, so no callback fires.
        if (y < 0) {
            result = this.placeholderView;
        } else {
            // 判断行列
            int row = getRowIndex(y, metrics.extraPadding.height, ROW_COUNT);
            int col = getColumnIndex(x, metrics.extraPadding.width, COLUMN_COUNT);

            // 找到位置
            switch (row) {
                case 0:
                    // Example: a touch in row 1, column 2 returns keys.get(2 + 4), the 6 key.
                    result = keys.get(col + ROW0_OFFSET);
                    break;
                case 1:
                    result = keys.get(col + ROW1_OFFSET);
                    break;
                case 2:
                    result = keys.get(col + ROW2_OFFSET);
                    break;
                case 3:
                    // 这是个很特殊的行，三种不同属性的键
                    if (col == 0) {
                        // 大小写切换或确定键
                        result = letterMode ? changeLetterButton : doneButton;
                    } else if (col == 1) {
                        // 数字0
                        result = keys.get(0);
                    } else {
                        // 退格键
                        result = backspaceButton;
                    }
                    break;
                default:
                    // A row index outside 0 to 3 from getRowIndex ends the lookup with an
                    // exception.
                    throw new RuntimeException("Invalid Row");
            }
        }
        return result;
    }

    @Override
    final void updatePressedState(View view) {
        // Digit keys switch to a pressed image that depends on the tablet flag; the function
        // buttons, plain ImageViews, take numbt.png as their pressed background.
        if (view instanceof KeyPreviewView) {
            if (isPad) {
                BitmapCache.loadBackground("/picture/numbt_pressed.png", view);
            } else {
                BitmapCache.loadBackground("/picture/button_press.png", view);
            }
        } else if (view instanceof ImageView) {
            BitmapCache.loadBackground("/picture/numbt.png", view);
        }
    }

    @Override
    final void updateNormalState(View view) {
        // Reverses updatePressedState: digits return to the background createKey gave them, and
        // function buttons return to letter.png.
        if (view instanceof KeyPreviewView) {
            if (isPad) {
                BitmapCache.loadBackground("/picture/numbt.png", view);
            } else {
                BitmapCache.loadBackground("/picture/button.png", view);
            }
        } else if (view instanceof ImageView) {
            BitmapCache.loadBackground("/picture/letter.png", view);
        }
    }

    @Override
    final void dispatchClick(View view) {
        // Digits go to onKeyClick with the view itself, while function buttons are matched by
        // identity, so any other view, such as the placeholder, triggers nothing.
        if (listener != null) {
            if (view instanceof KeyPreviewView) {
                listener.onKeyClick(view);
            } else {
                if (view == backspaceButton) {
                    listener.onBackspace();
                } else if (view == changeLetterButton) {
                    listener.onShift();
                } else if (view == doneButton) {
                    listener.done();
                }
            }
        }
    }

    private void addLowestRow() {
        // Same step as the 1 to 3 row in buildKeys, placed above id 996, the 5 key.
        addKeyRange(1, 3, 996);
    }

    private void addMiddleRow() {
        addKeyRange(4, 6, 999);
    }

    private void addTopRow() {
        addKeyRange(7, 9, 991);
    }

    /**
     * Repeats the function-button and 0-key setup that opens buildKeys, including appending the 0
     * key to keys at the current end of the list.
     */
    private void addFunctionKeys() {
        this.changeLetterButton = createImageView(KEYCODE_CHANGELETTER);
        BitmapCache.loadScaledImage("/picture/changeletter.png",
                changeLetterButton,
                (int) (metrics.keySize.width * 0.8), (int) (metrics.keySize.height * 0.8));
        RelativeLayout.LayoutParams changeLetterButtonParams = createLayoutParams(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(changeLetterButton, changeLetterButtonParams);

        this.doneButton = createImageView(106);
        BitmapCache.loadScaledImage("/picture/done.png",
                doneButton,
                metrics.keySize.width, metrics.keySize.height);
        RelativeLayout.LayoutParams doneButtonParams = createLayoutParams(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(doneButton, doneButtonParams);

        this.backspaceButton = createImageView(105);
        BitmapCache.loadScaledImage("/picture/backspace.png",
                backspaceButton,
                metrics.keySize.width, metrics.keySize.height);
        RelativeLayout.LayoutParams backspaceButtonParams = createLayoutParams(10);
        addView(backspaceButton, backspaceButtonParams);

        //添加数字0，位于退格键左侧
        KeyPreviewView akey = createKey('0', 991);
        RelativeLayout.LayoutParams params = createLayoutParams(8);
        params.addRule(RelativeLayout.LEFT_OF, 105);
        addView(akey, params);
        keys.add(akey);
    }

    /**
     * Creates digits first through last, each with label '0'+i and id 991+i, placed above the view
     * with id above. For example, i = 5 gives label '5' and id 996, so the 1 to 3 row sits above
     * the 5 key and the 4 to 6 row sits above 999, the 8 key.
     */
    private void addKeyRange(int first, int last, int above) {
        RelativeLayout.LayoutParams params;
        KeyPreviewView button;
        int klabel;
        int focus;

        for (int i = first; i <= last; i++) {
            focus = 991 + i;
            klabel = '0' + i;
            button = createKey((char) klabel, focus);

            // i % 3 picks the column: 1, 4 and 7 go left; 2, 5 and 8 go in the middle, right of
            // the key whose id is one lower; 3, 6 and 9 go right.
            if (i % 3 == 1) {
                params = createLayoutParams(1);
            } else {
                // 中间一列放在左侧按键的右边
                if (i % 3 == 2) {
                    params = createLayoutParams(0);
                    params.addRule(RelativeLayout.RIGHT_OF, focus - 1);
                } else {
                    params = createLayoutParams(2);
                }
            }
            params.addRule(RelativeLayout.ABOVE, above);
            addView(button, params);

            // Appending in creation order fixes the indexes that keyAt reads through the row
            // offsets.
            keys.add(button);
        }
    }

    private void addChangeLetterButton() {
        this.changeLetterButton = createImageView(KEYCODE_CHANGELETTER);
        BitmapCache.loadScaledImage("/picture/changeletter.png",
                changeLetterButton,
                (int) (metrics.keySize.width * 0.8), (int) (metrics.keySize.height * 0.8));
        RelativeLayout.LayoutParams params = createLayoutParams(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(changeLetterButton, params);
    }

    private void addDoneButton() {
        this.doneButton = createImageView(106);
        BitmapCache.loadScaledImage("/picture/done.png",
                doneButton,
                metrics.keySize.width, metrics.keySize.height);
        RelativeLayout.LayoutParams params = createLayoutParams(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(doneButton, params);
    }

    private void addBackspaceButton() {
        this.backspaceButton = createImageView(105);
        BitmapCache.loadScaledImage("/picture/backspace.png",
                backspaceButton,
                metrics.keySize.width, metrics.keySize.height);
        RelativeLayout.LayoutParams params = createLayoutParams(10);
        addView(backspaceButton, params);
    }

    private void addZeroKey() {
        KeyPreviewView akey = createKey('0', 991);
        RelativeLayout.LayoutParams params = createLayoutParams(8);
        params.addRule(RelativeLayout.LEFT_OF, 105);
        addView(akey, params);
        keys.add(akey);
    }

    private RelativeLayout.LayoutParams createLayoutParams(int rule) {
        return createParams(metrics.keySize.width, metrics.keySize.height, rule, 0);
    }

    @Override
    protected final KeyPreviewView createKey(char label, int focus) {
        KeyPreviewView button = super.createKey(label, focus);
        // Uses the same background as updateNormalState, so a key looks the same before its first
        // press as after a release.
        BitmapCache.loadBackground(isPad ? "/picture/numbt.png" : "/picture/button.png", button);
        return button;
    }
}
