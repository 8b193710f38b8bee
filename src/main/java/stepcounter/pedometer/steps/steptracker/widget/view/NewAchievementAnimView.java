/*
 * Shows an achievement-unlock animation in a window of its own, added through WindowManager over
 * the app. A caller first gives the icon, center and target coordinates with setLocation, may set
 * a resource bean and a finish listener, then calls show, which adds the view to the window or
 * updates its layout. Attaching to the window starts the enter chain: the icon pulses, then lifts
 * and grows to the middle while the background darkens and the glow grows and then rotates. The
 * exit chain then shrinks the icon onto the target, fades the rest and calls onFinish. The
 * animating flag blocks a second run until the exit ends or the view detaches.
 */
package stepcounter.pedometer.steps.steptracker.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;

public class NewAchievementAnimView extends FrameLayout {
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    private ImageView glowIv;
    private ImageView achiIconIv;
    private TextView unlockTv;
    private TextView nameTv;

    public int screenWidth;
    public int screenHeight;
    public int orientation;

    private int bigIconSize;
    private int iconSize;
    private int iconOffset;
    private int iconBackSize;

    private int[] startLocation; // big achievement icon left top
    private int[] achiLocation; // achievement icon left top
    private int[] targetLocation; // achievement icon left top after animation
    private ValueAnimator colorAnimator;
    private AnimationListener listener;
    /**
     * When true, onConfigurationChanged rescales the window offset after an orientation change.
     */
    private boolean dealConfigChange = false;
    private boolean animating = false;

    public NewAchievementAnimView(Context context) {
        this(context, null);
    }

