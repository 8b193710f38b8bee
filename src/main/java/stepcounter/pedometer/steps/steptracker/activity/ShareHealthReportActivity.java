/*
 * Shows the user's latest BMI value and its category, and shares a capture of that card through
 * the base share class. The record is read from StepDataDao when the screen is created. Each share
 * hook captures captureLayout into the inherited filePath before deferring to the superclass.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI;
import stepcounter.pedometer.steps.steptracker.share.AbstractShareActivity;
import stepcounter.pedometer.steps.steptracker.utils.ShareUtils;

public class ShareHealthReportActivity extends AbstractShareActivity{
    private LinearLayout captureLayout;
    private ImageView closeImage;

    private SMBMI bmiRecord;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_health_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureLayout = findViewById(R.id.capture_view);

        closeImage = findViewById(R.id.iv_share_health_close);

        closeImage.setOnClickListener(v -> finish());

        TextView currentBMI = findViewById(R.id.currentBMI);
        TextView currentHeight = findViewById(R.id.currentHeight);
        TextView currentWeight = findViewById(R.id.currentWeight);
        TextView currentStatus = findViewById(R.id.currentStatus);

        // When no BMI has been stored this is null, and the BMI and status views keep their layout
        // defaults.
        bmiRecord = StepDataDao.getLatestBmi();

        if(bmiRecord != null) {
            // Concatenating with "" passes a String, so the float is shown as text instead of
            // being matched to a setText overload meant for resource IDs.
            currentBMI.setText(bmiRecord.getBmi() + "");
            currentStatus.setText(getBmiCategory(bmiRecord.getBmi()));
        }

    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.MAIN_PAGE;
    }

    @Override
    protected void onShareFacebook() {
        // The capture is taken right before each share, so the file matches what is on screen at
        // tap time.
        filePath = ShareUtils.captureView(captureLayout);
        super.onShareFacebook();
    }

    @Override
    protected void onShareTwitter() {
        filePath = ShareUtils.captureView(captureLayout);
        super.onShareTwitter();
    }

    @Override
    protected void onShareInstagram() {
        filePath = ShareUtils.captureView(captureLayout);
        super.onShareInstagram();
    }

    @Override
    protected void shareToOthers() {
        filePath = ShareUtils.captureView(captureLayout);
        super.shareToOthers();
    }

    /**
     * The bands are half-open [low, high): for example, 24.99 falls into healthy and 25.0 into
     * overweight, and 18.5 itself counts as healthy. Any value not caught by an earlier band falls
     * to the last branch, including values of 40 or more, zero, negatives and NaN.
     */
    public String getBmiCategory(float bmi) {
        String bmiCategory = null;
        if (bmi > 0 && bmi < 15) {
            bmiCategory = bbase.getContext().getResources().getString(R.string.severely_underweight);
        } else if (bmi >= 15 && bmi < 16) {
            bmiCategory = bbase.getContext().getResources().getString(R.string.very_underweight);
        } else if (bmi >= 16 && bmi < 18.5) {
            bmiCategory = bbase.getContext().getResources().getString(R.string.underweight);
        } else if (bmi >= 18.5 && bmi < 25) {
            bmiCategory = bbase.getContext().getResources().getString(R.string.healthy);
        } else if (bmi >= 25 && bmi < 30) {
            bmiCategory = bbase.getContext().getResources().getString(R.string.overweight);
        } else if (bmi >= 30 && bmi < 35) {
            bmiCategory = bbase.getContext().getResources().getString(R.string.moderately_obese);
        } else if (bmi >= 35 && bmi < 40) {
            bmiCategory = bbase.getContext().getResources().getString(R.string.very_obese);
        } else {
            bmiCategory = bbase.getContext().getResources().getString(R.string.severely_obese);
        }
        return bmiCategory;
    }
}
