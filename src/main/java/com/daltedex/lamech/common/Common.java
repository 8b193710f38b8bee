/*
 * Process-wide holder for three pluggable services: device info, key-value storage and the source
 * of the Android context. The static getters read the single instance, and the setters, reached
 * through getInstance(), replace a service on it. Until they are replaced, the defaults return
 * fixed values, store nothing and supply no context.
 */
package com.daltedex.lamech.common;

import android.content.Context;

import com.daltedex.lamech.common.info.ContextProvider;
import com.daltedex.lamech.common.info.DeviceInfo;
import com.daltedex.lamech.common.info.Storage;
import com.daltedex.lamech.common.info.impl.DefaultInfo;
import com.daltedex.lamech.common.info.impl.NoopStorage;
import com.daltedex.lamech.common.info.impl.NullContextProvider;

public class Common {

    /**
     * The JVM initializes Holder only when it is first accessed, so the instance is created lazily
     * and exactly once.
     */
    private static class Holder {
        private static Common INSTANCE = new Common();
    }

    private DeviceInfo info;
    private Storage storage;
    private ContextProvider contextProvider;

    private Common() {
        info = new DefaultInfo();
        storage = new NoopStorage();
        contextProvider = new NullContextProvider();
    }

    public static Common getInstance() {
        return Holder.INSTANCE;
    }

    public static DeviceInfo getInfo() {
        return Holder.INSTANCE.info;
    }

    public static Storage getStorage() {
        return Holder.INSTANCE.storage;
    }

    public static ContextProvider getContextProvider() {
        return Holder.INSTANCE.contextProvider;
    }

    public static Context getContext() {
        return Holder.INSTANCE.contextProvider.getContext();
    }

    /**
     * False while the default NullContextProvider is installed.
     */
    public static boolean hasContext() {
        return Holder.INSTANCE.contextProvider.getContext() != null;
    }

    public void setContextProvider(ContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public void setInfo(DeviceInfo info) {
        this.info = info;
    }

    public void setStorage(Storage storage) {
        this.storage = storage;
    }

}
