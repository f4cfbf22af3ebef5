/*
 * Holds the cloud-to-device message permission name, namespaced under the host app's package.
 */
package com.evririo.lockscreen.theme.DeepSea;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evririo.lockscreen.permission.C2D_MESSAGE";
    }
}
