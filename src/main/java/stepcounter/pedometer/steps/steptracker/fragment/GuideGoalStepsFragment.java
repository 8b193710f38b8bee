/*
 * First-run screen where the user picks a daily step goal, either from preset radio buttons or by
 * typing a custom number, then saves it and goes to the main screen. goalSteps is the shared
 * state: the radio group's listener sets it to a preset value or to the CUSTOM_GOAL marker. That
 * listener and the text watcher together keep the start button disabled while custom is chosen
 * with no text. The start handler works out the final number, stores it in preferences with the
 * guide marked done, and finishes the activity.
 */
package stepcounter.pedometer.steps.steptracker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.Navigator;

public class GuideGoalStepsFragment extends BBaseFragment {

    private View rootView;

    private View goalLayout;

    private Button startButton;

    private RadioGroup goalGroup;

    private RadioButton stayActiveButton;

    private RadioButton keepHealthyButton;

    private RadioButton getOneButton;

    private RadioButton getTwoButton;

    private RadioButton getThreeButton;

    private RadioButton customButton;

    private EditText goalStepsInput;

    /**
     * Marker value meaning the goal is read from goalStepsInput when start is tapped.
     */
    private static final int CUSTOM_GOAL = -1;

    /**
     * Matches the stay-active preset, so tapping start before any radio change saves 5000.
     */
    private int goalSteps = 5000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and wired once per instance, and it is detached from any old parent
        // before being reused.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide_goal_steps, container, false);
            findViews();
            setupListeners();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void findViews() {
        goalLayout = rootView.findViewById(R.id.rl_guide_goal);
        startButton = rootView.findViewById(R.id.btn_get_started);
        goalGroup = rootView.findViewById(R.id.rg_goal_set);
        stayActiveButton = rootView.findViewById(R.id.rb_stay_active);
        keepHealthyButton = rootView.findViewById(R.id.rb_keep_healthy);
        getOneButton = rootView.findViewById(R.id.rb_get_one);
        getTwoButton = rootView.findViewById(R.id.rb_get_two);
        getThreeButton = rootView.findViewById(R.id.rb_get_three);
        customButton = rootView.findViewById(R.id.rb_custom);
        goalStepsInput = rootView.findViewById(R.id.et_goal_steps);
    }


    private void setupListeners() {
        goalLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping outside the input moves focus to the layout and hides the keyboard.
                // Returning false lets the touch continue to normal handling.
                goalLayout.setFocusable(true);
                goalLayout.setFocusableInTouchMode(true);
                goalLayout.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(goalLayout.getWindowToken(), 0);
                return false;
            }
        });

        goalStepsInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the input checks the custom option, which runs the radio listener and
                // sets goalSteps to CUSTOM_GOAL.
                if(hasFocus && !customButton.isChecked()){
                    customButton.setChecked(true);
                }
            }
        });

        goalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any selection enables start first; only the custom branch may disable it again.
                if(! startButton.isEnabled()){
                    startButton.setEnabled(true);
                }
                if(checkedId == stayActiveButton.getId()){
                    goalSteps = 5000;
                }else if(checkedId == keepHealthyButton.getId()){
                    goalSteps = 10000;
                }else if(checkedId == getOneButton.getId()){
                    goalSteps = 15000;
                }else if(checkedId == getTwoButton.getId()){
                    goalSteps = 20000;
                }else if(checkedId == getThreeButton.getId()){
                    goalSteps = 25000;
                }else if(checkedId == customButton.getId()){
                    goalSteps = CUSTOM_GOAL;
                    // Uses trimmed text, so choosing custom while the box holds only spaces
                    // disables start.
                    if(TextUtils.isEmpty(goalStepsInput.getText().toString().trim())){
                        startButton.setEnabled(false);
                    }
                }
            }
        });

        goalStepsInput.addTextChangedListener(new GoalStepsWatcher());

        startButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               if(goalSteps == CUSTOM_GOAL){
                                                   String goalString = goalStepsInput.getText().toString().trim();
                                                   if(TextUtils.isEmpty(goalString)){
                                                       Toast.makeText(bbase.app(),getString(R.string.no_goal_steps_tips),Toast.LENGTH_SHORT).show();
                                                       return;
                                                   }else{
                                                       // Integer.parseInt accepts only an optional sign and
                                                       // digits within int range; any other text throws
                                                       // NumberFormatException, which is not caught here.
                                                       // After parsing, goalSteps holds the typed number
                                                       // instead of the marker.
                                                       goalSteps = Integer.parseInt(goalString);
                                                       bbase.usage().record("Guide_Goal_Go_Click", "Custom");
                                                   }
                                               }else{
                                                   bbase.usage().record("Guide_Goal_Go_Click", goalSteps);
                                               }
                                               // Preferences are written before navigation, so the
                                               // saved goal and the guide flag are in place when
                                               // the main screen opens.
                                               PreferenceHelper.getInstance().put("default_plan_step", goalSteps);
                                               PreferenceHelper.getInstance().put("need_show_guide", false);
                                               Navigator.onGoalSet(getActivity());
                                               Navigator.openMain(getActivity());
                                               getActivity().finish();
                                           }
                                       }
        );
    }

    class GoalStepsWatcher implements TextWatcher{

        /**
         * Holds the latest text reported by the watcher; afterTextChanged reads it only for its
         * current length.
         */
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits affect the button only while custom is chosen. The length is not trimmed here,
            // so typing two spaces enables start, and tapping it then shows the no-goal toast
            // because the click handler trims the text to empty.
            if(goalSteps == CUSTOM_GOAL){
                if(lastText.length() > 0 && !startButton.isEnabled()){
                    startButton.setEnabled(true);
                }else if(lastText.length() <= 0 && startButton.isEnabled()){
                    startButton.setEnabled(false);
                }
            }
        }
    }
}
