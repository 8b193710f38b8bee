/*
 * Base for dialogs whose setters return the concrete subclass so that calls chain, by handing back
 * a self reference stored through setSelf. DialogFactory sets self right after construction; on a
 * dialog built any other way, every fluent method returns null until setSelf is called. The show,
 * cancel and dismiss callbacks are only stored here, in protected fields, for subclasses to fire.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.WindowManager;

public abstract class BaseDialog<T extends BaseDialog> extends Dialog {
    protected Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The concrete dialog itself, returned by every fluent method below.
     */
    private T self;

    public void setSelf(T self) {
        this.self = self;
    }

    protected DialogCallbacks.OnShowCallback<T> showListener;
    protected DialogCallbacks.OnCancelCallback<T> cancelListener;
    protected DialogCallbacks.OnDismissCallback<T> dismissListener;

    public T setShowListener(DialogCallbacks.OnShowCallback<T> listener) {
        this.showListener = listener;
        return self;
    }

    public T setCancelListener(DialogCallbacks.OnCancelCallback<T> listener) {
        this.cancelListener = listener;
        return self;
    }

    public T setDismissListener(DialogCallbacks.OnDismissCallback<T> listener) {
        this.dismissListener = listener;
        return self;
    }

    protected T applyDefaultWidth() {
        return setWidthRatio(0.83333331346511841);
    }

    /**
     * Width is display width times ratio, truncated: a 1080-pixel display with the default ratio
     * gives 899 pixels. With no window, nothing changes.
     */
    public T setWidthRatio(double ratio) {
        if (getWindow() == null) {
            return self;
        }
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (d.getWidth() * ratio);
        getWindow().setAttributes(p);
        return self;
    }

    public T withCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return self;
    }

    public T withCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return self;
    }

    public T withOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        return self;
    }

    public T showDialog() {
        super.show();
        return self;
    }
}
