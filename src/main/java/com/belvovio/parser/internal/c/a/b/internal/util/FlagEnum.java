/*
 * Bit-flag values with names. Instances built through the int constructor register in a static
 * per-class set, which then serves as the catalogue of named constants. or, xor and and build
 * fresh instances through the no-argument constructor, which does not register them. initNames
 * copies static field names onto the constants. getName composes a name from the registered set:
 * an exact match first, then, for TypeMarker-annotated classes, every contained nonzero constant,
 * with leftover bits written as a number. Equality compares only the int value, including against
 * any Number.
 */
package com.belvovio.parser.internal.c.a.b.internal.util;

import com.belvovio.parser.internal.barcode.core.TypeMarker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.logging.DebugLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

@Deprecated
public abstract class FlagEnum<T extends FlagEnum<T>> {

    protected int value;
    protected String name;

    /**
     * Keyed by concrete class; each value is a LinkedHashSet of registered instances in
     * construction order, and that order fixes the order of names in buildName.
     */
    private static transient volatile HashMap<Class, Object> instancesByClass = new LinkedHashMap<Class, Object>();
    /**
     * Filled on first query by isAnnotated, recording whether a class carries TypeMarker.
     */
    private static transient volatile HashMap<Class, Boolean> annotationCache = new LinkedHashMap<Class, Boolean>();

    protected FlagEnum() {
    }

    /**
     * Only this constructor registers the instance, so named constants must use it; instances from
     * fromValue or the bitwise methods stay unregistered.
     */
    protected FlagEnum(int value) {
        this.value = value;
        register(this);
    }

    protected static boolean isAnnotated(Class clazz) {
        Boolean result = annotationCache.get(clazz);
        if (result == null) {
            result = clazz.getAnnotation(TypeMarker.class) != null;
            annotationCache.put(clazz, result);
        }
        return result;
    }

    private void register(FlagEnum instance) {
        Class type = instance.getClass();
        Object objectSet = instancesByClass.get(type);
        if (objectSet == null) {
            objectSet = new LinkedHashSet<FlagEnum>();
            instancesByClass.put(type, objectSet);
        }
        ((HashSet)objectSet).add(instance);
    }

    private static <T extends FlagEnum<T>> T newInstance(Class<T> classOfT) {
        T instance = null;
        try {
            instance = classOfT.newInstance();
        } catch (Exception e) {
            DebugLogger.logError(e.toString(), e);
        }
        return instance;
    }

    /**
     * Builds through the public no-argument constructor, then overwrites value.
     */
    private static <T extends FlagEnum<T>> T createWithValue(int value, Class<T> classOfT) {
        T instance = newInstance(classOfT);
        instance.value = value;
        return instance;
    }

    private T withValue(int value) {
        return createWithValue(value, (Class<T>) getClass());
    }

    public int getValue() {
        return value;
    }

    public static <T extends FlagEnum<T>> T fromValue(int value, Class<T> classOfT) {
        return createWithValue(value, classOfT);
    }

    /**
     * Each of these returns a new unregistered instance of the receiver's class and leaves both
     * operands unchanged.
     */
    public T or(T other) {
        return withValue(other.value | this.value);
    }

    public T xor(T other) {
        return withValue(other.value ^ this.value);
    }

    public T and(T other) {
        return withValue(other.value & this.value);
    }

    /**
     * Compares only value, so a flag of value 4 equals another flag of value 4, Integer 4 and Long
     * 4.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof Number) {
            return value == ((Number)o).intValue();
        }
        if (o instanceof FlagEnum) {
            return value == ((FlagEnum)o).value;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return value ^ (value >>> 32);
    }

    /**
     * Must run after the constants are constructed; each static field whose type can hold clazz is
     * read, and its field name is stored as that instance's name.
     */
    protected static void initNames(Class clazz) {
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            int flags = field.getModifiers();
            if (Modifier.isStatic(flags) && field.getType().isAssignableFrom(clazz)) {
                field.setAccessible(true);
                try {
                    ((FlagEnum)field.get(null)).name = field.getName();
                } catch (IllegalAccessException e) {
                    DebugLogger.logError(e.toString(), e);
                }
            }
        }
    }

    /**
     * Computes the name once and caches it; if the class has no registered set, the name becomes
     * the empty string.
     */
    public String getName() {
        if (name == null) {
            Class clazz = getClass();
            HashSet<FlagEnum> set = (HashSet<FlagEnum>)instancesByClass.get(clazz);
            name = "";

            if (set != null) {
                name = buildName(set, isAnnotated(getClass()));
            }
        }
        return name;
    }

    /**
     * Example for an annotated class with constants A=1, B=2, C=4: value 5 has no exact match, so
     * A and C are taken and the result is "A, C"; value 9 takes A and leaves 8, giving "A, 8". For
     * an unannotated class with no exact match, the whole value is written as a number.
     */
    private String buildName(HashSet<FlagEnum> set, boolean isAnnotated) {
        HashSet<FlagEnum> namedSet = new LinkedHashSet<FlagEnum>();
        int rest = value;

        for (FlagEnum instance : set) {
            if (this == instance || rest == instance.value) {
                namedSet.add(instance);
                rest = rest ^ instance.value;
                break;
            }
        }
        if (isAnnotated && namedSet.size() == 0) {
            for (FlagEnum instance : set) {
                if (this != instance && instance.value != 0
                        && (rest & instance.value) == instance.value) {
                    namedSet.add(instance);
                    rest = rest ^ instance.value;
                }
            }
        }
        if (rest != 0) {
            // Leftover bits become a throwaway instance named by their decimal value, e.g. "8".
            FlagEnum instance = withValue(rest);
            instance.name = Long.toString(rest);
            namedSet.add(instance);
        }

        StringBuilder sb = new StringBuilder();
        Iterator<FlagEnum> it = namedSet.iterator();
        while (it.hasNext()) {
            FlagEnum instance = it.next();
            sb.append(instance.name);
            if (!it.hasNext())
                break;
            sb.append(", ");
        }

        return sb.toString();
    }

    public String describe() {
        return this.getClass().getSimpleName() + "{" +
                "value=" + value +
                ", name='" + getName() + '\'' +
                '}';
    }

    /**
     * Matches FlagEnum and Number values by value and String values by name; any other value,
     * including null, throws IllegalStateException as soon as the set has an element.
     */
    public static <T extends FlagEnum<T>> Boolean containsValue(Class<T> clazz, Object value) {
        HashSet<FlagEnum> set = (HashSet<FlagEnum>)instancesByClass.get(clazz);
        for (FlagEnum instance : set) {
            if (value instanceof FlagEnum) {
                if (instance.equals(value))
                    return true;
            } else if (value instanceof Number) {
                if (instance.value == ((Number)value).intValue())
                    return true;
            } else if (value instanceof String) {
                if (instance.name.equals((String)value))
                    return true;
            } else {
                throw new IllegalStateException("value is not type BaseEnum, Integer or String");
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public static <T extends FlagEnum<T>> Iterable<T> getAll(Class<T> type) {
        throw new NotImplementedException2();
    }
}
