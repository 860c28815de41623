/*
 * A four-row letter keyboard made of three KeyPreviewView letter rows plus image keys for shift,
 * backspace, number switch, space and done. initLayout builds KeyboardMetrics from the phone or
 * pad size set and precomputes a left edge for each row, and buildKeys adds the views with
 * RelativeLayout rules. keyAt uses those edges and the order of keys to find the touched key.
 * dispatchClick forwards clicks to the listener, except shift, which toggleShift handles locally.
 */
package com.lorvatix.mobile.keyboard2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard.BitmapCache;
import com.lorvatix.mobile.keyboard.KeyPreviewView;
import com.lorvatix.mobile.keyboard.KeyboardResources;
import com.lorvatix.mobile.keyboard2.KeyboardMetrics.Size;

public final class SecureKeyboardView extends BaseKeyboardView {

    /**
     * Phone design sizes in base-layout pixels, which KeyboardMetrics scales by window width /
     * 640.
     */
    private static final int ROW_COUNT = 4;
    private static final int COLUMN_COUNT = 10;
    private static final Size phoneKeySize = new Size(54, 78);
    private static final Size baseLayoutSize = new Size(640, 432);
    private static final Size phoneMarginSize = new Size(5, 15);

    public boolean shifted;

    /**
     * These are the positions in keys where the ASDF and QWERTY rows begin, because buildKeys adds
     * ZXCV first, then ASDF, then QWERTY. They assume a ZXCV row of 7 keys and an ASDF row of 9,
     * matching the column counts that keyAt passes.
     */
    private static final int SECOND_ROW_OFFSET = 7;
    private static final int FIRST_ROW_OFFSET = 16;

    private ImageView shiftKey;
    private ImageView backspaceKey;
    private ImageView doneKey;
    private ImageView changeNumberKey;

    private ImageView spaceKey;

    /**
     * The left hit-test boundary for each row: the bare padding for QWERTY, plus half a key for
     * ASDF, plus the shift key for ZXCV, and plus an action key for the bottom row.
     */
    private int[] columnEdges;

    /**
     * Pad design sizes, scaled by window width / 2048.
     */
    private static final Size padKeySize = new Size(176, 148);
    private static final Size padLayoutSize = new Size(2048, 760);
    private static final Size padMarginSize = new Size(15, 21);

    public final int getPopupWidth() {
        return metrics.popupSize.width;
    }

    public final int getPopupHeight() {
        return metrics.popupSize.height;
    }

    public SecureKeyboardView(Context context) {
        super(context);
    }

    private SecureKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private SecureKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void releaseShiftIfOn() {
        if (shifted) {
            toggleShift();
        }
    }

    /**
     * Reloads the space background at once, so the image matches the new flag.
     */
    public final void setIsBlankSpace(boolean isBlankSpace) {
        blankSpace = isBlankSpace;
        BitmapCache.loadBackground(getSpaceImagePath(), spaceKey);
    }

    @Override
    public final boolean isBlankSpace() {
        return blankSpace;
    }

    @Override
    final View keyAt(int x, int y) {
        // Touches above the view resolve to the placeholder, which dispatchClick and both state
        // methods pass over.
        if (y < 0) {
            return placeholderView;
        }

        // Row 0 is the top row. Rows 2 and 3 test the edge zones before using a column. For
        // example, with row-2 edge 150 on a 1080 px keyboard, x=100 gives shiftKey, x=935 gives
        // backspaceKey, and x=160 gives column 0, the first ZXCV key.
        final int rowIndex = getRowIndex(y, metrics.extraPadding.height, ROW_COUNT);
        //noinspection SuspiciousNameCombination
        int columnIndex = getColumnIndex(x, columnEdges[rowIndex], new int[] { COLUMN_COUNT, 9, 7, 1 }
        [rowIndex]);
        switch (rowIndex) {
            case 0:
                return keys.get((columnIndex += FIRST_ROW_OFFSET));
            case 1:
                return keys.get(columnIndex + SECOND_ROW_OFFSET);
            case 2:
                if (x <= columnEdges[rowIndex]) {
                    return shiftKey;
                }

                if (x >= metrics.keyboardSize.width - columnEdges[rowIndex]) {
                    return backspaceKey;
                }
                // The ZXCV keys start at index 0 in keys, so no offset is needed here.
                return keys.get(columnIndex);
            case 3:
                if (x <= columnEdges[rowIndex]) {
                    return changeNumberKey;
                }
                if (x >= metrics.keyboardSize.width - columnEdges[rowIndex]) {
                    return doneKey;
                }
                // Anything between the number zone and the done zone is the space key.
                return spaceKey;
            default:
                throw new RuntimeException("Invalid Row");
        }
    }

