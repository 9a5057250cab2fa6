package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.io.streams.ContextReader;

public class IntReader
{
    public static int readInt(ContextReader reader)
    {
        // Return readed value.
        return reader.readInt();
    }

    /**
     * Reads exactly size ints in order. A size of zero reads nothing and returns an empty array; a
     * negative size throws.
     */
    public static int[] readIntArray(int size, ContextReader reader)
    {
        // Create array from readed values.
        int[] values = new int[size];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = reader.readInt();
        }

        // Return array of values.
        return values;
    }
}
