/*
 * Lists the available locales as LanguageItemView rows, followed by one extra 60dp blank spacer
 * row, so the count is always one more than the list size. The selection is kept as
 * selectedPosition. It is set either from outside through setSelectedPosition or by a row through
 * the shared selectionCallback, which then rebinds every row, so only the matching row shows as
 * selected. The base class's click tagging is turned off because selection goes through this
 * callback.
 */
package stepcounter.pedometer.steps.steptracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.data.bean.LocaleInFo;
import stepcounter.pedometer.steps.steptracker.data.dao.callback.DaoCallbacks;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;
import stepcounter.pedometer.steps.steptracker.widget.view.LanguageItemView;

public class LocaleListAdapter extends BaseListAdapter<LocaleInFo> {

    private static final int TYPE_LANGUAGE = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * -1 means nothing is selected, because no row has that position.
     */
    private int selectedPosition = -1;

    public LocaleListAdapter(Context context) {
        super(context);
    }

    public LocaleListAdapter(Context context, List<LocaleInFo> datas) {
        super(context, datas);
    }

    public void setSelectedPosition(int position, boolean changed) {
        this.selectedPosition = position;
        if (changed) {
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the spacer; with an empty or null list the count is 1, so
        // position 0 is the spacer.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_LANGUAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_LANGUAGE) {
            LanguageItemView view = new LanguageItemView(context);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // The 12dp side margins are converted to pixels for the current screen density.
            params.leftMargin = DensityUtils.dp2px(context, 12.f);
            params.rightMargin = DensityUtils.dp2px(context, 12.f);
            view.setLayoutParams(params);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used for both
            // row kinds.
            viewHolder = new RecyclerView.ViewHolder(view) {};
        } else {
            View view = new View(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 60.f));
            view.setLayoutParams(params);
            viewHolder = new RecyclerView.ViewHolder(view) {};
        }

        return viewHolder;
    }

    private DaoCallbacks.SelectCallback<LocaleInFo, Integer> selectionCallback
            = new DaoCallbacks.SelectCallback<LocaleInFo, Integer>() {
        @Override
        public void onSelected(LocaleInFo localeBean, Integer vararg) {
            // The Integer from the row is stored as the new selection, and a full rebind moves the
            // selected state from the old row to the new one.
            selectedPosition = vararg;
            notifyDataSetChanged();
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // isClickEnabled returns false, so the base call adds no listener or tags.
        super.onBindViewHolder(holder, position);
        // At the spacer position the index equals the list size, so getItem returns null and the
        // spacer is skipped.
        LocaleInFo item = getItem(position);
        if (item != null) {
            if (holder.itemView instanceof LanguageItemView) {
                LanguageItemView langItem = (LanguageItemView) holder.itemView;
                langItem.setLanguageBean(item);
                langItem.setPosition(position);
                // The first argument is the spacer's position, which equals the list size; for
                // example, with 5 locales it is 5.
                langItem.updateBackground(getItemCount() - 1, position);
                langItem.setItemSelected(position == selectedPosition);
                langItem.setCallback(selectionCallback);
            }
        }
    }

    // one extra item for the bottom spacer
    @Override
    public int getItemCount() {
        // The base count treats a null list as 0, so the result is never below 1.
        return super.getItemCount() + 1;
    }

    @Override
    protected boolean isClickEnabled() {
        // Returning false keeps the base class from setting its click listener on each row, which
        // would otherwise go to the base callback.
        return false;
    }
}
