/*
 * Picks the host name for usage traffic. A static table maps each ServerRegion code to a domain.
 * getServerDomain either looks up the region resolved by ServerLocator in that table or returns
 * NetworkConfig's server address, depending on switch sw204.
 */
package com.daltedex.business.func.noah.usage;

import android.util.SparseArray;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.NetworkConfig;
import com.daltedex.tark.serverlocating.ServerRegion;

public class ServerDomains {
    private static final String USA_DOMAIN = "usa-usage.example";
    private static final String AP_DOMAIN = "ap-usage.example";
    private static final String EU_DOMAIN = "eu-usage.example";
    private static final String CHINA_DOMAIN = ServerRegion.CHINA.getServerAddress();

    private static SparseArray<String> DOMAINS_BY_REGION = new SparseArray<>();
    static {
        // UNKNOWN and GLOBAL both map to the USA domain, so an unresolved region still gets a
        // host. The China entry reuses the address ServerRegion.CHINA reports, read once at class
        // load.
        DOMAINS_BY_REGION.put(ServerRegion.UNKNOWN.getRegion(), USA_DOMAIN);
        DOMAINS_BY_REGION.put(ServerRegion.GLOBAL.getRegion(), USA_DOMAIN);
        DOMAINS_BY_REGION.put(ServerRegion.AP.getRegion(), AP_DOMAIN);
        DOMAINS_BY_REGION.put(ServerRegion.EU.getRegion(), EU_DOMAIN);
        DOMAINS_BY_REGION.put(ServerRegion.CHINA.getRegion(), CHINA_DOMAIN);
    }

    public static String getDomainForRegion(int region) {
        // Gives null for any region code not put in the table, since SparseArray.get returns null
        // for absent keys.
        return DOMAINS_BY_REGION.get(region);
    }

    public static String getServerDomain() {
        // 开关sw204决定是否按地区选择域名
        boolean useNewDomain = bbase.switches().isOn("sw204", true);
        bbase.log("SwitchNewDomain", String.valueOf(useNewDomain));
        // The switch value is logged before the choice is made. Only the sw204 branch depends on
        // region resolution.
        return useNewDomain ? getDomainForRegion(com.daltedex.tark.serverlocating.ServerLocator.resolveRegion(true)) : NetworkConfig.getServerAddress();
    }
}
