/*
 * Binds a ReflectClass to one target object so the inherited Reflector helpers read and invoke
 * members against that object; the other constructors first build the ReflectClass from a Class,
 * or from a class name and an optional loader.
 */
package app.reflect;

/**
 * 反射对象实例Reflector
 */
public class ReflectObject extends Reflector {

    public ReflectClass reflectClass;

    public Object target;

    public ReflectObject(ReflectClass type, Object target) {
        // target is not checked, so null is accepted and later returned by getReceiver.
        if (type == null) {
            throw new IllegalArgumentException("reflectClass can't be null");
        }
        reflectClass = type;
        this.target = target;
    }

    public ReflectObject(Class<?> type, Object target) {
        this(new ReflectClass(type), target);
    }

    public ReflectObject(String className, ClassLoader classLoader, Object target)
            throws ClassNotFoundException {
        this(new ReflectClass(className, classLoader), target);
    }

    public ReflectObject(String className, Object target) throws ClassNotFoundException {
        // Passes a null class loader through to the ReflectClass constructor.
        this(className, null, target);
    }

    @Override
    public ReflectClass getReflectClass() {
        return this.reflectClass;
    }

    @Override
    public Object getReceiver() {
        return this.target;
    }
}
