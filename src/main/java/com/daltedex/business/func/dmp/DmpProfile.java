/*
 * Contract for setting and reading a user's gender and age, given as years, bracket or birth date,
 * plus lifecycle hooks.
 */
package com.daltedex.business.func.dmp;

public interface DmpProfile {
    void init();

    void setAge(int age);

    void setBirthday(int year, int month, int day);

    void setAgeGroup(DmpData.AgeGroup age);

    void setGender(DmpData.Gender gender);

    void release();

    void refresh();

    DmpData.Gender getGender();

    DmpData.Birthday getBirthday();
}
