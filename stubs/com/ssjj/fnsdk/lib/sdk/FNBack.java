/*
 * Stand-in for the publisher's SDK (FNSDK): the callback through which it answers.
 */
package com.ssjj.fnsdk.lib.sdk;

public interface FNBack {

    void onBack(int code, String msg, FNParam param);
}
