package com.ss.android.sdk.article.base.app.impression;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose bound rows count as seen while the screen is resumed: a row starts showing
 * when it is bound and stops when its view goes to the scrap heap or the screen pauses.
 */
public abstract class ImpressionAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    protected ImpressionGroup impressionGroup;
    protected boolean resumed;
    private final List<ImpressionHolder> showing = new ArrayList<>();

    public abstract ImpressionGroup getImpressionGroup();

    private ImpressionRecorder recorder() {
        ImpressionGroup group = getImpressionGroup();
        return group instanceof ImpressionManager.ListGroup ? ((ImpressionManager.ListGroup) group).recorder : null;
    }

    protected boolean shouldBindImpression(int position, ImpressionHolder holder) {
        return resumed && holder != null && holder.impressionItem.key != null;
    }

    protected void bindImpression(ImpressionHolder holder) {
        ImpressionRecorder recorder = recorder();
        if (recorder == null) {
            return;
        }
        ImpressionItem item = holder.impressionItem;
        if (showing.contains(holder)) {
            recorder.onItemInvisible(item);
        } else {
            showing.add(holder);
        }
        recorder.onItemVisible(item);
        List<ImpressionItem> items = getImpressionGroup().getImpressionItems();
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        Object tag = view.getTag();
        if (tag instanceof ImpressionHolder) {
            unbindImpression((ImpressionHolder) tag);
        }
    }

    /** The row stops counting as seen. */
    protected void unbindImpression(ImpressionHolder holder) {
        if (showing.remove(holder)) {
            ImpressionRecorder recorder = recorder();
            if (recorder != null) {
                recorder.onItemInvisible(holder.impressionItem);
            }
        }
    }

    /** The list showing the rows: the rows it scraps stop showing. */
    public void attachListView(AbsListView list) {
        listRef = new WeakReference<>(list);
        list.setRecyclerListener(this);
    }

    protected WeakReference<AbsListView> listRef = new WeakReference<>(null);

    public ListView getListView() {
        return listRef.get() instanceof ListView ? (ListView) listRef.get() : null;
    }

    public void pauseImpressions() {
        ImpressionRecorder recorder = recorder();
        if (recorder != null) {
            for (ImpressionHolder holder : showing) {
                recorder.onItemInvisible(holder.impressionItem);
            }
        }
    }

    public void resumeImpressions() {
        ImpressionRecorder recorder = recorder();
        if (recorder != null) {
            for (ImpressionHolder holder : showing) {
                recorder.onItemVisible(holder.impressionItem);
            }
        }
    }
}
