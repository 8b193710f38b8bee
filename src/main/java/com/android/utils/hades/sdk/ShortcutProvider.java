package com.android.utils.hades.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public interface ShortcutProvider {
    String getShortcutLabel(Context context);

    int getShortcutIconResId();

    Intent getShortcutActionIntent(Context context);

    ComponentName getAliasComponent(Context context);

    ComponentName getShortcutComponent(Context context);

    boolean isShortcutCreated(Context context);

    String getShortcutId();
}
