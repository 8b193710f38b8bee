/*
 * Drives one ad-material slot, identified by the integer tu, through gating, loading, display and
 * release, and reports to optional load, click and close callbacks. Every public entry point wraps
 * its work in a Task2 and passes it through checkAndRun. That method runs the task only after the
 * bbase.k().a gate calls OnSuccess and only while the controller is not destroyed. Display takes a
 * material from createMaterial, trying backup tus in order when the primary yields none, and hands
 * it to displayMaterial. displayMaterial swaps out the previous material, wires listeners, records
 * usage and binds the optional MaterialBinder. The destroyed flag, set by releaseResources, is
 * read by every asynchronous callback so that work and notifications stop after release.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.controller;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.f;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.binding.MaterialBinder;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.callback.ClickCallback;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.callback.CloseCallback;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.callback.LoadCallback;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.holder.MaterialHolder;

/**
 * Abstract controller of Material
 */
abstract class AbstractMaterialController<M extends IMaterial> implements MaterialController {
    /**
     * The constructor appends "_" and the tu, so tu 7 gives the tag "MaterialCtr_7".
     */
    private String tag = "MaterialCtr";
    private int tu;
    /**
     * Holds the displayed material only while cacheable is true. It is destroyed before being
     * replaced and on release, and isReady reads it.
     */
    private IMaterial material;
    private boolean cacheable = true;
    /**
     * Set only by releaseResources and never cleared, so a controller cannot resume work after
     * destroy or release.
     */
    private boolean destroyed;
    private MaterialBinder<M> cache;
    private LoadCallback loadCallback;
    private ClickCallback clickCallback;
    private CloseCallback closeCallback;
    /**
     * selectMaterial tries these in list order, and only when the primary tu yields no material.
     * Null or empty means there is no fallback.
     */
    private List<Integer> backupTus = null;

    AbstractMaterialController(int tu, MaterialBinder<M> cache){
        this.tu = tu;
        this.cache = cache;
        tag = tag + "_" + this.tu;
    }

    @Override
    public void preload(){
        // Requests a load only when bbase.k().n(tu) returns false; otherwise it just logs.
        if (!bbase.k().n(tu)){
            bbase.logWithTag(tag, "preload: "+tu);
            loadMaterial();
        }else {
            bbase.logWithTag(tag, "preload: cache already "+tu);
        }
    }

