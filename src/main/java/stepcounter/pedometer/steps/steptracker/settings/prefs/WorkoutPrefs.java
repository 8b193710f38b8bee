/*
 * A process-wide singleton that forwards typed preference reads and writes to a PrefsStore backed
 * by the sm_workout file. Until init supplies a Context, every read returns its default and every
 * write is silently dropped, so init must run before values are stored.
 */
package stepcounter.pedometer.steps.steptracker.settings.prefs;

import android.content.Context;

public class WorkoutPrefs {

    public static final String EXERCISE_HINT_KEY = "has_show_exercise_hint";

    private PrefsStore store;

    private WorkoutPrefs() {

    }

    public static WorkoutPrefs getInstance() {
        return WorkoutPrefsHolder.instance;
    }

    public void init(Context context) {
        // Calling init again replaces the store; because the file name is fixed, the new store
        // sees the same stored data.
        store = new PrefsStore(context, "sm_workout");
    }

    public void putBoolean(String key, boolean value) {
        if (store != null) {
            store.putBoolean2(key, value);
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        // Falls back to defValue both before init and when the key is absent.
        return (store != null ? store.getBoolean(key, defValue) : defValue);
    }

    public void putInt(String key, int value) {
        if (store != null) {
            store.putInt2(key, value);
        }
    }

    public int getInt(String key, int defValue) {
        return (store != null ? store.getInt(key, defValue) : defValue);
    }

    public void putLong(String key, long value) {
        if (store != null) {
            store.putLong2(key, value);
        }
    }

    public long getLong(String key, long defValue) {
        return (store != null ? store.getLong(key, defValue) : defValue);
    }

    public void putString(String key, String value) {
        if (store != null) {
            store.putString2(key, value);
        }
    }

    public String getString(String key, String defValue) {
        return (store != null ? store.getString(key, defValue) : defValue);
    }

    public void remove(String key) {
        if (store != null) {
            store.remove2(key);
        }
    }

    private static class WorkoutPrefsHolder {
        /**
         * Created once, when getInstance first loads the holder class.
         */
        static WorkoutPrefs instance = new WorkoutPrefs();
    }
}
