/*
 * Shows a full-screen popup for a flower level-up, with light, star, level-up text and level image
 * and text animated on the inflated views, then closes after three seconds. The constructor
 * inflates, configures and starts the animations; show(anchor, level) fills in the level text and
 * picture and then displays the window. The window setup and timed dismissal are the same as in
 * the relief popup.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import stepcounter.pedometer.steps.steptracker.R;

/**
 * 玩点有赏：花朵升级dialog
 */
public class FlowerUpgradePopup extends PopupWindow {

  /**
   * 3000 ms between show and the automatic dismiss.
   */
  private static final long DISMISS_DELAY_MS = TimeUnit.SECONDS.toMillis(3);
  private Context context;
  private View contentView;
  private ImageView lightImage;
  private ImageView starImage;
  private ImageView lvImage;
  private TextView lvText;

  private TextView levelUpText;

  public FlowerUpgradePopup(Context context) {
    super(context);
    this.context = context;
    initViews();
    setupPopup();
    startAnimations();
  }

  @SuppressLint("InflateParams")
  private void initViews() {
    // Inflated without a parent, so setupPopup provides the full-screen size.
    contentView = LayoutInflater.from(context).inflate(R.layout.pw_flower_upgrade, null);
    lightImage = contentView.findViewById(R.id.iv_flower_upgrade_light);
    starImage = contentView.findViewById(R.id.iv_flower_upgrade_star);
    levelUpText = contentView.findViewById(R.id.tv_flower_upgrade_level_up);
    lvImage = contentView.findViewById(R.id.iv_flower_upgrade_lv);
    lvText = contentView.findViewById(R.id.tv_flower_upgrade_lv);
  }

  private void setupPopup() {
    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    setFocusable(true);
    setBackgroundDrawable(new BitmapDrawable());
    setClippingEnabled(false);
    setOutsideTouchable(true);
  }

  private void startAnimations() {
    // Light
    Animation flowerLightAnimation = AnimationUtils.loadAnimation(context,
        R.anim.flower_upgrade_light);
    lightImage.startAnimation(flowerLightAnimation);

    // Star
    Animation flowerStarAnimation = AnimationUtils.loadAnimation(context,
        R.anim.flower_alpha_from_0_to_1_430);
    starImage.startAnimation(flowerStarAnimation);

    // level up
    Animation levelUpAnimation = AnimationUtils.loadAnimation(context,
        R.anim.flower_upgrade_level_up);
    levelUpText.startAnimation(levelUpAnimation);

    // lv
    lvImage.startAnimation(flowerStarAnimation);
    Animation lvAnimation = AnimationUtils.loadAnimation(context,
        R.anim.flower_upgrade_lv);
    lvText.startAnimation(lvAnimation);
  }

  public void show(View anchor, int level) {
    // The level number is formatted into the task_center_flower_level string resource, which sets
    // the text whatever the level is.
    lvText.setText(context.getString(R.string.task_center_flower_level, level));
    // 花朵图片
    switch (level) {
      case 1:
        lvImage.setImageResource(R.drawable.flower_upgrade_lv_1);
        break;
      case 2:
        lvImage.setImageResource(R.drawable.flower_upgrade_lv_2);
        break;
      // Any level other than 1 or 2 falls back to the level-1 picture. For example, level 3 shows
      // "level 3" text with the level-1 flower.
      default:
        lvImage.setImageResource(R.drawable.flower_upgrade_lv_1);
        break;
    }

    showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    // Position and timer work as in the relief popup; the Handler needs the calling thread's
    // Looper.
    update();
    // 延迟自动关闭
    new Handler().postDelayed(this::dismiss, DISMISS_DELAY_MS);
  }

}
