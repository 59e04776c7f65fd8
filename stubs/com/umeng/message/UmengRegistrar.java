package com.umeng.message;

import android.content.Context;

/** Stand-in for the Umeng push registrar: this build has no push service, so there is no device token. */
public class UmengRegistrar {

    /**
     * This stub always returns an empty id, unlike Umeng's registrar, which returns the device
     * token once the device has registered.
     */
    public static String getRegistrationId(Context context) {
        return "";
    }
}
