/*
 * Reward dialog whose top image, title, prize line and confirm button stay hidden until their
 * chained setters fill them in and make them visible. Showing the dialog logs a "show" event.
 * Confirming or cancelling asks one of two full-screen ad helpers for an ad and logs a "click"
 * event; isFlowerTask picks which helper. release frees both helpers' ad resources and is meant to
 * be called once the dialog is no longer needed.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.taskcenter.model.TaskCenterDataRecordHelper;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.helper.ScreenAdsHelper;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.FnMaterial;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.BaseDialog;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.EntryPoint;

public class GetCoinDialog extends BaseDialog {

  private ImageView topAwardImage;
  private TextView titleText;
  private LinearLayout prizeLayout;
  private TextView prizeText;
  private TextView confirmText;
  /**
   * Chooses the flower-task ad slot when true and the general task-center popup slot otherwise. It
   * should be set before the user confirms.
   */
  private boolean isFlowerTask = false;

  private ScreenAdsHelper popAdHelper;
  private ScreenAdsHelper flowerGotCoinsAdHelper;

  /**
   * setContentView must run before initViews, because findViewById only finds views once the
   * content is set.
   */
  private GetCoinDialog(Context context, int style) {
    super(context, style);
    setContentView(R.layout.dialog_tc_get_coin);
    initViews();
    setupDialog();
    initAdHelpers();
    bindClicks();
  }

  public void setFlowerTask(boolean isFlower) {
    isFlowerTask = isFlower;
  }

  @EntryPoint
  public GetCoinDialog(Context context) {
    this(context, R.style.CustomDialog);
  }

  public GetCoinDialog showWithTracking() {
    TaskCenterDataRecordHelper.recordGetCoinsAdsPopup("screen", "show");
    // Calls the parent's showDialog directly. The overridden showDialog below routes back here, so
    // calling it without super would recurse.
    return (GetCoinDialog) super.showDialog();
  }

  public void release() {
    if (popAdHelper != null) {
      popAdHelper.destroyAdResources();
    }
    if (flowerGotCoinsAdHelper != null) {
      flowerGotCoinsAdHelper.destroyAdResources();
    }
  }

  private void initAdHelpers() {
    // The null checks mean a repeated call leaves each helper in place rather than creating a
    // second one.
    if (popAdHelper == null) {
      popAdHelper = new ScreenAdsHelper(FnMaterial.AD_TASKCENTER_POPUP, true);
    }
    if (flowerGotCoinsAdHelper == null) {
      flowerGotCoinsAdHelper = new ScreenAdsHelper(FnMaterial.FLOWER_TASK_GOT_COINS_POP, true);
    }
  }

  private void initViews() {
    topAwardImage = findViewById(R.id.iv_step_game_dialog_top_award);
    titleText = findViewById(R.id.tv_step_game_dialog_title);
    prizeLayout = findViewById(R.id.ll_step_game_dialog_prize);
    prizeText = findViewById(R.id.tv_step_game_dialog_prize);
    confirmText = findViewById(R.id.tv_step_game_dialog_confirm);
  }

  private void setupDialog() {
    // Width ratio handed to BaseDialog, about five sixths.
    setWidthRatio(0.8333333f);
    setCanceledOnTouchOutside(false);
    // Back-key cancel is allowed but outside touches are not. Cancelling still requests an ad
    // through the cancel listener below.
    setCancelable(true);
  }

  private void bindClicks() {
    // Cancelling by back key follows the same ad path as the confirm button.
    setOnCancelListener(dialog -> handleConfirmClick());
    // 点击确认
    confirmText.setOnClickListener(view -> {
      // The listener inherited from BaseDialog is told about the confirm before the ad request is
      // made.
      if (cancelListener != null) {
        cancelListener.accept(GetCoinDialog.this);
      }
      handleConfirmClick();
    });
  }

  private void handleConfirmClick() {
    // In the flower branch, the click is logged only when the flower helper exists, the same rule
    // as the general branch.
    if (isFlowerTask) {
      if (flowerGotCoinsAdHelper != null) {
        flowerGotCoinsAdHelper.requestAds();
        // 数据统计
        TaskCenterDataRecordHelper.recordGetCoinsAdsPopup("screen", "click");
      }
    } else if (popAdHelper != null) {
      popAdHelper.requestAds();
      TaskCenterDataRecordHelper.recordGetCoinsAdsPopup("screen", "click");
    }
  }


  /**
   * 设置顶部奖励图片
   */
  public GetCoinDialog setTopAwardImage(@DrawableRes int imageRes) {
    // The drawable is loaded through Glide with the context field from BaseDialog, then the hidden
    // image view is revealed.
    Glide.with(context).load(imageRes).into(topAwardImage);
    topAwardImage.setVisibility(View.VISIBLE);
    return this;
  }

  /**
   * 设置标题
   */
  public GetCoinDialog setTitleRes(@StringRes int title) {
    titleText.setText(title);
    titleText.setVisibility(View.VISIBLE);
    return this;
  }

  /**
   * 设置奖励信息
   */
  public GetCoinDialog setPrizeText(String title) {
    // The parameter holds the prize text. The whole prize layout is revealed, not only the text
    // view.
    prizeText.setText(title);
    prizeLayout.setVisibility(View.VISIBLE);
    return this;
  }

  /**
   * 设置确认按钮文本信息
   */
  public GetCoinDialog setConfirmText(@StringRes int confirm) {
    confirmText.setText(confirm);
    confirmText.setVisibility(View.VISIBLE);
    return this;
  }

  @Override
  public BaseDialog showDialog() {
    // Every show through the base API is logged via showWithTracking.
    return showWithTracking();
  }
}
