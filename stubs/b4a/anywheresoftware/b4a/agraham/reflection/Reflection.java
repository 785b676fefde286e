// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4a.agraham.reflection;

import java.util.Map;

import anywheresoftware.b4a.BA;

/** Java reflection on Target or on named classes. Type names "java.lang.int", "java.lang.boolean"... mean the primitives. */
public class Reflection {
    private static final Map<String, Class<?>> PRIMITIVES = Map.of("java.lang.boolean", boolean.class,
            "java.lang.byte", byte.class, "java.lang.short", short.class, "java.lang.int", int.class,
            "java.lang.long", long.class, "java.lang.float", float.class, "java.lang.double", double.class,
            "java.lang.char", char.class);

    public Object Target;

    public String getTypeName() {
        return Target.getClass().getName();
    }

    /** Calls Target's one-argument method; arg is converted from text to type ("True" to true). */
    public Object RunMethod2(String method, String arg, String type) throws Exception {
        Class<?> c = type(type);
        return Target.getClass().getMethod(method, c).invoke(Target, convert(arg, c));
    }

    /** className may name a nested class as "a.b$C". */
    public Object GetStaticField(String className, String field) throws Exception {
        return Class.forName(className).getField(field).get(null);
    }

    public Object CreateObject(String className) throws Exception {
        return Class.forName(className).getConstructor().newInstance();
    }

    public Object GetContext(BA ba) {
        return ba.context;
    }

    public Object RunStaticMethod(String className, String method, Object[] args, String[] types) throws Exception {
        Class<?>[] classes = new Class<?>[types.length];
        for (int i = 0; i < types.length; i++) classes[i] = type(types[i]);
        return Class.forName(className).getMethod(method, classes).invoke(null, args);
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        Class<?> c = PRIMITIVES.get(name);
        return c != null ? c : Class.forName(name);
    }

    private static Object convert(String s, Class<?> c) {
        if (c == boolean.class) return Boolean.parseBoolean(s);
        if (c == byte.class) return Byte.parseByte(s);
        if (c == short.class) return Short.parseShort(s);
        if (c == int.class) return Integer.parseInt(s);
        if (c == long.class) return Long.parseLong(s);
        if (c == float.class) return Float.parseFloat(s);
        if (c == double.class) return Double.parseDouble(s);
        if (c == char.class) return s.charAt(0);
        return s;
    }
}
