/*
 * Collects the names of a class's own public fields, constructors and methods into sorted sets,
 * turning each reflected member into a string with the given MemberNamer. getMemberNames merges
 * the three per-kind sets; each relies on getDeclared* reflection, so inherited members are not
 * included.
 */
package com.belvovio.parser.internal.c.a.b.internal.reflect;

import com.belvovio.parser.internal.vendor.imaging.engine.internal.naming.MemberNamer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.TreeSet;

public class MemberLister {
    /**
     * Returns the names of the public fields, constructors with parameters and methods declared by a class.
     */
    public static Set<String> getMemberNames(Class c, MemberNamer f) {
        // Ordering ignores case, so names differing only in letter case count as one; TreeSet.add
        // keeps the existing element, so field names win over clashing constructor and method
        // names, and constructor names over method names.
        TreeSet<String> s = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        s.addAll(getFieldNames(c, f));
        s.addAll(getConstructorNames(c, f));
        s.addAll(getMethodNames(c, f));
        return s;
    }

    public static Set<String> getConstructorNames(Class c, MemberNamer f) {
        Constructor[] ctors = c.getDeclaredConstructors();
        TreeSet<String> s = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (Constructor ctor : ctors) {
            // Parameterless constructors are dropped even when public, so a class with only a
            // no-argument constructor contributes no constructor name.
            if ((ctor.getParameterTypes().length == 0) || !isPublic(ctor.getModifiers())) {
                continue;
            }
            String name = f.nameOf(ctor);
            s.add(name);
        }
        return s;
    }

    public static Set<String> getMethodNames(Class c, MemberNamer f) {
        Method[] methods = c.getDeclaredMethods();
        TreeSet<String> s = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (Method method : methods) {
            if (!isPublic(method.getModifiers())) {
                continue;
            }
            String name = f.nameOf(method);
            s.add(name);
        }
        return s;
    }

    public static Set<String> getFieldNames(Class c, MemberNamer f) {
        Field[] fields = c.getDeclaredFields();
        TreeSet<String> s = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (Field field : fields) {
            if (!isPublic(field.getModifiers())) {
                continue;
            }
            String name = f.nameOf(field);
            s.add(name);
        }
        return s;
    }

    private static boolean isPublic(int modifiers) {
        return Modifier.isPublic(modifiers);
    }
}
