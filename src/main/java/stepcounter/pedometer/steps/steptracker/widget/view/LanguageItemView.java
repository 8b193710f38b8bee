/*
 * One selectable row of a language list, showing a language's text beside a radio button. The row
 * styles its corners and divider from its place in the list and reports clicks, with its language
 * and position, to a select callback. The caller supplies the bean, position and callback through
 * setters, and sets the radio state from outside through setItemSelected.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.bean.LocaleInFo;
import stepcounter.pedometer.steps.steptracker.data.dao.callback.DaoCallbacks;

public class LanguageItemView extends FrameLayout implements View.OnClickListener {
    private TextView languageText;
    private RadioButton radioButton;
    private LocaleInFo languageBean;
    private View divider;
    private int position;
    private DaoCallbacks.SelectCallback<LocaleInFo, Integer> selectionCallback;

    public LanguageItemView(@NonNull Context context) {
        this(context, null);
    }

    public LanguageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_language_setting, this);
        bindViews();
    }

    private void bindViews() {
        languageText = findViewById(R.id.tv_item_language_setting);
        radioButton = findViewById(R.id.radio_tem_language_setting);
        divider = findViewById(R.id.split_view);
        // The row listens to its own clicks, which is why onClick compares the clicked view with
        // this.
        setOnClickListener(this);
    }

    public void setItemSelected(boolean selected) {
        radioButton.setChecked(selected);
    }

    public LocaleInFo getLanguageBean() {
        return languageBean;
    }

    /**
     * A null bean is stored but leaves the previous text in place.
     */
    public void setLanguageBean(LocaleInFo languageBean) {
        this.languageBean = languageBean;
        if (languageBean != null) {
            languageText.setText(languageBean.getLanguageText());
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    // Rounds the corners of the first and last rows and hides the divider below the last one
    public void updateBackground(int size, int position) {
        // Example for four rows: position 0 gets top corners with a divider, 1 and 2 a plain
        // background colour with dividers, and 3 bottom corners without one; a single row gets
        // full corners and no divider.
        if (position == 0 && size == 1) {
            setBackgroundResource(R.drawable.corners_bg);
            divider.setVisibility(GONE);
        } else if (position == 0) {
            setBackgroundResource(R.drawable.half_corners_bg);
            divider.setVisibility(VISIBLE);
        } else if (position + 1 == size) {
            setBackgroundResource(R.drawable.bottom_half_corners_bg);
            divider.setVisibility(GONE);
        } else {
            setBackgroundColor(getResources().getColor(R.color.half_corner_color));
            divider.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Reports the bean and the position last given to setPosition, which are null and 0 if
        // they were never set.
        if (view == this && selectionCallback != null) {
            selectionCallback.onSelected(languageBean, position);
        }
    }

    public void setCallback(DaoCallbacks.SelectCallback<LocaleInFo, Integer> callback) {
        selectionCallback = callback;
    }
}
