/*
 * An AdapterView that lays every adapter item out in one row and scrolls sideways. fillList
 * rebuilds all children from the adapter whenever the adapter is set or reports a change. onLayout
 * measures and places them left to right at full height and records how far the row can scroll.
 * The gesture detector turns drags into clamped scrollTo calls, and turns a tap into
 * performItemClick for the child under the finger. There is no view recycling: every item's view
 * exists at once.
 */
package com.brivenia.appypie.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that shows its adapter's items side by side and scrolls sideways
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Right edge of the scroll range, recomputed in each onLayout; 0 when everything fits.
     */
    private int mMaxScrollX;
    private final GestureDetector mGesture;

    /**
     * Both a change and an invalidation rebuild the whole row.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillList();
        }

        @Override
        public void onInvalidated() {
            fillList();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector receiving the scroll and tap events
                // that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so content moves right. The
                // result is clamped to 0..mMaxScrollX; for example, at scroll 480 with max 500 a
                // move of 40 stops at 500.
                scrollTo(Math.max(0, Math.min(mMaxScrollX, getScrollX() + (int) distanceX)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adds the scroll offset to turn the touch point into the content coordinates that
                // child bounds use.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index equals the adapter position, because fillList adds one
                        // child per item in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Without unregistering, the old adapter would still trigger rebuilds of this view.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        fillList();
    }

    private void fillList() {
        // Every child is rebuilt with a null convertView, so the cost grows with the item count.
        removeAllViewsInLayout();
        // Resets scrolling because the old offset may be past the end of the new row.
        scrollTo(0, 0);
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without params take their natural width and the full height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout with true skips a layout request per child; one requestLayout
                // follows after the loop.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // WRAP_CONTENT and MATCH_PARENT are negative, so both are measured unspecified at
            // their natural width; only a fixed positive width is forced exactly.
            int width = child.getLayoutParams().width;
            child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + height);
            x += child.getMeasuredWidth();
        }
        // For example, children 900 px wide in total, no padding and a 400 px view give a maximum
        // of 500.
        mMaxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; its result decides whether the event counts as
        // handled.
        return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public View getSelectedView() {
        // There is no selection in this list; setSelection below ignores its position.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }
}
