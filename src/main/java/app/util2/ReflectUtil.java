/*
 * Reflection helpers that turn every failure into false or null instead of throwing. The field and
 * method lookups call setAccessible so that non-public members can be read. Errors are logged
 * through Logger2, except in the two assignability checks, which log nothing.
 */
package app.util2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {

    private static final String TAG = "ReflectHelper";

    public static boolean isAssignableByName(String name, Class<?> cls) {
        try {
            // Class.forName also initializes the named class; an unknown name gives false.
            return isAssignable(Class.forName(name), cls);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAssignable(Class<?> from, Class<?> to) {
        try {
            // True when from is the same as to or extends or implements it; a null argument throws
            // inside and gives false.
            return to.isAssignableFrom(from);
        } catch (Exception e) {
            return false;
        }
    }

    public static Object getStaticFieldValueByName(String sourceClass, String fieldName) {
        try {
            return getStaticFieldValue(Class.forName(sourceClass), fieldName);
        } catch (Exception e) {
            Logger2.log(TAG, e);
            return null;
        }
    }

    public static Object getStaticFieldValue(Class<?> sourceClass, String fieldName) {
        try {
            // getDeclaredField finds only fields declared on this class itself, not inherited
            // ones.
            Field field = sourceClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The argument to get is ignored for static fields; for an instance field the call
            // throws, and the method returns null.
            return field.get(sourceClass);
        } catch (Exception e) {
            Logger2.log(TAG, e);
        }
        return null;
    }

    public static Method getMethodByName(Class<?> sourceClass, String methodName, Class<?>... params) {
        try {
            // getMethod finds only public methods, including inherited ones, and the parameter
            // types must match exactly.
            Method method = sourceClass.getMethod(methodName, params);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            Logger2.log(TAG, e);
            return null;
        }
    }

    public static Object getFieldValue(Object obj, String fieldName) {
        try {
            // The lookup uses the object's runtime class, so a field declared in a superclass is
            // not found; a null obj also gives null.
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            Logger2.log(TAG, e);
        }
        return null;
    }

    public static Field getDeclaredField(Class<?> clz, String name) {
        try {
            Field field = clz.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            Logger2.log(TAG, e);
        }
        return null;
    }

    /**
     * Creates a new instance of the named class.
     *
     * @param className class name
     * @param <E>       instance type
     * @return the new instance, or null on failure
     */
    public static <E> E newInstance(String className) {
        try {
            // Needs an accessible no-argument constructor; the unchecked cast means a wrong type
            // surfaces as ClassCastException at the caller's assignment, not here.
            return className != null ? (E) Class.forName(className).newInstance() : null;
        } catch (Exception e) {
            Logger2.log(TAG, e);
            return null;
        }
    }

}
