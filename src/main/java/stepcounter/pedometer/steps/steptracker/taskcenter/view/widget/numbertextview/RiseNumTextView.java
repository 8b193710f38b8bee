/*
 * Text view that animates its displayed number from the last target to a new one with a
 * ValueAnimator. The int path formats values through NumberFormatUtils, and the float path uses
 * two decimals. setNumber cancels any running animation, shifts the old target into previousValue
 * and animates only when the change is larger than 2; smaller changes are written at once. start
 * is ignored while animationState is ANIMATING. The end listener fires when an update reaches the
 * animation's final fraction.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.numbertextview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.text.DecimalFormat;

import stepcounter.pedometer.steps.steptracker.taskcenter.utils.NumberFormatUtils;

/**
 * 数字增加的文本view
 */

public class RiseNumTextView extends AppCompatTextView implements
    RiseNumApi {

  private static final int STATE_IDLE = 0;
  private static final int STATE_ANIMATING = 1;

  /**
   * Always two decimals and no grouping: 3.5 becomes "3.50" and 1234.567 becomes "1234.57".
   */
  private DecimalFormat decimalFormat = new DecimalFormat("##0.00");
  private ValueAnimator floatAnimator;
  private ValueAnimator intAnimator;

  private int animationState = STATE_IDLE;
  private float currentValue = 0;
  private float previousValue = 0;
  private String prefix = "";
  private String suffix = "";
  private long duration = 1500;
  /**
   * 1 selects the int animator and 2 the float one. The default of 2 means a start() before any
   * setNumber animates as float.
   */
  private int animationType = 2;
  private OnEndListener endListener = null;

  /**
   * calculateDigitCount scans these until the number is no larger than one. For 12345 it passes 9,
   * 99, 999 and 9999, stops at 99999 (index 4) and returns 5. Zero or negative numbers return 1,
   * and the Integer.MAX_VALUE entry stops the loop for any int.
   */
  static final int[] DIGIT_THRESHOLDS = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999,
      999999999, Integer.MAX_VALUE};

  public RiseNumTextView(Context context) {
    super(context);
  }

  public RiseNumTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RiseNumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public boolean isAnimating() {
    return animationState == STATE_ANIMATING;
  }

  @SuppressLint("SetTextI18n")
  private void startFloatAnimation() {
    floatAnimator = ValueAnimator.ofFloat(previousValue, currentValue);
    floatAnimator.setDuration(duration);
    floatAnimator.addUpdateListener(animation -> {
          // The animated value is parsed back from its string form to a float before formatting.
          setText(prefix + decimalFormat
              .format(Float.parseFloat(animation.getAnimatedValue().toString()))
              + suffix);
          // The end is detected inside the update listener. A run stopped by cancelAnimation never
          // reaches fraction 1, so it does not call endListener.
          if (animation.getAnimatedFraction() >= 1) {
            animationState = STATE_IDLE;
            if (endListener != null) {
              endListener.onEnd();
            }
          }
        }
    );
    floatAnimator.start();
  }

  private void startIntAnimation() {
    // The casts truncate, so animating from 2.9 to 7.6 counts 2 to 7.
    intAnimator = ValueAnimator.ofInt((int) previousValue, (int) currentValue);
    intAnimator.setDuration(duration);
    intAnimator.addUpdateListener(animation -> {
      String value = NumberFormatUtils
          .addThousandsSeparators(animation.getAnimatedValue().toString(), false);
      setText(prefix + value + suffix);
      if (animation.getAnimatedFraction() >= 1) {
        animationState = STATE_IDLE;
        if (endListener != null) {
          endListener.onEnd();
        }
      }
    });
    intAnimator.start();
  }

  static int calculateDigitCount(int number) {
    int digitCount = 0;
    while (number > DIGIT_THRESHOLDS[digitCount]) {
      digitCount++;
    }
    return digitCount + 1;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The format is set when the field is declared and set again on inflate, so instances built
    // in code have a format too.
    decimalFormat = new DecimalFormat("##0.00");
  }

  @Override
  public void start() {
    if (isAnimating()) {
      return;
    }
    // The state is marked before the animator starts, so a repeat start() during the run returns
    // early.
    animationState = STATE_ANIMATING;
    if (animationType == 1) {
      startIntAnimation();
    } else {
      startFloatAnimation();
    }
  }

  @Override
  public void setNumber(int number) {
    cancelAnimation();
    // cancelAnimation leaves currentValue at the cancelled target, so the new run starts from that
    // target.
    previousValue = currentValue;
    currentValue = number;
    animationType = 1;
    // Trace: with the current value 10, setNumber(12) gives a difference of 2 and writes the text
    // directly through formatInt, without prefix or suffix. setNumber(13) animates from 10 to 13.
    if (Math.abs(number - previousValue) <= 2) {
      setText(NumberFormatUtils.formatInt(number));
    } else {
      start();
    }
  }

  @Override
  public void setNumber(float number) {
    cancelAnimation();
    previousValue = currentValue;
    currentValue = number;
    animationType = 2;
    if (Math.abs(number - previousValue) <= 2) {
      // Small float changes are written at once, with prefix and suffix.
      setText(prefix + decimalFormat.format(number) + suffix);
    } else {
      start();
    }
  }

  /**
   * Does nothing when idle. Otherwise it stops the animator for the current type and jumps the
   * text to currentValue, the target of the stopped run.
   */
  public void cancelAnimation() {
    if (animationState == STATE_ANIMATING) {
      animationState = STATE_IDLE;
      if (animationType == 1 && intAnimator != null) {
        intAnimator.cancel();
        setText(prefix + NumberFormatUtils.addThousandsSeparators("" + currentValue, false)
            + suffix);
      } else if (animationType == 2 && floatAnimator != null) {
        floatAnimator.cancel();
        setText(prefix + decimalFormat.format(currentValue) + suffix);
      }
    }
  }

  @Override
  public void setDuration(long duration) {
    this.duration = duration;
  }

  @Override
  public void setFromNumber(float number) {
    // Both values are set so the next setNumber animates from this number. The displayed text is
    // not changed.
    currentValue = number;
    previousValue = number;
  }

  @Override
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  @Override
  public void setOnEndListener(OnEndListener endListener) {
    this.endListener = endListener;
  }

  /**
   * Called once per run, on the frame whose animated fraction reaches 1.
   */
  public interface OnEndListener {
    void onEnd();
  }

}