    @Override
    final void updatePressedState(View view) {
        ImageView imageView;
        String imagePath;
        if (view instanceof KeyPreviewView) {
            if (!isPad) {
                return;
            }

            imageView = (ImageView) view;
            imagePath = "/picture/bt_pressed.png";
        } else if (view instanceof ImageView){
            if (view != spaceKey) {
                imageView = (ImageView) view;
                imagePath = "/picture/numbt.png";
            } else {
                imageView = (ImageView) view;
                if (blankSpace) {
                    // The cases are phone portrait, tablet portrait, and any landscape window, so
                    // a landscape phone gets the pad image.
                    if (!isTablet && !isLandscape) {
                        imagePath = "/picture/blank_space_press.png";
                    } else if (isTablet && !isLandscape) {
                        imagePath = "/picture/blank_space_pad_ver_pressed.png";
                    } else {
                        imagePath = "/picture/blank_space_pad_pressed.png";
                    }
                } else {
                    if (!isTablet && !isLandscape) {
                        imagePath = "/picture/space_press.png";
                    } else if (isTablet && !isLandscape) {
                        imagePath = "/picture/space_pad_ver_pressed.png";
                    } else {
                        imagePath = "/picture/space_pad_pressed.png";
                    }
                }
            }
        } else {
            return;
        }
        BitmapCache.loadBackground(imagePath, imageView);
    }

    @Override
    final void updateNormalState(View view) {
        ImageView imageView;
        String imagePath;

        if (view instanceof KeyPreviewView) {
            if (!isPad) {
                return;
            }

            imageView = (ImageView) view;
            imagePath = "/picture/bt.png";
        } else if (view instanceof ImageView){
            if (view != spaceKey) {
                imageView = (ImageView) view;
                imagePath = "/picture/letter.png";
            } else {
                imageView = (ImageView) view;
                imagePath = getSpaceImagePath();
            }
        } else {
            return;
        }
        BitmapCache.loadBackground(imagePath, imageView);
    }

    @Override
    final void dispatchClick(View view) {
        if (listener != null) {
            if (view instanceof KeyPreviewView) {
                listener.onKeyClick(view);
            } else if (view == shiftKey) {
                toggleShift();
            } else if (view == backspaceKey) {
                listener.onBackspace();
            } else if (view == changeNumberKey) {
                listener.onChangeNumber();
            } else if (view == doneKey) {
                listener.done();
            }
        }
    }

    @Override
    protected final void initLayout() {
        // isPad picks the whole size set, so a landscape phone uses the 2048 x 760 design. In the
        // 1080 px phone example, the edges are 5, 5+8+45=58, 5+16+129=150 and 5+16+213=234.
        metrics = new KeyboardMetrics(windowSize, isPad ? padLayoutSize : baseLayoutSize,
                isPad ? padKeySize : phoneKeySize, isPad ? padMarginSize : phoneMarginSize, ROW_COUNT,
                COLUMN_COUNT);
        columnEdges = new int[] { metrics.extraPadding.width, metrics.extraPadding.width + metrics.keyMargin.width
                + metrics.keySize.width / 2, metrics.extraPadding.width + metrics.keyMargin.width * 2
                + metrics.shiftKeySize.width,
                metrics.extraPadding.width + metrics.keyMargin.width * 2 + metrics.actionKeySize.width };
    }

