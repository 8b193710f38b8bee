/*
 * Lists the hosts, URL templates and ports that each ServerRegion constant supplies for
 * ServerLocator to return.
 */
package com.daltedex.tark.serverlocating;

public interface ServerAddressProvider {

    public String getDisplayName();

    public String getServerAddress();

    public String getStaticServerAddress();

    public String getCloudInputServerAddress();

    public String getCDNServerAddress();

    public int getHttpPort();

    public int getHttpsPort();
}
