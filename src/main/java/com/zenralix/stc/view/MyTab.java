/*
 * Shows a horizontally scrolling strip of text tabs held in one horizontal RadioGroup, so checking
 * one tab unchecks the others. On each measure pass the strip works out a minimum tab width from
 * the width it is offered, and each TabView re-measures itself at that width when its text is
 * narrower. A tab click recolours all tabs, highlights the clicked one, stores its text and index,
 * centres it with a posted Runnable, and then gives the OnTabSelectedListener its index, id and
 * name. A pending Runnable is taken off the queue when the view leaves the window and posted again
 * when it returns.
 */
package com.zenralix.stc.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenralix.stc.R;

public class MyTab extends HorizontalScrollView{

    /**
     * Shared with every TabView, which reads it in its own onMeasure; it only holds the value from
     * the latest outer measure pass.
     */
    private int mMaxTabWidth;
    private RadioGroup mTabLayout;
    private int mSelectedTabIndex;
    private Runnable mTabSelector;//选中动画，将tab滚动到居中
    private Resources mResources;
    private OnTabSelectedListener mTabSelectedListener;

    /**
     * Text of the most recently clicked tab; stays null until the first click.
     */
    private String tabString;
    public MyTab(Context context) {
        super(context);
        this.mSelectedTabIndex = 1;
        init(context);
    }

    public MyTab(Context context, Resources resources) {
        super(context);
        this.mSelectedTabIndex = 1;
        this.mResources = resources;
        init(context);
    }

