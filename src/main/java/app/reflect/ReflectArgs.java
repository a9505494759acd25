/*
 * of splits an alternating type/value list into two parallel arrays of half its length, so
 * getTypes()[i] is the type of getValues()[i]. For example, four items give two of each.
 * ReflectClass.newInstance passes the types to getDeclaredConstructor and the values to the call.
 */
package app.reflect;

/**
 * Arguments of a reflective call, given as type/value pairs: of(int.class, 1, String.class, "a").
 */
public class ReflectArgs {

    private final Class<?>[] types;

    private final Object[] values;

    private ReflectArgs(Class<?>[] types, Object[] values) {
        this.types = types;
        this.values = values;
    }

    public static ReflectArgs of(Object... args) {
        // An odd count would leave a type without a value, as in of(int.class, 1, String.class).
        if (args.length % 2 != 0) {
            throw new IllegalArgumentException("args must be type/value pairs");
        }
        Class<?>[] types = new Class<?>[args.length / 2];
        Object[] values = new Object[args.length / 2];
        for (int i = 0; i < types.length; i++) {
            // An even slot that does not hold a Class throws ClassCastException.
            types[i] = (Class<?>) args[2 * i];
            values[i] = args[2 * i + 1];
        }
        return new ReflectArgs(types, values);
    }

    public Class<?>[] getTypes() {
        return types;
    }

    public Object[] getValues() {
        return values;
    }

    /**
     * The types' names joined by commas, as in a signature; empty for none.
     */
    public static String typesToString(Class<?>... types) {
        StringBuilder builder = new StringBuilder();
        // A null array, as from a call with a single null vararg, gives an empty string.
        if (types != null) {
            for (Class<?> type : types) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(type == null ? "null" : type.getName());
            }
        }
        return builder.toString();
    }
}
