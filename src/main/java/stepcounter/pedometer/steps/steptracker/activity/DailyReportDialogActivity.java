/*
 * Dialog-style screen that summarises yesterday's step record: date, step count and rank, with
 * actions for the full report, history, sharing and closing. The record comes from the intent when
 * present. Otherwise, for a logged-in user, loadRecord fetches it from the server, and with
 * neither the screen closes at once. The share and detail actions stay disabled until showRecord
 * has a record to pass on. When feature switch "sw160" is on, an ad is requested on creation and
 * shown when the user leaves through the close button or back. launch is the static entry point
 * and records in preferences that the report was shown.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.bbase.ads.AdsHelper;
import stepcounter.pedometer.steps.steptracker.common.constants.FeatureSwitches;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.common.callback.PagedCallback;
import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.StepsRecordHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;

public class DailyReportDialogActivity extends STBaseActivity {

    private ImageView gotoReportButton;
    private LinearLayout historyLayout;
    private LinearLayout shareLayout;
    private ImageView closeButton;

    private TextView dateText;
    private TextView stepCountText;
    private TextView placeText;

    private StepsRecordBean record;

    /**
     * Created lazily in loadRecord and reused on later calls.
     */
    private StepsRecordHttpDao reportRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_report_dialog);

        if (getIntent() != null) {
            record = (StepsRecordBean) getIntent().getSerializableExtra("bean_steps_record");
        }
        // With no record passed, the fetch needs a logged-in user. The early return keeps a
        // finishing activity from building views or starting a request.
        if (record == null && !UserManager.getInstance().isLoggedIn()) {
            finish();
            return;
        }
        initViews();
        loadRecord();
        initListeners();
        initAds();

        bbase.usage().a("Daily_Report_PV", EventNames.getEventVersion());
    }

    private void initAds() {
        if (FeatureSwitches.isSwitchOn("sw160")) {
            AdsHelper.getIns().getDailyReportAds().checkAndRequestAds();
        }
    }

    private void initViews() {
        gotoReportButton = findViewById(R.id.iv_goto_daily_report);

        dateText = findViewById(R.id.tv_report_date);
        stepCountText = findViewById(R.id.tv_report_step_count);
        placeText = findViewById(R.id.tv_report_place);

        historyLayout = findViewById(R.id.ll_daily_dialog_history);
        shareLayout = findViewById(R.id.ll_daily_dialog_share);
        // Share and the full-report button stay disabled until showRecord, so their clicks can
        // never hand a null record to Navigator.
        shareLayout.setEnabled(false);
        closeButton = findViewById(R.id.iv_daily_dialog_close);
        gotoReportButton.setEnabled(false);

        // Taps outside the dialog do not dismiss it, so the user leaves only through close, back
        // or the other actions.
        setFinishOnTouchOutside(false);
    }

    private void loadRecord() {
        if (reportRequester == null) {
            reportRequester = HttpApiFactory.getStepsRecordDao();
        }

        // Locale.US keeps the digits ASCII on any device locale. Subtracting a day through
        // Calendar rolls correctly across month and year boundaries.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String date = format.format(calendar.getTime());
        if (record != null) {
            showRecord();
        } else {
            // The same date as start and end asks for exactly one day, and the first item of the
            // page is taken as that day's record.
            reportRequester.enqueueStepsRecord(date, date, new PagedCallback<StepsRecordBean>() {
                @Override
                public void onPageLoaded(List<StepsRecordBean> list, int currentPage, int totalPage) {
                    // The response can arrive after the user has closed the dialog, so a finishing
                    // activity is left untouched.
                    if (!isFinishing()) {
                        if (list != null && list.size() > 0) {
                            record = list.get(0);
                            showRecord();
                        } else {
                            // An empty result closes the dialog, since there is nothing to show.
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(HttpFailedException e) {
                    // A failed request also closes the dialog, without any message.
                    finish();
                }
            });
        }
    }

    private void initListeners() {
        gotoReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().a("Daily_Report_Detail_Click", EventNames.getEventVersion());
                Navigator.openDailyReport(DailyReportDialogActivity.this, record);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().a("Daily_Report_Close_Click", EventNames.getEventVersion());
                // The exit ad is triggered before finish, while the activity is still alive.
                showExitAds();
                finish();
            }
        });
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().a("Daily_Report_History_Click", EventNames.getEventVersion());
                Navigator.openHistory(DailyReportDialogActivity.this);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().a("Daily_Report_Share_Click", EventNames.getEventVersion());
                Navigator.shareStepsRecord(DailyReportDialogActivity.this, record);
            }
        });
    }

    private void showRecord() {
        dateText.setText(FormatUtils.formatCompactDate(record.getDateName()));
        stepCountText.setText(record.getSteps() + "");
        // Rank is shown with a fixed "NO." prefix, for example "NO.12".
        placeText.setText("NO." + record.getRank());
        shareLayout.setEnabled(true);
        gotoReportButton.setEnabled(true);
    }

    public static void launch(Context context, StepsRecordBean record) {
        // The flag is written before starting, so it is set even if the screen then closes because
        // no record can be found.
        PreferenceHelper.getInstance().putBoolean("has_show_today_report", true);
        Intent intent = new Intent(context, DailyReportDialogActivity.class);
        if (record != null) {
            intent.putExtra("bean_steps_record", record);
        }
        // FLAG_ACTIVITY_NEW_TASK lets callers start this from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void showExitAds() {
        if (FeatureSwitches.isSwitchOn("sw160")) {
            AdsHelper.getIns().getDailyReportAds().checkAndShowAds();
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows the same exit ad as the close button, then performs the normal back handling.
        showExitAds();
        super.onBackPressed();
    }
}
