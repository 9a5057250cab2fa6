/*
 * Reflection helpers that find a declared method by exact name and parameter types, searching up
 * the superclass chain. The found method is made accessible and can then be invoked, with
 * reflective failures rethrown wrapped in RuntimeException.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import java.lang.reflect.Method;

public class ReflectionUtils {
    @SuppressWarnings("unchecked")
    public static Method findMethod(Class <?> targetClass, String methodName, Class <?>... types) {

        try {
            for (Class <?> currentClass = targetClass; currentClass != Object.class; currentClass = currentClass.getSuperclass()) {
                try {
                    Method method = currentClass.getDeclaredMethod(methodName, types);
                    method.setAccessible(true);
                    return method;
                } catch (NoSuchMethodException e) {
                    // not declared here, try the superclass
                }
            }
            return null;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T, R> R invokeMethod(Method method, T object, Object... args) throws RuntimeException {
        try {
            return (R) method.invoke(object, args);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T, R> R invokeMethodByName(T object, String methodName, Object... args) throws RuntimeException {
        // Parameter types are taken from the runtime classes of args, so a null argument throws
        // NullPointerException here. Boxed classes are used, so an argument of 5 searches for an
        // Integer parameter and will not match a method declared with int.
        Class<?>[] types = new Class[args.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = args[i].getClass();
        }

        Method method = findMethod(object.getClass(), methodName, types);
        if(method != null) {
            return invokeMethod(method, object, args);
        }
        else{
            throw new RuntimeException(String.format("No such method: %s.", methodName));
        }
    }
}
