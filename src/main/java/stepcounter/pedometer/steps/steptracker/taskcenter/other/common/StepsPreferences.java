/*
 * Process-wide wrapper around one private SharedPreferences file, opened by a lazily created
 * singleton using bbase.getContext(). That context must therefore be available before the first
 * getInstance call.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daltedex.business.bbase;

public class StepsPreferences {

    private SharedPreferences prefs;

    private static final String PREFS_NAME = "steps_settings";

    private static class InstanceHolder {
        private static StepsPreferences instance = new StepsPreferences();
    }

    public static StepsPreferences getInstance() {
        return InstanceHolder.instance;
    }

    private StepsPreferences() {
        prefs = bbase.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clearAll(){
        // commit writes synchronously and blocks the caller, unlike the apply used by every setter
        // below.
        prefs.edit().clear().commit();
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after it sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putFloat(String key, Float value) {
        // The boxed Float is unboxed here, as is getFloat's default, so passing null throws.
        prefs.edit().putFloat(key, value).apply();
    }

    public Float getFloat(String key, Float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * 如果字符串不为空，就保存。否则就移除该键值对
     */
    public void putOrRemoveString(String key, String value) {
        // Null and the empty string both count as empty and remove the key.
        if(!TextUtils.isEmpty(value)){
            prefs.edit().putString(key, value).apply();
        }else{
            prefs.edit().remove(key).apply();
        }
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void remove(String key){
        if(prefs != null){
            prefs.edit().remove(key).apply();
        }
    }
}
