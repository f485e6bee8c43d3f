package jsonpath;

/**
 * 数据来源类型
 */
public enum SourceKind {

    /**
     * JSON字面量来源
     */
    JSON,

    /**
     * 路径引用来源
     */
    PATH
}
