/*
 * Finds and invokes public methods by reflection for callers that know a method's name and
 * arguments only at run time. Both invoke helpers go through getMatchingMethod, which scans
 * getMethods(), including inherited public methods. It returns the first method that matches by
 * name, count and types. getMethods() has no fixed order, so when several overloads accept the
 * same arguments, any one of them may be chosen.
 */
package com.lanrenia.minigame.utils.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a public method by name: the first one whose parameter count matches and whose parameter
 * types accept the arguments (a primitive parameter accepts its wrapper; null fits any object
 * parameter).
 */
public class MethodUtils {

    public static Object invokeStaticMethod(Class<?> cls, String methodName, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = getMatchingMethod(cls, methodName, args);
        // A null receiver works only for a static method, and invoke throws NullPointerException
        // if the matched method is an instance method.
        return method.invoke(null, args);
    }

    public static Object invokeMethod(Object object, String methodName, Object... args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = getMatchingMethod(object.getClass(), methodName, args);
        return method.invoke(object, args);
    }

    private static Method getMatchingMethod(Class<?> cls, String methodName, Object[] args)
            throws NoSuchMethodException {
        // A null varargs array counts as zero arguments.
        int count = args == null ? 0 : args.length;
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length != count) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < count; i++) {
                if (!isAssignable(types[i], args[i])) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return method;
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + methodName + " with " + count + " argument(s)");
    }

    private static boolean isAssignable(Class<?> type, Object arg) {
        if (arg == null) {
            // A null argument cannot fill a primitive parameter, because invoke could not unbox
            // it.
            return !type.isPrimitive();
        }
        // Wrapping lets a boxed argument match a primitive parameter: wrap(int.class) is
        // Integer.class, and Integer.class.isInstance(5) is true.
        return wrap(type).isInstance(arg);
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        // Only void.class is left among the primitives at this point.
        return Void.class;
    }
}
