package note.codec;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.prisario.oldnotes.editor.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NoteEntityCodec {

    /**
     * Never returns null. Empty, unparsable or JSON null input yields a new empty list.
     */
    public static List<BaseEntity> fromJson(String json) {
        List<BaseEntity> list = parseEntities(json);
        return list != null ? list : new ArrayList<>();
    }

    public static String toJson(List<BaseEntity> entities) {
        // A null or empty list encodes as "", which fromJson reads back as an empty list.
        if (entities == null || entities.size() <= 0) {
            return "";
        }

        String json = "";
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        try {
            json = gson.toJson(entities);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    private static List<BaseEntity> parseEntities(String json) {
        List<BaseEntity> list = null;

        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            // 创建 GsonBuilder 实例并禁止 HTML 转义
            GsonBuilder gsonBuilder = new GsonBuilder().disableHtmlEscaping();
            Gson gson = gsonBuilder.create();

            // 解析 JSON 字符串为对象列表
            list = gson.fromJson(json, new TypeToken<List<BaseEntity>>() {
            }.getType());

            // 处理解析后的对象列表，为各个字段设置默认值
            if (list != null && !list.isEmpty()) {
                // Fills null nested objects so callers can skip null checks. Only the first
                // matching type is handled per entity. A null array element throws here and ends
                // in the catch below.
                for (BaseEntity entity : list) {
                    if (entity.isImage()) {
                        // 如果 imageEntityList 为空，初始化为空 ArrayList
                        if (entity.imageEntityList == null) {
                            entity.imageEntityList = new ArrayList<>();
                        }
                        // 如果 imageEntity 为空，初始化为新 ImageEntity 对象
                        if (entity.imageEntity == null) {
                            entity.imageEntity = new BaseEntity.ImageEntity();
                        }
                    } else if (entity.isVideo()) {
                        // 如果 videoEntityList 为空，初始化为空 ArrayList
                        if (entity.videoEntityList == null) {
                            entity.videoEntityList = new ArrayList<>();
                        }
                    } else if (entity.isCheckList()) {
                        // 如果 checkEntity 为空，初始化为新 CheckListEntity 对象
                        if (entity.checkEntity == null) {
                            entity.checkEntity = new BaseEntity.CheckListEntity();
                        }
                    } else if (entity.isNumberList()) {
                        // 如果 numEntity 为空，初始化为新 NumListEntity 对象
                        if (entity.numEntity == null) {
                            entity.numEntity = new BaseEntity.NumListEntity();
                        }
                    } else if (entity.isAudio()) {
                        // 如果 audioEntity 为空，初始化为新 AudioEntity 对象
                        if (entity.audioEntity == null) {
                            entity.audioEntity = new BaseEntity.AudioEntity();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 捕获异常并打印堆栈跟踪
            e.printStackTrace();
            // Any parse error yields null, which fromJson turns into an empty list.
            return null;
        }

        // 返回解析后的对象列表
        return list;
    }

}