    @Override
    public void loadMaterial(){
        // Passes showFirst false, so a plain load records no FEATURE_PV or AD_SHOULD_SHOW. Both
        // outcomes call bbase.k().c(tu) before notifying, and nothing is displayed.
        checkAndRun(new Task2() {
            @Override
            public void execute() {
                bbase.logWithTag(tag, "call: requestMaterialBySourceName start: " + tu);
                bbase.k().a(tu, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        if (!destroyed) {
                            bbase.k().c(tu);
                            notifySuccess();
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (!destroyed) {
                            bbase.k().c(tu);
                            notifyFailure();
                        }
                    }
                });
            }
        }, false);
    }

    /**
     * 调用后立即展示广告，无需 {@link #preload()} 或 {@link #loadMaterial()}
     */
    @Override
    public void show(){
        showOrLoad(true, true);
    }

    /**
     * showFirst chooses whether to try displaying, and notify chooses whether the load callback
     * hears the outcome. show uses (true, true) and loadWithoutShowing uses (false, false).
     */
    private void showOrLoad(final boolean showFirst, final boolean notify) {
        checkAndRun(new Task2() {
            @Override
            public void execute() {
                IMaterial cached = null;
                // Only the primary tu is tried here, not the backups. When it yields a material,
                // no request is made.
                if (showFirst) {
                    cached = createMaterial(getTu());
                    if (cached != null) {
                        displayWithTu((M) cached);
                        if (notify) {
                            notifySuccess();
                        }
                    }
                }

                // Reached when showFirst is false or createMaterial returned null. On success,
                // tryShowCached runs only if showFirst is set, so the (false, false) call only
                // loads.
                if (cached == null) {
                    bbase.logWithTag(tag, "call: requestMaterialBySourceName start: " + tu);
                    bbase.k().a(tu, new LoadMaterialCallBack() {
                        @Override
                        public void onFinished() {
                            if (destroyed) {
                                bbase.logWithTag(tag, "requestMaterialBySourceName onFinished: " + tu + " , destroy yet");
                            } else {
                                bbase.logWithTag(tag, "requestMaterialBySourceName onFinished: " + tu);
                                bbase.k().c(tu);
                                if (showFirst) {
                                    tryShowCached(notify);
                                }
                            }
                        }

                        @Override
                        public void onFailed() {
                            if (destroyed) {
                                bbase.logWithTag(tag, "requestMaterialBySourceName onFailed: " + tu + " , destroy yet");
                            } else {
                                bbase.logWithTag(tag, "requestMaterialBySourceName onFailed: " + tu);
                                bbase.k().c(tu);
                                // With notify false, a failed request produces no callback.
                                if (notify) {
                                    notifyFailure();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求展示广告，会先判断流量开关，会通知 load 监听
     */
    @Override
    public void showCached(){
        // Unlike show, this never issues a request. It can display only what createMaterial
        // returns for the primary or backup tus.
        checkAndRun(new Task2() {
            @Override
            public void execute() {
                tryShowCached(true);
            }
        });
    }

    private void tryShowCached(boolean notify) {
        MaterialHolder<M> m = selectMaterial();
        // Displays only a non-null holder whose isValid returns true. Otherwise it reports failure
        // when notify is set.
        if (m != null && m.isValid()) {
            displayMaterial(m.getMaterial(), m.getTu());
            if (notify) {
                notifySuccess();
            }
        } else if (notify) {
            notifyFailure();
        }
    }

    @Override
    public void release(){
        destroy(true);
    }

    /**
     * After releasing, cache true also calls bbase.k().c(tu); release always passes true.
     */
    @Override
    public void destroy(boolean cache){
        releaseResources();

        if (cache) {
            bbase.k().c(tu);
        }
    }

    @Override
    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    @Override
    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    @Override
    public boolean isReady() {
        // Only sees materials kept while cacheable was true. With cacheable false this returns
        // false even right after a display.
        return material!=null && !material.isExpired();
    }

    protected void setBackupTus(List<Integer> backupTus) {
        this.backupTus = backupTus;
    }

    @SuppressWarnings("WeakerAccess")
    protected void displayMaterial(M material, int backupTu) {
        // The previous material is destroyed even when the new one is null, so displaying null
        // empties the slot.
        if(this.material != null){
            this.material.destroy();
        }

        if (cacheable) {
            this.material = material;
        }else {
            this.material = null;
        }

        if (material != null) {
            // A backupTu equal to the controller's own tu marks an origin display and is rewritten
            // to -1. For example, tu 5 with backupTu 5 logs "origin tu:5, backup_tu:-1", and the
            // map records adspace_backup -1.
            boolean isOrigin = backupTu == getTu();
            if (isOrigin) {
                backupTu = -1;
            }

            // The millisecond timestamp of this display labels its close listener, so each
            // AD_CLOSE log can be matched to the display that created it.
            String closeTag = String.valueOf(System.currentTimeMillis());
            material.setOnMaterialClickListener(materialClickListener);
            material.setOnMaterialCloseListener(new MaterialCloseListener(closeTag));
            if (isOrigin) {
                trackUsage("AD_SHOWN");
                bbase.usage().d(tu);
            } else {
                bbase.usage().d(backupTu);
                trackUsage("AD_SHOWN, backup:" + backupTu);
            }

            bbase.logWithTag(tag, String.format(Locale.US,"onDisplayMaterial: origin tu:%d, backup_tu:%d", tu, backupTu));
            Map map = new HashMap<>();
            map.put("adspace", getTu());
            map.put("adspace_backup", backupTu);
            map.put("is_backup", !isOrigin);
            bbase.usage().a("/RAINBOW/AD_SHOWN_BACKUP", map);

            // The binder receives the new material even when cacheable is false and the field
            // stays null.
            if (cache != null) {
                cache.bind(material);
            }
        }
    }

    protected int getTu() {
        return tu;
    }

    protected void loadWithoutShowing() {
        showOrLoad(false, false);
    }

    @SuppressWarnings("WeakerAccess")
    protected void releaseResources() {
        // Set first so that load callbacks and gated tasks arriving later are ignored.
        this.destroyed = true;

        clickCallback = null;
        closeCallback = null;
        loadCallback = null;

        if(material != null) {
            material.destroy();
            material = null;
        }

        if (cache != null) {
            cache.unbind();
        }
    }

    protected abstract M createMaterial(int tu);

    private boolean hasBackupTus() {
        return backupTus != null && !backupTus.isEmpty();
    }

    /**
     * 不改变当前的material状态
     */
    private MaterialHolder<M> selectMaterial() {
        MaterialHolder<M> holder = null;
        boolean isOrigin = true;
        // Stays -1 unless a backup supplies the material.
        int tus = -1;
        M material = createMaterial(getTu());
        // Each backup records AD_SHOULD_SHOW for its btu before being asked, and the loop stops at
        // the first non-null result. For example, with backups [3, 4] where 3 yields nothing and 4
        // yields a material, both are tracked and the holder gets tu 4.
        if (material == null && hasBackupTus()) {
            for (Integer btu : backupTus) {
                trackUsage("AD_SHOULD_SHOW, BACKUP:"+btu);
                bbase.usage().b(btu);
                material = createMaterial(btu);
                if (material != null) {
                    tus = btu;
                    isOrigin = false;
                    break;
                }
            }
        }


        if (material != null) {
            holder = new MaterialHolder<>();
            holder.setMaterial(material);
            // A primary hit carries getTu(), which displayMaterial then treats as an origin
            // display.
            holder.setTu(isOrigin ? getTu() : tus);
        }

        return holder;
    }

    private void displayWithTu(final M material) {
        displayMaterial(material, getTu());
    }

    private void checkAndRun(Task2 task) {
        checkAndRun(task, true);
    }

    /**
     * Here showFirst only controls tracking. When it is true, a page view is recorded before the
     * gate and AD_SHOULD_SHOW after OnSuccess.
     */
    private void checkAndRun(final Task2 task, final boolean showFirst) {
        if (showFirst) {
            bbase.usage().a(tu);
            trackUsage("FEATURE_PV");
        }
        bbase.k().a(new f.b() {
            @Override
            public void OnSuccess() {
                // A task that passes the gate after release is dropped with no notification.
                if (!destroyed) {
                    if (showFirst) {
                        trackUsage("AD_SHOULD_SHOW");
                        bbase.usage().b(tu);
                    }
                    task.execute();
                }
            }

            @Override
            public void OnTokenFail() {
                // Gate failures go straight to notifyFailure, which itself drops the report once
                // destroyed is set.
                bbase.logWithTag(tag, "checkCanLoad OnTokenFail: " + tu);
                notifyFailure();
            }
            @Override
            public void OnError() {
                bbase.logWithTag(tag, "checkCanLoad OnError: " + tu);
                notifyFailure();
            }
        });
    }

    protected interface Task2 {
        void execute();
    }

    private OnMaterialClickListener materialClickListener = new OnMaterialClickListener() {
        @Override
        public void onMaterialClick() {
            trackUsage("AD_CLICK");
            bbase.usage().g(tu);

            // With no click callback, a click triggers loadWithoutShowing. That call passes the
            // gate again and requests a material without display or notification.
            if(clickCallback != null){
                clickCallback.onClick(tu);
            }else {
                loadWithoutShowing();
            }
        }
    };
    private class MaterialCloseListener implements OnMaterialCloseListener {
        String closeTag;
        public MaterialCloseListener(String closeTag) {
            this.closeTag = closeTag;
        }

        @Override
        public void onMaterialClose() {
            // closeCallback is read when the close happens, so setting or clearing it after
            // display still takes effect.
            trackUsage("AD_CLOSE: "+closeTag);
            bbase.usage().h(tu);
            if (closeCallback != null) {
                closeCallback.onClose(tu);
            }
        }
    }

    private void notifySuccess() {
        bbase.logD(tag, "callSuccess: "+tu);
        // After release both destroyed and a null loadCallback block the report, so late
        // asynchronous results reach no one.
        if(!destroyed){
            if(loadCallback != null){
                loadCallback.onSuccess(tu);
            }
        }
    }

    private void notifyFailure() {
        bbase.logD(tag, "callFailed: "+tu);
        if(!destroyed){
            if(loadCallback != null){
                loadCallback.onFailure(tu);
            }
        }
    }

    /**
     * Writes only a log line under the "usage_" prefixed tag. The counters are recorded separately
     * through bbase.usage().
     */
    private void trackUsage(String msg){
        bbase.logWithTag("usage_"+tag, msg);
    }
}
