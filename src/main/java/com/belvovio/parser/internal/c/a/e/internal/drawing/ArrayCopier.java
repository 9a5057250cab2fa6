/*
 * Static helpers that duplicate primitive arrays of several element types. Each method allocates a
 * new array of the same length and fills it with System.arraycopy, so later writes to either array
 * do not affect the other. Null input returns null, and an empty array yields a new empty array.
 * copyIntsAlt and copyBytesAlt do exactly the same work as copyInts and copyBytes.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

/**
 * Array copier.
 */
public class ArrayCopier {
    public static byte[] copyBytes(byte[] array) {
        // The result stays null unless an input array exists. That is why a null argument passes
        // through rather than throwing.
        byte[] result = null;
        if (array != null) {
            result = new byte[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    public static short[] copyShorts(short[] array) {
        short[] result = null;
        if (array != null) {
            result = new short[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    public static int[] copyInts(int[] array) {
        int[] result = null;
        if (array != null) {
            result = new int[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    public static int[] copyIntsAlt(int[] array) {
        int[] result = null;
        if (array != null) {
            result = new int[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    public static long[] copyLongs(long[] array) {
        long[] result = null;
        if (array != null) {
            result = new long[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    public static byte[] copyBytesAlt(byte[] array) {
        byte[] result = null;
        if (array != null) {
            result = new byte[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    public static float[] copyFloats(float[] array) {
        float[] result = null;
        if (array != null) {
            result = new float[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }

    public static double[] copyDoubles(double[] array) {
        double[] result = null;
        if (array != null) {
            result = new double[array.length];
            System.arraycopy(array, 0, result, 0, array.length);
        }
        return result;
    }
}