    // 对齐标志: 1 左, 2 右, 4 上, 8 下
    @Override
    protected final void buildKeys() {
        // Builds from the bottom up: the action row first, then shift and ZXCV above NUMBER_KEY,
        // then ASDF above SHIFT_KEY, and finally QWERTY above ASDF_START. As a result, keys
        // receives ZXCV, ASDF and QWERTY in that order.
        changeNumberKey = createImageView(NUMBER_KEY);
        // The foreground image is scaled to 80% of the action width; for example, 213 px gives
        // 170.
        setImage(changeNumberKey, "/picture/changenumber.png",
                (int) (metrics.actionKeySize.width * 0.8), metrics.actionKeySize.height);
        // A fifth of the action width, for example 213/5 = 42 px, widens the margin on the side
        // facing the space key.
        LayoutParams params = createActionParams(9, metrics.actionKeySize.width / 5);
        addView(changeNumberKey, params);

        doneKey = createImageView(ENTER_KEY);
        setImage(doneKey, "/picture/done.png",
                (int) (metrics.actionKeySize.width * 0.8), metrics.actionKeySize.height);
        params = createActionParams(10, metrics.actionKeySize.width / 5);
        addView(doneKey, params);

        spaceKey = createImageView(SPACE_KEY);
        BitmapCache.loadBackground(getSpaceImagePath(), spaceKey);
        params = createParams(metrics.spaceKeySize.width, metrics.spaceKeySize.height, 
                8, 0);
        params.addRule(RelativeLayout.RIGHT_OF, NUMBER_KEY);
        addView(spaceKey, params);

        shiftKey = createImageView(SHIFT_KEY);
        setImage(shiftKey, "/picture/shift.png", metrics.shiftKeySize.width, metrics.shiftKeySize.height);
        // Left-aligned, with an eighth of its width (129/8 = 16 px) added to its right margin. It
        // has no bottom flag, so the ABOVE rule sets its row.
        params = createShiftParams(1, metrics.shiftKeySize.width / 8);
        params.addRule(RelativeLayout.ABOVE, NUMBER_KEY);
        addView(shiftKey, params);

        for (int i = 0; i < KeyboardResources.ZXCV_ROW.length; i++) {
            int keyIndex = ZXCV_START + i;
            KeyPreviewView key = createKey(KeyboardResources.ZXCV_ROW[i], keyIndex);

            params = createLetterParams(0, 0);
            params.addRule(RelativeLayout.ABOVE, NUMBER_KEY);
            if (i == 0) {
                params.addRule(RelativeLayout.RIGHT_OF, SHIFT_KEY);
            } else {
                // Later keys chain to the previous ID, which relies on the IDs running
                // consecutively from ZXCV_START.
                params.addRule(RelativeLayout.RIGHT_OF, keyIndex - 1);
            }
            addView(key, params);
            keys.add(key);
        }

        backspaceKey = createImageView(BACKSPACE_KEY);
        setImage(backspaceKey, "/picture/backspace.png",
                metrics.shiftKeySize.width, metrics.shiftKeySize.height);
        // Mirrors shift on the right edge, with the extra margin on its left.
        params = createShiftParams(2, metrics.shiftKeySize.width / 8);
        params.addRule(RelativeLayout.ABOVE, NUMBER_KEY);
        addView(backspaceKey, params);

        for (int i = 0; i < KeyboardResources.ASDF_ROW.length; i++) {
            int keyIndex = ASDF_START + i;
            KeyPreviewView key = createKey(KeyboardResources.ASDF_ROW[i], keyIndex);

            // 初始化一行view排布
            if (i == 0) {
                // 第一个view左对齐,增加左边距
                params = createLetterParams(1, 0);
                // Replaces the computed margins so the ASDF row starts half a key further in; in
                // the 1080 px example the left margin is 45 + 16 + 5 = 66 px.
                params.setMargins(metrics.keySize.width / 2 + metrics.keyMargin.width * 2 +
                                metrics.extraPadding.width, metrics.keyMargin.height,
                        metrics.keyMargin.width, metrics.keyMargin.height);
            } else {
                // 其余view排在前一个view右侧
                params = createLetterParams(0, 0);
                params.addRule(RelativeLayout.RIGHT_OF, keyIndex - 1);
            }
            params.addRule(RelativeLayout.ABOVE, SHIFT_KEY);
            addView(key, params);
            keys.add(key);
        }

        for (int i = 0; i < KeyboardResources.QWERTY_ROW.length; i++) {
            int keyIndex = QWERTY_START + i;
            KeyPreviewView key = createKey(KeyboardResources.QWERTY_ROW[i], keyIndex);

            // 初始化一行view排布
            if (i == 0) {
                // 第一个view左对齐
                params = createLetterParams(1, 0);
            } else {
                // 其余view排在前一个view右侧
                params = createLetterParams(0, 0);
                params.addRule(RelativeLayout.RIGHT_OF, keyIndex - 1);
            }
            // ASDF_START is the first ASDF key, so the whole top row sits above the second row.
            params.addRule(RelativeLayout.ABOVE, ASDF_START);
            addView(key, params);
            keys.add(key);
        }
    }

