// Stand-in for the B4A runtime (anywheresoftware.b4a): only the members this app uses, doing the work on Android's own classes.
package anywheresoftware.b4j.object;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import anywheresoftware.b4a.AbsObjectWrapper;

/** Calls public methods of the wrapped object by name. */
public class JavaObject extends AbsObjectWrapper<Object> {
    /** The first public method with that name and argument count whose parameters take the arguments. */
    public Object RunMethod(String name, Object[] args) throws Exception {
        Object target = getObject();
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            Object[] values = fit(m.getParameterTypes(), args);
            if (values != null) return m.invoke(target, values);
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    /** The arguments as the parameters need them (a String names an enum constant), or null when they do not fit. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object[] fit(Class<?>[] types, Object[] args) {
        Object[] values = args.clone();
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            Object v = args[i];
            if (t.isEnum() && v instanceof String) values[i] = Enum.valueOf((Class) t, (String) v);
            else if (v == null ? t.isPrimitive() : !MethodType.methodType(t).wrap().returnType().isInstance(v)) return null;
        }
        return values;
    }
}
