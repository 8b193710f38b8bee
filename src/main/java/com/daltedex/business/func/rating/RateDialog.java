/*
 * Builds the dialog on the fly from a five-star RatingBar centred in a frame. Its submit button
 * stays disabled until at least one star is set, and Later cancels. Submit hands the whole star
 * count to rate, which records it, opens the store page or a feedback mail, then tells the rated
 * listener. Showing, star taps, cancelling and rating each record a usage event.
 */
package com.daltedex.business.func.rating;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.usage.EventPaths;
import com.daltedex.business.func.rating.listener.OnRatedListener;
import com.daltedex.business.func.rating.listener.OnStarClickListener;
import com.daltedex.business.utils.FeedbackMailSender;
import com.daltedex.business.utils.MarketUtils;

/**
 * Asks the user to rate the app with five stars. Four or five stars open the store page, fewer a
 * feedback mail; "Later" or back cancels.
 */
public class RateDialog {
    /**
     * Indexed by star count minus one: a tap that sets 3 stars records STAR_CLICK_PATHS[2].
     */
    private static final String[] STAR_CLICK_PATHS = {EventPaths.RATE_STAR_CLICK_1_PATH,
            EventPaths.RATE_STAR_CLICK_2_PATH, EventPaths.RATE_STAR_CLICK_3_PATH,
            EventPaths.RATE_STAR_CLICK_4_PATH, EventPaths.RATE_STAR_CLICK_5_PATH};

    /**
     * Starts empty, so without setAppName the title and the feedback subject are formatted with an
     * empty name.
     */
    private String appName = "";
    private OnRatedListener onRatedListener;
    private DialogInterface.OnCancelListener onCancelListener;
    private OnStarClickListener onStarClickListener;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setOnRatedListener(OnRatedListener listener) {
        onRatedListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        onCancelListener = listener;
    }

    public void setOnStarClickListener(OnStarClickListener listener) {
        onStarClickListener = listener;
    }

    public void show(final Context context, final String feedbackEmail) {
        final RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        // Step 1 keeps ratings whole, so the int casts below lose nothing.
        stars.setStepSize(1f);
        FrameLayout content = new FrameLayout(context);
        content.addView(stars, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.bbase_rate_title, appName))
                .setMessage(R.string.bbase_rate_message)
                .setView(content)
                .setPositiveButton(R.string.bbase_rate_submit, (d, which) -> rate(context, (int) stars.getRating(), feedbackEmail))
                .setNegativeButton(R.string.bbase_rate_later, (d, which) -> d.cancel())
                .setOnCancelListener(d -> {
                    bbase.usage().record(EventPaths.RATE_LATER_PATH);
                    if (onCancelListener != null) {
                        onCancelListener.onCancel(d);
                    }
                })
                .create();
        // Set after create so the lambda can reach the dialog's positive button.
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            int count = (int) rating;
            // Runs on any change, so a change to 0 stars disables Submit again.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(count > 0);
            // Only user taps with at least one star are recorded and passed on; changes made in
            // code are not.
            if (fromUser && count > 0) {
                bbase.usage().record(STAR_CLICK_PATHS[count - 1]);
                if (onStarClickListener != null) {
                    onStarClickListener.onStarClick(count);
                }
            }
        });
        // An AlertDialog's buttons exist once it is shown, so Submit is disabled right after
        // show().
        dialog.show();
        // Rating needs a star first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        bbase.usage().record(EventPaths.RATE_SHOW_PATH);
    }

    private void rate(Context context, int stars, String feedbackEmail) {
        bbase.usage().record(EventPaths.RATE_RATE_PATH, stars);
        // Four or five stars go to the store page, one to three to a feedback mail; either way the
        // rated listener is told afterwards.
        if (stars >= 4) {
            MarketUtils.openMarket(context, context.getPackageName());
        } else {
            FeedbackMailSender sender = new FeedbackMailSender(context, feedbackEmail);
            sender.setSubject(context.getString(R.string.bbase_rate_feedback_subject, appName));
            sender.send();
        }
        if (onRatedListener != null) {
            onRatedListener.onRated(stars);
        }
    }
}
