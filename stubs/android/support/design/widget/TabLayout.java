/* Stand-in for the Android design support library (not served by any registry): only the members this app calls. */
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of tabs with a line under the selected one. Tapping a tab selects it and tells the
 * listeners; with setupWithViewPager the tabs follow the pager's pages both ways. In fixed
 * mode (the default) the tabs share the width equally, in scrollable mode they scroll.
 * Reads the layout attributes tabIndicatorColor, tabIndicatorHeight, tabTextColor,
 * tabSelectedTextColor and tabMode by name.
 */
public class TabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    /** Told when tabs are selected, unselected or selected again. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: a title, or a custom view, and a tag. */
    public static final class Tab {
        public static final int INVALID_POSITION = -1;

        private Object mTag;
        private CharSequence mText;
        private View mCustomView;
        private int mPosition = INVALID_POSITION;
        TabLayout mParent;
        TabView mView;

        Tab() {
        }

        public Object getTag() {
            return mTag;
        }

        public Tab setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public Tab setCustomView(View view) {
            mCustomView = view;
            if (mView != null) {
                mView.update();
            }
            return this;
        }

        public int getPosition() {
            return mPosition;
        }

        void setPosition(int position) {
            mPosition = position;
        }

        public CharSequence getText() {
            return mText;
        }

        public Tab setText(CharSequence text) {
            mText = text;
            if (mView != null) {
                mView.update();
            }
            return this;
        }

        public void select() {
            if (mParent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            mParent.selectTab(this);
        }

        public boolean isSelected() {
            return mParent != null && mParent.getSelectedTabPosition() == mPosition;
        }
    }

    /** Keeps a TabLayout's selection and indicator in step with a ViewPager. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout mTabLayout;
        private int mScrollState;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            mTabLayout = tabLayout;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // This stub moves the indicator in every non-idle scroll state and never updates the
            // selected text. The design library tracks the previous state, skips indicator updates
            // while the pager settles straight from idle, and can update the selected text as it
            // scrolls.
            if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                mTabLayout.setScrollPosition(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mTabLayout.getSelectedTabPosition() != position && position < mTabLayout.getTabCount()) {
                mTabLayout.selectTab(mTabLayout.getTabAt(position));
            }
        }
    }

    /** Moves a ViewPager to the selected tab. */
    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager mViewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }

    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mSelectedListeners = new ArrayList<>();
    private OnTabSelectedListener mSelectedListener;
    private Tab mSelectedTab;
    /** Holds the tab views and draws the selection line. */
    private final SlidingTabStrip mTabStrip;
    private int mMode = MODE_FIXED;
    private ColorStateList mTabTextColors;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mPagerAdapterObserver;
    private TabLayoutOnPageChangeListener mPageChangeListener;
    private ViewPagerOnTabSelectedListener mCurrentVpSelectedListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new SlidingTabStrip(context);
        super.addView(mTabStrip, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        int indicatorColor = resolveThemeColor(context, android.R.attr.colorAccent, Color.BLACK);
        int indicatorHeight = (int) (2 * density);
        int textColor = Color.GRAY;
        int selectedTextColor = Color.BLACK;
        boolean hasSelectedTextColor = false;
        if (attrs != null) {
            // This stub reads only the five attributes named here, by name. Any other TabLayout
            // attribute, such as tabGravity, tabPaddingStart or tabBackground, is ignored, unlike
            // in the design library, which applies them.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("tabIndicatorColor".equals(name)) {
                    indicatorColor = colorAttr(context, attrs, i, indicatorColor);
                } else if ("tabIndicatorHeight".equals(name)) {
                    indicatorHeight = dimensionAttr(context, attrs, i, indicatorHeight);
                } else if ("tabTextColor".equals(name)) {
                    textColor = colorAttr(context, attrs, i, textColor);
                } else if ("tabSelectedTextColor".equals(name)) {
                    selectedTextColor = colorAttr(context, attrs, i, selectedTextColor);
                    hasSelectedTextColor = true;
                } else if ("tabMode".equals(name)) {
                    String value = attrs.getAttributeValue(i);
                    if ("scrollable".equals(value) || "0".equals(value)) {
                        mMode = MODE_SCROLLABLE;
                    } else if ("fixed".equals(value) || "1".equals(value)) {
                        mMode = MODE_FIXED;
                    }
                }
            }
        }
        if (!hasSelectedTextColor) {
            selectedTextColor = textColor == Color.GRAY ? Color.BLACK : textColor;
        }
        mTabTextColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedTextColor, textColor});
        mTabStrip.setSelectedIndicatorColor(indicatorColor);
        mTabStrip.setSelectedIndicatorHeight(indicatorHeight);
        applyModeAndGravity();
    }

    private static int resolveThemeColor(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            if (value.resourceId != 0) {
                return context.getColor(value.resourceId);
            }
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
        }
        return fallback;
    }

    private static int colorAttr(Context context, AttributeSet attrs, int index, int fallback) {
        int res = attrs.getAttributeResourceValue(index, 0);
        if (res != 0) {
            return context.getColor(res);
        }
        String value = attrs.getAttributeValue(index);
        if (value != null && value.startsWith("#")) {
            return Color.parseColor(value);
        }
        return attrs.getAttributeIntValue(index, fallback);
    }

    private static int dimensionAttr(Context context, AttributeSet attrs, int index, int fallback) {
        int res = attrs.getAttributeResourceValue(index, 0);
        if (res != 0) {
            return context.getResources().getDimensionPixelSize(res);
        }
        String value = attrs.getAttributeValue(index);
        if (value == null) {
            return fallback;
        }
        // Only dip, dp and px values are understood here. A height in sp or any other unit keeps
        // the 2dp default, while the design library resolves any dimension.
        float density = context.getResources().getDisplayMetrics().density;
        try {
            if (value.endsWith("dip")) {
                return (int) (Float.parseFloat(value.substring(0, value.length() - 3)) * density);
            }
            if (value.endsWith("dp")) {
                return (int) (Float.parseFloat(value.substring(0, value.length() - 2)) * density);
            }
            if (value.endsWith("px")) {
                return (int) Float.parseFloat(value.substring(0, value.length() - 2));
            }
        } catch (NumberFormatException e) {
            return fallback;
        }
        return fallback;
    }

    public void setTabMode(int mode) {
        if (mode != mMode) {
            mMode = mode;
            applyModeAndGravity();
        }
    }

    public int getTabMode() {
        return mMode;
    }

    private void applyModeAndGravity() {
        setFillViewport(mMode == MODE_FIXED);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            updateTabViewLayoutParams((LinearLayout.LayoutParams) mTabStrip.getChildAt(i).getLayoutParams());
        }
        requestLayout();
    }

    private void updateTabViewLayoutParams(LinearLayout.LayoutParams lp) {
        if (mMode == MODE_FIXED) {
            lp.width = 0;
            lp.weight = 1;
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.weight = 0;
        }
    }

    public void setSelectedTabIndicatorColor(int color) {
        mTabStrip.setSelectedIndicatorColor(color);
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mTabStrip.setSelectedIndicatorHeight(height);
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        mTabTextColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, normalColor});
        for (Tab tab : mTabs) {
            if (tab.mView != null) {
                tab.mView.update();
            }
        }
    }

    // ------------------------------------------------------------ tabs

    public Tab newTab() {
        Tab tab = new Tab();
        tab.mParent = this;
        tab.mView = new TabView(getContext(), tab);
        tab.mView.update();
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, mTabs.size(), setSelected);
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.mParent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        mTabs.add(position, tab);
        for (int i = position; i < mTabs.size(); i++) {
            mTabs.get(i).setPosition(i);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        updateTabViewLayoutParams(lp);
        mTabStrip.addView(tab.mView, position, lp);
        if (setSelected) {
            tab.select();
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : -1;
    }

    public void removeAllTabs() {
        mTabStrip.removeAllViews();
        for (Tab tab : mTabs) {
            tab.setPosition(Tab.INVALID_POSITION);
            tab.mParent = null;
        }
        mTabs.clear();
        mSelectedTab = null;
    }

    @Deprecated
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        if (mSelectedListener != null) {
            mSelectedListeners.remove(mSelectedListener);
        }
        mSelectedListener = listener;
        if (listener != null) {
            addOnTabSelectedListener(listener);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mSelectedListeners.contains(listener)) {
            mSelectedListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        mSelectedListeners.remove(listener);
    }

    public void clearOnTabSelectedListeners() {
        mSelectedListeners.clear();
    }

    void selectTab(Tab tab) {
        Tab current = mSelectedTab;
        if (current == tab) {
            if (current != null) {
                for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                    mSelectedListeners.get(i).onTabReselected(tab);
                }
            }
            return;
        }
        int newPosition = tab != null ? tab.getPosition() : Tab.INVALID_POSITION;
        if (newPosition != Tab.INVALID_POSITION) {
            // The indicator jumps to the new tab at once in this stub, whereas the design library
            // animates it there when a tab was already selected.
            setSelectedTabView(newPosition);
            setScrollPosition(newPosition, 0f);
        }
        mSelectedTab = tab;
        if (current != null) {
            for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                mSelectedListeners.get(i).onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                mSelectedListeners.get(i).onTabSelected(tab);
            }
        }
    }

    private void setSelectedTabView(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /** Moves the indicator to position plus an offset towards the next tab, and scrolls there. */
    public void setScrollPosition(int position, float positionOffset) {
        if (position < 0 || position >= mTabStrip.getChildCount()) {
            return;
        }
        mTabStrip.setIndicatorPosition(position, positionOffset);
        if (mMode == MODE_SCROLLABLE) {
            View tabView = mTabStrip.getChildAt(position);
            View next = position + 1 < mTabStrip.getChildCount() ? mTabStrip.getChildAt(position + 1) : null;
            int width = tabView.getWidth();
            int nextWidth = next != null ? next.getWidth() : 0;
            int x = tabView.getLeft() + width / 2 - getWidth() / 2
                    + (int) ((width + nextWidth) * 0.5f * positionOffset);
            scrollTo(Math.max(0, x), 0);
        }
    }

    // ------------------------------------------------------------ pager

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        if (mCurrentVpSelectedListener != null) {
            removeOnTabSelectedListener(mCurrentVpSelectedListener);
            mCurrentVpSelectedListener = null;
        }
        if (viewPager != null) {
            mViewPager = viewPager;
            if (mPageChangeListener == null) {
                mPageChangeListener = new TabLayoutOnPageChangeListener(this);
            }
            viewPager.addOnPageChangeListener(mPageChangeListener);
            mCurrentVpSelectedListener = new ViewPagerOnTabSelectedListener(viewPager);
            addOnTabSelectedListener(mCurrentVpSelectedListener);
            setPagerAdapter(viewPager.getAdapter(), true);
        } else {
            mViewPager = null;
            setPagerAdapter(null, false);
        }
    }

    @Deprecated
    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        setPagerAdapter(adapter, false);
    }

    private void setPagerAdapter(PagerAdapter adapter, boolean addObserver) {
        if (mPagerAdapter != null && mPagerAdapterObserver != null) {
            mPagerAdapter.unregisterDataSetObserver(mPagerAdapterObserver);
        }
        mPagerAdapter = adapter;
        if (addObserver && adapter != null) {
            if (mPagerAdapterObserver == null) {
                mPagerAdapterObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        populateFromPagerAdapter();
                    }

                    @Override
                    public void onInvalidated() {
                        populateFromPagerAdapter();
                    }
                };
            }
            adapter.registerDataSetObserver(mPagerAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        removeAllTabs();
        if (mPagerAdapter != null) {
            int count = mPagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                addTab(newTab().setText(mPagerAdapter.getPageTitle(i)), false);
            }
            if (mViewPager != null && count > 0) {
                int curItem = mViewPager.getCurrentItem();
                if (curItem != getSelectedTabPosition() && curItem < getTabCount()) {
                    selectTab(getTabAt(curItem));
                }
            }
        }
    }

    @Override
    public void addView(View child) {
        addViewInternal(child);
    }

    @Override
    public void addView(View child, int index) {
        addViewInternal(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addViewInternal(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        addViewInternal(child);
    }

    /** Tab items declared in the layout become tabs. */
    private void addViewInternal(View child) {
        // In this stub any view declared inside the layout becomes a tab: a TextView gives its
        // text and anything else becomes the custom view. The design library accepts only TabItem
        // children and throws IllegalArgumentException for others.
        Tab tab = newTab();
        if (child instanceof TextView) {
            tab.setText(((TextView) child).getText());
        } else {
            tab.setCustomView(child);
        }
        addTab(tab);
    }

    // ------------------------------------------------------------ views

    /** The view of one tab: its custom view, or a title. Tapping it selects the tab. */
    class TabView extends FrameLayout implements View.OnClickListener {
        private final Tab mTab;
        private final TextView mTextView;
        private View mCustomView;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            float density = getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            setPadding(padding, 0, padding, 0);
            setClickable(true);
            setOnClickListener(this);
            setMinimumHeight((int) (48 * density));
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setSingleLine(true);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            // Titles get a fixed 14sp single-line style because tabTextAppearance is never read in
            // this stub, unlike the design library, which styles titles through it.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        void update() {
            View custom = mTab.getCustomView();
            if (custom != mCustomView) {
                if (mCustomView != null) {
                    removeView(mCustomView);
                }
                mCustomView = custom;
                if (custom != null) {
                    ViewParent parent = custom.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(custom);
                    }
                    addView(custom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                }
            }
            mTextView.setVisibility(custom == null ? View.VISIBLE : View.GONE);
            mTextView.setText(mTab.getText());
            mTextView.setTextColor(mTabTextColors);
        }

        @Override
        public void onClick(View v) {
            mTab.select();
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            mTextView.setSelected(selected);
            if (mCustomView != null) {
                mCustomView.setSelected(selected);
            }
        }
    }

    /** The row of tab views; draws the selection line under the selected tab. */
    private static class SlidingTabStrip extends LinearLayout {
        private final Paint mSelectedIndicatorPaint = new Paint();
        private int mSelectedIndicatorHeight;
        private int mSelectedPosition = -1;
        private float mSelectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
        }

        void setSelectedIndicatorColor(int color) {
            mSelectedIndicatorPaint.setColor(color);
            postInvalidateOnAnimation();
        }

        void setSelectedIndicatorHeight(int height) {
            mSelectedIndicatorHeight = height;
            postInvalidateOnAnimation();
        }

        void setIndicatorPosition(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (mSelectedPosition < 0 || mSelectedPosition >= getChildCount()) {
                return;
            }
            View selected = getChildAt(mSelectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                View next = getChildAt(mSelectedPosition + 1);
                left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
            }
            if (right > left) {
                canvas.drawRect(left, getHeight() - mSelectedIndicatorHeight, right, getHeight(),
                        mSelectedIndicatorPaint);
            }
        }
    }
}
