/*
 * Lets the user choose the app language from a list parsed from the JSON returned for
 * "language_setting.json", with a "follow system" entry added at position 0. loadLocales marks the
 * locale currently saved in LocaleManager as selected. The save button then stores or clears the
 * choice, applies it through AppUtils and restarts the app. Re-saving the same explicit language,
 * or having no valid selection, just closes the screen.
 */
package stepcounter.pedometer.steps.steptracker.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.e;
import com.daltedex.business.utils.o;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.adapter.LocaleListAdapter;
import stepcounter.pedometer.steps.steptracker.config.LocaleManager;
import stepcounter.pedometer.steps.steptracker.Navigator;
import stepcounter.pedometer.steps.steptracker.data.bean.LocaleInFo;
import stepcounter.pedometer.steps.steptracker.utils.AppUtils;
import stepcounter.pedometer.steps.steptracker.widget.view.CTitleView;

public class LanguageSettingActivity extends STBaseActivity {

    private CTitleView titleView;
    private RecyclerView languageList;
    private LocaleListAdapter adapter;

    private List<LocaleInFo> locales;
    /**
     * Index of the locale in effect when the screen opened. It is -1 until loadLocales sets it.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        initViews();
        loadLocales();
    }

    private void initViews() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitle(R.string.language_option);
        titleView.setLeftBtnClickListener(view -> {
            bbase.usage().a("Language_Option_Back_Click");
            finish();
        });
        titleView.setRightBtnText(R.string.set_daily_step_goal_save);
        titleView.setRightBtnClickListener(view -> {
            int index = adapter.getSelectedPosition();
            // An out-of-range index, such as -1 for no selection, only logs the click and closes.
            if (index >= 0 && index < locales.size()) {
                LocaleInFo info;
                Locale locale;

                //language follow system
                if (index == 0) {
                    // Unlike the explicit branch, follow system always clears the locale and
                    // restarts, even if it was already in effect.
                    LocaleManager.getInstance().clearAppLocale();
                    locale = AppUtils.getAppLocale(getApplicationContext());

                    Map<String, String> bundle = new HashMap<>();
                    bundle.put("language", "follow system");
                    bbase.usage().a("Language_Option_Save_Click", bundle);

                } else {
                    info = locales.get(index);

                    Map<String, String> bundle = new HashMap<>();
                    bundle.put("language", info.getLanguage());
                    bundle.put("country", info.getCountry());
                    bbase.usage().a("Language_Option_Save_Click", bundle);

                    // The same explicit locale as on opening leaves nothing to apply, so the
                    // screen closes without a restart.
                    if (index == selectedIndex) {
                        finish();
                        return;
                    }
                    LocaleManager.getInstance().saveAppLocale(info);
                    locale = new Locale(info.getLanguage(), info.getCountry());
                }
                // The locale is stored and applied before the restart is requested.
                AppUtils.setAppLocale(getApplicationContext(), locale);
                Navigator.restartApp(getApplicationContext());
            } else {
                bbase.usage().a("Language_Option_Save_Click");
                finish();
            }
        });

        languageList = findViewById(R.id.language_list_rv);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocaleListAdapter(this);
        languageList.setAdapter(adapter);
    }

    private void loadLocales() {
        locales = new ArrayList<>();
        String content = o.a("language_setting.json");
        locales = e.a.fromJson(content, new TypeToken<List<LocaleInFo>>() {
        }.getType());

        LocaleInFo followSystemInfo = new LocaleInFo();
        followSystemInfo.setLanguageText(getString(R.string.language_follow_system));
        // Inserting at 0 shifts every parsed entry up by one, so list indices and adapter
        // positions both count the follow-system item.
        locales.add(0, followSystemInfo);

        LocaleInFo appLanguageInfo = LocaleManager.getInstance().getAppLocale();
        if (appLanguageInfo == null) {
            selectedIndex = 0;
        } else {
            // Starts at 1 to skip the follow-system entry. The loop does not break, so with
            // duplicate entries the last match wins.
            for (int i = 1; i < locales.size(); i++) {
                LocaleInFo info = locales.get(i);
                if (info.equalWithLocale(appLanguageInfo)) {
                    selectedIndex = i;
                }
            }
            // A saved locale that is no longer in the list falls back to follow system.
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
        }
        // The selection is set before the items are supplied to the adapter.
        adapter.setSelectedPosition(selectedIndex, false);
        adapter.setItems(locales);
    }

    @Override
    public void onBackPressed() {
        bbase.usage().a("Language_System_Back_Click");
        super.onBackPressed();
    }
}
