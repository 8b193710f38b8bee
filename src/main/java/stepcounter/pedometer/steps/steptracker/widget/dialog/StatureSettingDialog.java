/*
 * Collects a weight, a height and a target weight for one date, then saves them as a BMI record
 * and as a per-day stature record. Three unit flags record which unit each input is in. Tapping a
 * unit view flips its flag and converts any text already typed. In imperial mode, height is split
 * over a feet field and an inches field. On save, each value goes through the MiscUtils lb/inch
 * conversions where its flag requires it and is stored through DbHelper. It is also sent to the
 * server when a user is logged in, and a refresh and an event announce the change before the
 * dialog closes.
 */
package stepcounter.pedometer.steps.steptracker.widget.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback;
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.HistoryStatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.componentservices.TaskService;
import stepcounter.pedometer.steps.steptracker.utils.FontCache;
import stepcounter.pedometer.steps.steptracker.utils.MiscUtils;
import stepcounter.pedometer.steps.steptracker.utils.TaskUtils;
import stepcounter.pedometer.steps.steptracker.widget.view.HealthSelectView;

/**
 * Serves as the click listener for the six unit views only; the save, cancel and date views get
 * lambdas in initListeners.
 */
public class StatureSettingDialog extends Dialog implements View.OnClickListener {

    /**
     * Read by the save handler to decide whether to convert. All three start true, which matches
     * the metric selection that setDefaultDate applies when there is no earlier stature.
     */
    private boolean weightInKg = true;
    private boolean heightInCm = true;
    private boolean targetInKg = true;

    private TextView titleText;
    private TextView dateText;
    private TextView heightFtLabel;
    private TextView heightInLabel;
    private TextView saveButton;
    private TextView cancelButton;
    private EditText weightEdit;
    /**
     * Holds centimetres while heightInCm is true and whole feet otherwise, so its meaning changes
     * with the height unit flag.
     */
    private EditText heightEdit;
    private EditText heightInEdit;
    private LinearLayout heightInWrapper;
    private EditText targetWeightEdit;
    private HealthSelectView weightKgView;
    private HealthSelectView weightLbView;
    private HealthSelectView heightCmView;
    private HealthSelectView heightInView;
    private HealthSelectView targetKgView;
    private HealthSelectView targetLbView;

    /**
     * Looked up by route in the constructor and used only for the reward dialog after a logged-in
     * save.
     */
    TaskService taskService = null;
    private Context context;

    public StatureSettingDialog(@NonNull Context context) {
        super(context , R.style.CustomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout has to be set before initViews, which looks up every view in it.
        setContentView(R.layout.dialog_weight_setting);
        setCanceledOnTouchOutside(false);
        this.context = context;

        this.taskService = (TaskService) ARouter.getInstance().build("/taskcenter/task_service").navigation();
        initViews();
        initListeners();

    }

    private void initViews() {
        titleText = findViewById(R.id.set_weight_title_tv);
        titleText.setTypeface(FontCache.getTypeface(getContext(), "fonts/CenturyGothic.ttf"));
        dateText = findViewById(R.id.date_text);
        heightFtLabel = findViewById(R.id.ft);
        heightInLabel = findViewById(R.id.in);
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);
        weightEdit = findViewById(R.id.edit_weight);
        heightEdit = findViewById(R.id.edit_height);
        heightInEdit = findViewById(R.id.edit_height2);
        heightInWrapper = findViewById(R.id.edit_height2_wrapper);
        targetWeightEdit = findViewById(R.id.target_weight);
        weightKgView = findViewById(R.id.btnKG);
        weightLbView = findViewById(R.id.btnLB);
        heightCmView = findViewById(R.id.btnCM);
        heightInView = findViewById(R.id.btnIn);
        targetKgView = findViewById(R.id.target_kg_btn);
        targetLbView = findViewById(R.id.target_lb_btn);
        weightKgView.setLabelText("KG");
        weightLbView.setLabelText("LB");
        heightCmView.setLabelText("CM");
        heightInView.setLabelText("IN");
        targetKgView.setLabelText("KG");
        targetLbView.setLabelText("LB");
        // Runs last because it writes dateText and sets selection on the unit views bound above.
        setDefaultDate();
    }

