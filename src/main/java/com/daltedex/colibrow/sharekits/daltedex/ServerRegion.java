/*
 * Lists the server regions and resolves each region's addresses from string resources. Every
 * constant overrides all seven getters. Each getter returns an empty string for a null context and
 * otherwise one string resource. The numeric code of each constant is what ServerRegionUtils
 * stores and maps back through getRegionByCode, so the codes must match the numbers used there.
 * Within every constant, the display name, IME address and Daltedex address come from one
 * resource.
 */
package com.daltedex.colibrow.sharekits.daltedex;

import android.content.Context;

import com.daltedex.colibrow.sharekits.R;

public enum ServerRegion implements ServerAddressProvider {

    /**
     * Code 0, which getRegionByCode falls back to for unmatched codes. It resolves to the same USA
     * resources as GLOBAL, so an unmatched code behaves like GLOBAL.
     */
    UNKNOWN(0) {
        @Override
        public String getDisplayName(Context context) {
            // A null context yields an empty string, which getCampaignUrl and getCdnUrl pass
            // through without adding a scheme.
            return context != null ? context.getString(R.string.ime_server_url_usa_http) : "";
        }

        @Override
        public String getImeServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_usa_http) : "";
        }


        @Override
        public String getDaltedexServerAddress (Context context) {
            return context != null ? context.getString(R.string.ime_server_url_usa_http) : "";
        }

        @Override
        public String getCloudInputServerAddress(Context context) {
            return context != null ? context.getString(R.string.cloud_input_server_url_usa): "";
        }

        @Override
        public String getServerStaticAddress(Context context) {
            // The static, CDN and campaign addresses each come from their own resource, so they
            // can differ from the IME address.
            return context != null ? context.getString(R.string.ime_server_static_url_usa_http) : "";
        }

        @Override
        public String getImeDefaultCdnServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_default_cdn_url_usa): "";
        }

        @Override
        public String getCampaignAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_campaign_usa_http) : "";
        }

    },
    /**
     * Code 1, the default that getRegion returns when neither the operator nor the locale gives a
     * region. It uses the USA resources.
     */
    GLOBAL(1) {
        @Override
        public String getDisplayName(Context context) {
            // Resource choices match UNKNOWN getter for getter; changing one constant without the
            // other makes codes 0 and 1 diverge.
            return context != null ? context.getString(R.string.ime_server_url_usa_http) : "";
        }

        @Override
        public String getImeServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_usa_http) : "";
        }


        @Override
        public String getDaltedexServerAddress (Context context) {
            return context != null ? context.getString(R.string.ime_server_url_usa_http) : "";
        }

        @Override
        public String getCloudInputServerAddress(Context context) {
            return context != null ? context.getString(R.string.cloud_input_server_url_usa): "";
        }

        @Override
        public String getServerStaticAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_static_url_usa_http) : "";
        }

        @Override
        public String getImeDefaultCdnServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_default_cdn_url_usa): "";
        }

        @Override
        public String getCampaignAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_campaign_usa_http) : "";
        }

    },
    /**
     * Code 2, chosen for MCC 460 or the zh-cn locale. All its getters read China resources.
     */
    CHINA(2) {
        @Override
        public String getDisplayName(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_china_http) : "";
        }

        @Override
        public String getImeServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_china_http) : "";
        }

        @Override
        public String getDaltedexServerAddress (Context context) {
            return context != null ? context.getString(R.string.ime_server_url_china_http) : "";
        }

        @Override
        public String getCloudInputServerAddress(Context context) {
            // This cloud input resource has no region suffix, unlike the one in every other
            // region.
            return context != null ? context.getString(R.string.cloud_input_server_url): "";
        }

        @Override
        public String getServerStaticAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_static_url_china_http) : "";
        }

        @Override
        public String getImeDefaultCdnServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_default_cdn_url_china): "";
        }

        @Override
        public String getCampaignAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_campaign_china_http) : "";
        }

    },
    /**
     * Code 3, chosen for the European MCC and locale lists in ServerRegionUtils.
     */
    EU(3) {
        @Override
        public String getDisplayName(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_eu_http) : "";
        }

        @Override
        public String getImeServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_eu_http) : "";
        }

        @Override
        public String getDaltedexServerAddress (Context context) {
            return context != null ? context.getString(R.string.ime_server_url_eu_http) : "";
        }

        @Override
        public String getCloudInputServerAddress(Context context) {
            return context != null ? context.getString(R.string.cloud_input_server_url_eu) : "";
        }

        @Override
        public String getServerStaticAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_static_url_eu_http): "";
        }

        @Override
        public String getImeDefaultCdnServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_default_cdn_url_eu): "";
        }

        @Override
        public String getCampaignAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_campaign_eu_http) : "";
        }
    },

    /**
     * Code 4, chosen for the Asian MCC and locale lists in ServerRegionUtils.
     */
    AP(4) {
        @Override
        public String getDisplayName(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_ap_http) : "";
        }

        @Override
        public String getImeServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_url_ap_http) : "";
        }

        @Override
        public String getDaltedexServerAddress (Context context) {
            return context != null ? context.getString(R.string.ime_server_url_ap_http) : "";
        }

        @Override
        public String getCloudInputServerAddress(Context context) {
            return context != null ? context.getString(R.string.cloud_input_server_url_ap) : "";
        }

        @Override
        public String getServerStaticAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_static_url_ap_http): "";
        }

        @Override
        public String getImeDefaultCdnServerAddress(Context context) {
            return context != null ? context.getString(R.string.ime_default_cdn_url_ap): "";
        }

        @Override
        public String getCampaignAddress(Context context) {
            return context != null ? context.getString(R.string.ime_server_campaign_ap_http) : "";
        }
    };

    /**
     * Numeric region code fixed per constant. Lookups compare against it rather than ordinal(), so
     * reordering the constants does not change any code.
     */
    private final int mRegion;

    private ServerRegion(int region) {
        mRegion = region;
    }

    /**
     * getRegionByCode scans values() comparing this code, so if two constants shared a code, the
     * earlier one would win.
     */
    public int getRegion() {
        return mRegion;
    }
}
