/*
 * Declares onSkipped, a single notification with no arguments or result.
 */
package com.daltedex.business.func.material.enterskip;

public interface EnterSkipCallback {

    void onSkipped();
}
