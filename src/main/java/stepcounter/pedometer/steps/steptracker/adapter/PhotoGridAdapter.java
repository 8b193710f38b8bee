/*
 * Shows a grid of StepRecord pictures with an optional header view at position 0 and an optional
 * footer view at the last position, each given a full row in a staggered grid. getItemCount adds
 * one slot each for the header and the footer, and getItemViewType picks the type from the
 * position. onBindViewHolder shifts the position back by one when a header exists, so it indexes
 * the picture list. Picture cells either show a shared placeholder drawable, when the placeholder
 * condition says so, or load the record through Glide. Taps travel through view tags to the item
 * click callback.
 */
package stepcounter.pedometer.steps.steptracker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.callback.ItemClickCallback;
import stepcounter.pedometer.steps.steptracker.utils.StepRecord;
import stepcounter.pedometer.steps.steptracker.widget.SquareImageView;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onViewAttachedToWindow.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_FOOTER = 2;
    private static final String TAG = "SMPhotoGridAdapter";
    /**
     * The initial empty list is replaced by whatever the constructor receives, which can be null.
     */
    private List<StepRecord> pictures = new ArrayList<>();
    private View headerView = null;
    private View footerView = null;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickCallback<StepRecord> itemClickListener;
    private PlaceholderCondition placeholderCondition;
    /**
     * Loaded on first need and then reused for every placeholder cell.
     */
    private Drawable placeholderDrawable;

    public PhotoGridAdapter(Context context, List<StepRecord> pictures) {
        this.pictures = pictures;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public PhotoGridAdapter(Context context) {
        this(context, null);
    }

    public void setPictures(List<StepRecord> pictures) {
        setPictures(pictures, true);
    }

    public void setPictures(List<StepRecord> pictures, boolean notifyDataChange) {
        this.pictures = pictures;
        if (notifyDataChange) {
            notifyDataSetChanged();
        }
    }

    public List<StepRecord> getPictures() {
        return pictures;
    }

    /**
     * The header wins at position 0. With both header and footer set and an empty picture list the
     * count is 2, so position 0 is the header and position 1 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0 && headerView != null) {
            viewType = TYPE_HEADER;
        } else if (position == getItemCount() - 1 && footerView != null) {
            viewType = TYPE_FOOTER;
        } else {
            viewType = TYPE_PICTURE;
        }
        return viewType;
    }

    /**
     * Adding or removing a header or footer moves every position by one, so the whole list is
     * redrawn.
     */
    public void setHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
    }

    public void setFooterView(View footer) {
        footerView = footer;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the caller's views directly; an anonymous subclass is
        // needed because RecyclerView.ViewHolder is abstract.
        if (viewType == TYPE_HEADER && headerView != null) {
            return new RecyclerView.ViewHolder(headerView) {

            };
        }
        if (viewType == TYPE_FOOTER && footerView != null) {
            return new RecyclerView.ViewHolder(footerView) {

            };
        }
        if (viewType == TYPE_PICTURE) {
            return new PhotoViewHolder(inflater.inflate(R.layout.item_picture_select, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are filled in by whoever supplied them, so nothing is bound
        // here.
        if (position == 0 && headerView != null) {
            return;
        }

        if (position == getItemCount() - 1 && footerView != null) {
            return;
        }
        // shift past the header to get the index into the picture list
        if (headerView != null) {
            position -= 1;
        }

        if (holder instanceof PhotoViewHolder) {

            holder.itemView.setOnClickListener(clickListener);

            // Example: with a header, adapter position 3 becomes picture index 2.
            StepRecord record = pictures.get(position);

            holder.itemView.setTag(R.id.key_first, record);

            // The tag holds the picture-list index, not the adapter position, so the callback gets
            // an index into getPictures.
            holder.itemView.setTag(R.id.key_second, position);

            // The condition is asked on every bind, so toggling it and then notifying redraws all
            // cells in the new mode.
            if (placeholderCondition != null && placeholderCondition.shouldShowPlaceholder()) {
                if (placeholderDrawable == null) {
                    placeholderDrawable = context.getResources().getDrawable(R.drawable.bg_round_rect_white);
                }
                ((PhotoViewHolder) holder).photoView.setImageDrawable(placeholderDrawable);
            } else {
                // The image source given to Glide is the record's getDate value.
                Glide.with(context).load(record.getDate()).into(((PhotoViewHolder) holder).photoView);
            }

        }
    }

    /**
     * A null list yields zero even when a header or footer is set, so neither is shown then.
     */
    @Override
    public int getItemCount() {
        int count;
        if (pictures == null) {
            count = 0;
        } else {
            count = pictures.size();

            if (headerView != null) {
                count++;
            }

            if (footerView != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Reads back the tags set in onBindViewHolder. A missing or wrongly typed tag becomes null
     * data or position -1 rather than an exception.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag(R.id.key_first);
            StepRecord data = null;
            if (tag != null && tag instanceof StepRecord) {
                data = (StepRecord) tag;
            }
            Object tagSecond = view.getTag(R.id.key_second);
            int position = -1;
            if (tagSecond != null && tagSecond instanceof Integer) {
                position = (Integer) tagSecond;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(data, position);
            }
        }
    };

    public void setItemClickListener(ItemClickCallback<StepRecord> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Lets the owner switch every picture cell to the placeholder; it is checked on each bind.
     */
    public interface PlaceholderCondition {
        boolean shouldShowPlaceholder();
    }

    public void setPlaceholderCondition(PlaceholderCondition condition) {
        this.placeholderCondition = condition;
    }

    /**
     * Looks up photoView once for each inflated cell.
     */
    private static class PhotoViewHolder extends RecyclerView.ViewHolder {

        protected SquareImageView photoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
        }
    }

    /**
     * Applies only under a StaggeredGridLayoutManager. Span is set when the view attaches: header
     * and footer take the full width, and picture cells are explicitly set back to a single
     * column.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
            if (holder.getItemViewType() == PhotoGridAdapter.TYPE_HEADER || holder.getItemViewType() == PhotoGridAdapter.TYPE_FOOTER) {
                layoutParams.setFullSpan(true);
            } else {
                layoutParams.setFullSpan(false);
            }
        }
    }
}
