package com.daltedex.colibrow.sharekits.daltedex;

import android.content.Context;

import com.daltedex.colibrow.sharekits.R;

/**
 * Where an app's share pages live: the app's id at the share server, the campaign host of the
 * user's region and the page language.
 */
public class ShareAppConfig {

    public static int getAppId(Context context) {
        // Throws Resources.NotFoundException when the app defines no share_app_id.
        return context.getResources().getInteger(R.integer.share_app_id);
    }

    /** The share page's language: the device locale, e.g. "en-us". */
    public static String getShareLocal(Context context, int appId) {
        return ServerRegionUtils.getLocaleTag(context);
    }

    /** The app's base on the campaign host of the user's region, e.g. "http://campaign.../12/". */
    public static String getSmallId(Context context, int appId) {
        // Concatenated as is, so the campaign URL is expected to end with "/"; appId 12 gives
        // ".../12/".
        return ServerRegionUtils.getCampaignUrl(context, ServerRegionUtils.getRegion(context)) + appId + "/";
    }
}
