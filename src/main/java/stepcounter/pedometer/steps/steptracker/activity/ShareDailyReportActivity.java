/*
 * Shows one day's step ranking card and lets the user share a picture of it, but only once storage
 * permissions are held. The record comes from the launching intent. If it is absent, the activity
 * asks the HTTP DAO for yesterday's record and fills the card from the first entry returned; a
 * failed request closes the screen. Each share action first checks read and write external
 * storage. With both held, it captures captureLayout into the inherited filePath and hands off to
 * the base class. Otherwise it shows an explanation dialog or requests the permissions with code
 * 100, and after the dialog has appeared once, a further denial finishes the activity.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.Manifest;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.gz.gb.gbpermisson.b_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.callback.PagedCallback;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory;
import stepcounter.pedometer.steps.steptracker.data.dao.http.StepsRecordHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StepsRecordBean;
import stepcounter.pedometer.steps.steptracker.share.AbstractShareActivity;
import stepcounter.pedometer.steps.steptracker.utils.FontCache;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;
import stepcounter.pedometer.steps.steptracker.utils.PermissionUtils;
import stepcounter.pedometer.steps.steptracker.utils.ShareUtils;
import stepcounter.pedometer.steps.steptracker.widget.dialog.ContentAlertDialog;

public class ShareDailyReportActivity extends AbstractShareActivity {

    /**
     * Filled either from the "bean_steps_record" extra or from the first item of the loaded page;
     * showReport dereferences it, so it must only run after this is non-null.
     */
    private StepsRecordBean stepsRecord;

    private RelativeLayout captureLayout;

    private TextView dateText;
    private TextView placeText;
    private TextView stepsText;
    private ImageView winImage;
    private ImageView closeImage;

    private StepsRecordHttpDao dataSource;

    private ContentAlertDialog permissionDialog;
    private boolean permissionGranted = false;
    /**
     * Set by showPermissionDialog and never cleared, so it marks whether the user has already seen
     * an explanation; onRequestPermissionsResult uses it to decide between asking again and
     * finishing.
     */
    private boolean permissionDialogShown;
    private boolean alwaysDenied = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_daily_report;
    }


    /**
     * Both permissions are always checked, explained and requested together, so a grant of only
     * one still counts as not granted.
     */
    private String[] getStoragePermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is created lazily, so this goes through isPermissionDialogShowing, which also
        // covers the case where no dialog was ever built.
        if (isPermissionDialogShowing()) {
            permissionDialog.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            stepsRecord = (StepsRecordBean) getIntent().getSerializableExtra("bean_steps_record");
        }

        captureLayout = findViewById(R.id.rl_share_capture);
        dateText = findViewById(R.id.tv_share_daily_date);
        placeText = findViewById(R.id.tv_share_daily_place);
        stepsText = findViewById(R.id.tv_share_daily_steps);
        Typeface counterTypeface = FontCache.getTypeface(this,"fonts/CenturyGothic.ttf");
        stepsText.setTypeface(counterTypeface);
        winImage = findViewById(R.id.iv_share_daily_win);
        closeImage = findViewById(R.id.iv_share_daily_close);


        // Only on this path is the DAO fetched, and only when a record has to be loaded.
        if(dataSource == null) {
            dataSource = HttpApiFactory.getStepsRecordDao();
        }

        // The DAO is queried with compact yyyyMMdd strings; Locale.US keeps the digits ASCII
        // whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so on the first day of a month this
        // gives the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH,-1);
        String yesterday = format.format(calendar.getTime());

        if(stepsRecord != null) {
            showReport();
        }else {
            // Start and end are the same day, so at most one record is expected and only index 0
            // is used.
            dataSource.enqueueStepsRecord(yesterday, yesterday, new PagedCallback<StepsRecordBean>() {
                @Override
                public void onPageLoaded(List<StepsRecordBean> data, int index, int total) {
                    // The isFinishing check stops views from being updated after the screen has
                    // started closing; an empty or null page leaves the card with its layout
                    // defaults.
                    if (!isFinishing() && data != null && data.size() > 0) {
                        stepsRecord = data.get(0);
                        showReport();
                    }
                }

                @Override
                public void onFailure(HttpFailedException exception) {
                    finish();
                }
            });
        }

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().a("Share_Daily_Close_Click", EventNames.getEventVersion());
                finish();
            }
        });

        bbase.usage().a("Share_Daily_Report_PV", EventNames.getEventVersion());
    }


    private void checkStoragePermission() {
        // When the system says a rationale should be shown, the user sees the explanation dialog
        // before any request; otherwise the system prompt is shown directly.
        if (PermissionUtils.shouldShowRationales(this, getStoragePermissions())) {
            showPermissionDialog(false);
        } else {
            requestStoragePermission();
        }
    }

    private void showReport() {
        dateText.setText(FormatUtils.formatCompactDate(stepsRecord.getDateName()));
        // Appending "" turns the count into a String so TextView does not treat an int as a string
        // resource ID.
        stepsText.setText(stepsRecord.getSteps()+"");
        placeText.setText(String.format(getString(R.string.rank_place), stepsRecord.getRank()));
        // The win image is shown only for first place; every other rank, including zero or
        // negative values, hides it.
        if(stepsRecord.getRank() == 1) {
            winImage.setVisibility(View.VISIBLE);
        }else {
            winImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.MAIN_PAGE;
    }

    @Override
    protected void onShareFacebook() {
        if (PermissionUtils.checkPermissions(ShareDailyReportActivity.this, getStoragePermissions())) {
            bbase.usage().a("Share_Daily_Fb_Click", EventNames.getEventVersion());
            // The capture is stored in the inherited filePath before the base-class share runs, so
            // the shared image reflects the card as it looks at tap time.
            filePath = ShareUtils.captureView(captureLayout);
            super.onShareFacebook();
        } else {
            checkStoragePermission();
        }

    }

    @Override
    protected void onShareTwitter() {
        if (PermissionUtils.checkPermissions(ShareDailyReportActivity.this, getStoragePermissions())) {
            bbase.usage().a("Share_Daily_Twitter_Click", EventNames.getEventVersion());
            filePath = ShareUtils.captureView(captureLayout);
            super.onShareTwitter();
        } else {
            checkStoragePermission();
        }
    }

    @Override
    protected void onShareInstagram() {
        if (PermissionUtils.checkPermissions(ShareDailyReportActivity.this, getStoragePermissions())) {
            bbase.usage().a("Share_Daily_Ins_Click", EventNames.getEventVersion());
            filePath = ShareUtils.captureView(captureLayout);
            super.onShareInstagram();
        } else {
            checkStoragePermission();
        }
    }

    @Override
    protected void shareToOthers() {
        if (PermissionUtils.checkPermissions(ShareDailyReportActivity.this, getStoragePermissions())) {
            bbase.usage().a("Share_Daily_Other_Click", EventNames.getEventVersion());
            filePath = ShareUtils.captureView(captureLayout);
            super.shareToOthers();
        } else {
            checkStoragePermission();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 100 is the code passed by requestStoragePermission; results for other codes are left to
        // the superclass.
        if (requestCode == 100) {
            if (!PermissionUtils.allGranted(grantResults)) {
                // If permission dialog has been shown once, activity will finish
                if (!permissionDialogShown) {
                    if (PermissionUtils.shouldShowRationales(this, permissions)) {
                        // Denied, but a rationale may still be shown: explain and ask again
                        showPermissionDialog(false);

                    } else {
                        // Permission permanently denied, show settings with detail explanation
                        showPermissionDialog(true);
                    }
                } else {
                    finish();
                }
            } else {
                onPermissionGranted();
            }
        }
    }

    private void requestStoragePermission() {
        // The request code must stay equal to the one checked in onRequestPermissionsResult, or
        // denials and grants here would be ignored.
        PermissionUtils.requestPermissions(this, 100, getStoragePermissions());
    }

    private void onPermissionGranted() {
        if (!permissionGranted) {
        }

        permissionGranted = true;
    }

    /**
     * permanentlyDenied chooses the title, adds the storage message only in the permanent case,
     * and switches the OK action between re-requesting and calling b_2; cancelling always finishes
     * the activity.
     */
    private void showPermissionDialog(final boolean permanentlyDenied) {
        alwaysDenied = permanentlyDenied;
        // Set before the dialog is shown, so the next denial result finishes the activity instead
        // of explaining again.
        permissionDialogShown = true;
        permissionDialog = new ContentAlertDialog(this);
        permissionDialog.setOkText(R.string.permission_setting_action);

        if (permanentlyDenied) {
            permissionDialog.setTitleText(R.string.message_permission_always_failed);
            permissionDialog.setMessage(getString(R.string.permission_storage));
        } else {
            permissionDialog.setTitleText(R.string.message_permission_rationale);
        }

        permissionDialog.setOkListener(v -> {
            if (permanentlyDenied) {
                b_2.a(ShareDailyReportActivity.this).a();
            } else {
                // The dialog is dismissed before the new request so the system prompt is not
                // stacked under it.
                permissionDialog.cancel();
                requestStoragePermission();
            }
        });

        permissionDialog.setCancelListener(v -> {
            permissionDialog.cancel();
            finish();
        });

        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    private boolean isPermissionDialogShowing() {
        return permissionDialog != null && permissionDialog.isShowing();
    }
}
