/*
 * posters is shared by the adapter and rollTask; handler runs rollTask on the main thread.
 * startRoll sets rolling and schedules the first advance, and each run reschedules itself while
 * rolling holds and there are two or more posters. A finger down cancels the pending advance and
 * up or cancel schedules it again, so the banner never moves under the finger. stopRoll and
 * detaching remove the pending task. Call setUriList to get any pages.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.ui.ZApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager built in code: one ImageView page per poster, pages advance by themselves every
 * few seconds while rolling, the dots passed in follow the current page and a tap reports the
 * poster position to the callback.
 */
public class RollViewPager extends ViewPager {

    /**
     * Receives the position of the poster that was tapped.
     */
    public interface OnPagerClickCallback {
        /**
         * position indexes the list given to setUriList.
         */
        public void onPagerClick(int position);
    }

    private static final long ROLL_DELAY = 4000;

    private final List<View> dots;
    private final int focusedRes;
    private final int normalRes;
    private final OnPagerClickCallback callback;
    private final List<Poster> posters = new ArrayList<Poster>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Separate from whether a task is pending: a touch cancels the task but keeps this flag, so
     * the release knows to resume.
     */
    private boolean rolling = false;
    private float downX, downY;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            // With fewer than two posters there is nothing to advance and the task does not repost
            // itself, ending the loop.
            if (!rolling || posters.size() < 2) {
                return;
            }
            // Wraps to the first page: with 3 posters, page 2 goes to 0.
            setCurrentItem((getCurrentItem() + 1) % posters.size());
            handler.postDelayed(this, ROLL_DELAY);
        }
    };

    public RollViewPager(Context context, List<View> dots, int focusedRes, int normalRes, OnPagerClickCallback callback) {
        super(context);
        this.dots = dots;
        this.focusedRes = focusedRes;
        this.normalRes = normalRes;
        this.callback = callback;
        // Dots follow both swipes and automatic advances.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Replaces the pages with one image per poster.
     */
    public void setUriList(List<Poster> list) {
        posters.clear();
        if (list != null) {
            posters.addAll(list);
        }
        // A new adapter makes the pager rebuild its pages from the refilled list.
        setAdapter(new PosterAdapter());
        showDot(0);
    }

    /**
     * Starts advancing the pages; calling it again restarts the delay.
     */
    public void startRoll() {
        rolling = true;
        // Removing first leaves a single pending task, so repeated calls do not speed up rolling.
        handler.removeCallbacks(rollTask);
        handler.postDelayed(rollTask, ROLL_DELAY);
    }

    public void stopRoll() {
        rolling = false;
        handler.removeCallbacks(rollTask);
    }

    private void showDot(int position) {
        if (dots == null) {
            return;
        }
        for (int i = 0; i < dots.size(); i++) {
            // Dot i stands for poster i; dots without a matching page stay normal.
            dots.get(i).setBackgroundResource(i == position ? focusedRes : normalRes);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The user holds the banner, so it does not move under the finger.
                handler.removeCallbacks(rollTask);
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up within 10 px of the down on both axes: down at (100, 50), up at
                // (106, 55) counts.
                if (Math.abs(ev.getX() - downX) < 10 && Math.abs(ev.getY() - downY) < 10 && callback != null) {
                    callback.onPagerClick(getCurrentItem());
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (rolling) {
                    handler.postDelayed(rollTask, ROLL_DELAY);
                }
                break;
            default:
                break;
        }
        // The pager still gets every event, so swipes page as usual.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the handler would keep advancing a pager that is no longer shown.
        handler.removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }

    private class PosterAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return posters.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its ImageView.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ZApplication.setImage(posters.get(position).getImage(), imageView, false, null);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
