package stepcounter.pedometer.steps.steptracker.taskcenter.base;

import android.content.Context;

/**
 * The app's loading dialog, shown while a reward is being claimed.
 */
public class LoadingDialog extends stepcounter.pedometer.steps.steptracker.widget.dialog.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    /** The dialog shows no text; the message is its title for accessibility. */
    public void showWithMessage(String msg) {
        setTitle(msg);
        show();
    }

    public void hideLoading() {
        // Checks isShowing, so hideLoading may be called when the dialog was never shown or is
        // already gone.
        if (isShowing()) {
            dismiss();
        }
    }
}