    /**
     * Adds the QWERTY row exactly as the last loop of buildKeys does. Running both would repeat
     * IDs and grow keys past the offsets that keyAt expects.
     */
    private void addFirstRow() {
        for (int i = 0; i < KeyboardResources.QWERTY_ROW.length; i++) {
            int keyIndex = QWERTY_START + i;
            KeyPreviewView key = createKey(KeyboardResources.QWERTY_ROW[i], keyIndex);

            // 初始化一行view排布
            LayoutParams letterParams;
            if (i == 0) {
                // 第一个view左对齐
                letterParams = createLetterParams(1, 0);
            } else {
                // 其余view排在前一个view右侧
                letterParams = createLetterParams(0, 0);
                letterParams.addRule(RelativeLayout.RIGHT_OF, keyIndex - 1);
            }
            letterParams.addRule(RelativeLayout.ABOVE, ASDF_START);
            addView(key, letterParams);
            keys.add(key);
        }
    }

    /**
     * Same ASDF layout as buildKeys, including the half-key inset on the first key.
     */
    private void addSecondRow() {
        for (int i = 0; i < KeyboardResources.ASDF_ROW.length; i++) {
            int keyIndex = ASDF_START + i;
            KeyPreviewView key = createKey(KeyboardResources.ASDF_ROW[i], keyIndex);

            // 初始化一行view排布
            LayoutParams letterParams;
            if (i == 0) {
                // 第一个view左对齐,增加左边距
                letterParams = createLetterParams(1, 0);
                letterParams.setMargins(metrics.keySize.width / 2 + metrics.keyMargin.width * 2 +
                                metrics.extraPadding.width,
                        metrics.keyMargin.height,
                        metrics.keyMargin.width, metrics.keyMargin.height);
            } else {
                // 其余view排在前一个view右侧
                letterParams = createLetterParams(0, 0);
                letterParams.addRule(RelativeLayout.RIGHT_OF, keyIndex - 1);
            }
            letterParams.addRule(RelativeLayout.ABOVE, SHIFT_KEY);
            addView(key, letterParams);
            keys.add(key);
        }
    }

    /**
     * Adds shift, the ZXCV letters and backspace as buildKeys does. Their rules reference
     * NUMBER_KEY, so the action row must be in the layout for them to resolve.
     */
    private void addShiftRow() {
        shiftKey = createImageView(SHIFT_KEY);
        setImage(shiftKey, "/picture/shift.png", metrics.shiftKeySize.width, metrics.shiftKeySize.height);
        LayoutParams shiftParams = createShiftParams(1, metrics.shiftKeySize.width / 8);
        shiftParams.addRule(RelativeLayout.ABOVE, NUMBER_KEY);
        addView(shiftKey, shiftParams);

        for (int i = 0; i < KeyboardResources.ZXCV_ROW.length; i++) {
            int keyIndex = ZXCV_START + i;
            KeyPreviewView key = createKey(KeyboardResources.ZXCV_ROW[i], keyIndex);

            LayoutParams letterParams;
            letterParams = createLetterParams(0, 0);
            letterParams.addRule(RelativeLayout.ABOVE, NUMBER_KEY);
            if (i == 0) {
                letterParams.addRule(RelativeLayout.RIGHT_OF, SHIFT_KEY);
            } else {
                letterParams.addRule(RelativeLayout.RIGHT_OF, keyIndex - 1);
            }
            addView(key, letterParams);
            keys.add(key);
        }

        backspaceKey = createImageView(BACKSPACE_KEY);
        setImage(backspaceKey, "/picture/backspace.png",
                metrics.shiftKeySize.width, metrics.shiftKeySize.height);
        LayoutParams shiftParams2 = createShiftParams(2, metrics.shiftKeySize.width / 8);
        shiftParams2.addRule(RelativeLayout.ABOVE, NUMBER_KEY);
        addView(backspaceKey, shiftParams2);
    }

