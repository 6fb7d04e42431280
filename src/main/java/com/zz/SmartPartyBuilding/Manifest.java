/*
 * Exposes the package-qualified custom permission name as a string constant for code to reference.
 */
package com.zz.SmartPartyBuilding;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.zz.SmartPartyBuilding.permission.JPUSH_MESSAGE";
    }
}
