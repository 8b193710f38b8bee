/*
 * Contract for region-specific server address strings. Each of the seven getters takes a Context,
 * from which ServerRegion's constants read string resources.
 */
package com.daltedex.colibrow.sharekits.daltedex;

import android.content.Context;

public interface ServerAddressProvider {
    String getDaltedexServerAddress(Context context);
    String getImeServerAddress(Context context);
    String getDisplayName(Context context);
    String getCloudInputServerAddress(Context context);
    String getServerStaticAddress(Context context);
    String getImeDefaultCdnServerAddress(Context context);
    String getCampaignAddress(Context context);
}
