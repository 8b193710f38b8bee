/*
 * Collects the profile sent with a third-party login, from either a Google account or a Facebook
 * profile. Each copyFrom overwrites only the fields its source provides, and the rest keep
 * whatever they held, which is null on a new object. UserManager.loginWithFacebook fills a new
 * instance from an FbUserProfile.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook.FbUserProfile;

/**
 * The profile sent with /user/login/v2.
 */
public class ThirdPlatformLoginParam {
    private String name;
    private String ageRange;
    private String birthday;
    private String email;
    private String firstName;
    private String gender;
    private String lastName;
    private String link;
    private String locale;
    private String pictureUrl;
    private String timezone;

    /**
     * Leaves ageRange, birthday, gender, link, locale and timezone untouched, so an object reused
     * after a Facebook copy keeps those values.
     */
    public void copyFrom(GoogleSignInAccount account) {
        name = account.getDisplayName();
        email = account.getEmail();
        firstName = account.getGivenName();
        lastName = account.getFamilyName();
        // getPhotoUrl gives a Uri that may be null; it is converted only when present, so an
        // account with no photo sends null instead of failing.
        pictureUrl = account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString();
    }

    /**
     * Copies every field of the profile except its id.
     */
    public void copyFrom(FbUserProfile profile) {
        name = profile.getName();
        ageRange = profile.getAgeRange();
        birthday = profile.getBirthday();
        email = profile.getEmail();
        firstName = profile.getFirstName();
        gender = profile.getGender();
        lastName = profile.getLastName();
        link = profile.getLink();
        locale = profile.getLocale();
        pictureUrl = profile.getPictureUrl();
        timezone = profile.getTimezone();
    }

    public String getName() {
        return name;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLink() {
        return link;
    }

    public String getLocale() {
        return locale;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getTimezone() {
        return timezone;
    }
}
