/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): a function config fetched by the mediation manager. */
package com.mobutils.android.mediation.api;

public interface IFunctionConfig {
    String getFunctionConfig();

    String getReferrer();

    String getVersion();
}
