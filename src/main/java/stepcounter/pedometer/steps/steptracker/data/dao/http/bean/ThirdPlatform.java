package stepcounter.pedometer.steps.steptracker.data.dao.http.bean;

/**
 * Sign-in platform; its name is sent as account_type.
 */
public enum ThirdPlatform {
    /**
     * The constant names are sent as account_type, so renaming one changes what the server
     * receives.
     */
    Google,
    Facebook
}
