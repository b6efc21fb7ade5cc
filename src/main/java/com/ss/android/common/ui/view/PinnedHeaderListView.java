package com.ss.android.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws the section header of its first visible row pinned over the top, when its
 * adapter is a {@link PinnedHeaderAdapter} and drawing is on.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter extends ListAdapter {
        /** The header of the section that holds the row at position, or null for none. */
        View getPinnedHeaderView(int position, View convertView, ViewGroup parent);
    }

    private boolean drawPinnedHeader = true;
    private View pinnedHeader;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawPinnedHeader(boolean draw) {
        drawPinnedHeader = draw;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        if (!drawPinnedHeader || !(adapter instanceof PinnedHeaderAdapter) || getChildCount() == 0)
            return;
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (position < 0 || position >= adapter.getCount())
            return;
        pinnedHeader = ((PinnedHeaderAdapter) adapter).getPinnedHeaderView(position, pinnedHeader, this);
        if (pinnedHeader == null)
            return;
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        drawChild(canvas, pinnedHeader, getDrawingTime());
    }
}
