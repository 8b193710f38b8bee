/*
 * Holds the account config as a tree of beans that Gson fills by field name from the JSON file.
 * Each section getter builds an empty bean on its first call when the file lacked that section,
 * then stores it in the field, so later calls return the same object. Scalar fields keep Gson's
 * defaults when absent: null strings, false booleans and zero ints. Free-form keys land in the
 * values map, which getValue and getBoolean read for the A/B and remote-config helpers in bbase.
 */
package com.daltedex.business.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's account config, read with Gson from assets/bbase_config.json (see bbase).
 * Sections missing from the file read as empty beans, never null.
 */
public class AccountConfig {
    private String pkg;
    private String channel;
    private Material material;
    private Init init;
    private Appsflyer appsflyer;
    private Firebase firebase;
    private Usage usage;
    private App app;
    /**
     * Gson fills this with its own value types: strings, Booleans, Doubles for every JSON number,
     * and nested maps or lists. It is null when the file has no values object.
     */
    private Map<String, Object> values;

    /**
     * A material can be used when it names its type.
     */
    public static boolean isMaterialCanUse(MaterialBean bean) {
        // Beans made by the Material getters have a null type, so a slot absent from the file
        // always fails this check.
        return bean != null && !TextUtils.isEmpty(bean.getType());
    }

    public String getPkg() {
        // Unlike the sections, this has no default: it is null when the file omits it.
        return pkg;
    }

    public String getChannel() {
        return channel;
    }

    public Material getMaterial() {
        return material != null ? material : (material = new Material());
    }

    public Init getInit() {
        return init != null ? init : (init = new Init());
    }

    public Appsflyer getAppsflyer() {
        return appsflyer != null ? appsflyer : (appsflyer = new Appsflyer());
    }

    public Firebase getFirebase() {
        return firebase != null ? firebase : (firebase = new Firebase());
    }

    public Usage getUsage() {
        return usage != null ? usage : (usage = new Usage());
    }

    public App getApp() {
        return app != null ? app : (app = new App());
    }

    /**
     * A configured value (switch, placement flag, remote or A/B parameter), or null.
     */
    public Object getValue(String key) {
        return values != null ? values.get(key) : null;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = getValue(key);
        // A JSON true or false arrives as a Boolean and is returned as it is.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Any other value goes through Boolean.parseBoolean on its text: "TRUE" gives true, while
        // "yes" or a number (1 reads as "1.0") gives false. Only a missing key gives the default.
        return value != null ? Boolean.parseBoolean(value.toString()) : defaultValue;
    }

    /**
     * The ad slots. "others" is indexed by position (FnMaterial).
     */
    public static class Material {
        private MaterialBean enter;
        private MaterialBean exit;
        private MaterialBean enterskip;
        private MaterialBean luckwind;
        private MaterialBean resume;
        /**
         * Positions follow the order of the JSON array; an absent array reads as an empty list,
         * which is then stored.
         */
        private List<MaterialBean> others;

        public MaterialBean getEnter() {
            return enter != null ? enter : (enter = new MaterialBean());
        }

        public MaterialBean getExit() {
            return exit != null ? exit : (exit = new MaterialBean());
        }

        public MaterialBean getEnterskip() {
            return enterskip != null ? enterskip : (enterskip = new MaterialBean());
        }

        public MaterialBean getLuckwind() {
            return luckwind != null ? luckwind : (luckwind = new MaterialBean());
        }

        public MaterialBean getResume() {
            return resume != null ? resume : (resume = new MaterialBean());
        }

        public List<MaterialBean> getOthers() {
            return others != null ? others : (others = new ArrayList<>());
        }
    }

    public static class MaterialBean {
        /**
         * 0 when the slot omits it, as in the empty beans the getters create.
         */
        private int davinciId;
        private String type;
        /**
         * Kept as the text found in the file; nothing here parses it.
         */
        private String loadCount;
        private String bannerSize;

        public int getDavinciId() {
            return davinciId;
        }

        public String getType() {
            return type;
        }

        public String getLoadCount() {
            return loadCount;
        }

        public String getBannerSize() {
            return bannerSize;
        }
    }

    public static class Init {
        private boolean ezalter;

        public boolean isEzalter() {
            return ezalter;
        }
    }

    public static class Appsflyer {
        private String devKey;

        public String getDevKey() {
            return devKey;
        }
    }

    public static class Firebase {
        private boolean autoSubscribe;

        public boolean isAutoSubscribe() {
            return autoSubscribe;
        }
    }

    public static class Usage {
        /**
         * The underscore matches the JSON key, because Gson binds these fields by their names.
         */
        private String usage_type;

        public String getUsage_type() {
            return usage_type;
        }
    }

    /**
     * The app's addresses used by the privacy pages and the feedback mail.
     */
    public static class App {
        /**
         * Each of these is null when the app section omits it; bbase's AppConfig passes them on
         * unchanged.
         */
        private String feedbackEmail;
        private String privacyPolicyUrl;
        private String userAgreementUrl;

        public String getFeedbackEmail() {
            return feedbackEmail;
        }

        public String getPrivacyPolicyUrl() {
            return privacyPolicyUrl;
        }

        public String getUserAgreementUrl() {
            return userAgreementUrl;
        }
    }
}