    public NewAchievementAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewAchievementAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.new_achi_anim_view, this);
        initMetrics();
        initViews();
    }

    private void initMetrics() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        orientation = getResources().getConfiguration().orientation;

        // The big icon is 19/36 of the screen width, e.g. 570 px on a 1080 px wide screen.
        bigIconSize = screenWidth * 19 / 36;
        iconSize = dpToPx(62);
        iconOffset = dpToPx(18);
        iconBackSize = dpToPx(60);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // FLAG_NOT_FOCUSABLE keeps key focus off this window, and FLAG_LAYOUT_IN_SCREEN lets the
        // full-screen size cover the whole display.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSPARENT;
    }

    private void initViews() {
        glowIv = findViewById(R.id.achi_glow_iv);
        achiIconIv = findViewById(R.id.achi_icon_iv);
        unlockTv = findViewById(R.id.achi_unlock_tv);
        nameTv = findViewById(R.id.achi_name_tv);
    }

    private void startEnterAnimation() {
        // Checked and set here, and cleared only by the exit chain's end or by detaching.
        if (animating) return;
        animating = true;

        // First stage: a 300 ms pulse to 1.1, whose end listener starts every later stage.
        achiIconIv.animate().scaleX(1.1f).scaleY(1.1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                unlockTv.setVisibility(View.VISIBLE);
                nameTv.setVisibility(View.VISIBLE);
                glowIv.setVisibility(View.VISIBLE);

                // achievement icon goes up on the big icon
                final float startX = startLocation[0] + (bigIconSize - iconSize) / 2f;
                final float startY = startLocation[1] + (bigIconSize - iconSize) / 2f;
                // Scales the icon up to the big icon's size, e.g. 570 / 186 ≈ 3.06 at density 3.
                // The offset puts the unscaled icon's center on the big square's center, so
                // scaling about that center fills the square.
                final float scale = bigIconSize * 1f / iconSize;
                // Overshoots 10dp above the final spot, then the nested animation drops it back
                // with an OvershootInterpolator for a bounce.
                achiIconIv.animate().x(startX).y(startY - dpToPx(10)).scaleX(scale).scaleY(scale).setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        achiIconIv.animate().y(startY).setInterpolator(new OvershootInterpolator())
                                .setDuration(300).setListener(null).start();
                    }
                }).start();


                // Animates this view's own background from transparent to 0xcc000000.
                // ArgbEvaluator blends each color channel rather than interpolating the raw int.
                colorAnimator = ObjectAnimator.ofInt(NewAchievementAnimView.this, "backgroundColor", 0, 0xcc000000);
                colorAnimator.setDuration(500);
                colorAnimator.setEvaluator(new ArgbEvaluator());
                colorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                colorAnimator.setRepeatCount(0);
                colorAnimator.start();

                // Grows the glow until its side matches the screen height, e.g. 1920 / 180 ≈ 10.7.
                final float glowScale = screenHeight * 1f / iconBackSize;
                glowIv.animate().scaleXBy(0f).scaleYBy(0f).scaleX(glowScale).scaleY(glowScale)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // After the growth, a 1 s linear turn to -30°, whose end starts
                                // the exit.
                                glowIv.animate().rotation(-30f).setInterpolator(new LinearInterpolator())
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                startExitAnimation();
                                            }
                                        })
                                        .setDuration(1000)
                                        .start();
                            }
                        }).setDuration(500).start();
            }
        }).setDuration(300).start();
    }

    private void startExitAnimation() {
        // Shifting by half of (iconSize - iconOffset) means that after shrinking about its center
        // to iconOffset, the visible icon's top-left lands exactly on targetLocation. With 62dp
        // and 18dp the shift is 22dp and the scale is about 0.29.
        final float targetX = targetLocation[0] - (iconSize - iconOffset) / 2f;
        final float targetY = targetLocation[1] - (iconSize - iconOffset) / 2f;
        final float scale = iconOffset * 1f / iconSize;

        glowIv.animate().alpha(0f).setInterpolator(new AccelerateInterpolator())
                .setListener(null).setDuration(500).start();

        nameTv.animate().alpha(0f).setInterpolator(new AccelerateInterpolator())
                .setListener(null).setDuration(500).start();

        unlockTv.animate().alpha(0f).setInterpolator(new AccelerateInterpolator())
                .setListener(null).setDuration(500).start();

        // The enter color animator is cancelled before it is replaced, so the two never drive the
        // background at the same time.
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }

        // With a single value, ObjectAnimator reads the current background as its start and fades
        // it to transparent.
        colorAnimator = ObjectAnimator.ofInt(this, "backgroundColor", 0);
        colorAnimator.setDuration(500);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setInterpolator(new AccelerateInterpolator());
        colorAnimator.setRepeatCount(0);
        colorAnimator.start();

        achiIconIv.animate().x(targetX).y(targetY).scaleY(scale).scaleX(scale).setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Alpha stays 0 after this point, and only resetPosition restores it.
                        glowIv.setVisibility(View.INVISIBLE);
                        nameTv.setVisibility(View.INVISIBLE);
                        unlockTv.setVisibility(View.INVISIBLE);

                        // The flag is cleared before onFinish, so isAnimating already reports
                        // false inside the callback.
                        animating = false;
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                })
                .setDuration(500).start();
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * center is read as {height, top}: the big icon is centered in that vertical band and across
     * the screen. For example, {1000, 200} with a 570 px icon gives a top of 415. The icon and
     * target arrays are stored by reference.
     */
    public void setLocation(int[] center, int[] icon, int[] target) {
        this.achiLocation = icon;
        this.targetLocation = target;

        startLocation = new int[2];
        startLocation[0] = (screenWidth - bigIconSize) / 2;
        startLocation[1] = (center[0] - bigIconSize) / 2 + center[1];

        // The glow is centered vertically on the big icon, the unlock text sits 105dp above it and
        // the name sits 24dp below it.
        glowIv.setY(startLocation[1] + bigIconSize / 2 - iconBackSize / 2);
        unlockTv.setY(startLocation[1] - dpToPx(105));
        nameTv.setY(startLocation[1] + bigIconSize + dpToPx(24));

        achiIconIv.setX(achiLocation[0]);
        achiIconIv.setY(achiLocation[1]);
    }

    /**
     * Undoes the scale, rotation, alpha and position the animations leave behind. It does nothing
     * until setLocation has run.
     */
    public void resetPosition() {
        if (startLocation == null || achiLocation == null || targetLocation == null) {
            return;
        }

        glowIv.setScaleX(1f);
        glowIv.setScaleY(1f);
        glowIv.setRotation(0);
        glowIv.setAlpha(1f);
        glowIv.setY(startLocation[1] + bigIconSize / 2 - iconBackSize / 2);
        nameTv.setY(startLocation[1] + bigIconSize + dpToPx(24));
        nameTv.setAlpha(1f);
        unlockTv.setY(startLocation[1] - dpToPx(105));
        unlockTv.setAlpha(1f);
        achiIconIv.setX(achiLocation[0]);
        achiIconIv.setY(achiLocation[1]);
        achiIconIv.setScaleX(1f);
        achiIconIv.setScaleY(1f);
    }

    public void setResourceBean(AchievementResBean bean) {
        // A null bean is ignored. The name string is looked up through the application's
        // resources.
        if (bean != null) {
            achiIconIv.setImageResource(bean.imageId);
            nameTv.setText(bbase.app().getResources().getString(bean.achievementString));
        }
    }

    public void show() {
        // Every location must be set first, because the enter animation reads all of them.
        if (startLocation == null || achiLocation == null || targetLocation == null) {
            return;
        }

        if (animating) return;

        // Window visibility is GONE while the view is not attached, so that case adds it; an
        // already attached view only gets its layout refreshed. Failures are printed and
        // swallowed.
        if (getWindowVisibility() != View.GONE) {
            try {
                windowManager.updateViewLayout(this, layoutParams);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

        } else {
            try {
                windowManager.addView(this, layoutParams);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public void hide() {
        if (getWindowVisibility() != View.GONE) {
            try {
                // Synchronous removal runs onDetachedFromWindow at once, which stops every running
                // animation.
                windowManager.removeViewImmediate(this);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            layoutParams.y = 0;
            layoutParams.x = 0;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the window offset at the same fraction of the screen, e.g. x = 540 of 1080 is 0.5,
        // which becomes 960 on a 1920 px width.
        if (dealConfigChange && orientation != newConfig.orientation) {
            float xFactor = layoutParams.x * 1f / screenWidth;
            float yFactor = layoutParams.y * 1f / screenHeight;

            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;

            layoutParams.x = (int) (xFactor * screenWidth);
            layoutParams.y = (int) (yFactor * screenHeight);
            orientation = newConfig.orientation;
        }
    }

    public void setDealConfigChange(boolean b) {
        this.dealConfigChange = b;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach through show therefore starts one enter animation.
        startEnterAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each listener is cleared before cancel, because a cancelled view animator still reports
        // its end, and that would chain into the next stage or into startExitAnimation.
        if (achiIconIv != null) {
            achiIconIv.clearAnimation();
            achiIconIv.animate().setListener(null).cancel();
        }

        if (unlockTv != null) {
            unlockTv.clearAnimation();
            unlockTv.animate().setListener(null).cancel();
        }

        if (nameTv != null) {
            nameTv.clearAnimation();
            nameTv.animate().setListener(null).cancel();
        }

        if (glowIv != null) {
            glowIv.clearAnimation();
            glowIv.animate().setListener(null).cancel();
        }

        if (colorAnimator != null) {
            colorAnimator.cancel();
        }

        // Reset so that the next attach can run the animation again.
        animating = false;
    }

    private int dpToPx(float dp) {
        // Rounds half away from zero, e.g. 62dp at density 2.75 is 170.5, which becomes 171.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    public void setOnAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Called once, when the exit animation completes normally.
     */
    public interface AnimationListener {
        void onFinish();
    }
}
