/*
 * Shows a detailed report for one day's step record passed in the launching intent. It covers
 * steps, rank, calories, distance, active time and the percentage of the step goal. onCreate reads
 * the record, initViews fills the text fields from it, and initListeners wires the share and back
 * buttons. The rolling step number and the circular progress animation start only after layout has
 * given the number view a width. The wave animation runs from onResume until onPause, which also
 * stops the progress animation. Without the extra, every field and action that needs the record is
 * skipped.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.utils.FontCache;
import stepcounter.pedometer.steps.steptracker.widget.CircleOnceView;
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.numbertextview.RiseNumTextView;
import stepcounter.pedometer.steps.steptracker.widget.waveview.WaveAnimator;
import stepcounter.pedometer.steps.steptracker.widget.waveview.WaveView;

public class DailyReportActivity extends STBaseActivity {

    private LinearLayout layoutRoot;
    private WaveView waveView;
    private WaveAnimator waveAnimator;

    private CircleOnceView progressView;
    private RiseNumTextView numberView;

    private TextView dateText;
    private TextView placeText;
    private TextView completedText;
    private TextView caloriesText;
    private TextView distanceText;
    private TextView activeTimeText;

    private ImageView shareButton;
    private ImageView backButton;

    private StepsRecordBean stepsRecord;

    private TextView distanceUnitText;
    /**
     * Distance unit code from preferences: 30001 shows "km" and any other value shows "miles".
     * 30001 is also the default when the preference is unset.
     */
    private int distanceUnit = 30001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_report);
        if (getIntent() != null) {
            // The record stays null when the extra is absent, so later code checks it before each
            // use.
            stepsRecord = (StepsRecordBean) getIntent().getSerializableExtra("bean_steps_record");
        }
        initViews();
        initListeners();
        // The animations wait for a layout pass in which numberView has a non-zero width, so the
        // rolling number has a measured size to draw into.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (numberView.getWidth() != 0) {
                    // The listener removes itself before starting the animations, so later layout
                    // passes do not restart them.
                    getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    numberView.setDuration(1500L);
                    if (stepsRecord != null) {
                        // Without a record the number view keeps its initial value, but the
                        // progress circle still animates.
                        numberView.setNumber(stepsRecord.getSteps());
                    }
                    progressView.setDuration(1500);
                    progressView.startAnimation();
                }
            }
        });

        bbase.usage().a("Daily_Report_Detail_PV", EventNames.getEventVersion());
    }


    private void initViews() {
        layoutRoot = findViewById(R.id.ll_daily_report_root);
        waveView = findViewById(R.id.wv_daily_waveview);
        waveAnimator = new WaveAnimator(waveView, 0.05f, 0.07f);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setBorder(0, getResources().getColor(R.color.wave_border_color));

        progressView = findViewById(R.id.cov_progress);
        numberView = findViewById(R.id.rnt_number_roll_view);
        dateText = findViewById(R.id.tv_daily_date);
        placeText = findViewById(R.id.tv_daily_place);
        placeText.setTypeface(FontCache.getTypeface(this, "fonts/CenturyGothic.ttf"));
        completedText = findViewById(R.id.tv_daily_completed);
        caloriesText = findViewById(R.id.tv_daily_calories);
        caloriesText.setTypeface(FontCache.getTypeface(this, "fonts/CenturyGothic.ttf"));
        distanceText = findViewById(R.id.tv_daily_distance);
        distanceText.setTypeface(FontCache.getTypeface(this, "fonts/CenturyGothic.ttf"));
        activeTimeText = findViewById(R.id.tv_daily_activeTime);
        activeTimeText.setTypeface(FontCache.getTypeface(this, "fonts/CenturyGothic.ttf"));

        shareButton = findViewById(R.id.iv_daily_share);
        backButton = findViewById(R.id.iv_daily_toolbar_back);

        distanceUnitText = findViewById(R.id.tv_dis_unit);
        // The unit is read each time the screen is created, so a unit changed elsewhere shows the
        // next time it opens.
        distanceUnit = PreferenceHelper.getInstance().getInt("distance_unit", 30001);
        if (distanceUnit == 30001) {
            distanceUnitText.setText("km");
        } else {
            distanceUnitText.setText("miles");
        }

        if (stepsRecord != null) {
            dateText.setText(FormatUtils.formatCompactDate(stepsRecord.getDateName()));
            placeText.setText(String.format(getString(R.string.rank_place), stepsRecord.getRank()));
            caloriesText.setText(stepsRecord.getEnergy() + "");
            // The raw distance is divided by 1000 before the unit adjustment, so 2500 becomes 2.5,
            // which adjustDistanceForDevice converts for the unit code before formatting.
            distanceText.setText(FormatUtils.formatFloatTwoDecimals(FormatUtils
                    .adjustDistanceForDevice(stepsRecord.getDistance() / 1000.0f, distanceUnit)));
            // The duration is scaled by 1000 and cast to long before formatting, so 90 becomes
            // 90000.
            activeTimeText.setText(FormatUtils.formatDuration((long) (stepsRecord.getDuration() * 1000)));
            // fall back to the default goal when the record has none
            int targetSteps = stepsRecord.getTargetSteps() != 0 ?
                    stepsRecord.getTargetSteps() : AppConstants.STEP_GOAL_DEFAULT;
            // Integer math with the multiply done first, so fractions are truncated rather than
            // lost: 7500 of 10000 gives 75, and 12000 gives 120 because nothing caps it. A goal of
            // 0 in the record has already been swapped for the default, so this never divides by
            // zero.
            int percentage = stepsRecord.getSteps() * 100 / targetSteps;
            String tipMsg = String.format(getResources().getString(R.string.complication_degree), percentage);
            completedText.setText(tipMsg);
        }
    }

    private void initListeners() {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing does nothing when no record was passed.
                if (stepsRecord != null) {
                    Navigator.shareStepsRecord(DailyReportActivity.this, stepsRecord);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        waveAnimator.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with start() in onResume, so the wave only animates while the screen is in
        // the foreground.
        waveAnimator.cancel();
        progressView.stopAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
