/*
 * Three single-method callbacks, each receiving the dialog typed as its concrete BaseDialog
 * subclass; BaseDialog stores one of each.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.common;

public interface DialogCallbacks {
    interface OnShowCallback<T extends BaseDialog> {
        void accept(T dialog);
    }

    interface OnCancelCallback<T extends BaseDialog> {
        void accept(T dialog);
    }

    interface OnDismissCallback<T extends BaseDialog> {
        void accept(T dialog);
    }
}
