package app.event;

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

import app.io.IoUtils;
import app.util2.Logger2;

/**
 * JSON 工具类
 * <p>
 * 特点：
 * - 每个线程复用各自的 Gson 实例
 * - 提供读取 InputStream、写入 OutputStream、解析 JSON 字符串为 List 的便捷方法
 * - 自动关闭输入流
 * - 解析 JSON 数组时支持任意类型转换
 * </p>
 */
public class JsonUtils {

  /**
   * Each thread builds its own Gson on first use and keeps it.
   */
  private static final ThreadLocal<Gson> gsonHolder = new ThreadLocal<>();

  public static final Charset UTF8 = Charset.forName("UTF-8");

  /**
   * 获取线程内部复用的 Gson 实例
   */
  public static Gson getGson() {
    Gson gson = gsonHolder.get();
    if (gson == null) {
      gson = new GsonBuilder()
          .disableHtmlEscaping()
          .create();
      gsonHolder.set(gson);
    }
    return gson;
  }

  /**
   * 从输入流读取 JSON 并转换为对象
   *
   * @param in InputStream，读取后自动关闭
   * @param cls 目标类
   * @param <T> 目标类型
   * @return 解析后的对象
   */
  public static <T> T readJson(InputStream in, Class<T> cls) {
    InputStreamReader is = null;
    try {
      is = new InputStreamReader(in, UTF8);
      return getGson().fromJson(is, cls);
    } finally {
      // Closing the reader also closes the caller's stream, even when parsing fails.
      IoUtils.closeQuietly(is);
    }
  }

  /**
   * 将 JSON 字符串数组解析为对象列表
   *
   * @param data JSON 字符串
   * @param cls 目标类
   * @param <T> 目标类型
   * @return 对象列表
   */
  public static <T> List<T> parseJsonList(String data, Class<T> cls) {
    try {
      // Null, empty, malformed or non-array input gives an empty list, never null. One bad element
      // discards the whole list.
      if (!TextUtils.isEmpty(data)) {
        Gson gson = getGson();
        List<T> list = new ArrayList<>();
        JsonArray array = JsonParser.parseString(data).getAsJsonArray();
        for (int i = 0, size = array.size(); i < size; i++) {
          // Each element is converted separately with the given class, so no type token is needed
          // for the list.
          list.add(gson.fromJson(array.get(i), cls));
        }
        return list;
      }
    } catch (Exception e) {
      if (Logger2.debugEnabled) {
        e.printStackTrace();
      }
    }
    return new ArrayList<>();
  }

  /**
   * 将对象写入输出流
   *
   * @param out  OutputStream
   * @param data 要写入的对象
   * @param <T>  对象类型
   */
  public static <T> void writeJson(OutputStream out, T data) {
    try {
      // The whole JSON is built as one string first. The stream is flushed but not closed, and the
      // caller owns it.
      out.write(getGson().toJson(data).getBytes(UTF8));
      out.flush();
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }

  /** 不声明地抛出受检异常 */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased, so the checked exception is rethrown without wrapping.
    throw (T) thrown;
  }
}