    public MyTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mSelectedTabIndex = 1;
        init(context);
    }

    /**
     * Gives only the tab at index the selected colour and leaves the rest unchanged; index must
     * name an existing child, since getChildAt returns null for any other index.
     */
    public void setTabColor(int index) {
        RadioButton child = (RadioButton)mTabLayout.getChildAt(index);
        child.setTextColor(getResources().getColor(R.color.bg_head));
    }
    public interface OnTabSelectedListener
    {
         void onTabSelected(int position,String id,String name);
    }
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mTabSelectedListener = listener;
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        this.mTabLayout = new RadioGroup(context);
        this.mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(this.mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Hands the listener straight to the inner RadioGroup, which reports the view id of the newly
     * checked button.
     */
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        mTabLayout.setOnCheckedChangeListener(listener);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width the content is stretched to fill the viewport, so a few tabs spread
        // across the whole strip instead of bunching at the left.
        boolean lockedExpanded = mode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        int childCount = this.mTabLayout.getChildCount();
        // Any other mode, or fewer than two tabs, gives -1, which turns off the minimum tab width.
        if ((childCount > 1 ) && ((mode == MeasureSpec.EXACTLY) || (mode == MeasureSpec.AT_MOST))) {
            int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
            availableWidth -= (childCount - 1) * 2;
            // With 2 pixels taken off per gap, a 1080-pixel width and 3 tabs leaves 1076, giving
            // 358 per tab; with 6 tabs it leaves 1070 and this branch gives 321, so about three
            // tabs fit on screen and the rest scroll.
            if (childCount > 4) {
                mMaxTabWidth = (int)(availableWidth * 0.3F);
            }else
            {
                mMaxTabWidth = availableWidth / childCount;
            }
        } else {
            mMaxTabWidth = -1;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void animateToTab(final View tabView) {
        if (tabView != null) {
            if (this.mTabSelector != null) {
                // Cancels a centring still waiting in the queue, so only the newest selection
                // scrolls.
                removeCallbacks(this.mTabSelector);
            }

            this.mTabSelector = new Runnable() {
                public void run() {
                    // Subtracts half the spare width from the tab's left edge. For a 1000-wide
                    // strip and a 200-wide tab at left 600, this gives 600 - 400 = 200.
                    int scrollPos = tabView.getLeft() - (MyTab.this.getWidth() - tabView.getWidth()) / 2;
                    MyTab.this.smoothScrollTo(scrollPos, 0);
                    // Clearing the field after the scroll keeps onAttachedToWindow from posting a
                    // finished scroll again.
                    MyTab.this.mTabSelector = null;
                }

            };
            post(this.mTabSelector);
        }
    }
    public void animateToTab(int position) {
        // Looks the tab up by its position in the RadioGroup; a position with no child posts
        // nothing and leaves the scroll as it is.
        final View tabView = mTabLayout.getChildAt(position);
        if (tabView != null) {
            if (this.mTabSelector != null) {
                removeCallbacks(this.mTabSelector);
            }

            this.mTabSelector = new Runnable() {
                public void run() {
                    int scrollPos = tabView.getLeft() - (MyTab.this.getWidth() - tabView.getWidth()) / 2;
                    MyTab.this.smoothScrollTo(scrollPos, 0);
                    MyTab.this.mTabSelector = null;
                }

            };
            post(this.mTabSelector);
        }
    }
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts again a centring that onDetachedFromWindow took off the queue before it ran.
        if (this.mTabSelector != null)
            post(this.mTabSelector);
    }
    public String getTabString() {
        return tabString;
    }

    public void setTabString(String tabString) {
        this.tabString = tabString;
    }
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the queued Runnable but keeps the field set, so a later attach can still run it.
        if (this.mTabSelector != null)
            removeCallbacks(this.mTabSelector);
    }
    //添加单个tab
    private void addTab(int index, String id,String name,boolean isLast) {
        TabView tabView = new TabView(getContext());
        tabView.mIndex = index;
        tabView.mId = id;
        tabView.mName = name;
        tabView.setId(index);
        tabView.setGravity(Gravity.CENTER);
        tabView.setPadding(0,18,0,18);
        tabView.setTextColor(getResources().getColor(R.color.bg_head));
        tabView.setTextSize(16);
        tabView.setFocusable(true);
        tabView.setOnClickListener(this.mTabClickListener);
        tabView.setText(name);
        this.mTabLayout.addView(tabView, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT,1f));
    }
    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int count = mTabLayout.getChildCount();
            for(int i = 0;i<count;i++)
            {
                RadioButton child = (RadioButton)mTabLayout.getChildAt(i);
                // Every child is cast to RadioButton, so the group must hold only RadioButtons;
                // all tabs get the unselected colour before the clicked one is recoloured.
                child.setTextColor(getResources().getColor(R.color.color_collect_tap));
            }
            final MyTab.TabView tabView = (MyTab.TabView)v;
            tabView.setTextColor(getResources().getColor(R.color.bg_head));
            setTabString(tabView.getText().toString());
            // The index stored in the TabView, not its child position, becomes the selected index
            // passed to the listener.
            int newSelected = tabView.getIndex();
            MyTab.this.mSelectedTabIndex = newSelected;
            animateToTab(tabView);
            if (mTabSelectedListener != null) {
                mTabSelectedListener.onTabSelected(mSelectedTabIndex,tabView.getmId(),tabView.getmName());
            }
        }
    };
    private class TabView extends RadioButton {
        private int mIndex;
        private String mId;
        private String mName;

        public TabView(Context context)
        {
            super(context);
            // A transparent button drawable hides the radio circle, leaving only the text to show
            // as the tab.
            setButtonDrawable(android.R.color.transparent);
        }

        public TabView(Context context,AttributeSet attrs) {
            super(context, attrs);
            setButtonDrawable(android.R.color.transparent);
        }


        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // 不足最大宽度时撑满到mMaxTabWidth
            if ((mMaxTabWidth > 0) && (getMeasuredWidth() < mMaxTabWidth)) {
                // A tab narrower than mMaxTabWidth is measured again at exactly that width; this relies on the outer onMeasure setting
                // mMaxTabWidth before it measures the children.
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getIndex() {
            return this.mIndex;
        }
        public String getmId() {
            return mId;
        }

        public String getmName() {
            return mName;
        }
    }

}
