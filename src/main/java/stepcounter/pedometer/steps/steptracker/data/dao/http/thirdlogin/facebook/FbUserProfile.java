/*
 * Plain mutable holder of twelve Facebook profile strings, set through setters and read through
 * getters; no field is checked or converted. ThirdPlatformLoginParam.copyFrom(FbUserProfile)
 * copies every field except id into the login request. ageRange and birthday are strings like the
 * rest, so their format is whatever the setter was given.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.thirdlogin.facebook;

/**
 * The Facebook profile fetched after a Facebook login.
 */
public class FbUserProfile {
    /**
     * Not copied into ThirdPlatformLoginParam; at login the access token is passed separately.
     */
    private String id;
    private String name;
    /**
     * A String, not a numeric range; it is passed on unchanged as ageRange in the login request.
     */
    private String ageRange;
    private String birthday;
    private String email;
    private String gender;
    private String firstName;
    private String lastName;
    private String link;
    private String locale;
    private String timezone;
    /**
     * Copied into the login request's pictureUrl, the same field the Google path fills from its
     * photo Uri.
     */
    private String pictureUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
