// Stand-in for the object-storage SDK's credentials (the SDK can't be had): the access key pair
// and the security token.
package auth;

public class AuthConfig {
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;

    public AuthConfig(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
