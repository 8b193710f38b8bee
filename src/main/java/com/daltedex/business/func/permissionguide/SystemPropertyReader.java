package com.daltedex.business.func.permissionguide;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *<li>thread: any</li>
 */
public class SystemPropertyReader {
    /**
     * Read system properties via java reflection cause [SystemProperties]
     * is a hide class in android sdk
     * @return The result of system property key or "" when reading failed
     */
    public static String getSystemProperty(String propertyKey) {
        // Starts as "" so any reflection failure returns an empty string, never null.
        String ret = "";
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = { String.class };
            Method get = SystemProperties.getDeclaredMethod("get", paramTypes);
            //Parameters
            Object[] params = { propertyKey };
            // get is static, so Method.invoke ignores the receiver argument; passing the Class
            // object has no effect.
            ret = (String) get.invoke(SystemProperties, params);
        } catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (NoSuchMethodException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return ret;
    }
}
