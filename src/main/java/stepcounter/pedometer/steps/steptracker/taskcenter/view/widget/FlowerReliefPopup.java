/*
 * Shows a full-screen popup window whose image and text views play view animations, then closes
 * itself three seconds after show is called. The constructor inflates the layout, configures the
 * window and starts every animation, so the animations are already running before show attaches
 * the window. The light image alternates between two animations a fixed number of times. The lv
 * and bottom images each play a first animation and then a second one once. The only state shared
 * between callbacks is animationCount.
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
 * 玩点有赏：花朵解脱dialog
 */
public class FlowerReliefPopup extends PopupWindow {

  /**
   * Auto-dismiss delay: 3 seconds, i.e. 3000 ms, counted from the show call.
   */
  private static final long DISMISS_DELAY_MS = TimeUnit.SECONDS.toMillis(3);
  private Context context;
  private View contentView;
  private ImageView lightImage;
  private ImageView leftImage;
  private ImageView rightImage;
  private ImageView lvImage;
  private ImageView bottomImage;
  /**
   * Counts how many times light1Animation has ended on lightImage. It is never reset, so the
   * alternation runs only once per popup instance.
   */
  private int animationCount;
  private TextView thanksText;

  public FlowerReliefPopup(Context context) {
    super(context);
    this.context = context;
    initViews();
    setupPopup();
    startAnimations();
  }

  @SuppressLint("InflateParams")
  private void initViews() {
    // The layout is inflated with no parent, so its root layout attributes are dropped. setupPopup
    // supplies MATCH_PARENT width and height instead.
    contentView = LayoutInflater.from(context).inflate(R.layout.pw_flower_relife, null);
    thanksText = contentView.findViewById(R.id.tv_flower_relife_thanks);
    lightImage = contentView.findViewById(R.id.iv_flower_relife_light);
    leftImage = contentView.findViewById(R.id.iv_flower_relife_left);
    rightImage = contentView.findViewById(R.id.iv_flower_relife_right);
    lvImage = contentView.findViewById(R.id.iv_flower_relife_lv);
    bottomImage = contentView.findViewById(R.id.iv_flower_relife_bottom);
  }

  private void setupPopup() {
    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    setFocusable(true);
    // A background drawable is set together with the focusable and outside-touchable flags; on
    // older Android versions PopupWindow needs one for outside touches and the back key to dismiss
    // it.
    setBackgroundDrawable(new BitmapDrawable());
    // With clipping disabled, the window may extend past the screen bounds rather than being
    // fitted inside them.
    setClippingEnabled(false);
    setOutsideTouchable(true);
  }

  private void startAnimations() {
    // 烟花Thanks
    Animation flowerThanksAnimation = AnimationUtils.loadAnimation(context,
        R.anim.flower_relife_thanks);
    thanksText.startAnimation(flowerThanksAnimation);

    // 荧光棒
    Animation light1Animation = AnimationUtils.loadAnimation(context,
        R.anim.flower_relife_light_1);
    Animation light2Animation = AnimationUtils.loadAnimation(context,
        R.anim.flower_relife_light_2);
    light1Animation.setAnimationListener(
        new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            animationCount++;
            // Trace: the first three ends of light1 raise the count to 1, 2 and 3 and each start
            // light2. The fourth end raises it to 4 and stops the chain. So light1 plays four
            // times and light2 three times.
            if (animationCount <= 3) {
              lightImage.startAnimation(light2Animation);
            }
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
    light2Animation.setAnimationListener(
        new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            // Hands control back to light1, whose listener decides whether the loop goes on.
            lightImage.startAnimation(light1Animation);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
    lightImage.startAnimation(light1Animation);

    // 左框 右框动画
    Animation leftRightAnimation = AnimationUtils.loadAnimation(context,
        R.anim.flower_relife_left_right);
    leftImage.startAnimation(leftRightAnimation);
    // One Animation object drives both side frames, so they share a single timeline and move in
    // step.
    rightImage.startAnimation(leftRightAnimation);

    // lv中间流星动画
    Animation lv1Animation = AnimationUtils.loadAnimation(context,
        R.anim.flower_relife_lv_1);
    Animation lv2Animation = AnimationUtils.loadAnimation(context,
        R.anim.flower_relife_lv_2);
    lv1Animation.setAnimationListener(
        new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            // lv2Animation has no listener, so the meteor sequence stops after one pass of each
            // animation. The bottom pair below works the same way.
            lvImage.startAnimation(lv2Animation);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
    lvImage.startAnimation(lv1Animation);

    // 底部纸动画
    Animation bottom1Animation = AnimationUtils.loadAnimation(context,
        R.anim.flower_relife_bottom_1);
    Animation bottom2Animation = AnimationUtils.loadAnimation(context,
        R.anim.flower_relife_bottom_2);
    bottom1Animation.setAnimationListener(
        new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            bottomImage.startAnimation(bottom2Animation);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
    bottomImage.startAnimation(bottom1Animation);

  }

  public void show(View anchor) {
    // With NO_GRAVITY at offset 0,0, the popup sits at the top-left of the anchor's window. The
    // anchor is used only to find that window.
    showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    // After the window is refreshed, new Handler() binds to the calling thread's Looper, so show
    // must be called from a thread that has one, normally the main thread.
    update();
    // 延迟自动关闭
    new Handler().postDelayed(this::dismiss, DISMISS_DELAY_MS);
  }

}
