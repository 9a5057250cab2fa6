package com.belvovio.parser;

/**
 * Converts between byte arrays and arrays of unsigned byte values held in ints.
 */
final class ArrayConverter
{
    private ArrayConverter()
    {
    }

    /**
     * Keeps the low 8 bits of each value.
     */
    public static byte[] toByteArray(int[] values)
    {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++)
        {
            bytes[i] = (byte) values[i];
        }

        return bytes;
    }

    /**
     * Each byte becomes its unsigned value, 0 to 255.
     */
    public static int[] toIntArray(byte[] bytes)
    {
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++)
        {
            values[i] = bytes[i] & 0xff;
        }

        return values;
    }
}
