package app.reflect;

import java.lang.reflect.Constructor;

/**
 * A class to reflect on, by its Class or by its name.
 */
public class ReflectClass {

    private final Class<?> classType;

    public ReflectClass(Class<?> type) {
        classType = type;
    }

    public ReflectClass(String className, ClassLoader classLoader) throws ClassNotFoundException {
        this(Class.forName(className, true,
                classLoader == null ? ReflectClass.class.getClassLoader() : classLoader));
    }

    public ReflectClass(String className) throws ClassNotFoundException {
        this(className, null);
    }

    public String getName() {
        return classType.getName();
    }

    public Class<?> getClassType() {
        return classType;
    }

    /**
     * Calls the declared constructor whose parameters are the given types.
     *
     * @param args the constructor's arguments as type/value pairs, see {@link ReflectArgs#of}
     */
    public Object newInstance(Object... args) throws ReflectiveOperationException {
        ReflectArgs reflectArgs = ReflectArgs.of(args);
        Constructor<?> constructor = classType.getDeclaredConstructor(reflectArgs.getTypes());
        constructor.setAccessible(true);
        return constructor.newInstance(reflectArgs.getValues());
    }
}
