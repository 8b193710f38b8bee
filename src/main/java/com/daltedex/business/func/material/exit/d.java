package com.daltedex.business.func.material.exit;

/**
 * The exit screen's parts under their short names.
 */
public class d {

    /** Gives the fragment shown on the exit screen. */
    public interface a {
        /**
         * The implementer gives a support-library Fragment, not a platform android.app.Fragment.
         */
        android.support.v4.app.Fragment a();
    }
}
