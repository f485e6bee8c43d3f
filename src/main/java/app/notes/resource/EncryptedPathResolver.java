/*
 * Produces time-limited signed URLs for encrypted doodle, doodle sticker and wallpaper objects
 * held in one Alibaba Cloud OSS bucket. A single instance, created lazily by getInstance, builds
 * one OSSClient from credentials read through DataWrapper with the application context. Each
 * getter signs an object key made of a folder prefix plus the caller's relative path. When signing
 * throws, the getter logs the path and returns an empty string.
 */
package app.notes.resource;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.signer.SignVersion;
import com.prisario.jni.DataWrapper;

import app.common.AppContext;
import app.download.DownloadUrls;
import app.util2.Logger2;

/**
 * 获取阿里云加密路径
 */
public class EncryptedPathResolver {

    private static volatile EncryptedPathResolver instance;
    /**
     * Built once in the constructor with V4 signing and shared by all three getters.
     */
    private final OSSClient client;

    private EncryptedPathResolver() {
        Context context = getContext();

        // Credentials are read during construction, so the application context from AppContext
        // must be available before the first getInstance call.
        DataWrapper dataWrapper = new DataWrapper();
        String accessKeyId = dataWrapper.getValue(context, "001");
        String accessKeySecret = dataWrapper.getValue(context, "002");
        OSSStsTokenCredentialProvider credentialProvider =
                new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, "");

        ClientConfiguration ossConfig = new ClientConfiguration();
        ossConfig.setSignVersion(SignVersion.V4);

        client = new OSSClient(context, DownloadUrls.ossMainUrl, credentialProvider, ossConfig);
        client.setRegion("us-west-1");
    }

    /**
     * 单例模式获取实例（DCL 线程安全）
     */
    public static EncryptedPathResolver getInstance() {
        // The volatile field and the second null check inside the lock ensure that at most one
        // instance is built when threads race. Later calls return it without taking the lock.
        if (instance == null) {
            synchronized (EncryptedPathResolver.class) {
                if (instance == null) {
                    instance = new EncryptedPathResolver();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return AppContext.getInstance().getContext();
    }

    /**
     * 涂鸦
     */
    public String getDoodlePath(String relativePath) {
        try {
            // The signed URL expires 3600 seconds after it is created. Because failures yield an
            // empty string, callers must treat an empty result as no URL.
            return client.presignConstrainedObjectURL("notesencrypt", "doodle/" + relativePath, 3600);
        } catch (Exception e) {
            Logger2.log("AppLog", "获取阿里加密路径失败 relativePath = " + relativePath);
        }
        return "";
    }

    /**
     * 涂鸦贴纸
     */
    public String getDoodleStickerPath(String relativePath) {
        try {
            // Same signing and failure handling as getDoodlePath, under the doodle_sticker/
            // prefix.
            return client.presignConstrainedObjectURL("notesencrypt", "doodle_sticker/" + relativePath, 3600);
        } catch (Exception e) {
            Logger2.log("AppLog", "获取阿里加密路径失败 relativePath = " + relativePath);
        }
        return "";
    }

    /**
     * 壁纸
     */
    public String getWallpaperPath(String relativePath) {
        try {
            return client.presignConstrainedObjectURL("notesencrypt", "wallpaper/" + relativePath, 3600);
        } catch (Exception e) {
            Logger2.log("AppLog", "获取阿里加密路径失败 relativePath = " + relativePath);
        }
        return "";
    }
}
