/*
 * Base list adapter for privacy choice rows, each with a title, an optional check view and an
 * optional description the user can expand or collapse through a tip icon. Rows are inflated from
 * a subclass-supplied layout under the privacy detail dialog theme, and a ChoiceViewHolder kept in
 * each view's tag holds the looked-up child views. Descriptions and per-row enabled flags are
 * parallel arrays, used only when their length matches the item count. Subclasses decide whether
 * rows show checked state through hasCheckableItems and isItemChecked.
 */
package com.daltedex.tark.privacy.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.tark.privacy.R;

public abstract class PrivacyChoiceAdapter extends BaseAdapter {
    private CharSequence[] items;
    private CharSequence[] descriptions;
    private boolean[] enabledStates;
    /**
     * Inflation goes through this wrapper so row layouts resolve the dialog theme's attributes
     * rather than the caller's.
     */
    private Context themedContext;

    private static Context createThemedContext(Context context, int themeResId) {
        return new ContextThemeWrapper(context, themeResId);
    }

    public PrivacyChoiceAdapter(Context context, CharSequence[] items) {
        this.themedContext = createThemedContext(context, R.style.Theme_Privacy_Detail_Dialog);
        this.items = items;
    }

    public PrivacyChoiceAdapter(Context context, CharSequence[] items, CharSequence[] descriptions) {
        this.themedContext = createThemedContext(context, R.style.Theme_Privacy_Detail_Dialog);
        this.items = items;
        this.descriptions = descriptions;
    }

    public void setEnabledStates(boolean[] enabledStates) {
        this.enabledStates = enabledStates;
    }

    public void setDescriptions(CharSequence[] descriptions) {
        this.descriptions = descriptions;
    }

    public CharSequence getDescription(int position) {
        // A descriptions array whose length differs from the items is ignored as a whole, e.g. 3
        // items with 2 descriptions gives null for every row.
        return (descriptions == null || (descriptions.length != getCount())) ? null : descriptions[position];
    }

    @Override
    public boolean isEnabled(int position) {
        // Falls back to the BaseAdapter default, which treats every row as enabled, unless an
        // enabledStates array of matching length was set.
        return (enabledStates == null || (enabledStates.length != getCount())) ? super.isEnabled(position) : enabledStates[position];
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int position) {
        return items == null ? null : items[position];
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent; the holder goes into the tag so recycled views skip the
            // findViewById lookups.
            convertView = LayoutInflater.from(themedContext).inflate(getLayoutResId(), null);
            holder = new ChoiceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceViewHolder)convertView.getTag();
        }

        boolean enabled = isEnabled(position);
        if (holder.title != null) {
            holder.title.setText(getItemText(position));
            if (holder.checkView != null) holder.checkView.setEnabled(enabled);
        }
        if (holder.checkable != null) {
            // Checked state is applied only when the subclass opts in through hasCheckableItems.
            if (hasCheckableItems()) {
                holder.checkable.setChecked(isItemChecked(position));
            }
        }
        if (holder.checkView != null) {
            holder.checkView.setEnabled(enabled);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding the list after a tip toggle lets bindTip match each arrow to its
                // summary's new visibility.
                notifyDataSetChanged();
            }
        };
        holder.bindTip(getDescription(position), listener);
        convertView.setEnabled(enabled);
        return convertView;
    }

    protected boolean hasCheckableItems() {
        return false;
    }

    public boolean isItemChecked(int posList) {
        return false;
    }

    protected abstract int getLayoutResId();

    protected class ChoiceViewHolder {
        public TextView title;
        public TextView summary;
        public ImageView summaryTipIcon;
        public View checkView;
        public Checkable checkable;

        /**
         * Any of these views is null when the layout lacks its id; checkable stays null unless the
         * check view implements Checkable.
         */
        private ChoiceViewHolder(View convertView) {
            title = convertView.findViewById(R.id.title);
            summary = convertView.findViewById(R.id.summary);
            summaryTipIcon = convertView.findViewById(R.id.summary_tip_icon);
            checkView = convertView.findViewById(R.id.check);
            if (checkView instanceof Checkable) {
                this.checkable = (Checkable)checkView;
            }
        }

        /**
         * Needs summary and summaryTipIcon in the layout, as both are used without null checks.
         * For a non-empty tip it sets the text but leaves the summary's visibility as it is,
         * picking the up arrow when the summary is already visible and the down arrow otherwise.
         */
        private void bindTip(final CharSequence tipText, final View.OnClickListener listener) {
            if (TextUtils.isEmpty(tipText)) {
                summaryTipIcon.setVisibility(View.GONE);
                summary.setVisibility(View.GONE);
            } else {
                summaryTipIcon.setVisibility(View.VISIBLE);
                summary.setText(tipText);
                int iconRes = summary.getVisibility() == View.VISIBLE ? R.drawable.privacy_arrow_drop_up : R.drawable.privacy_arrow_drop_down;
                summaryTipIcon.setImageResource(iconRes);
                summaryTipIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 摘要当前可见时收起，否则展开
                        int visibleFlag = summary.getVisibility() == View.VISIBLE ? 1 : 0;
                        updateSummary(tipText, (visibleFlag == 0));
                        // The outer listener runs after the local update, so the
                        // notifyDataSetChanged it triggers sees the new visibility.
                        if (listener != null) listener.onClick(v);
                    }
                });
            }
        }

        /**
         * Empty text hides both views; otherwise expanded shows the summary with the up arrow, and
         * collapsed hides it while keeping the icon visible with the down arrow.
         */
        private void updateSummary(CharSequence tipText, boolean expanded) {
            if (TextUtils.isEmpty(tipText)) {
                summaryTipIcon.setVisibility(View.GONE);
                summary.setVisibility(View.GONE);
            } else if (expanded) {
                summary.setVisibility(View.VISIBLE);
                summary.setText(tipText);
                summaryTipIcon.setVisibility(View.VISIBLE);
                summaryTipIcon.setImageResource(R.drawable.privacy_arrow_drop_up);
            } else {
                summary.setVisibility(View.GONE);
                summaryTipIcon.setVisibility(View.VISIBLE);
                summaryTipIcon.setImageResource(R.drawable.privacy_arrow_drop_down);
            }
        }
    }
}
