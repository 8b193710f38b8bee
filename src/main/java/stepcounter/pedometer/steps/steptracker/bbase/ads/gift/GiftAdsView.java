/*
 * A centred text label that styles itself in code with the gift text, a light-on-dark text colour
 * and the gift background colour. Every tap goes to checkAndShowAds on the app's shared cached
 * ads.
 */
package stepcounter.pedometer.steps.steptracker.bbase.ads.gift;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.bbase.ads.AdsHelper;

/**
 * The gift on the home screen: a tap shows the app's shared popup ad.
 */
public class GiftAdsView extends TextView {

    public GiftAdsView(Context context) {
        // Passes null attributes, so views built in code get the same text, colours and click
        // handling as inflated ones.
        this(context, null);
    }

    public GiftAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.gift_ads_label);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.text_on_dark));
        setBackgroundColor(ContextCompat.getColor(context, R.color.gift_ads_bg));
        setOnClickListener(v -> AdsHelper.getIns().getPublicCacheAds().checkAndShowAds());
    }
}
