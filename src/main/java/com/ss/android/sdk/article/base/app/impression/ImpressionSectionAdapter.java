package com.ss.android.sdk.article.base.app.impression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ss.android.sdk.minusscreen.app.AppSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of data rows that may be grouped under section headers (e.g. one per day): the
 * subclass gives its rows and, in generateSections(), the size and value of each section in row
 * order; a header row then stands before each section. Rows count as seen as ImpressionAdapter
 * says. The list it is shown in is given with setListView.
 */
public abstract class ImpressionSectionAdapter<T> extends ImpressionAdapter {
    public final Context context;
    /** The screen is resumed. */
    protected boolean active;
    protected WeakReference<ListView> listRef;
    /** For each list position: the data position, or -1 - section index for a header. */
    private final List<Integer> positions = new ArrayList<>();
    private final List<T> sections = new ArrayList<>();
    private final List<Integer> sectionSizes = new ArrayList<>();

    public ImpressionSectionAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getDataCount();

    public abstract Object getDataItem(int position);

    protected abstract int getDataViewTypeCount();

    protected abstract int getDataViewType(int position);

    protected abstract boolean isItemEnabled(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent, boolean scrolling, boolean fling);

    /** Calls addSection for each section, in row order; none for a list without headers. */
    protected abstract void generateSections();

    protected abstract View createSectionView(Context context, ViewGroup parent);

    protected abstract void bindSectionView(boolean nightMode, int position, View view, T section);

    /** The screen the rows show on is in front; only then are impressions counted. */
    public abstract boolean isOnPrimaryPage();

    public abstract boolean isInteractive(int scene, ImpressionItem item);

    protected void addSection(int size, T section) {
        sections.add(section);
        sectionSizes.add(size);
    }

    private void buildPositions() {
        sections.clear();
        sectionSizes.clear();
        positions.clear();
        generateSections();
        int data = 0;
        for (int s = 0; s < sections.size(); s++) {
            positions.add(-1 - s);
            for (int i = 0; i < sectionSizes.get(s); i++) {
                positions.add(data++);
            }
        }
        while (data < getDataCount()) {
            positions.add(data++);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        buildPositions();
        super.notifyDataSetChanged();
    }

    private void ensurePositions() {
        if (positions.size() != getDataCount() + sections.size()) {
            buildPositions();
        }
    }

    /** The data position of a list position, or -1 for a section header or one out of range. */
    public int getDataPosition(int position) {
        ensurePositions();
        if (position < 0 || position >= positions.size()) {
            return -1;
        }
        int p = positions.get(position);
        return p >= 0 ? p : -1;
    }

    /** The list position of a data position, or -1. */
    public int getListPosition(int dataPosition) {
        ensurePositions();
        return dataPosition < 0 ? -1 : positions.indexOf(dataPosition);
    }

    @Override
    public int getCount() {
        ensurePositions();
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        int data = getDataPosition(position);
        return data >= 0 ? getDataItem(data) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getDataViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int data = getDataPosition(position);
        return data >= 0 ? getDataViewType(data) : getDataViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        int data = getDataPosition(position);
        return data >= 0 && isItemEnabled(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int data = getDataPosition(position);
        if (data >= 0) {
            return getView(data, convertView, parent, false, false);
        }
        int section = -1 - positions.get(position);
        View view = convertView != null ? convertView : createSectionView(context, parent);
        AppSettings settings = AppSettings.getInstance();
        bindSectionView(settings != null && settings.isNightMode(), position, view, sections.get(section));
        return view;
    }

    public void setListView(ListView listView) {
        listRef = new WeakReference<>(listView);
        attachListView(listView);
    }

    public ListView getListView() {
        return listRef != null ? listRef.get() : null;
    }
}
