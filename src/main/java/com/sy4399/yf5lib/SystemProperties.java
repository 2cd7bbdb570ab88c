/*
 * Reads the device's system properties (what getprop shows) through the platform's
 * android.os.SystemProperties, which the public SDK hides, so by reflection.
 */
package com.sy4399.yf5lib;

import java.lang.reflect.Method;

public class SystemProperties {

    private static final SystemProperties instance = new SystemProperties();

    public static SystemProperties getInstance() {
        return instance;
    }

    /**
     * The property's value, empty when the device has no such key; null when it can't be read.
     */
    public String get(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
