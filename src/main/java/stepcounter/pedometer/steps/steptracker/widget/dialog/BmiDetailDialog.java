/*
 * Shows the BMI detail layout in a CustomDialog-styled dialog that closes on an outside touch,
 * with its window width fixed at 296 dp converted to pixels.
 */
package stepcounter.pedometer.steps.steptracker.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.WindowManager;

import stepcounter.pedometer.steps.steptracker.R;

public class BmiDetailDialog extends Dialog {

    private Context context;

    public BmiDetailDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        setupWindow();
    }

    private void setupWindow() {
        setContentView(R.layout.dialog_bmi_detail);
        setCanceledOnTouchOutside(true);

        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // At a density of 2.0 this yields 592 px; the int cast below drops any fraction.
        float d = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 296f, context.getResources().getDisplayMetrics());

        attributes.width = (int) d;

        getWindow().setAttributes(attributes);
    }
}
