/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.syrinor.bbcloud;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.syrinor.bbcloud.permission.JPUSH_MESSAGE";
    }
}
