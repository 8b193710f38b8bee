/*
 * Provides a framed alert dialog whose body comes from subclasses. Construction inflates a shared
 * layout and puts the view returned by createContentView into its container. It then wires
 * upper-cased OK and Cancel labels to this dialog as click listener and sizes the window to a
 * fraction of the screen width. Clicks go through onClick to the overridable onOkClick and
 * onCancelClick hooks, which dismiss by default.
 */
package stepcounter.pedometer.steps.steptracker.widget.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils;

public abstract class BaseAlertDialog extends AppCompatDialog implements View.OnClickListener {

    protected TextView okButton;
    protected TextView cancelButton;
    private FrameLayout container;

    public BaseAlertDialog(Context context) {
        this(context, 0);
    }

    public BaseAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        initBaseViews();
    }

    protected BaseAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initBaseViews();
    }

    private void initBaseViews() {
        setContentView(R.layout.base_alert_dialog);

        container = findViewById(R.id.fl_container);
        // Called from the constructor, so a subclass override runs before that subclass's field
        // initializers; a null result leaves the container empty.
        View contentView = createContentView();
        if (contentView != null) {
            container.addView(contentView);
        }

        okButton = findViewById(R.id.tv_dlg_action_ok);
        okButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.tv_dlg_action_cancel);
        cancelButton.setOnClickListener(this);

        okButton.setText(getContext().getString(R.string.ok).toUpperCase());
        cancelButton.setText(getContext().getString(R.string.cancel).toUpperCase());

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Width is screen width times getWidthRatio; for example a 1080 px screen at the default
        // 0.8 gives 864 px.
        attributes.width = (int) (DensityUtils.getScreenWidth(getContext()) * getWidthRatio());
        getWindow().setAttributes(attributes);
    }

    protected abstract View createContentView();

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            onCancelClick();
        } else if (v == okButton) {
            onOkClick();
        }
    }

    protected float getWidthRatio() {
        return 0.8f;
    }

    protected void onOkClick() {
        dismiss();
    }

    protected void onCancelClick() {
        dismiss();
    }
}
