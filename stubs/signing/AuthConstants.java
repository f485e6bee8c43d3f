// Stand-in for the object-storage SDK's signature versions (the SDK can't be had).
package signing;

public class AuthConstants {
    public static final int V1 = 1;
    public static final int V4 = 4;
}
