// Stand-in for the object-storage SDK's client (the SDK can't be had). presignUrl gives the
// object's address under the endpoint, endpoint/bucket/key. With a key pair it adds an expiry and
// an HMAC-SHA256 signature over "GET\n/bucket/key\nexpiry\nregion"; with no key (what DataWrapper
// gives) the address is left unsigned, as for a public bucket.
package oss;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import auth.AuthConfig;

public class OssClient {
    private final String endpoint;
    private final AuthConfig auth;
    private String region = "";

    public OssClient(Context context, String endpoint, AuthConfig auth, OssConfig config) {
        this.endpoint = endpoint.endsWith("/") ? endpoint : endpoint + "/";
        this.auth = auth;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String presignUrl(String bucket, String key, long expireSeconds) throws Exception {
        String url = endpoint + bucket + "/" + key;
        if (auth == null || auth.getAccessKeyId() == null || auth.getAccessKeyId().isEmpty()) {
            return url;
        }
        long expires = System.currentTimeMillis() / 1000 + expireSeconds;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(auth.getAccessKeySecret().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal(("GET\n/" + bucket + "/" + key + "\n" + expires + "\n" + region)
                .getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return url + "?x-oss-credential=" + URLEncoder.encode(auth.getAccessKeyId(), "UTF-8")
                + "&x-oss-expires=" + expires + "&x-oss-signature=" + hex;
    }
}
