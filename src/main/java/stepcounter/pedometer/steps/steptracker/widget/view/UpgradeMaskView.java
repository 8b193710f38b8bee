/*
 * Shows a full-screen overlay asking the user to update the app. initView inflates upgrade_view
 * into the layout and consumes touches that reach it. setVersion fills the message and stores the
 * version that onClick compares and saves, so it should run before the user can click. The skip
 * button either shows a toast when that version equals the stored force-upgrade version, or saves
 * it as skipped and hides the overlay; the upgrade button opens the app's store page. Both buttons
 * record a usage event whose name depends on fromType.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.config.LocaleManager;

public final class UpgradeMaskView extends RelativeLayout implements View.OnClickListener {
    /**
     * onClick only tests for TYPE_UPDATE, so TYPE_FORCE or any other value records the event names
     * ending in _Me.
     */
    public static final int TYPE_UPDATE = 0;
    public static final int TYPE_FORCE = 1;
    private Context context;
    private String versionName;
    private int fromType = TYPE_UPDATE;

    public UpgradeMaskView(Context context) {
        super(context);
        initView(context);
    }

    public UpgradeMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UpgradeMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.upgrade_view, this);
        // Returning true consumes touches on the overlay itself so they don't fall through to
        // views underneath; the two buttons still receive their clicks.
        setOnTouchListener((v, event) -> true);
        findViewById(R.id.next_time_btn).setOnClickListener(this);
        findViewById(R.id.upgrade_btn).setOnClickListener(this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        setLayoutParams(layoutParams);
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public UpgradeMaskView setVersion(String version) {
        this.versionName = version;
        TextView textView = findViewById(R.id.version_msg);
        textView.setText(String.format(context.getString(R.string.upgrade_sub_title), versionName));
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_time_btn:
                // The default "0,0,0" applies when nothing is stored; a stored value equal to
                // versionName blocks skipping and only shows the toast.
                String forceUpgradeVersion = LocaleManager.getInstance().getString("ST_STRING_FORCE_UPGRADE_VERSION", "0,0,0");
                if (forceUpgradeVersion.equals(versionName)) {
                    Toast.makeText(context, "请升级至 " + versionName + " 继续使用", Toast.LENGTH_SHORT).show();
                } else {
                    // A null or empty versionName is not saved, but the overlay still hides.
                    if (!TextUtils.isEmpty(versionName)) LocaleManager.getInstance().putString("ST_STRING_UPGRADE_SKIP_VERSION", versionName);
                    this.setVisibility(GONE);
                    String skipString = fromType == TYPE_UPDATE ? "Click_Version_Update_Skip" : "Click_Version_Update_Skip_Me";
                    bbase.usage().record(skipString);
                }
                break;
            case R.id.upgrade_btn:
                // Tries the store app first; if it is absent, the package restriction is dropped
                // so any handler of the URL may open it, and if none exists nothing opens, though
                // the confirm event below is still recorded.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                intent.setPackage("com.android.vending");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.setPackage(null);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                String updateString = fromType == TYPE_UPDATE ? "Click_Version_Update_Confirm" : "Click_Version_Update_Confirm_Me";
                bbase.usage().record(updateString);
                break;
        }
    }
}
