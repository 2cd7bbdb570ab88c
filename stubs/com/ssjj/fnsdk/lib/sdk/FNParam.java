/*
 * Stand-in for the publisher's SDK (FNSDK): the parameters handed to it, one value a key.
 */
package com.ssjj.fnsdk.lib.sdk;

import java.util.LinkedHashMap;

public class FNParam extends LinkedHashMap<String, Object> {

    public void putObj(String key, Object value) {
        put(key, value);
    }
}
