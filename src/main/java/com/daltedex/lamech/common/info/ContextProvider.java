/*
 * Supplies the Android Context that Common exposes; null means there is none.
 */
package com.daltedex.lamech.common.info;

import android.content.Context;

public interface ContextProvider {

    Context getContext();

}