    private void initListeners() {
        weightKgView.setOnClickListener(this);
        weightLbView.setOnClickListener(this);
        heightCmView.setOnClickListener(this);
        heightInView.setOnClickListener(this);
        targetKgView.setOnClickListener(this);
        targetLbView.setOnClickListener(this);
        // Weight, height and target are parsed strictly here, so an empty or invalid value throws
        // NumberFormatException and shows the input_error toast. An empty inches field counts as 0.
        saveButton.setOnClickListener(view -> {
            try {
                // This text is only ever written by setDefaultDate or the date picker, both in
                // yyyy/MM/dd form, which matches the pattern parsed below.
                String date = dateText.getText().toString().trim();
                String weight = weightEdit.getText().toString().trim();
                float weightValue;
                if (weightInKg) {
                    weightValue = parseRounded(weight);
                } else {
                    weightValue = MiscUtils.lbToKgRounded(parseRounded(weight));
                }
                String heightCm = heightEdit.getText().toString().trim();
                String heightIn = heightInEdit.getText().toString().trim();
                float heightCmValue;
                if (heightInCm) {
                    heightCmValue = parseRounded(heightCm);
                } else {
                    // The feet text is parsed without rounding, multiplied by 12 and added to the
                    // rounded inches. For example, 5 ft and 7 in gives 67 inches before
                    // conversion.
                    heightCmValue = MiscUtils.inchToCmRounded(Float.parseFloat(heightCm) * 12
                            + (TextUtils.isEmpty(heightIn) ? 0.0f : parseRounded(heightIn)));
                }
                SimpleDateFormat bmiSdf = new SimpleDateFormat("yyyy/MM/dd");
                
                // If this parse fails, the ParseException handler only logs it: no toast is shown
                // and the dialog stays open.
                Date bmiDate = bmiSdf.parse(date);
                String targetWeight = targetWeightEdit.getText().toString().trim();
                // A kg target is parsed without rounding to one decimal. An lb target is rounded
                // first and then converted.
                float targetWeightValueKg = Float.parseFloat(targetWeight);
                if (!targetInKg) {
                    targetWeightValueKg = MiscUtils.lbToKgRounded(parseRounded(targetWeight));
                }
                SMBMI smbmi = new SMBMI(heightCmValue, weightValue, bmiDate.getTime(),
                        true, true, targetWeightValueKg);
                // Every parse that can throw has already run, so bad input aborts before either
                // record is written.
                DbHelper.getInstance().saveBmi(smbmi);

                // An existing record for this day is updated in place and keeps its other fields;
                // otherwise a fresh one is filled in.
                HistoryStatureInfo info = StepDataDao.getHistoryByDay(date);
                if (null == info) {
                    info = new HistoryStatureInfo();
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

                info.setCurrentDay(date);

                bmiDate = bmiSdf.parse(date);
                // The same date without separators in yyyyMMdd form; this string is also the day
                // sent to the server below.
                info.setDate_name(sdf.format(bmiDate));

                info.setHeight(heightCmValue);
                info.setWeight(weightValue);

                info.setTargetWeightInKg(targetWeightValueKg);

                DbHelper.getInstance().saveStatureInfo(info);

                boolean isLogin = UserManager.getInstance().isLoggedIn();
                if (isLogin) {
                    // Both callbacks are empty, so a server failure is ignored and the local saves
                    // stand.
                    HttpApiFactory.getUserHttpDao().modifyStature(sdf.format(bmiDate), heightCmValue, weightValue,
                                  new ActionCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(HttpFailedException failedException) {
                        }
                    });

                    // The reward dialog is offered only on this logged-in path.
                    TaskUtils.showRewardDialog(taskService, "stature",50);
                }
                // Listeners are refreshed and notified before the dialog closes; only a successful
                // save reaches this point.
                Navigator.refresh(getContext().getApplicationContext());
                org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent.STATURE_RECORD_CHANGE);
                dismiss();
            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
                // Uses the application context from bbase for the toast and the dialog's context
                // for the string.
                Toast.makeText(bbase.getAppContext(), context.getResources().getString(R.string.input_error), Toast.LENGTH_SHORT).show();
            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
            }
        });
        // 点击取消
        cancelButton.setOnClickListener(view -> dismiss());
        // 时间Picker
        dateText.setOnClickListener(view -> showDatePicker(dateText));
    }

    /**
     * Calendar.MONTH is zero-based, so it is incremented and zero-padded: month index 2 becomes
     * "03", and day 5 becomes "05". Unit selection is forced to metric only when no stature has
     * been stored. Otherwise the views keep the selection the layout gives them, while the flags
     * still start true.
     */
    public void setDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthStr = (month + 1 >= 10) ? "" + (month+1) :  "0" + (month+1);
        String dayStr = day >= 10 ? ("" + day) : ("0" + day);
        dateText.setText(year + "/" + monthStr + "/" + dayStr);

        if (StepDataDao.getLastStature() == null) {
            weightKgView.setSelected(true);
            weightLbView.setSelected(false);
            heightCmView.setSelected(true);
            heightInView.setSelected(false);
            targetKgView.setSelected(true);
            targetLbView.setSelected(false);
            heightInWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning false without calling super keeps the back key from Dialog's default handling,
        // which would cancel the dialog. Together with setCanceledOnTouchOutside(false), this
        // leaves only save and cancel to close it.
        if (keyCode == KeyEvent.KEYCODE_BACK) return false;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The picker opens on today rather than on the date already shown, and it writes its result
     * back into the given view.
     */
    private void showDatePicker(final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dateDialog = null;
        final DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                StringBuffer sb = new StringBuffer();
                // Uses the same zero-padded yyyy/MM/dd form as setDefaultDate, so the save
                // handler's parse accepts it.
                String monthStr = (month + 1 >= 10) ? "" + (month+1) : "0" + (month+1);
                String dayStr = (dayOfMonth >= 10) ? ("" + dayOfMonth) : ("0" + dayOfMonth);
                sb.append(year + "/" + monthStr + "/" + dayStr);
                textView.setText(sb);
            }
        };

        dateDialog = new DatePickerDialog(context, callback, year, month, day);
        // Caps the picker at the current moment, so future days cannot be chosen.
        dateDialog.getDatePicker().setMaxDate(new Date().getTime());
        dateDialog.show();
    }

    /**
     * Rounds to one decimal: 65.46 becomes 654.6, rounds to 655 and returns 65.5. It throws
     * NumberFormatException on empty or invalid text, which the save handler depends on to show
     * its error toast.
     */
    private float parseRounded(String raw) {
        float floatValue = Float.parseFloat(raw);
        float rounded = (Math.round(floatValue * 10)) / 10.0f;
        return rounded;
    }

    /**
     * Each branch returns at once if its unit is already active, so repeated taps never convert
     * the text twice.
     */
    @Override
    public void onClick(View view) {
        if (view == weightKgView) {
            if (weightInKg) return;
            weightInKg = true;
            String weight = weightEdit.getText().toString().trim();
            if(!TextUtils.isEmpty(weight)) {
                // Uses the lenient parseFloat, so unreadable text is converted as 0 instead of
                // throwing.
                weight = "" + MiscUtils.lbToKgRounded(parseFloat(weight));
                weightEdit.setText(weight);
                weightEdit.setSelection(weight.length());
            }
            weightKgView.setSelected(true);
            weightLbView.setSelected(false);
        }
        if (view == weightLbView) {
            if (!weightInKg) return;
            weightInKg = false;
            String weight = weightEdit.getText().toString().trim();
            if(!TextUtils.isEmpty(weight)) {
                weight = "" + MiscUtils.kgToLbRounded(parseFloat(weight));
                weightEdit.setText(weight);
                weightEdit.setSelection(weight.length());
            }
            weightKgView.setSelected(false);
            weightLbView.setSelected(true);
        }
        if (view == heightCmView) {
            if (heightInCm) return;
            heightInCm = true;
            heightInWrapper.setVisibility(View.GONE);
            heightFtLabel.setVisibility(View.GONE);
            heightInLabel.setVisibility(View.GONE);
            String heightFt = heightEdit.getText().toString().trim();
            // Only the feet field decides whether to convert; an empty inches field counts as 0.
            if(!TextUtils.isEmpty(heightFt)) {
                float heightFtValue = parseFloat(heightFt);

                String heightIn = heightInEdit.getText().toString().trim();
                float heightInValue = !TextUtils.isEmpty(heightIn) ? parseFloat(heightIn) : 0.0f;
                // feet and inches combined into total inches, then converted to centimetres
                float heightInches = heightInValue + heightFtValue * 12;

                String heightCmString = "" + MiscUtils.inchToCmRounded(heightInches);

                heightEdit.setText(heightCmString);
                heightEdit.setSelection(heightCmString.length());
            }
            heightCmView.setSelected(true);
            heightInView.setSelected(false);
        }
        if (view == heightInView) {
            if (!heightInCm) return;
            heightInCm = false;
            heightInWrapper.setVisibility(View.VISIBLE);
            heightFtLabel.setVisibility(View.VISIBLE);
            heightInLabel.setVisibility(View.VISIBLE);
            String heightCm = heightEdit.getText().toString().trim();
            if(!TextUtils.isEmpty(heightCm)) {
                // heightEdit is reused for the whole-feet part and the remainder goes into
                // heightInEdit. The cursor is moved only in the inches field.
                String heightFt = ""+MiscUtils.cmToFeetPart(parseFloat(heightCm));
                heightEdit.setText(heightFt);
                String heightIn = ""+MiscUtils.cmToInchRemainderRounded(parseFloat(heightCm));
                heightInEdit.setText(heightIn);
                heightInEdit.setSelection(heightIn.length());
            }
            heightCmView.setSelected(false);
            heightInView.setSelected(true);
        }
        // Switching the target unit only flips the flag and the selection. Unlike weight and
        // height, the typed target is not converted.
        if (view == targetKgView) {
            if (targetInKg) return;
            targetInKg = true;
            targetLbView.setSelected(false);
            targetKgView.setSelected(true);
        }
        if (view == targetLbView) {
            if (!targetInKg) return;
            targetInKg = false;
            targetKgView.setSelected(false);
            targetLbView.setSelected(true);
        }
    }

    /**
     * Returns 0 for any text Float.valueOf rejects, including empty text. This keeps unit
     * switching from throwing.
     */
    private float parseFloat(String raw) {
        float ret = 0;
        try {
            ret = Float.valueOf(raw);
        } catch (NumberFormatException e) {
        }
        return ret;
    }
}
