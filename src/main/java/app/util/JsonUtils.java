package app.util;

import app.io.IoUtils;
import app.util2.Logger2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON操作工具类
 * 
 * 提供基于Gson的JSON序列化和反序列化功能。
 * 使用ThreadLocal缓存Gson实例，提高性能。
 * 
 * 【功能列表】
 * - 获取Gson实例（线程安全）
 * - 从流读取JSON对象
 * - 解析JSON列表
 * - 写入JSON到流
 * 
 * 【使用示例】
 * <pre>
 * // 从流读取对象
 * User user = JsonUtils.fromJsonStream(inputStream, User.class);
 * 
 * // 解析JSON列表
 * List<User> users = JsonUtils.parseList(jsonString, User.class);
 * 
 * // 写入JSON到流
 * JsonUtils.writeJson(outputStream, user);
 * </pre>
 */
public class JsonUtils {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * One Gson per thread, created lazily on first use in that thread.
     */
    private static final ThreadLocal<Gson> gsonHolder = new ThreadLocal<Gson>();

    /**
     * 获取线程安全的Gson实例
     * 
     * @return Gson实例（禁用HTML转义）
     */
    public static Gson getGson() {
        Gson gson = gsonHolder.get();
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping().create();
            gsonHolder.set(gson);
        }
        return gson;
    }

    /**
     * 从输入流解析JSON对象
     * 
     * @param in 输入流
     * @param clazz 目标类型
     * @return 解析后的对象
     */
    public static <T> T fromJsonStream(InputStream in, Class<T> clazz) {
        // Always decodes as UTF-8. Closing the reader also closes the caller's stream, so it
        // cannot be reused afterwards. Parse errors are not caught here.
        InputStreamReader is = null;
        try {
            is = new InputStreamReader(in, UTF8);
            return getGson().fromJson(is, clazz);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * 解析JSON数组字符串为列表
     * 
     * @param json JSON数组字符串
     * @param clazz 元素类型
     * @return 对象列表，解析失败返回空列表
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            List<T> list = new ArrayList<>();
            // Null or empty input gives an empty list. Input that is not a JSON array, or an
            // element that fails to convert, throws away everything parsed so far and also returns
            // an empty list.
            if (!TextUtils.isEmpty(json)) {
                Gson gson = getGson();
                JsonArray array = JsonParser.parseString(json).getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    list.add(gson.fromJson(array.get(i), clazz));
                }
            }
            return list;
        } catch (Exception e) {
            if (Logger2.DEBUG) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * 将对象写入输出流（JSON格式）
     * 
     * @param output 输出流
     * @param object 要序列化的对象
     */
    public static <T> void writeJson(OutputStream output, T object) throws IOException {
        // Written as UTF-8 bytes. The stream is flushed but left open.
        output.write(getGson().toJson(object).getBytes(JsonUtils.UTF8));
        output.flush();
    }
}
