package app.common;

public class ClassUtils {

    /**
     * True when the named class loads and is type or a subclass of it.
     */
    public static boolean isSubclassOf(String className, Class<?> type) {
        if (className == null || type == null) return false;
        try {
            return type.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static boolean matchesClass(String className, Class<?> type) {
        return isSubclassOf(className, type);
    }
}
