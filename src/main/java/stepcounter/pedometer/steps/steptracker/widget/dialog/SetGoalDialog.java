/*
 * Lets the user pick a daily step goal from five preset amounts or type a custom number, then
 * saves it. refreshGoal loads the stored goal and checks the matching preset, or checks the custom
 * option and puts the stored number in the input. The radio listener updates goalSteps and
 * customSelected as the choice changes, and focusing the input selects the custom option. Save
 * parses the custom text when that option is chosen, records analytics, stores the goal, notifies
 * Navigator and dismisses; Cancel only records and dismisses. show also records a page view.
 */
package stepcounter.pedometer.steps.steptracker.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.utils.FontCache;

public class SetGoalDialog extends Dialog {

    private Context context;

    private TextView titleView;
    private RadioGroup goalGroup;
    private RadioButton stayActiveButton;
    private RadioButton keepHealthyButton;
    private RadioButton getOneButton;
    private RadioButton getTwoButton;
    private RadioButton getThreeButton;
    private RadioButton customButton;
    private EditText stepsInput;

    private TextView saveButton;
    private TextView cancelButton;

    /**
     * Holds the goal that Save will store; preset choices set it directly, while a custom choice
     * leaves it unchanged until Save parses the input.
     */
    private int goalSteps = 5 * 1000;
    /**
     * True while the custom option is checked; Save then reads the input instead of using
     * goalSteps.
     */
    boolean customSelected = false;

    public SetGoalDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_set_goal);
        setCanceledOnTouchOutside(false);

        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();

        float d = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f, context.getResources().getDisplayMetrics());

        attributes.width = (int) d;

        getWindow().setAttributes(attributes);

        titleView = findViewById(R.id.tv_tell_set_goal);
        titleView.setTypeface(FontCache.getTypeface(getContext(), "fonts/CenturyGothic.ttf"));

        goalGroup = findViewById(R.id.rg_goal_set);
        stayActiveButton = findViewById(R.id.rb_stay_active);
        keepHealthyButton = findViewById(R.id.rb_keep_healthy);
        getOneButton = findViewById(R.id.rb_get_one);
        getTwoButton = findViewById(R.id.rb_get_two);
        getThreeButton = findViewById(R.id.rb_get_three);
        customButton = findViewById(R.id.rb_custom);

        stepsInput = findViewById(R.id.et_goal_steps);
        stepsInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);

        // Runs before the listeners below are attached, so the initial checks do not pass through
        // them; refreshGoal sets goalSteps and customSelected itself.
        refreshGoal();

        stepsInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing the field without tapping the custom button still switches to custom,
                // so Save reads the typed number.
                if (hasFocus && !customButton.isChecked()) {
                    customButton.setChecked(true);
                }
            }
        });

        goalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reset first so every preset branch leaves custom off; only the custom branch
                // sets it back, and it keeps goalSteps as it was.
                customSelected = false;
                if (checkedId == stayActiveButton.getId()) {
                    goalSteps = 5 * 1000;
                } else if (checkedId == keepHealthyButton.getId()) {
                    goalSteps = 10 * 1000;
                } else if (checkedId == getOneButton.getId()) {
                    goalSteps = 15 * 1000;
                } else if (checkedId == getTwoButton.getId()) {
                    goalSteps = 20 * 1000;
                } else if (checkedId == getThreeButton.getId()) {
                    goalSteps = 25 * 1000;
                } else if (checkedId == customButton.getId()) {
                    customSelected = true;
                }
            }
        });


        saveButton.setOnClickListener(view -> {
            if (customSelected) {
                String moreSteps = stepsInput.getText().toString().trim();
                // Empty or whitespace-only input shows a tip and keeps the dialog open without
                // saving.
                if (TextUtils.isEmpty(moreSteps)) {
                    Toast.makeText(bbase.app(), context.getResources().getString(R.string.no_goal_steps_tips), Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, input "12000" stores a goal of 12000.
                goalSteps = Integer.parseInt(moreSteps);
            }
            bbase.usage().record("Set_Goal_Step_Click", goalSteps);
            PreferenceHelper.getInstance().putInt("default_plan_step", goalSteps);
            Navigator.onGoalChanged(getContext().getApplicationContext());
            dismiss();
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bbase.usage().record("Set_Goal_Cancel_Click");
                SetGoalDialog.this.dismiss();
            }
        });
    }

    /**
     * Can be called again on an open or reused dialog to resync it with the stored goal, since it
     * re-checks a button and rewrites the input.
     */
    public void refreshGoal() {
        goalSteps = PreferenceHelper.getInstance().getInt("default_plan_step", AppConstants.STEP_GOAL_DEFAULT);
        bbase.logD("devtag", goalSteps + "");
        customSelected = false;
        // Only the exact preset values match a case; for example a stored 12000 falls to default,
        // which checks custom and puts "12000" in the input.
        switch (goalSteps) {
            case 5 * 1000:
                stayActiveButton.setChecked(true);
                // Each preset case refills the input with the same fixed text, so the custom field
                // never keeps a number from an earlier state.
                stepsInput.setText("7500");
                break;
            case 10 * 1000:
                keepHealthyButton.setChecked(true);
                stepsInput.setText("7500");
                break;
            case 15 * 1000:
                getOneButton.setChecked(true);
                stepsInput.setText("7500");
                break;
            case 20 * 1000:
                getTwoButton.setChecked(true);
                stepsInput.setText("7500");
                break;
            case 25 * 1000:
                getThreeButton.setChecked(true);
                stepsInput.setText("7500");
                break;
            default:
                customButton.setChecked(true);
                stepsInput.setText(goalSteps + "");
                customSelected = true;
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        bbase.usage().record("Set_Goal_Dialog_PV");
    }
}
