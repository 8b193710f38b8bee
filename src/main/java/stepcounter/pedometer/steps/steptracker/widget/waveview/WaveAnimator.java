/*
 * Drives a WaveView through its setters with two value animators run together. One is a linear
 * shift from 0 to 1, repeated every second, so the waves slide one wave length per second. The
 * other swings the amplitude from the first ratio to the second and back, 5 seconds each way. Both
 * repeat infinitely, so after start they run until cancel is called; each setter call makes the
 * view redraw.
 */
package stepcounter.pedometer.steps.steptracker.widget.waveview;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Keeps a WaveView's waves moving: they shift without end while their height swings between
 * the two amplitude ratios given.
 */
public class WaveAnimator {

    private final AnimatorSet animatorSet = new AnimatorSet();

    public WaveAnimator(final WaveView waveView, float fromAmplitudeRatio, float toAmplitudeRatio) {
        ValueAnimator shift = ValueAnimator.ofFloat(0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        shift.addUpdateListener(a -> waveView.setWaveShiftRatio((Float) a.getAnimatedValue()));

        ValueAnimator amplitude = ValueAnimator.ofFloat(fromAmplitudeRatio, toAmplitudeRatio);
        amplitude.setRepeatCount(ValueAnimator.INFINITE);
        amplitude.setRepeatMode(ValueAnimator.REVERSE);
        amplitude.setDuration(5000);
        amplitude.addUpdateListener(a -> waveView.setAmplitudeRatio((Float) a.getAnimatedValue()));

        animatorSet.playTogether(shift, amplitude);
    }

    public void start() {
        animatorSet.start();
    }

    public void cancel() {
        animatorSet.cancel();
    }
}