    /**
     * Adds the number, done and space keys as the start of buildKeys does.
     */
    private void addActionRow() {
        changeNumberKey = createImageView(NUMBER_KEY);
        setImage(changeNumberKey, "/picture/changenumber.png",
                (int) (metrics.actionKeySize.width * 0.8), metrics.actionKeySize.height);
        LayoutParams params;
        params = createActionParams(9, metrics.actionKeySize.width / 5);
        addView(changeNumberKey, params);

        doneKey = createImageView(ENTER_KEY);
        setImage(doneKey, "/picture/done.png",
                (int) (metrics.actionKeySize.width * 0.8), metrics.actionKeySize.height);
        params = createActionParams(10, metrics.actionKeySize.width / 5);
        addView(doneKey, params);

        spaceKey = createImageView(SPACE_KEY);
        BitmapCache.loadBackground(getSpaceImagePath(), spaceKey);
        params = createParams(metrics.spaceKeySize.width, metrics.spaceKeySize.height,
                8, 0);
        params.addRule(RelativeLayout.RIGHT_OF, NUMBER_KEY);
        addView(spaceKey, params);
    }

    private LayoutParams createActionParams(int alignFlags, int adjust) {
        return createParams(metrics.actionKeySize.width, metrics.actionKeySize.height, alignFlags, adjust);
    }

    private LayoutParams createLetterParams(int alignFlags, int adjust) {
        // Letter keys are sized to keySize with an adjust of 0.
        return createParams(metrics.keySize.width, metrics.keySize.height, alignFlags, 0);
    }

    private LayoutParams createShiftParams(int alignFlags, int adjust) {
        return createParams(metrics.shiftKeySize.width, metrics.shiftKeySize.height, alignFlags, adjust);
    }

    @Override
    protected final KeyPreviewView createKey(char keyCode, int id) {
        KeyPreviewView key = super.createKey(keyCode, id);
        // On pad this uses bt.png, which the state methods swap; phones keep the nine-patch
        // button.
        BitmapCache.loadBackground(isPad ? "/picture/bt.png" : "/picture/button.9.png", key);
        return key;
    }

    /**
     * Sets every letter key's uppercase field to the new state and swaps the shift image. The
     * listener's onShift is not called.
     */
    public void toggleShift() {
        shifted = !shifted;

        // toggle case of keys
        for (int i = 0; i < keys.size(); i++) {
            keys.get(i).uppercase = shifted;
        }

        if (shifted) {
            setImage(shiftKey, "/picture/shift_on.png",
                    metrics.shiftKeySize.width, metrics.shiftKeySize.height);
        } else {
            setImage(shiftKey, "/picture/shift.png",
                    metrics.shiftKeySize.width, metrics.shiftKeySize.height);
        }
    }

    /**
     * Picks the idle space image for phone portrait, tablet portrait or any landscape window, each
     * in a blank or normal variant; for example, a landscape tablet with blankSpace false gets
     * space_pad.png.
     */
    private String getSpaceImagePath() {
        String imagePath;
        if (blankSpace) {
            if (!isTablet && !isLandscape) {
                imagePath = "/picture/blank_space.png";
                
            } else if (isTablet && !isLandscape) {
                imagePath = "/picture/blank_space_pad_ver.png";
            } else {
                imagePath = "/picture/blank_space_pad.png";
            }
        } else {
            if (!isTablet && !isLandscape) {
                imagePath = "/picture/space.png";
            } else if (isTablet && !isLandscape) {
                imagePath = "/picture/space_pad_ver.png";
            } else {
                imagePath = "/picture/space_pad.png";
            }
        }
        return imagePath;
    }

    /**
     * The pressed counterpart of getSpaceImagePath, using the same three-way choice.
     */
    private String getSpacePressedImagePath() {
        String dpath;
        if (blankSpace) {
            if (!isTablet && !isLandscape) {
                dpath = "/picture/blank_space_press.png";
            } else if (isTablet && !isLandscape) {
                dpath = "/picture/blank_space_pad_ver_pressed.png";
            } else {
                dpath = "/picture/blank_space_pad_pressed.png";
            }
        } else {
            if (!isTablet && !isLandscape) {
                dpath = "/picture/space_press.png";
            } else if (isTablet && !isLandscape) {
                dpath = "/picture/space_pad_ver_pressed.png";
            } else {
                dpath = "/picture/space_pad_pressed.png";
            }
        }
        return dpath;
    }
}
