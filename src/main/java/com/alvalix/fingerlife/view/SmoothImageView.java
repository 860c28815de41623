package com.alvalix.fingerlife.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that zooms its picture between a thumbnail's rectangle and the full view.
 * setOriginalInfo gives the thumbnail's size and its position on screen; transformIn grows the
 * picture from that rectangle (cropped to it, as the thumbnail shows it) until it fits the view,
 * transformOut shrinks it back. A black backdrop fades in and out with it. The drawing matrix and the
 * clip are worked out on every frame from the animation's progress, so a picture that arrives while
 * the animation runs joins it at the right place; transformIn waits for a picture if none is set yet.
 * The TransformListener hears when a transform has ended (with STATE_TRANSFORM_IN or
 * STATE_TRANSFORM_OUT); after transformIn the view draws as a plain ImageView again.
 */
public class SmoothImageView extends ImageView {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;

    private static final long TRANSFORM_DURATION = 300;

    public interface TransformListener {
        /**
         * @param mode STATE_TRANSFORM_IN or STATE_TRANSFORM_OUT
         */
        void onTransformComplete(int mode);
    }

    private int mOriginalWidth;
    private int mOriginalHeight;
    private int mOriginalLocationX;
    private int mOriginalLocationY;

    private int mState = STATE_NORMAL;
    /** 0 = the thumbnail's rectangle, 1 = fitted to the view. */
    private float mProgress = 1f;
    /** transformIn was asked for before there was a picture to move. */
    private boolean mTransformInPending = false;
    private ValueAnimator mAnimator;
    private TransformListener mTransformListener;

    private final Matrix mDrawMatrix = new Matrix();
    private final Paint mBackgroundPaint = new Paint();
    private final Rect mSavedBounds = new Rect();
    private final int[] mLocation = new int[2];

    public SmoothImageView(Context context) {
        super(context);
        init();
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmoothImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBackgroundPaint.setColor(Color.BLACK);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The thumbnail the picture grows out of and shrinks back into.
     *
     * @param width     thumbnail width in pixels
     * @param height    thumbnail height in pixels
     * @param locationX thumbnail left on screen
     * @param locationY thumbnail top on screen
     */
    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        mOriginalWidth = width;
        mOriginalHeight = height;
        mOriginalLocationX = locationX;
        mOriginalLocationY = locationY;
    }

    public void setOnTransformListener(TransformListener listener) {
        mTransformListener = listener;
    }

    /**
     * Grows the picture from the thumbnail to the full view.
     */
    public void transformIn() {
        cancelAnimator();
        mState = STATE_TRANSFORM_IN;
        mProgress = 0f;
        if (hasPicture()) {
            mTransformInPending = false;
            animateTo(1f);
        } else {
            mTransformInPending = true;
        }
        invalidate();
    }

    /**
     * Shrinks the picture from where it is now back into the thumbnail. Without a picture there is
     * nothing to move and the listener hears at once.
     */
    public void transformOut() {
        cancelAnimator();
        mTransformInPending = false;
        if (mState == STATE_NORMAL) {
            mProgress = 1f;
        }
        mState = STATE_TRANSFORM_OUT;
        if (hasPicture()) {
            animateTo(0f);
            invalidate();
        } else {
            mProgress = 0f;
            invalidate();
            onTransformEnd(STATE_TRANSFORM_OUT);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mTransformInPending && hasPicture()) {
            mTransformInPending = false;
            animateTo(1f);
        }
    }

    private boolean hasPicture() {
        Drawable d = getDrawable();
        return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    private void animateTo(float target) {
        final int mode = mState;
        final ValueAnimator animator = ValueAnimator.ofFloat(mProgress, target);
        animator.setDuration(TRANSFORM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mAnimator != animation) {
                    return;
                }
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled animation (replaced by another transform) ends without a report.
                if (mAnimator != animation) {
                    return;
                }
                mAnimator = null;
                onTransformEnd(mode);
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void onTransformEnd(int mode) {
        if (mode == STATE_TRANSFORM_IN) {
            mProgress = 1f;
            mState = STATE_NORMAL;
        } else {
            mProgress = 0f;
        }
        invalidate();
        if (mTransformListener != null) {
            mTransformListener.onTransformComplete(mode);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mState == STATE_NORMAL) {
            super.onDraw(canvas);
            return;
        }
        float p = mProgress;
        mBackgroundPaint.setAlpha(Math.round(255 * p));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);

        Drawable d = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();

        // The thumbnail in this view's coordinates, showing the picture cropped to fill it.
        getLocationOnScreen(mLocation);
        float startClipLeft = mOriginalLocationX - mLocation[0];
        float startClipTop = mOriginalLocationY - mLocation[1];
        float startClipWidth = Math.max(mOriginalWidth, 0);
        float startClipHeight = Math.max(mOriginalHeight, 0);
        float startScale = Math.max(startClipWidth / dw, startClipHeight / dh);
        float startLeft = startClipLeft + (startClipWidth - dw * startScale) / 2;
        float startTop = startClipTop + (startClipHeight - dh * startScale) / 2;

        // The whole picture fitted to the view and centred in it.
        float endScale = Math.min(viewWidth / dw, viewHeight / dh);
        float endClipWidth = dw * endScale;
        float endClipHeight = dh * endScale;
        float endLeft = (viewWidth - endClipWidth) / 2;
        float endTop = (viewHeight - endClipHeight) / 2;

        float scale = lerp(startScale, endScale, p);
        float left = lerp(startLeft, endLeft, p);
        float top = lerp(startTop, endTop, p);
        float clipLeft = lerp(startClipLeft, endLeft, p);
        float clipTop = lerp(startClipTop, endTop, p);
        float clipWidth = lerp(startClipWidth, endClipWidth, p);
        float clipHeight = lerp(startClipHeight, endClipHeight, p);

        int saveCount = canvas.save();
        canvas.clipRect(clipLeft, clipTop, clipLeft + clipWidth, clipTop + clipHeight);
        mDrawMatrix.setScale(scale, scale);
        mDrawMatrix.postTranslate(left, top);
        canvas.concat(mDrawMatrix);
        d.copyBounds(mSavedBounds);
        d.setBounds(0, 0, (int) dw, (int) dh);
        d.draw(canvas);
        d.setBounds(mSavedBounds);
        canvas.restoreToCount(saveCount);
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }
}
