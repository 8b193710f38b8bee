/*
 * Provides a reusable title bar inflated from a layout, with a left image button, a centered title
 * and a right text button. Callers set their text and click listeners through thin setters. The
 * title can also come from an XML attribute at construction.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import stepcounter.pedometer.steps.steptracker.R;

public class CTitleView extends FrameLayout {
    private ImageView leftButton;
    private TextView titleView;
    private TextView rightButton;

    public CTitleView(@NonNull Context context) {
        // This path inflates the layout directly instead of delegating, so every constructor runs
        // initViews exactly once.
        super(context);
        initViews();
    }

    public CTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This constructor reads the title attribute, and the two-argument constructor delegates
     * here. The one-argument constructor has no XML attributes to read.
     */
    public CTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        if (attrs == null) {
            return;
        }
        // Only the first attribute of the SMTitleView styleable is read. An empty or missing value
        // keeps the layout's own title text, and recycle releases the TypedArray afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SMTitleView);
        String str = a.getString(0);
        if (!TextUtils.isEmpty(str)) {
            titleView.setText(str);
        }
        a.recycle();
    }

    /**
     * All setters depend on these fields, which exist once any constructor has returned.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_common_title, this);
        leftButton = findViewById(R.id.iv_title_left);
        rightButton = findViewById(R.id.tv_title_right);
        titleView = findViewById(R.id.tv_title_content);
    }

    public void setTitle(int strId) {
        titleView.setText(strId);
    }

    public void setTitle(String str) {
        titleView.setText(str);
    }

    public void hideLeftButton() {
        // GONE removes the button from layout, so it takes no space.
        leftButton.setVisibility(View.GONE);
    }

    public void setLeftBtnClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightBtnText(int strId) {
        rightButton.setText(strId);
    }

    public void setRightBtnText(String str) {
        rightButton.setText(str);
    }

    public void setRightBtnClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
