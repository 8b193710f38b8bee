/*
 * Serves as the base RecyclerView adapter that holds a list of items, a context and an inflater,
 * while subclasses create the holders. When click handling is enabled, onBindViewHolder tags each
 * row view with its item and position under two tag ids. One shared listener reads those tags back
 * and passes them to the ItemChangeCallback. Subclasses must call super.onBindViewHolder to get
 * this wiring, and they can turn it off by overriding isClickEnabled.
 */
package stepcounter.pedometer.steps.steptracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.callback.ItemChangeCallback;

public abstract class BaseListAdapter<V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected LayoutInflater inflater;
    protected Context context;
    protected List<V> items;
    private ItemChangeCallback<V> callback;
    /**
     * A single listener instance serves every row; the tags tell it which row was clicked, so the
     * position it reports is the one from the last bind.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            V info = (V) view.getTag(R.id.key_first);
            Object position = view.getTag(R.id.key_second);
            if (callback != null) {
                // The position tag is always an Integer set during binding, so the unboxing here
                // cannot meet a null for a bound row.
                callback.onItemChanged(info, (Integer) position);
            }
        }
    };

    public BaseListAdapter(Context context) {
        // The list stays null until setItems or addItems supplies one; getItemCount and isEmpty
        // treat null as zero items.
        this(context, null);
    }

    public BaseListAdapter(Context context, List<V> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<V> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<V> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (this.items != null) {
            // Appends in place into whatever list is held, which may be the caller's own list from
            // the constructor or setItems.
            this.items.addAll(items);
        } else {
            // With no list yet, the given list itself is adopted rather than copied, so later
            // addItems calls grow the caller's list.
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isClickEnabled()) {
            holder.itemView.setOnClickListener(clickListener);
            V bean = getItem(position);
            holder.itemView.setTag(R.id.key_first, bean);
            holder.itemView.setTag(R.id.key_second, position);
        }
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public V getItem(int position) {
        // Any position outside the list returns null, which subclasses rely on for extra rows
        // beyond the data, such as the spacer in LocaleListAdapter.
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    protected boolean isClickEnabled() {
        return true;
    }

    public void setCallback(ItemChangeCallback<V> callback) {
        this.callback = callback;
    }
}
