/*
 * Wraps one function argument that is either static JSON text or a JsonPath, with its value read
 * from a ValueSupplier that is set separately; the constructors only record the text or path and
 * the kind. collectValues reads each source's value in list order and passes it to addValues.
 * addValues expands one array level and keeps only values that match the requested class, turning
 * other values into strings when that class is String.
 */
package jsonpath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import path.EvalContext;
import path.JsonPath;

import binding.ValueSupplier;

/**
 * 封装数据输入源，支持静态JSON与JsonPath两种类型，值由值提供者给出
 */
public class QuerySource {
    /**
     * 输入源类型，用于标识当前输入的来源
     */
    private SourceKind kind;

    /**
     * 当输入源为JSON字符串时使用的原始JSON文本
     */
    private String json;

    /**
     * 当输入源为JsonPath时使用的路径对象
     */
    private JsonPath path;

    /**
     * 提供输入值的数据提供者
     */
    private ValueSupplier supplier;

    /**
     * 标记是否已求值
     */
    private Boolean resolved = false;

    /**
     * 构造JSON类型的数据输入源。
     *
     * @param json 静态 JSON 文本
     */
    public QuerySource(String json) {
        this();
        this.json = json;
        kind = SourceKind.JSON;
    }

    /**
     * 构造路径类型的数据输入源
     *
     * @param path JsonPath 对象
     */
    public QuerySource(JsonPath path) {
        this();
        this.path = path;
        kind = SourceKind.PATH;
    }

    /**
     * Leaves kind, json, path and supplier null. The other constructors call it first and then set
     * their own fields, so a source built here needs setKind and setSupplier before getValue is
     * used.
     */
    public QuerySource() {
    }

    /**
     * 将值添加到目标集合中，处理类型转换逻辑。
     *
     * @param cls      目标类型的 Class 对象
     * @param context  求值上下文
     * @param target   目标集合
     * @param value    待添加的值
     */
    @SuppressWarnings("unchecked")
    public static void addValues(Class cls, EvalContext context, Collection target, Object value) {
        // 1. 如果源是数组，将其展开为多个元素
        if (context.getConfiguration().getProvider().isArray(value)) {
            // Only the top level is expanded. Each element is checked against cls on its own, so
            // an element that is itself an array is added whole when it matches cls, or turned
            // into one string when cls is String.
            Iterable<?> iterable = context.getConfiguration().getProvider().toIterable(value);
            for (Object val : iterable) {
                // Null elements, and elements that neither match cls nor can become a String
                // target, are dropped without error. For example, with cls String, an array of 1,
                // "a" and null yields "1" and "a".
                if (val != null && cls.isAssignableFrom(val.getClass())) {
                    target.add(val);
                }
                else if (val != null && cls == String.class) {
                    String str = val.toString();
                    target.add(str);
                }
            }
        }
        // 2. 如果数据源不是数组，直接添加到目标集合中，处理类型转换逻辑
        else {
            // 2.1 直接添加
            if (value != null && cls.isAssignableFrom(value.getClass())) {
                target.add(value);
            }
            // 2.2 转换为字符串后添加
            else if (value != null && cls == String.class) {
                String str = value.toString();
                target.add(str);
            }

        }
    }

    /**
     * 将各输入源的值收集为指定类型的列表。
     */
    public static <T> List<T> collectValues(Class<T> cls, EvalContext context, List<QuerySource> sources) {
        List<T> list = new ArrayList<>();
        if (sources != null) {
            for (QuerySource src : sources) {
                // Each call asks the supplier afresh; nothing is cached here, and the resolved
                // flag is neither read nor set.
                Object value = src.getValue();
                addValues(cls, context, list, value);
            }
        }
        // A null or empty sources list gives an empty, mutable list rather than null.
        return list;
    }

    /**
     * 获取输入源的数据提供者实例
     *
     * @return ValueSupplier 数据提供者对象
     */
    public ValueSupplier getSupplier() {
        return supplier;
    }

    /**
     * 获取JSON字符串输入源的原始JSON文本
     *
     * @return 原始JSON文本，仅当输入源为JSON类型时有效
     */
    public String getJson() {
        return json;
    }

    /**
     * 获取JsonPath路径对象
     *
     * @return JsonPath路径对象，仅当输入源为PATH类型时有效
     */
    public JsonPath getPath() {
        return path;
    }

    /**
     * 获取当前输入源的类型
     *
     * @return SourceKind 输入源类型枚举值
     */
    public SourceKind getKind() {
        return kind;
    }

    /**
     * 获取提供者提供的原始值
     * <p>
     * 注意：此处不会展开数组集合，若需要展开集合，请使用 {@link #addValues}
     * </p>
     *
     * @return 原始值对象
     * @see #addValues
     */
    public Object getValue() {
        return supplier.get();
    }

    /* GETTER and SETTER */

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(Boolean resolved) {
        this.resolved = resolved;
    }

    public void setSupplier(ValueSupplier supplier) {
        this.supplier = supplier;
    }

    public void setPath(JsonPath path) {
        this.path = path;
    }

    public void setKind(SourceKind kind) {
        this.kind = kind;
    }
}
