/*
 * Runs a permission guide: a non-cancelable dialog listing up to four items (auto start, app
 * protection, overlay drawing, usage access), each opening a settings screen. An item appears only
 * when its intent resolves and, for overlay and usage access, only when the permission is not yet
 * granted. Shared state counts shown items in totalItems and finished ones in completedItems, and
 * when they match the dialog closes with SUCCESS. Hosts call onResume on returning to the
 * foreground so grants are re-checked, and progress goes to a single StateListener.
 */
package com.daltedex.business.func.permissionguide;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PermissionGuideImpl implements PermissionGuideManager {
    private static final String TAG = "PermissionGuide";
    /**
     * Key of the one-time flag. Reads default to true, showGuideOnceWithUsage writes false, and
     * canDrawOverlays also reads it for one brand.
     */
    private static final String SHOW_GUIDE_KEY = "show_guide";
    private static PermissionGuideImpl INSTANCE;
    private WeakReference<Dialog> dialogRef = new WeakReference<>(null);
    private WeakReference<View> contentViewRef = new WeakReference<>(null);
    /**
     * totalItems grows once per visible item in bindItem. completedItems grows on item clicks and
     * on grants detected in onResume. Both are reset at the start of each showGuideWithUsage.
     */
    private int completedItems, totalItems;
    private StateListener stateListener;
    /**
     * Set by onResume while a guide is active. After that, clicks on the overlay and usage items
     * no longer count as completion, and onResume counts them once the permission is actually
     * detected.
     */
    private boolean resumed;
    private boolean dialogShowing;
    /**
     * Kept as fields so bindItem and onResume can recognise the overlay and usage items by
     * reference. A null value means that item is hidden.
     */
    private Intent usageIntent, overlayIntent;
    private boolean overlayGranted, usageGranted;

    /**
     * Creates the shared instance once with double-checked locking, then hands it to the registry
     * on every call.
     */
    public static void register() {
        if (INSTANCE == null) {
            synchronized (PermissionGuideImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PermissionGuideImpl();
                }
            }
        }

        bbase.registry.setPermissionGuideManager(INSTANCE);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * The listener is cleared before dismissing, so the EXIT sent by the dismiss listener is not
     * delivered.
     */
    @Override
    public void release() {
        stateListener = null;
        Dialog dialog = dialogRef.get();
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Each intent getter asks the active guide for a settings intent and returns null when no
     * activity can handle it. A null intent makes bindItem hide that item.
     */
    @Override
    public Intent getAutoStartIntent(Context ctx) {
        Intent intent = PermissionGuide.getGuide().getPrimaryIntent(ctx);
        if (!PermissionGuide.canResolve(ctx, intent)) {
            return null;
        }
        return intent;
    }

    @Override
    public Intent getBackgroundIntent(Context ctx) {
        Intent intent = PermissionGuide.getGuide().getAppDetailsIntent(ctx);
        if (!PermissionGuide.canResolve(ctx, intent)) {
            return null;
        }
        return intent;
    }

    @Override
    public Intent getOverlayIntent(Context ctx) {
        Intent intent = PermissionGuide.getGuide().getOverlayIntent(ctx);
        if (!PermissionGuide.canResolve(ctx, intent)) {
            return null;
        }
        return intent;
    }

    @Override
    public Intent getProtectAppIntent(Context ctx) {
        Intent intent = PermissionGuide.getGuide().getHiddenAppsIntent(ctx);
        if (!PermissionGuide.canResolve(ctx, intent)) {
            return null;
        }
        return intent;
    }

    @Override
    public void showGuideOnce(Context ctx, boolean showAutoStart, boolean showProtectApp, boolean showOverlay) {
        showGuideOnceWithUsage(ctx, showAutoStart, showProtectApp, showOverlay, false);
    }

    /**
     * The flag is written false whether or not a dialog actually appeared, so later calls show
     * nothing while the stored value stays false.
     */
    @Override
    public void showGuideOnceWithUsage(Context ctx, boolean showAutoStart, boolean showProtectApp, boolean showOverlay, boolean showUsage) {
        if (PreferenceHelper.getInstance().getBoolean(SHOW_GUIDE_KEY, true)) {
            showGuideWithUsage(ctx, showAutoStart, showProtectApp, showOverlay, showUsage);
            PreferenceHelper.getInstance().putBoolean(SHOW_GUIDE_KEY, false);
        }
    }

    @Override
    public void showGuide(Context ctx, boolean showAutoStart, boolean showProtectApp, boolean showOverlay) {
        showGuideWithUsage(ctx, showAutoStart, showProtectApp, showOverlay, false);
    }

    @Override
    public void showGuideWithUsage(Context ctx, boolean showAutoStart, boolean showProtectApp, boolean showOverlay, boolean showUsage) {
        // Set before building so onResume re-checks grants. It is set false in checkAllComplete.
        dialogShowing = true;

        usageIntent = overlayIntent = null;

        View contentView = LayoutInflater.from(ctx).inflate(R.layout.dialog_permission, null);
        contentViewRef = new WeakReference<>(contentView);
        final Dialog dialog = new AlertDialog.Builder(ctx)
                .setView(contentView)
                .setCancelable(false)
                .create();
        dialogRef = new WeakReference<>(dialog);

        usageGranted = overlayGranted = false;
        completedItems = totalItems = 0;

        View autoStartContainer = contentView.findViewById(R.id.dialog_pm_auto_start_container);
        View autoStartItem = contentView.findViewById(R.id.dialog_pm_auto_start_state);

        View protectAppContainer = contentView.findViewById(R.id.dialog_pm_protect_container);
        View protectAppItem = contentView.findViewById(R.id.dialog_pm_protect_state);

        View overlayContainer = contentView.findViewById(R.id.dialog_pm_overlay_container);
        View overlayItem = contentView.findViewById(R.id.dialog_pm_overlay_state);

        View usageAccessContainer = contentView.findViewById(R.id.dialog_pm_app_usage_container);
        View usageAccessItem = contentView.findViewById(R.id.dialog_pm_app_usage_state);

        View closeButton = contentView.findViewById(R.id.dialog_pm_close);

        Intent intent = null;
        if (showAutoStart) {
            intent = getAutoStartIntent(ctx);
        }
        // bindItem runs for every item, even with a null intent, so unused items are set to GONE.
        bindItem(dialog, autoStartContainer, autoStartItem, intent, "/B/pm_guide_auto_start_click", State.AUTO_START);

        Intent protectAppIntent = null;
        if (showProtectApp) {
            protectAppIntent = getProtectAppIntent(ctx);
        }

        bindItem(dialog, protectAppContainer, protectAppItem, protectAppIntent, "/B/pm_guide_protect_click", State.PROTECT_APP);


        // An overlay permission that is already granted clears overlayIntent, so the item is
        // hidden and never added to totalItems.
        if (showOverlay) {
            overlayIntent = getOverlayIntent(ctx);
            if (overlayIntent != null && canDrawOverlays(ctx)) {
                overlayGranted = true;
                overlayIntent = null;
            }
        }
        bindItem(dialog, overlayContainer, overlayItem, overlayIntent, "/B/pm_guide_overlay_click", State.DRAW_OVERLAY);

        // Usage access builds the platform settings action directly, without the resolve check,
        // and only from API 21. If access is already granted, the item is hidden.
        if (showUsage && Build.VERSION.SDK_INT >= 21) {
            usageIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            if (isUsageAccessGranted(ctx)) {
                usageGranted = true;
                usageIntent = null;
            }
        }
        bindItem(dialog, usageAccessContainer, usageAccessItem, usageIntent,
                "/B/pm_guide_app_usage_click", State.USAGE_STATE);

        // Closing reports FAIL before dismissing, and the dismiss listener then reports EXIT, so a
        // listener sees FAIL followed by EXIT.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        notifyState(State.FAIL);
                        dialog.dismiss();
                    }
                    bbase.usage().record("/B/pm_guide_close_click");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyState(State.EXIT);
            }
        });

        // Shows only if at least one item is visible. SHOW is sent before show() so the listener
        // hears it first.
        if (intent != null || protectAppIntent != null || overlayIntent != null || usageIntent != null) {
            try {
                bbase.usage().record("/B/pm_guide_show");
                if (!dialog.isShowing()) {
                    //Showing
                    notifyState(State.SHOW);
                    dialog.show();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Checks the usage-stats app op for this app's uid and package. Only MODE_ALLOWED counts as
     * granted, and below API 21 it returns true.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static boolean isUsageAccessGranted(Context context) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 21) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }

        return granted;
    }

    /**
     * Wires one item. A null intent hides the container. Otherwise the item is counted and shown
     * with its state view disabled, and a click launches the intent, counts completion, tests
     * whether everything is done, and after 100 ms marks the item finished. Example: three visible
     * items give totalItems 3, and the third counted click dismisses the dialog.
     */
    private void bindItem(final Dialog dialog, View container, final View view, final Intent intent,
                          final String eventName, final State guideState) {
        if (intent != null) {
            totalItems++;
            // An intent carrying a layout_id extra is launched through OuterPermissionActivity in
            // a new task, with the intent passed as an extra. The default -1 means the intent is
            // launched directly.
            final int layoutId = intent.getIntExtra("layout_id", -1);
            container.setVisibility(View.VISIBLE);
            view.setEnabled(false);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View itemView) {
                    notifyState(guideState);
                    // Before any onResume, an overlay or usage click counts as done at once.
                    // Afterwards only onResume counts these items, when the grant is seen.
                    if (intent == usageIntent || intent == overlayIntent) {
                        if (!resumed) {
                            completedItems++;
                        }
                    } else {
                        completedItems++;
                    }

                    if (layoutId == -1) {
                        // A failed launch is swallowed, and the item still counts as completed.
                        try {
                            itemView.getContext().startActivity(intent);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        Intent outerActivity = new Intent(itemView.getContext(), OuterPermissionActivity.class);

                        outerActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        outerActivity.putExtra("intent", intent);
                        try {
                            itemView.getContext().startActivity(outerActivity);
                        } catch (Exception e) {
                        }
                    }

                    // Checked right after counting, so the last counted click can close the dialog
                    // before the settings screen returns.
                    checkAllComplete(dialog);
                    // The same resumed rule decides whether overlay and usage items are marked
                    // finished here or left to onResume.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (intent == usageIntent || intent == overlayIntent) {
                                if (!resumed) {
                                    itemView.setClickable(false);
                                    view.setEnabled(true);
                                }
                            } else {
                                itemView.setClickable(false);
                                view.setEnabled(true);
                            }
                        }
                    }, 100);
                    bbase.usage().record(eventName);
                }
            });
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses only when every shown item is counted and the dialog is still showing.
     * dialogShowing is cleared first so onResume stops re-checking, and SUCCESS follows the
     * dismissal.
     */
    private void checkAllComplete(Dialog dialog) {
        try {
            if (dialog != null && completedItems == totalItems && dialog.isShowing()) {
                bbase.usage().record("/B/pm_guide_all_complete");
                dialogShowing = false;
                dialog.dismiss();
                notifyState(State.SUCCESS);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Acts only while a guide is active. It re-checks usage access and overlay drawing for items
     * still shown, marks each newly granted item finished, counts it once using the granted flags,
     * and then tests for completion. Example: auto start is clicked (1 of 2), and overlay is
     * clicked after an earlier onResume, so it is not counted. Returning with overlay granted
     * raises completedItems to 2 and closes the dialog.
     */
    @Override
    public void onResume() {
        if (dialogShowing) {
            resumed = true;
            View contentView = contentViewRef.get();
            if (contentView != null) {
                if (usageIntent != null && isUsageAccessGranted(bbase.getContext())) {
                    contentView.findViewById(R.id.dialog_pm_app_usage_container).setClickable(false);
                    contentView.findViewById(R.id.dialog_pm_app_usage_state).setEnabled(true);

                    if (!usageGranted) {
                        completedItems++;
                        usageGranted = true;
                        notifyState(State.USAGE_STATE_OPEN);
                    }

                }

                if (overlayIntent != null && canDrawOverlays(bbase.getContext())) {
                    contentView.findViewById(R.id.dialog_pm_overlay_container).setClickable(false);
                    contentView.findViewById(R.id.dialog_pm_overlay_state).setEnabled(true);
                    if (!overlayGranted) {
                        completedItems++;
                        overlayGranted = true;
                        notifyState(State.DRAW_OVERLAY_OPEN);
                    }
                }

                Dialog dialog = dialogRef.get();
                checkAllComplete(dialog);
            }

        }
    }

    @Override
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Does nothing while no listener is set, for example after release.
     */
    private void notifyState(State state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /**
     * For one brand whose guide reports the version prefix "3.", it returns false while the
     * one-time flag is still true, so the overlay item can stay listed there until the flag is
     * cleared. On API 19 to 22 it calls checkOpNoThrow reflectively. On API 23 and up it uses
     * Settings.canDrawOverlays. Below API 19, or when reflection throws, it returns true.
     */
    private static boolean canDrawOverlays(Context context) {
        context = context.getApplicationContext();
        if (ManufacturerUtil.getManufacturer().toLowerCase().contains(ManufacturerUtil.SMARTISAN)) {
            if ("3.".equals(PermissionGuide.SmartisanGuide.getVersionPrefix())) {
                if (PreferenceHelper.getInstance().getBoolean(SHOW_GUIDE_KEY, true)) {
                    return false;
                }
            }
        }

        if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method dispatchMethod = AppOpsManager.class.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                dispatchMethod.setAccessible(true);
                int mode = ((Integer) dispatchMethod.invoke(manager, new Object[]{Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()})).intValue();
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (NoSuchMethodException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (InvocationTargetException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (ClassCastException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
