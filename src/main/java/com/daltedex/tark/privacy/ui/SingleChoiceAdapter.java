/*
 * Choice adapter for single-choice rows: it supplies the single-choice row layout and, after the
 * base binding, gives each CheckedTextView check view the theme's single-choice indicator.
 */
package com.daltedex.tark.privacy.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.daltedex.tark.privacy.R;

public class SingleChoiceAdapter extends PrivacyChoiceAdapter {
    public SingleChoiceAdapter(Context context, CharSequence[] items) {
        super(context, items);
    }

    public SingleChoiceAdapter(Context context, CharSequence[] items, CharSequence[] descriptions) {
        super(context, items, descriptions);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.privacy_single_choice_layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        Object tag = convertView.getTag();
        if (tag != null && (tag instanceof SingleChoiceAdapter.ChoiceViewHolder)) {
            View checkView = ((SingleChoiceAdapter.ChoiceViewHolder)tag).checkView;
            // The indicator is looked up from the row view's context, which carries the dialog
            // theme the base adapter inflated with; any failure is swallowed and the layout's own
            // drawable stays.
            if (checkView != null && (checkView instanceof CheckedTextView)) {
                try {
                    ((CheckedTextView) checkView).setCheckMarkDrawable(resolveAttributeResId(
                            convertView.getContext(),
                            android.R.attr.listChoiceIndicatorSingle));
                } catch (Exception ex) {}
            }
        }
        return convertView;
    }

    public static int resolveAttributeResId(Context context, int attr) {
        TypedValue tv = new TypedValue();
        // Returns 0 when the theme does not define the attribute.
        return context.getTheme().resolveAttribute(attr, tv, true) ? tv.resourceId : 0;
    }
}
