/*
 * Lets the user choose between kilometres and miles for distance. The dialog reads the stored unit
 * from preferences, checks the matching radio button, and tracks the pending choice in
 * selectedUnit as the group changes. Save copies that choice to savedUnit, records an analytics
 * event, persists it, posts a unit-change event on the default EventBus and dismisses. Cancel
 * restores the radio to savedUnit and dismisses. Touching outside does not close it.
 */
package stepcounter.pedometer.steps.steptracker.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.utils.FontCache;

public class DistanceUnitDialog extends Dialog {

    private Context context;

    private TextView titleView;
    private RadioGroup unitGroup;
    private RadioButton kmButton;
    private RadioButton milesButton;

    private TextView saveButton;
    private TextView cancelButton;

    private int savedUnit;  //当前缓存的单位

    private int selectedUnit; //当前选择的d单位

    public DistanceUnitDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_set_disunit);

        setCanceledOnTouchOutside(false);

        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();

        float d = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f, context.getResources().getDisplayMetrics());

        attributes.width = (int) d;

        getWindow().setAttributes(attributes);

        unitGroup = findViewById(R.id.rg_unit_set);
        kmButton = findViewById(R.id.rb_unit_km);
        milesButton = findViewById(R.id.rb_unit_mile);

        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);

        titleView = findViewById(R.id.tv_set_unit_title);
        titleView.setTypeface(FontCache.getTypeface(getContext(), "fonts/CenturyGothic.ttf"));

        // 30001 is also the default when nothing is stored; any stored value other than 30001
        // shows miles as checked.
        savedUnit = PreferenceHelper.getInstance().getInt("distance_unit", 30001);
        selectedUnit = savedUnit;

        if (savedUnit == 30001) {
            kmButton.setChecked(true);
        } else {
            milesButton.setChecked(true);
        }


        // Registered after the initial check, so restoring the stored unit does not fire it; ids
        // other than the two buttons leave selectedUnit unchanged.
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == kmButton.getId()) {
                    selectedUnit = 30001;
                } else if (checkedId == milesButton.getId()) {
                    selectedUnit = 30002;
                }
            }
        });

        saveButton.setOnClickListener(view -> {
            savedUnit = selectedUnit;
            if (savedUnit == 30001) {
                bbase.usage().record("Distance_Unit_Save_Click", "km");
            } else {
                bbase.usage().record("Distance_Unit_Save_Click", "miles");
            }
            PreferenceHelper.getInstance().putInt("distance_unit", savedUnit);
            EventBus.getDefault().post(MessageEvent.DIS_UNIT_CHANGE);
            dismiss();
        });

        cancelButton.setOnClickListener(view -> {
            bbase.usage().record("Distance_Unit_Cancel_Click", EventNames.getEventVersion());
            // Re-checking the saved unit fires the change listener, which sets selectedUnit back
            // to savedUnit, so reopening this same instance shows the last saved unit.
            if (savedUnit == 30001) {
                kmButton.setChecked(true);
            } else {
                milesButton.setChecked(true);
            }
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
