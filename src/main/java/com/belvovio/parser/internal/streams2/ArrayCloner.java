/*
 * Static helpers that copy primitive arrays. Each returns null for a null argument. Otherwise it
 * returns a new array of the same length filled by System.arraycopy, so later writes to the copy
 * never reach the original. An empty input yields a new empty array.
 */
package com.belvovio.parser.internal.streams2;

public class ArrayCloner {
    /**
     * A null input gives a null result rather than an exception, so callers that may pass null
     * must check what comes back.
     */
    public static byte[] cloneBytes(byte[] arr) {
        byte[] cloned = null;
        if (arr != null) {
            cloned = new byte[arr.length];
            System.arraycopy(arr, 0, cloned, 0, arr.length);
        }
        return cloned;
    }

    public static short[] cloneShorts(short[] arr) {
        short[] cloned = null;
        if (arr != null) {
            cloned = new short[arr.length];
            System.arraycopy(arr, 0, cloned, 0, arr.length);
        }
        return cloned;
    }

    public static int[] cloneInts(int[] arr) {
        int[] cloned = null;
        if (arr != null) {
            cloned = new int[arr.length];
            System.arraycopy(arr, 0, cloned, 0, arr.length);
        }
        return cloned;
    }

    /**
     * Produces the same result as cloneInts for every input, null included.
     */
    public static int[] cloneIntArray(int[] arr) {
        int[] cloned = null;
        if (arr != null) {
            cloned = new int[arr.length];
            System.arraycopy(arr, 0, cloned, 0, arr.length);
        }
        return cloned;
    }

    public static long[] cloneLongs(long[] arr) {
        long[] cloned = null;
        if (arr != null) {
            cloned = new long[arr.length];
            System.arraycopy(arr, 0, cloned, 0, arr.length);
        }
        return cloned;
    }

    /**
     * Produces the same result as cloneBytes for every input, null included.
     */
    public static byte[] cloneByteArray(byte[] arr) {
        byte[] cloned = null;
        if (arr != null) {
            cloned = new byte[arr.length];
            System.arraycopy(arr, 0, cloned, 0, arr.length);
        }
        return cloned;
    }

    public static float[] cloneFloats(float[] arr) {
        float[] cloned = null;
        if (arr != null) {
            cloned = new float[arr.length];
            System.arraycopy(arr, 0, cloned, 0, arr.length);
        }
        return cloned;
    }

    public static double[] cloneDoubles(double[] arr) {
        double[] cloned = null;
        if (arr != null) {
            cloned = new double[arr.length];
            System.arraycopy(arr, 0, cloned, 0, arr.length);
        }
        return cloned;
    }
}
