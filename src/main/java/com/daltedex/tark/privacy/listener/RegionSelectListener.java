/*
 * Told the region and the country code the user picked.
 */
package com.daltedex.tark.privacy.listener;

public interface RegionSelectListener {

    void onRegionSelected(String regions, String countryCode);
}
