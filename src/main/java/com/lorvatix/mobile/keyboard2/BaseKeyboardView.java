/*
 * Abstract RelativeLayout that sizes a soft keyboard to the current window and lays out its keys
 * as child views. Construction first measures the display and sets the phone or pad mode flags. It
 * then calls the subclass hook initLayout, which must set metrics, followed by buildKeys, which
 * adds the views and fills keys. For touch handling, keyAt maps a point to a key with help from
 * getRowIndex and getColumnIndex, and the subclass swaps key images and routes clicks to the
 * KeyboardListener.
 */
package com.lorvatix.mobile.keyboard2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard.BitmapCache;
import com.lorvatix.mobile.keyboard.KeyPreviewView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyboardView extends RelativeLayout {

    private static int NONE = 0;

    /**
     * Alignment bits that are combined into alignFlags for createParams; for example, 9 is
     * FLAG_LEFT|FLAG_BOTTOM and 10 is FLAG_RIGHT|FLAG_BOTTOM.
     */
    private static int FLAG_LEFT = 1 << 0;
    private static int FLAG_RIGHT = 1 << 1;
    private static int FLAG_TOP = 1 << 2;
    private static int FLAG_BOTTOM = 1 << 3;

    // IDs for special keys
    protected static final int NUMBER_KEY = 102;
    /**
     * RelativeLayout rules refer to keys by these view IDs, and each letter row takes consecutive
     * IDs from its *_START value up toward SHIFT_KEY, so changing a start value or a row length
     * can give two views the same ID.
     */
    protected static final int BACKSPACE_KEY = 100;
    protected static final int SHIFT_KEY = 1027;
    protected static final int SPACE_KEY = 104;
    protected static final int ZXCV_START = 1020;
    protected static final int ASDF_START = 1011;
    protected static final int QWERTY_START = 1001;
    protected static final int ENTER_KEY = 101;

    /**
     * keyAt returns this view for touches above the keyboard (negative y); the code here never
     * adds it to the layout.
     */
    protected View placeholderView;

    /**
     * This is null until the subclass's initLayout assigns it, and every size getter and
     * createParams read it.
     */
    protected KeyboardMetrics metrics;

    protected List<KeyPreviewView> keys;

    private Context mContext;

    protected KeyboardMetrics.Size windowSize;

    /**
     * True for a tablet or for any landscape window; it selects the pad size set and the pad
     * images.
     */
    protected boolean isPad;
    protected boolean isLandscape;
    protected boolean isTablet;
    protected boolean blankSpace;

    protected KeyboardListener listener;

    public BaseKeyboardView(Context context) {
        super(context);
        init(context);
    }

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public final int getKeyboardHeight() {
        return metrics.keyboardSize.height;
    }

    public final int getKeyboardWidth() {
        return metrics.keyboardSize.width;
    }

    private int getScreenWidth() {
        return metrics.screenSize.width;
    }

    public final int getScreenHeight() {
        return metrics.screenSize.height;
    }

    public boolean isBlankSpace() {
        return blankSpace;
    }

    private void setBlankSpace(boolean isBlankSpace) {
        this.blankSpace = isBlankSpace;
    }

    public final boolean isPad() {
        return isPad;
    }

    /**
     * The mode flags must be known before initLayout picks a size set, and buildKeys needs the
     * metrics that initLayout creates. Both hooks run inside this constructor, before any subclass
     * instance field initializers, so such an initializer would overwrite what the hooks set.
     */
    private void init(Context context) {
        mContext = context;
        placeholderView = new View(context);
        keys = new ArrayList<KeyPreviewView>();
        windowSize = new KeyboardMetrics.Size(((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth(),
                ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getHeight());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(displayMetrics);
        // 勾股定理计算屏幕尺寸
        double d = Math.sqrt(Math.pow(displayMetrics.widthPixels, 2) + Math.pow(displayMetrics.heightPixels, 2))
                / (160 * displayMetrics.density);
        BigDecimal b = new BigDecimal(d);
        // The size is rounded half-up to two decimals before the 6.8 threshold is applied, so
        // 6.797 becomes 6.80 and counts as a tablet.
        double df = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        isTablet = df < 6.8 ? false : true;
        // Landscape is judged from the window shape alone, so a phone held sideways also gets pad
        // mode through isPad.
        isLandscape = windowSize.width > windowSize.height;
        isPad = isTablet || isLandscape;
        initLayout();
        buildKeys();
    }

    /**
     * Each margin is the scaled key margin plus extraPadding on every edge named in alignFlags;
     * adjust is added on the side opposite the aligned edge. For example, with keyMargin 8x25,
     * extraPadding 5x2, flags 10 and adjust 42, the margins are left 50, top 25, right 13 and
     * bottom 27, and the view is pinned right and bottom.
     */
    protected final LayoutParams createParams(int keyWidth, int keyHeight, int alignFlags, int adjust) {
        RelativeLayout.LayoutParams letterParams = new RelativeLayout.LayoutParams(keyWidth, keyHeight);

        letterParams.setMargins(
                metrics.keyMargin.width + (hasLeftFlag(alignFlags) ? metrics.extraPadding.width : NONE) +
                        (hasRightFlag(alignFlags) ? adjust : NONE),
                metrics.keyMargin.height + (hasTopFlag(alignFlags) ? metrics.extraPadding.height : NONE),
                metrics.keyMargin.width + (hasRightFlag(alignFlags) ? metrics.extraPadding.width : NONE) +
                        (hasLeftFlag(alignFlags) ? adjust : NONE),
                metrics.keyMargin.height + (hasBottomFlag(alignFlags) ? metrics.extraPadding.height : NONE));

        if (hasLeftFlag(alignFlags)) {
            letterParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        if (hasRightFlag(alignFlags)) {
            letterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        if (hasBottomFlag(alignFlags)) {
            letterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        if (hasTopFlag(alignFlags)) {
            letterParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        return letterParams;
    }

    private static boolean hasLeftFlag(int flags) {
        return (flags & FLAG_LEFT) != 0;
    }

    private static boolean hasRightFlag(int flags) {
        return (flags & FLAG_RIGHT) != 0;
    }

    private static boolean hasTopFlag(int flags) {
        return (flags & FLAG_TOP) != 0;
    }

    private static boolean hasBottomFlag(int flags) {
        return (flags & FLAG_BOTTOM) != 0;
    }

    protected final ImageView createImageView(int id) {
        ImageView imageView = new ImageView(mContext);
        imageView.setId(id);
        BitmapCache.loadBackground("/picture/letter.png", imageView);
        imageView.setPadding(0, 0, 0, 0);
        return imageView;
    }

    protected static void setImage(ImageView view, String path, int width, int height) {
        BitmapCache.loadScaledImage(path, view, width, height);
    }

    protected static void setImage(View view, String path) {
        BitmapCache.loadBackground(path, view);
    }

    protected KeyPreviewView createKey(char keyCode, int id) {
        KeyPreviewView letterKey = new KeyPreviewView(mContext);
        letterKey.setLabel(String.valueOf(keyCode));
        letterKey.setId(id);
        // paint may be null, so the non-bold setting is applied only when paint exists.
        if (letterKey.paint != null) {
            letterKey.paint.setFakeBoldText(false);
        }
        letterKey.setPadding(0, 0, 0, 0);
        return letterKey;
    }

    /**
     * The width left after removing edge on both sides is split into equal columns, and the result
     * is clamped to the last column; x left of edge, or a zero column width, gives 0. For example,
     * width 1080, edge 5 and 10 columns give a column width of 107, so x=300 gives 295/107 = 2.
     */
    protected final int getColumnIndex(int x, int edge, int columnCount) {
        int columnWidth = (metrics.keyboardSize.width - edge * 2) / columnCount;
        int column = 0;
        if (columnWidth != 0 && x >= edge) {
            column = (x - edge) / columnWidth;
            if (column >= columnCount) {
                column = columnCount - 1;
            }
        }

        return column;
    }

    /**
     * The height is split into a fixed four rows, y is measured from extraPadding.height, and the
     * result is clamped to row 3. For example, height 729 and padding 2 give a row height of 181,
     * so y=400 gives 398/181 = 2.
     */
    protected final int getRowIndex(int y, int extraHeight, int rowCount) {
        int rowHeight = (metrics.keyboardSize.height - extraHeight * 2) / 4;
        int row = 0;
        if (rowHeight != 0 && y >= extraHeight) {
            row = (y - metrics.extraPadding.height) / rowHeight;
            if (row >= 4) {
                row = 3;
            }
        }

        return row;
    }

    protected abstract void initLayout();

    /**
     * Must add the key views and fill keys in the order that keyAt indexes.
     */
    protected abstract void buildKeys();

    abstract View keyAt(int x, int y);

    abstract void updatePressedState(View key);

    abstract void updateNormalState(View key);

    abstract void dispatchClick(View key);
}
