/*
 * Dialog-styled activity that shows an earned badge and lets the user share it. initViews reads
 * the badge from the "ACHIEVEMENT" extra, fills the icon, type and description, and assigns the
 * share buttons to fields inherited from AbstractShareActivity. bindShareButtons runs after
 * initViews, once those fields are assigned. Each share override saves captureLayout to the
 * inherited filePath and logs the badge with its channel when a badge is present. Then it calls
 * the superclass handler, so the saved file is in place before the superclass share logic runs.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.Map;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.common.constants.EventNames;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;
import stepcounter.pedometer.steps.steptracker.share.AbstractShareActivity;
import stepcounter.pedometer.steps.steptracker.utils.ShareUtils;

/**
 * 分享徽章页面
 */
public class ShareBadgeDialog extends AbstractShareActivity {
    /**
     * Layout saved as the share image; it is captured again on every share tap.
     */
    private LinearLayout captureLayout;
    /**
     * Null when the intent has no badge extra; then the views keep their layout defaults and no
     * badge events are logged.
     */
    private AchievementResBean achievement;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_share_dialog;
    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.MAIN_PAGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindShareButtons();
    }

    private void initViews() {
        // Stretches the window in both directions so the dialog-styled layout fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView icon = findViewById(R.id.share_achievement_icon);
        ImageView btnCancel = findViewById(R.id.btn_cancel);
        TextView shareType = findViewById(R.id.share_type);
        TextView shareContent = findViewById(R.id.share_content);
        captureLayout = findViewById(R.id.capture_view);

        // The extra is read as a Serializable and cast to AchievementResBean.
        achievement = (AchievementResBean) getIntent().getSerializableExtra("ACHIEVEMENT");
        if (achievement != null) {
            bbase.usage().record("Achievement_Badge_Dialog_PV",
                achievement.type + achievement.value);
            icon.setImageResource(achievement.imageId);
            shareType.setText(achievement.typeId);
            shareContent.setText(achievement.descriptionString);
        }

        // These fields are inherited and assigned here, before bindShareButtons runs in onCreate.
        shareFacebook = (ImageView) findViewById(R.id.shareFacebook);
        shareTwitter = (ImageView) findViewById(R.id.shareTwitter);
        shareInstagram = findViewById(R.id.shareInstagram);
        shareOthers = findViewById(R.id.shareOthers);

        btnCancel.setOnClickListener(v -> {
            bbase.usage().record("Achievement_Badge_Cancel_Click", EventNames.getEventVersion());
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onShareFacebook() {
        // The capture is saved before the event is logged and before the superclass shares it.
        filePath = ShareUtils.saveViewToFile(captureLayout);

        if (achievement != null) {
            Map<String, String> eventMap = new HashMap<>();
            // The badge key combines the achievement's type and value, as in the page-view event.
            eventMap.put("badge", achievement.type + achievement.value);
            eventMap.put("channel", "facebook");
            bbase.usage().record("Achievement_Badge_Share_Click", eventMap);
        }

        super.onShareFacebook();
    }

    @Override
    protected void onShareTwitter() {
        // Refreshes filePath with a new capture before the superclass Twitter handler runs.
        filePath = ShareUtils.saveViewToFile(captureLayout);

        if (achievement != null) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("badge", achievement.type + achievement.value);
            eventMap.put("channel", "twitter");
            bbase.usage().record("Achievement_Badge_Share_Click", eventMap);
        }

        super.onShareTwitter();
    }

    @Override
    protected void onShareInstagram() {
        // Refreshes filePath with a new capture before the superclass Instagram handler runs.
        filePath = ShareUtils.saveViewToFile(captureLayout);

        if (achievement != null) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("badge", achievement.type + achievement.value);
            eventMap.put("channel", "instagram");
            bbase.usage().record("Achievement_Badge_Share_Click", eventMap);
        }

        super.onShareInstagram();
    }

    @Override
    protected void shareToOthers() {
        // The plain-text share also saves the capture first, setting filePath before the
        // superclass handler runs.
        filePath = ShareUtils.saveViewToFile(captureLayout);

        if (achievement != null) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("badge", achievement.type + achievement.value);
            // Logged as "other", unlike the three named channels above.
            eventMap.put("channel", "other");
            bbase.usage().record("Achievement_Badge_Share_Click", eventMap);
        }

        super.shareToOthers();
    }
}
