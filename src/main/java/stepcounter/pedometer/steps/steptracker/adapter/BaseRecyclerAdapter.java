/*
 * Generic RecyclerView adapter base that holds a list of items of type V and sends taps on any
 * bound row to one ItemClickCallback. Subclasses supply the view holders. onBindViewHolder stamps
 * each row's view with its item and position as tags, and a single shared click listener reads
 * those tags back to call the callback.
 */
package stepcounter.pedometer.steps.steptracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.callback.ItemClickCallback;

public abstract class BaseRecyclerAdapter<V, D extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<D> {

    /**
     * May be null; getItemCount then reports zero and getItem returns null.
     */
    protected List<V> data;
    protected LayoutInflater inflater;
    protected Context context;
    private ItemClickCallback<V> listener;

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    public BaseRecyclerAdapter(Context context, List<V> data) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setData(List<V> data) {
        setData(data, true);
    }

    /**
     * Replaces the list reference. Pass false when the caller will send its own finer-grained
     * notify; otherwise the whole list is redrawn.
     */
    public void setData(List<V> data, boolean notifyDataSet) {
        this.data = data;
        if (notifyDataSet) {
            notifyDataSetChanged();
        }
    }

    @Override
    public D onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Subclasses that override this should call it, because it sets the click listener and the
     * tags the listener reads. The tags are rewritten on every bind, so a recycled view reports
     * its current row.
     */
    @Override
    public void onBindViewHolder(D holder, int position) {
        holder.itemView.setOnClickListener(clickListener);
        V v = getItem(position);
        holder.itemView.setTag(R.id.key_first, v);
        holder.itemView.setTag(R.id.key_second, position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Returns null when there is no list or pos is at or past the end, e.g. pos 3 of a 3-item
     * list.
     */
    public V getItem(int pos) {
        return data != null && pos < data.size() ? data.get(pos) : null;
    }

    public void setItemClickListener(ItemClickCallback<V> listener) {
        this.listener = listener;
    }

    /**
     * One instance serves every row, so the row's identity comes only from the view's tags;
     * nothing is sent while no callback is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SuppressWarnings("unchecked")
        public void onClick(View view) {
            Object tag = view.getTag(R.id.key_first);
            Object context = view.getTag(R.id.key_second);
            if (listener != null) {
                listener.onItemClick((V) tag, (int) context);
            }
        }
    };
}
