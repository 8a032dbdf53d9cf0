/*
 * Stand-in for EasyPermissions' pub.devrel.easypermissions.AfterPermissionGranted (the 1.x/2.x
 * support-library releases are not served; 3.x needs AndroidX). Marks a no-argument method that
 * EasyPermissions.onRequestPermissionsResult runs once every permission of the request code given
 * here has been granted.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
