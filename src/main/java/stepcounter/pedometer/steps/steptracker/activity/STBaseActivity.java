/*
 * Base activity that, when the locale manager holds a chosen locale, wraps every subclass's
 * context in that language and country before it attaches.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.content.Context;

import com.daltedex.business.base.BBaseActivity;

import java.util.Locale;

import stepcounter.pedometer.steps.steptracker.config.LocaleManager;
import stepcounter.pedometer.steps.steptracker.data.bean.LocaleInFo;
import stepcounter.pedometer.steps.steptracker.utils.LocaleUtils;

public abstract class STBaseActivity extends BBaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleInFo localeInFo = LocaleManager.getInstance().getLocaleInfo();
        // With no stored locale the incoming context is attached unchanged.
        if (localeInFo == null) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(LocaleUtils.wrapContext(newBase, new Locale(localeInFo.getLanguage(), localeInFo.getCountry())));
        }

    }
}
