/*
 * Stand-in for the publisher's SDK (FNSDK): the result codes this stand-in answers with.
 */
package com.ssjj.fnsdk.lib.sdk;

public class FNCode {

    public static final int SUCC = 0;
    public static final int FAIL = 1;

    public static boolean isSucc(int code) {
        return code == SUCC;
    }
}
