/*
 * Records a user's gender and age as usage events and persists them in preferences so they can be
 * read back. Each age setter turns its input into an age, a bracket and a birthday, then passes
 * them to reportAge, which sends one event and overwrites the stored birthday string. setGender
 * does the same for gender. register creates the single instance lazily and hands it to
 * bbase.Registry on every call. init, release and refresh do nothing.
 */
package com.daltedex.business.func.dmp;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class DmpManager implements DmpProfile {

    private static final String DMP_VERSION = "100";

    /**
     * 当前线程安全单例对象
     */
    private static volatile DmpManager instance;

    /**
     * dmp相关数据key
     */
    private static final String GENDER_KEY = "sp_dmp_gender";
    private static final String BIRTHDAY_KEY = "sp_dmp_birthday";

    private static final Object LOCK = new Object();

    String genderEventName = "DMP_GENDER";
    String ageEventName = "DMP_AGE";
    String pageName = "usage_pgd_dmp";

    /**
     * 注册dmp管理类
     */
    public static void register() {
        // This is double-checked locking. The volatile field lets the unsynchronised first check
        // see a fully built instance, and the second check stops two threads that both passed the
        // first from each creating one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DmpManager();
                }
            }
        }

        // Runs on every call, not only the first, so repeated register calls pass the same
        // instance to the registry again.
        bbase.Registry.register(instance);
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void setGender(DmpData.Gender gender) {
        if (gender == null) {
            gender = DmpData.Gender.UNKNOWN;
        }

        Map<String, Object> mapBundle = new HashMap<String, Object>();
        // Concatenating the enum with an empty string yields its name, for example "MALE".
        mapBundle.put("gender", gender + "");
        mapBundle.put("dmp_version", DMP_VERSION);
        bbase.getUsageRecorder().recordEvent(pageName, genderEventName, mapBundle);

        // Stored by name so that getGender can restore it with valueOf.
        PreferenceHelper.getInstance().putString(GENDER_KEY, gender.name());
    }

    @Override
    public DmpData.Gender getGender() {
        String gender = PreferenceHelper.getInstance().getString(GENDER_KEY, null);
        DmpData.Gender theGender = DmpData.Gender.UNKNOWN;
        if (gender == null) {
            return theGender;
        }
        // A stored name that matches no constant makes valueOf throw IllegalArgumentException.
        DmpData.Gender dmpGender = DmpData.Gender.valueOf(gender);
        return dmpGender == null ? theGender : dmpGender;
    }

    @Override
    public void setAge(int age) {
        DmpData.AgeGroup ageGroup = DmpData.AgeGroup.CREATE(age);
        // Counts the current year as year one of life. With age 30 and current year Y, the birth
        // year is Y - 29, stored as January 1 of that year.
        int year = Calendar.getInstance().get(Calendar.YEAR) - age + 1;
        DmpData.Birthday birthday = new DmpData.Birthday(year, 1, 1);

        reportAge(age, ageGroup, birthday);
    }

    @Override
    public void setAgeGroup(DmpData.AgeGroup age) {
        // Uses the bracket's lower bound as the age. AGE_25_34 reports 25 and a birth year of the
        // current year minus 24, while UNKNOWN reports 0 and the current year plus 1.
        int value = age.getValue();
        int year = Calendar.getInstance().get(Calendar.YEAR) - value + 1;

        DmpData.Birthday birthday = new DmpData.Birthday(year, 1, 1);
        reportAge(value, age, birthday);
    }

    @Override
    public void setBirthday(int year, int month, int day) {
        // Inverts the formula in setAge, so someone born in the current year gets age 1.
        int age = Calendar.getInstance().get(Calendar.YEAR) - year + 1;
        DmpData.AgeGroup ageGroup = DmpData.AgeGroup.CREATE(age);
        DmpData.Birthday birthday = new DmpData.Birthday(year, month, day);

        reportAge(age, ageGroup, birthday);
    }

    @Override
    public DmpData.Birthday getBirthday() {
        DmpData.Birthday birthday = null;
        String birthdayStr = PreferenceHelper.getInstance().getString(BIRTHDAY_KEY, null);
        if (birthdayStr != null) {
            try {
                // A stored string that fails to parse is printed and null is returned, the same
                // result as when nothing is stored.
                birthday = DmpData.Birthday.parse2(birthdayStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return birthday;
    }

    /**
     * Sends all three age forms in one event.
     */
    void reportAge(int age, DmpData.AgeGroup ageGroup, DmpData.Birthday birthday) {
        Map<String, Object> mapBundle = new HashMap<String, Object>();
        mapBundle.put("age_years", age + "");
        mapBundle.put("age_group", ageGroup + "");
        mapBundle.put("age_birthday", birthday + "");
        mapBundle.put("dmp_version", DMP_VERSION);
        bbase.getUsageRecorder().recordEvent(pageName, ageEventName, mapBundle);

        // Saves the birthday through Birthday.toString, the yyyy-MM-dd form that parse2 reads back
        // in getBirthday.
        PreferenceHelper.getInstance().putString(BIRTHDAY_KEY, birthday + "");
    }

    private DmpManager() {
    }
}
