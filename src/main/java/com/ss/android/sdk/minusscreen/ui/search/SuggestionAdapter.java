/*
 * Backs a search box's drop-down list. An empty prefix loads up to five saved history entries,
 * plus a trailing empty entry drawn as a clear-history row. A nonempty prefix fetches suggestions
 * through SuggestionFetcher. The filter works on Filter's background thread, and publishResults
 * then replaces the list and the showHistory flag, which the rows and click listeners read.
 * Deleting a row first shrinks its height with an animation; only when that ends is the keyword
 * removed from the cache and the list.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;

import java.util.Arrays;
import java.util.List;

public class SuggestionAdapter extends BaseAdapter implements Filterable {
    /**
     * Length in milliseconds of the row-collapse animation started by collapseItem.
     */
    private final int animDuration = 200;
    private final int maxSuggestions = 5;
    private Context context = null;
    SuggestionListener listener;
    private int channelId = 0;
    /**
     * Current rows, replaced whole by publishResults. It is null until the first filter run, and
     * in history mode it ends with an empty entry for the clear row.
     */
    List<String> suggestions;
    /**
     * True when the last nonempty result came from an empty prefix. It is left unchanged when a
     * result is null or empty.
     */
    boolean showHistory = true;
    private boolean nightMode = false;
    private Resources resources = null;
    private LayoutInflater inflater;
    private SuggestionFilter filter;

    public SuggestionAdapter(Context context, int channelId, SuggestionListener listener) {
        this.context = context;
        this.channelId = channelId;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        if (Logger.debug()) {
            Logger.d("suggestion", "getCount = " + (suggestions == null ? String.valueOf(0) : String.valueOf(suggestions.size())));
        }
        // A null or empty list counts as zero rows, so the list shows nothing before the first
        // filter result.
        return (suggestions == null || suggestions.size() <= 0) ? 0 : suggestions.size();
    }

    // A trailing empty entry marks the "clear history" row.
    @Override
    public int getItemViewType(int position) {
        // The size-minus-one bound limits this to the final position, so an empty string elsewhere
        // is drawn as a normal row. For example, with three history entries plus the marker, only
        // position 3 is type 1.
        return position >= suggestions.size() - 1 && "".equals(getItem(position)) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so ListView recycles a row only into
        // its own type; a clear-row holder has no delete button.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes whenever the list changes.
        return position;
    }

    /**
     * Builds or reuses a row for its type and rebinds click listeners on every call, because a
     * recycled view may now stand for another position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        int type = getItemViewType(position);
        if (type == 0) {
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_suggestion_item"), null);
                viewHolder.contentLayout = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_suggestion_layout"));
                viewHolder.textView = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_suggestion"));
                viewHolder.deleteButton = (ImageView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_delete"));
                viewHolder.divider = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_divider"));
                // The delete button carries its row view so DeleteClickListener can collapse the
                // whole row, not just the button.
                viewHolder.deleteButton.setTag(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
                ViewGroup.LayoutParams rowParams = convertView.getLayoutParams();
                // A recycled row may be one that a delete animation shrank to zero height;
                // resetting it to wrap_content makes it visible again.
                if (rowParams != null && rowParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    rowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    convertView.setLayoutParams(rowParams);
                }
            }
            if (Logger.debug()) {
                Logger.d("suggestion", "getView position = " + String.valueOf(position) + " suggestion = " + String.valueOf(suggestions.get(position)));
            }
            viewHolder.contentLayout.setOnClickListener(new HistoryClickListener(this, position));
            viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
            // Delete buttons appear only for history rows, not for network suggestions.
            if (!showHistory) {
                viewHolder.deleteButton.setVisibility(View.GONE);
            } else {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            }
            viewHolder.textView.setText(suggestions.get(position));
            viewHolder.divider.setVisibility(View.VISIBLE);
            // Colours and drawables are reapplied only when this holder's recorded mode differs. A
            // new holder records day mode, so a first draw in day mode sets nothing here and needs
            // no resources.
            if (viewHolder.lastNightMode != nightMode) {
                ViewUtils2.setBackgroundResource(viewHolder.contentLayout,
                        NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_suggestion_item_bg"), nightMode));
                viewHolder.textView.setTextColor(resources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_suggestion_text"), nightMode)));
                viewHolder.deleteButton.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_close_history"), nightMode));
                viewHolder.divider.setBackgroundColor(resources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_suggestion_divider"), nightMode)));
            }
            // Recording the mode lets later rebinds of this recycled view skip the theme work.
            viewHolder.lastNightMode = nightMode;
        } else {
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_suggestion_clear_item"), null);
                viewHolder.contentLayout = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_clear_history_layout"));
                viewHolder.textView = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_content"));
                viewHolder.divider = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_divider"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            // The clear row always gets a fresh listener, since no position is involved.
            viewHolder.contentLayout.setOnClickListener(new ClearClickListener(this));
            if (viewHolder.lastNightMode != nightMode) {
                ViewUtils2.setBackgroundResource(viewHolder.contentLayout,
                        NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_suggestion_clear_history_bg"), nightMode));
                viewHolder.textView.setTextColor(resources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_suggestion_clear_history_text"), nightMode)));
                viewHolder.divider.setBackgroundColor(resources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_suggestion_divider"), nightMode)));
            }
            viewHolder.lastNightMode = nightMode;
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so repeated filter calls share one Filter, which queues the
        // requests.
        if (filter == null)
            filter = new SuggestionFilter();
        return filter;
    }

    /**
     * Only stores the theme; nothing here redraws, so rows change on their next getView. resources
     * must be set before night mode differs from any holder's recorded mode.
     */
    public void setTheme(Resources resources, boolean nightMode) {
        this.resources = resources;
        this.nightMode = nightMode;
    }

    /**
     * Chooses between local history and network suggestions by whether the typed prefix is empty.
     */
    private class SuggestionFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (Logger.debug()) {
                Logger.d("suggestion", "prefix = " + (prefix == null ? "null" : prefix.toString()));
            }
            List<String> suggestionList;
            if (prefix == null || prefix.length() == 0) {
                // The history query is capped at five entries by the literal limit passed here.
                suggestionList = ArticleCacheManager.getInstance(context).queryHistory(channelId, 5);
                // Empty entry becomes the "clear history" row
                if (suggestionList != null && suggestionList.size() > 0) {
                    // The marker is added only when some history exists, so an empty history shows
                    // no clear row.
                    suggestionList.add("");
                }
            } else {
                // A blocking network call, which is acceptable here because performFiltering runs
                // off the UI thread.
                suggestionList = SuggestionFetcher.getSuggestions(prefix.toString(), channelId);
            }
            if (Logger.debug()) {
                Logger.d("suggestion", "suggestionList = " + (suggestionList == null ? "null" : Arrays.toString(suggestionList.toArray())));
            }
            results.values = suggestionList;
            // A null list is reported as zero results.
            results.count = suggestionList == null ? 0 : suggestionList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null result leaves suggestions null, which getCount treats as an empty list.
            suggestions = (List<String>) results.values;
            if (Logger.debug()) {
                Logger.d("suggestion", "publishResults");
            }
            if (suggestions != null && suggestions.size() > 0) {
                // Only nonempty results update the mode. For example, an empty prefix with no
                // saved history returns null and keeps the previous showHistory value.
                showHistory = constraint == null || constraint.length() == 0;
                if (Logger.debug()) {
                    Logger.d("suggestion", "notifyDataSetChanged");
                }
                if (showHistory && listener != null) {
                    listener.onTrackEvent("history_explore");
                }
            }
            // The list is notified in every case, so an empty result clears the shown rows.
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views plus the night mode last applied to them, for reuse by getView.
     */
    private class ViewHolder2 {
        View contentLayout;
        TextView textView;
        ImageView deleteButton;
        View divider;
        boolean lastNightMode = false;

        private ViewHolder2() {
        }
    }

    /**
     * Writes the animator's current integer into the row's height each frame. It reuses the
     * LayoutParams object read when it was built.
     */
    private class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final View view;
        private final ViewGroup.LayoutParams layoutParams;

        public HeightAnimatorUpdateListener(View view) {
            this.view = view;
            this.layoutParams = view.getLayoutParams();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            this.layoutParams.height = (Integer) animator.getAnimatedValue();
            view.setLayoutParams(this.layoutParams);
        }
    }

    /**
     * Finishes a row deletion once the collapse animation ends.
     */
    private class RemoveAnimatorListener implements Animator.AnimatorListener {
        private final View view;
        private final int position;

        private final String keyword;

        public RemoveAnimatorListener(View view, int position) {
            this.view = view;
            this.position = position;
            // The keyword is captured when the animation starts, so the end handler can confirm
            // the same entry is still at this position.
            this.keyword = (suggestions != null && suggestions.size() > position) ? suggestions.get(position) : null;
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Height is set to 0, not the animator's final value of 1, so the row vanishes
            // entirely; getView restores wrap_content if the view is recycled.
            layoutParams.height = 0;
            view.setLayoutParams(layoutParams);
            // A new filter result may have replaced the list during the 200 ms animation, hence
            // the bounds and keyword check.
            if (keyword != null && suggestions != null && suggestions.size() > position
                    && keyword.equals(suggestions.get(position))) {
                String keyword = suggestions.get(position);
                // An empty entry is the clear-row marker and is never deleted from history here.
                if (!StringUtils.isEmpty(keyword)) {
                    ArticleCacheManager.getInstance(context).removeSearchHistory(channelId, keyword);
                    // The entry is removed from both the persistent cache and the in-memory list
                    // before the view is refreshed.
                    suggestions.remove(position);
                    // Only the "clear history" row is left
                    if (suggestions.size() == 1) {
                        // For example, deleting b from [a, b, ""] leaves [a, ""]. Deleting a then
                        // leaves only [""], so the marker is dropped as well and onHistoryEmpty
                        // fires.
                        suggestions.remove(0);
                        if (listener != null) {
                            listener.onHistoryEmpty();
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * Shrinks the row from its current height to 1 pixel over animDuration. The update listener
     * applies each height, and the removal listener updates the data at the end.
     */
    public void collapseItem(View view, int position) {
        int height = view.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(height, 1).setDuration(animDuration);
        animator.addListener(new RemoveAnimatorListener(view, position));
        animator.addUpdateListener(new HeightAnimatorUpdateListener(view));

        animator.start();
    }

    /**
     * Callbacks to the hosting screen. The adapter and click listeners skip every call when the
     * listener is null.
     */
    public interface SuggestionListener {
        void onKeywordSelected(String keyword);

        void onTrackEvent(String eventName);

        void onHistoryEmpty();

        void onClearHistory();
    }
}
