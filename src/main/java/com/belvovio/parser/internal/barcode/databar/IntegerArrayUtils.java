/*
 * Converts Integer arrays into character strings by casting each value to a char, and copies
 * inclusive index ranges out of them. Empty arrays and negative or inverted ranges give an empty
 * result rather than an error.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.core.StringUtils;

class IntegerArrayUtils {

    public static String toDigitString(Integer[] array) {
        // Converts every element, so its length equals the array length.
        return toPrefixString(array, array.length);
    }

    public static Integer[] subArray(Integer[] array, int start, int end) {
        Integer[] result = new Integer[0];
        if (array.length <= 0) {
            return result;
        }
        if (start < 0) {
            return result;
        }
        // Both bounds are inclusive: start 2 and end 4 give 3 elements.
        int size = end - start + 1;
        if (size <= 0) {
            return result;
        }
        result = new Integer[size];
        int index = 0;
        for (int i = start; i <= end; i++) {
            result[index] = array[i];
            index = index + 1;
        }
        return result;
    }

    public static String subString(Integer[] array, int start, int end) {
        String result = "";
        if (array.length <= 0) {
            return result;
        }
        if (start < 0) {
            return result;
        }
        int size = end - start + 1;
        if (size <= 0) {
            return result;
        }
        char[] builder = new char[size];
        int index = 0;
        for (int i = start; i <= end; i++) {
            // Each value becomes the char with that code, so 65 becomes 'A'.
            builder[index] = (char)array[i].intValue();
            index = index + 1;
        }
        return StringUtils.fromChars(builder);
    }

    public static String toPrefixString(Integer[] array, int length) {
        String result = "";
        if (array.length <= 0) {
            return result;
        }
        // Exactly length chars are taken from the start of the array.
        char[] builder = new char[length];
        for (int i = 0; i < builder.length; i++) {
            builder[i] = (char)array[i].intValue();
        }
        return StringUtils.fromChars(builder);
    }
}
