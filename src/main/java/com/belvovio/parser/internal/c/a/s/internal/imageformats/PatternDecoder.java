/*
 * Turns an int array into a string. Every element but the last is a character code, and the last
 * is a checksum that must match before the characters are XORed with a repeating fixed key.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

public class PatternDecoder {
    public static String decodeInts(int[] buffer) {
        if (buffer == null) {
            return null;
        }
        if (buffer.length == 0) {
            return "";
        }
        int mod = 56;
        // The checksum starts at the character count mod 56 and adds each code mod 56. For {65,
        // 66, 21} it runs 2, 11, 21, which matches the last element.
        int calc_sum = (buffer.length - 1) % mod;
        StringBuilder builder = new StringBuilder(buffer.length - 1);
        for (int index = 0; index < buffer.length - 1; ++index) {
            builder.append((char) buffer[index]);
            calc_sum = (calc_sum + buffer[index]) % mod;
        }

        if (buffer[buffer.length - 1] != calc_sum) {
            // A wrong checksum throws instead of returning text.
            throw new IllegalStateException();
        }

        return xorWithKey(builder.toString());
    }

    private static String xorWithKey(String str) {
        String key = "patterns.bin";
        StringBuilder builder = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); ++i) {
            builder.append((char) (str.charAt(i) ^ key.charAt(i % key.length())));
        }
        return builder.toString();
    }
}
