/* Stand-in for androidx.viewpager's ViewPager (an AAR): shows the adapter's current page and switches pages, no drag animation. */
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    public static final int SCROLL_STATE_IDLE = 0;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter mAdapter;
    private int mCurItem = -1;
    private Object mCurObject;
    private OnPageChangeListener mListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Unlike androidx, every change instantiates the current page again without consulting
            // getItemPosition, and the listener hears onPageSelected again.
            int item = mCurItem;
            mCurItem = -1;
            setCurrentItem(item, false);
        }
    };

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            removePage();
        }
        mAdapter = adapter;
        mCurItem = -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            // A listener that is already set hears onPageSelected(0) here, which androidx's
            // setAdapter does not send.
            setCurrentItem(0, false);
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        PagerAdapter adapter = mAdapter;
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == mCurItem) {
            return;
        }
        removePage();
        mCurItem = item;
        mCurObject = adapter.instantiateItem(this, item);
        if (mListener != null) {
            mListener.onPageSelected(item);
            // The state goes straight to idle and onPageScrolled is never called, even for smooth
            // scrolls.
            mListener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    private void removePage() {
        if (mCurObject != null && mCurItem >= 0) {
            mAdapter.destroyItem((ViewGroup) this, mCurItem, mCurObject);
        }
        mCurObject = null;
    }
}
