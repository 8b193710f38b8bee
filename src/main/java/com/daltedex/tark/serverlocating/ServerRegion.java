/*
 * Enumerates the server regions. Each constant carries its integer code from ServerConstants and
 * has constant-specific bodies returning that region's hosts, cloud input template, CDN host and
 * ports. ServerLocator picks a constant by scanning values() for a matching code, so codes must
 * stay unique, since with duplicates the first declared would win. UNKNOWN and GLOBAL return
 * identical USA values, and every constant returns the same two default ports.
 */
package com.daltedex.tark.serverlocating;

import static com.daltedex.tark.serverlocating.ServerConstants.*;

public enum ServerRegion implements ServerAddressProvider {
    /**
     * Reached for REGION_UNKNOWN and for any code that no other constant carries, so it must
     * return usable addresses. It mirrors GLOBAL.
     */
    UNKNOWN(REGION_UNKNOWN) {
        @Override
        public String getDisplayName() {
            // In every constant, the display name is the same host string as the server address.
            return USA_SERVER;
        }

        @Override
        public String getServerAddress() {
            return USA_SERVER;
        }

        @Override
        public String getStaticServerAddress() {
            return USA_STATIC_SERVER;
        }

        @Override
        public String getCloudInputServerAddress() {
            // A format template with one %s slot, returned unformatted.
            return USA_CLOUD_INPUT_URL;
        }

        @Override
        public String getCDNServerAddress() {
            return USA_CDN_SERVER;
        }

        @Override
        public int getHttpPort() {
            return HTTP_PORT;
        }

        @Override
        public int getHttpsPort() {
            return HTTPS_PORT;
        }
    },

    /**
     * Returned for REGION_GLOBAL, which resolveRegion uses when nothing else matches.
     */
    GLOBAL(REGION_GLOBAL) {
        @Override
        public String getDisplayName() {
            return USA_SERVER;
        }

        @Override
        public String getServerAddress() {
            return USA_SERVER;
        }

        @Override
        public String getStaticServerAddress() {
            return USA_STATIC_SERVER;
        }

        @Override
        public String getCloudInputServerAddress() {
            return USA_CLOUD_INPUT_URL;
        }

        @Override
        public String getCDNServerAddress() {
            return USA_CDN_SERVER;
        }

        @Override
        public int getHttpPort() {
            return HTTP_PORT;
        }

        @Override
        public int getHttpsPort() {
            return HTTPS_PORT;
        }
    },

    /**
     * Returned for REGION_CHINA, which operator detection picks by MCC_CHINA alone and locale
     * detection by the zh-cn tag.
     */
    CHINA(REGION_CHINA) {
        @Override
        public String getDisplayName() {
            return CHINA_SERVER;
        }

        @Override
        public String getServerAddress() {
            return CHINA_SERVER;
        }

        @Override
        public String getStaticServerAddress() {
            return CHINA_STATIC_SERVER;
        }

        @Override
        public String getCloudInputServerAddress() {
            return CHINA_CLOUD_INPUT_URL;
        }

        @Override
        public String getCDNServerAddress() {
            return CHINA_CDN_SERVER;
        }

        @Override
        public int getHttpPort() {
            return HTTP_PORT;
        }

        @Override
        public int getHttpsPort() {
            return HTTPS_PORT;
        }
    },

    /**
     * Returned for REGION_EU, the region of every code in EU_MCC_CODES and every tag in
     * EU_LOCALE_TAGS.
     */
    EU(REGION_EU) {
        @Override
        public String getDisplayName() {
            return EU_SERVER;
        }

        @Override
        public String getServerAddress() {
            return EU_SERVER;
        }

        @Override
        public String getStaticServerAddress() {
            return EU_STATIC_SERVER;
        }

        @Override
        public String getCloudInputServerAddress() {
            // Unlike the USA and China templates, this one takes its %s in the path after the
            // port.
            return EU_CLOUD_INPUT_URL;
        }

        @Override
        public String getCDNServerAddress() {
            return EU_CDN_SERVER;
        }

        @Override
        public int getHttpPort() {
            return HTTP_PORT;
        }

        @Override
        public int getHttpsPort() {
            return HTTPS_PORT;
        }
    },

    /**
     * Returned for REGION_AP, matched through NON_EU_MCC_CODES or NON_EU_LOCALE_TAGS.
     */
    AP(REGION_AP) {
        @Override
        public String getDisplayName() {
            return AP_SERVER;
        }

        @Override
        public String getServerAddress() {
            return AP_SERVER;
        }

        @Override
        public String getStaticServerAddress() {
            return AP_STATIC_SERVER;
        }

        @Override
        public String getCloudInputServerAddress() {
            return AP_CLOUD_INPUT_URL;
        }

        @Override
        public String getCDNServerAddress() {
            return AP_CDN_SERVER;
        }

        @Override
        public int getHttpPort() {
            return HTTP_PORT;
        }

        @Override
        public int getHttpsPort() {
            return HTTPS_PORT;
        }
    };

    /**
     * Integer region code compared by ServerLocator.findRegion. This, not ordinal(), links a
     * constant to the stored preference and the ServerConstants codes.
     */
    private final int mRegion;

    ServerRegion(int region) {
        mRegion = region;
    }

    public int getRegion() {
        return mRegion;
    }
}
