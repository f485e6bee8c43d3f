/*
 * Receives the outcome of a permission request as one granted flag.
 */
package vendor.permission;

public interface PermissionCallback {

    void onResult(boolean granted);
}
