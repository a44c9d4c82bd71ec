/*
 * Holds the custom permission name JPUSH_MESSAGE as a compile-time string constant.
 */
package com.tordatec.communservice;

public final class Manifest {
    
    
    public static final class permission {

        public static final String JPUSH_MESSAGE =
                "com.zfsoftware.communservice.permission.JPUSH_MESSAGE";
    }

}
