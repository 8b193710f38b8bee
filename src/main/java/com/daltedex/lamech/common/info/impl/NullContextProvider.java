/*
 * Never supplies a Context, so Common.hasContext stays false while it is installed.
 */
package com.daltedex.lamech.common.info.impl;

import android.content.Context;

import com.daltedex.lamech.common.info.ContextProvider;

public class NullContextProvider implements ContextProvider {

    @Override
    public Context getContext() {
        return null;
    }
}
