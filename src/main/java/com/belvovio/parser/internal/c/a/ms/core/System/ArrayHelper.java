package com.belvovio.parser.internal.c.a.ms.core.System;

/**
 * Reads and writes the elements of a Java array of one component class, primitive or not.
 */
public abstract class ArrayHelper {

    private static final ArrayHelper OBJECT_HELPER = new ObjectArrayHelper();
    private static final ArrayHelper PRIMITIVE_HELPER = new PrimitiveArrayHelper();

    public abstract Object get(Object array, int index);

    public abstract void set(Object array, int index, Object value);

    /**
     * The length of the array; a missing (null) array has none.
     */
    public int length(Object array) {
        return array == null ? 0 : java.lang.reflect.Array.getLength(array);
    }

    public static ArrayHelper objectHelper() {
        return OBJECT_HELPER;
    }

    public static ArrayHelper factory(Class<?> componentClass) {
        // A primitive array is no Object[], so it goes through reflection, which boxes on get and
        // unboxes on set.
        return componentClass.isPrimitive() ? PRIMITIVE_HELPER : OBJECT_HELPER;
    }

    private static final class ObjectArrayHelper extends ArrayHelper {

        @Override
        public Object get(Object array, int index) {
            // A null array throws NullPointerException here, though length reports 0.
            return ((Object[]) array)[index];
        }

        @Override
        public void set(Object array, int index, Object value) {
            ((Object[]) array)[index] = value;
        }
    }

    private static final class PrimitiveArrayHelper extends ArrayHelper {

        @Override
        public Object get(Object array, int index) {
            return java.lang.reflect.Array.get(array, index);
        }

        @Override
        public void set(Object array, int index, Object value) {
            try {
                java.lang.reflect.Array.set(array, index, value);
            } catch (IllegalArgumentException e) {
                // Array.set reports a wrong or unconvertible value as IllegalArgumentException. It
                // is rethrown as the ArrayStoreException an Object[] store gives.
                throw new ArrayStoreException(e.getMessage());
            }
        }
    }
}
