/*
 * Wraps any PagerAdapter so that paging cycles. With more than one page, InnerPagerAdapter exposes
 * count+2 positions, where the first shows the last real page and the last shows the first.
 * setCurrentItem and getCurrentItem shift by one between real and inner positions.
 * InnerOnPageChangeListener, installed by setOnPageChangeListener, reports real positions and,
 * once scrolling settles on an extra position, jumps without animation to the matching real page.
 * dispatchTouchEvent decides on each event whether the parent may intercept.
 */
package com.tencent.tmgp.cosmobile.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that supports infinite cyclic scrolling.
 *
 * When the adapter has more than one page, an extra page is added at each end;
 * item indices passed to and returned from this class are those of the wrapped adapter.
 */
public class InfiniteScollViewPager extends ViewPager {

    private static final String TAG = InfiniteScollViewPager.class.getSimpleName();

    /**
     * The caller's unwrapped adapter, which getAdapter returns, so counts read through getAdapter
     * are real counts; super holds the InnerPagerAdapter.
     */
    private PagerAdapter adapter;
    private float mPosX;
    private float mPosY;
    private float mCurrentPosX;
    private float mCurrentPosY;

    public InfiniteScollViewPager(Context context) {
        super(context);
    }

    public InfiniteScollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Null is ignored and leaves any previous adapter in place. setCurrentItem(0) becomes
        // inner position 1, the first real page.
        if (adapter != null) {
            this.adapter = adapter;
            super.setAdapter(new InnerPagerAdapter(adapter));
            setCurrentItem(0);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Example with 3 real pages: item 2 maps to inner position 3.
        super.setCurrentItem(item + 1);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item + 1, smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        // With zero or one page there are no extra positions, so no offset is removed.
        if (adapter != null && adapter.getCount() <= 1) {
            return super.getCurrentItem();
        }
        return super.getCurrentItem() - 1;
    }

    @Override
    public PagerAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // The caller's listener is wrapped so it receives real positions; each call replaces the
        // previous wrapper.
        InnerOnPageChangeListener pageChangeListener = new InnerOnPageChangeListener();
        pageChangeListener.setOnPageChangeListener(listener);
        super.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosX = ev.getX();
                mPosY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentPosX = ev.getX();
                mCurrentPosY = ev.getY();
                // A move counts as vertical when the horizontal drift since ACTION_DOWN stays
                // under 10 pixels and Y has changed. The parent may then intercept it. Zero
                // vertical movement falls through to the default below.
                if ((mCurrentPosY - mPosY) > 0 && Math.abs(mCurrentPosX - mPosX)<10) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    super.dispatchTouchEvent(ev);
                    return true;
                }
                if ((mCurrentPosY - mPosY) < 0 && Math.abs(mCurrentPosX - mPosX)<10) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    super.dispatchTouchEvent(ev);
                    return true;
                }
                break;
        }
        // Every other event, including down, up and horizontal moves, forbids the parent from
        // intercepting so the pager keeps the gesture. True is returned whatever super handled.
        getParent().requestDisallowInterceptTouchEvent(true);
        super.dispatchTouchEvent(ev);
        return true;
    }

    private class InnerPagerAdapter extends PagerAdapter {
        private PagerAdapter adapter;

        public InnerPagerAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            // Forwarding the wrapped adapter's notifications makes the pager re-query the inner
            // count and items.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    InnerPagerAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    InnerPagerAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            // Example: 3 real pages give 5 inner positions, while 0 or 1 page gives no extra
            // positions.
            return adapter.getCount() <= 1 ? adapter.getCount() : adapter.getCount() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = getRealPosition(position);
            Log.d(TAG, "instantiateItem position:" + position + " real position:" + realPosition);
            return adapter.instantiateItem(container, realPosition);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int realPosition = getRealPosition(position);
            Log.d(TAG, "destroyItem position:" + position + " real position:" + realPosition);
            adapter.destroyItem(container, realPosition, object);
        }

        private int getRealPosition(int position) {
            // Example with 3 real pages: inner 0 maps to 2, inner 4 maps to 0, and inner 1–3 map
            // to 0–2. With one page, 0 maps to 0.
            return position == 0 ? adapter.getCount() - 1 : position == adapter.getCount() + 1 ? 0 : position - 1;
        }
    }

    private class InnerOnPageChangeListener implements OnPageChangeListener {

        private int position;
        private OnPageChangeListener listener;

        public void setOnPageChangeListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (listener != null) {
                // getAdapter() is the real adapter, so count+2-1 is the last inner position; the
                // mapping matches getRealPosition.
                int realPosition = position == 0 ? getAdapter().getCount() - 1 : position == getAdapter().getCount() + 2 - 1 ? 0 : position - 1;
                listener.onPageSelected(realPosition);
            }
            // Keeps the inner position for onPageScrollStateChanged.
            this.position = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Waiting for idle lets the slide onto the extra page finish before the swap. Because
            // setCurrentItem adds 1, count-1 lands on inner position count (the real last page)
            // and 0 lands on inner 1. The jump is not animated, so the swap is not seen.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (position == 0) {
                    int item = getAdapter().getCount() - 1;
                    setCurrentItem(item, false);
                } else if (position == getAdapter().getCount() + 2 - 1) {
                    setCurrentItem(0, false);
                }
            }
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }
}
