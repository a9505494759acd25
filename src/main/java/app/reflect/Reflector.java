/*
 * Base for reflective access to one class and one receiver: subclasses supply the ReflectClass and
 * the receiver object, and the helpers look up declared fields and methods on that class, make
 * them accessible, and read or invoke them against the receiver. Lookups are cached in two static
 * maps shared by every Reflector, keyed by class name plus member name, and for methods the
 * parameter types. A failed lookup is cached as well, so later requests for that member throw at
 * once without asking the class again. A null ReflectClass passed to any helper falls back to
 * getReflectClass().
 */
package app.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class Reflector {

    /**
     * Key form ClassName.method(types); a null value marks a method already found missing.
     */
    public static final HashMap<String, Method> methodCache = new HashMap<>();

    /**
     * Key form ClassName.field; a null value marks a field already found missing.
     */
    public static final HashMap<String, Field> fieldCache = new HashMap<>();

    /**
     * 获取相关的<code>ReflectClass</code>类
     */
    public abstract ReflectClass getReflectClass();

    /**
     * 获取接收者
     */
    public abstract Object getReceiver();

    //------------------------- 公用方法 ----------------

    /**
     * 反射调用指定的方法
     *
     * @param reflectClass 反射的类
     * @param methodName   方法名
     * @param args         调用的参数
     * @param <T>          返回值类型
     * @return 方法的返回值
     */
    @SuppressWarnings("unchecked")
    public <T> T invokeMethod(ReflectClass reflectClass, String methodName, Object... args)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?>[] types = null;
        Object[] values = null;
        // A null args array skips ReflectArgs and leaves types and values null, which
        // getDeclaredMethod and Method.invoke both treat as no parameters.
        ReflectArgs reflectArgs = args == null ? null : ReflectArgs.of(args);
        if (reflectArgs != null) {
            types = reflectArgs.getTypes();
            values = reflectArgs.getValues();
        }
        // getDeclaredMethod needs an exact match with the declared parameter types, so a method is
        // found only if ReflectArgs reports exactly those types for the given values.
        Method method = getMethod(reflectClass, methodName, types);
        // The cast to T is unchecked: a wrong expected type fails with ClassCastException where
        // the caller assigns the result, not here.
        return (T) method.invoke(getReceiver(), values);
    }

    /**
     * 使用默认的反射类调用指定的方法
     *
     * @param methodName 方法名
     * @param args       调用的参数
     * @param <T>        返回值类型
     * @return 方法的返回值
     * @see #invokeMethod(ReflectClass, String, Object...)
     */
    public <T> T invokeStaticMethod(String methodName, Object... args)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Only the class falls back to getReflectClass(); the receiver is still getReceiver(),
        // which Method.invoke ignores when the method is static.
        return invokeMethod(null, methodName, args);
    }

    /**
     * 反射获取指定的字段
     *
     * @param reflectClass 反射的类
     * @param fieldName    字段名
     */
    public Field getField(ReflectClass reflectClass, String fieldName) throws NoSuchFieldException, SecurityException {
        if (reflectClass == null) {
            reflectClass = getReflectClass();
        }
        String className = reflectClass.getName();
        // For example, a class named app.Foo and field count give the key app.Foo.count.
        String fieldSign = className + "." + fieldName;
        Field field = fieldCache.get(fieldSign);
        if (field == null) {
            // A key that is present but holds null means an earlier lookup failed, so it throws
            // without retrying.
            if (fieldCache.containsKey(fieldSign)) {
                throw new NoSuchFieldException(fieldSign);
            }
            try {
                // getDeclaredField searches only this class, not its superclasses, and
                // setAccessible lets private fields be read.
                field = reflectClass.getClassType().getDeclaredField(fieldName);
                field.setAccessible(true);
            } finally {
                // Runs even when getDeclaredField throws, storing null under the key so the
                // failure is remembered as above.
                fieldCache.put(fieldSign, field);
            }
        }
        return field;
    }

    /**
     * 反射获取指定的方法
     *
     * @param reflectClass 反射的类
     * @param methodName   方法名
     * @param parameters   调用方法的参数类型，如果没有则传空数组或null
     * @return 方法
     */
    public Method getMethod(ReflectClass reflectClass, String methodName, Class<?>... parameters)
            throws NoSuchMethodException {
        if (reflectClass == null) {
            reflectClass = getReflectClass();
        }
        String methodSign = reflectClass.getName() + "." + methodName + "("
                + ReflectArgs.typesToString(parameters) + ")";
        Method method = methodCache.get(methodSign);
        if (method == null) {
            if (methodCache.containsKey(methodSign)) {
                throw new NoSuchMethodException(methodSign);
            }
            try {
                method = reflectClass.getClassType().getDeclaredMethod(methodName, parameters);
                method.setAccessible(true);
            } finally {
                // The same negative caching as in getField: a failed getDeclaredMethod leaves null
                // under the signature.
                methodCache.put(methodSign, method);
            }
        }
        return method;
    }

    /**
     * 反射获取字段值
     *
     * @param reflectClass 反射的类
     * @param fieldName    字段名
     * @param <T>          字段值类型
     * @return 字段值
     */
    @SuppressWarnings("unchecked")
    public <T> T getFieldValue(ReflectClass reflectClass, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        Field f = getField(reflectClass, fieldName);
        // For a static field the receiver is ignored; for an instance field, a null receiver makes
        // Field.get throw NullPointerException.
        return (T) f.get(getReceiver());
    }

    /**
     * 使用默认的反射类获取字段值
     *
     * @param fieldName 字段名
     * @param <T>       字段值类型
     * @return 字段值
     */
    public <T> T getStaticFieldValue(String fieldName) throws NoSuchFieldException, IllegalAccessException {
        return getFieldValue(null, fieldName);
    }
}
