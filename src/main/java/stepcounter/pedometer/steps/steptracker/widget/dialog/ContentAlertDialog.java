/*
 * Specializes the base alert into a title-and-message dialog whose OK and Cancel actions can be
 * replaced by caller-supplied listeners. The base constructor inflates the content layout through
 * createContentView. This class's own setup then finds the title and message views and hides both
 * by giving them empty text. The text setters hide a view whenever the text is empty. The button
 * label setters fall back to the default upper-cased OK or Cancel string.
 */
package stepcounter.pedometer.steps.steptracker.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import stepcounter.pedometer.steps.steptracker.R;

public class ContentAlertDialog extends BaseAlertDialog {

    /**
     * Assigned in createContentView while the superclass constructor is still running; it has no
     * initializer, so subclass field initialization does not overwrite that assignment.
     */
    private View contentView;
    private TextView titleView;
    private TextView messageView;

    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public ContentAlertDialog(Context context) {
        super(context);
        initBaseViews();
    }

    public ContentAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        initBaseViews();
    }

    protected ContentAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initBaseViews();
    }

    private void initBaseViews() {
        titleView = contentView.findViewById(R.id.tv_title);
        // Found through the dialog, which searches the whole window, including the content view
        // inserted into the base container.
        messageView = findViewById(R.id.tv_content);

        setTitleText("");
        setMessage("");
    }

    @Override
    protected View createContentView() {
        contentView = View.inflate(getContext(), R.layout.alert_dialog_content, null);
        return contentView;
    }

    public void setTitleText(int resId) {
        setTitleText(getContext().getString(resId));
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setOkText(String okText) {
        okButton.setText(TextUtils.isEmpty(okText) ? getContext().getString(R.string.ok).toUpperCase() : okText.toUpperCase());
    }

    public void setOkText(int resId) {
        setOkText(getContext().getString(resId));
    }

    public void setCancelText(String cancelText) {
        cancelButton.setText(TextUtils.isEmpty(cancelText) ? getContext().getString(R.string.cancel).toUpperCase() : cancelText.toUpperCase());
    }

    public void setCancelText(int resId) {
        setCancelText(getContext().getString(resId));
    }

    @Override
    protected float getWidthRatio() {
        return 0.85f;
    }

    @Override
    protected void onOkClick() {
        // A set listener replaces the default dismissal entirely, so it must dismiss the dialog
        // itself if that is wanted.
        if (okListener != null) {
            okListener.onClick(okButton);
        } else {
            super.onOkClick();
        }
    }

    @Override
    protected void onCancelClick() {
        if (cancelListener != null) {
            cancelListener.onClick(cancelButton);
        } else {
            super.onCancelClick();
        }
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }
}
