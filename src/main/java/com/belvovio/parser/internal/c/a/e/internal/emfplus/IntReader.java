package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.ported.shared.graphics.internal.io.StreamReader2;

import java.util.ArrayList;
import java.util.List;

public class IntReader
{

    /**
     Reads next value.

     @param reader Stream reader.
     @return Value read.*/

    public static int readInt(StreamReader2 reader)
    {

        // One int per call.
        return reader.readInt();
    }

    /**
     Reads array value.

     @param count Elements count.
     @param reader Stream reader.
     @return Values read.*/

    public static int[] readInts(int count, StreamReader2 reader)
    {
        // A count of 0 or less reads nothing; a negative count then throws
        // NegativeArraySizeException at the array allocation.
        List<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < count; i++)
        {
            items.add(reader.readInt());
        }
        int[] value = new int[count];
        for (int i = 0; i < value.length; i++)
        {
            // Each boxed value is unboxed into the result.
            value[i] = items.get(i);
        }
        return value;
    }
}
