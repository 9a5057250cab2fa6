/*
 * Static helpers that remove leading zero bytes, left-pad a byte array with zeros to a fixed
 * length, and pass bytes through an RsaEncryptor. copyArray lets the padding step also cut bytes
 * from the left when the input is longer than the target.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

class ByteArrayUtils {

    public static byte[] trimLeadingZeros(byte[] input) {
        int position = 0;
        // The loop stops before the last index, so an all-zero array keeps one zero byte; for
        // example {0,0,0} becomes {0}, and an empty array is returned unchanged.
        for (position = 0; position < input.length - 1; position++) {
            if (input[position] != 0x0) {
                break;
            }
        }

        if (position > 0) {
            byte[] output = new byte[input.length - position];
            copyArray(input, position, output, 0, output.length);
            return output;
        } else {
            // When there are no leading zeros, the same array object is returned.
            return input;
        }
    }

    public static byte[] padToLength(byte[] input, int length) {
        byte[] output = new byte[length];
        // A longer input gives a negative offset, so copyArray drops the extra leading bytes. For
        // example, 5 bytes padded to length 3 give offset -2, and bytes 2 to 4 are copied.
        copyArray(input, 0, output, output.length - input.length, input.length);
        return output;
    }

    public static byte[] transform(RsaEncryptor encryptor, byte[] input) {
        return encryptor.encrypt(input);
    }

    private static void copyArray(Object sourceArray, int sourceStartIndex, Object destinationArray,
            int destinationStartIndex, int length) {
        if (destinationStartIndex < 0) {
            System.arraycopy(sourceArray, sourceStartIndex - destinationStartIndex, destinationArray, 0,
                    length + destinationStartIndex);
        } else {
            System.arraycopy(sourceArray, sourceStartIndex, destinationArray, destinationStartIndex, length);
        }
    }
}
