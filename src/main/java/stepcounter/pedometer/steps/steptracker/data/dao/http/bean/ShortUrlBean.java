/*
 * Holds the shortened link, which Gson reads from the short_url key matching the field name.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

import java.io.Serializable;

/**
 * Answer of the link shortener.
 */
public class ShortUrlBean implements Serializable {
    private String short_url;

    public String getShort_url() {
        return short_url;
    }
}
