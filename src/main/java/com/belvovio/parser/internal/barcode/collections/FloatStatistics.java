/*
 * Static helpers that reduce a list of floats to its sum, smallest or largest value in one linear
 * pass each; sum gives 0 for an empty list, while min and max throw.
 */
package com.belvovio.parser.internal.barcode.collections;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.IndexOutOfRangeException2;

import java.util.List;

public class FloatStatistics
{
    public static float sum(List<Float> list)
    {
        float sum = 0f;
        for(float val : list)
        {
            sum += val;
        }
        return sum;
    }

    public static float min(List<Float> list)
    {
        if(list.size() == 0)
        {
            throw new IndexOutOfRangeException2("Array is empty.");
        }

        // The seed is replaced by any smaller element, so [3.5, 1.25, 2] yields 1.25.
        float min = Float.MAX_VALUE;
        for(float i : list)
        {
            if(min > i)
            {
                min = i;
            }
        }
        return min;
    }

    public static float max(List<Float> list)
    {
        if(list.size() == 0)
        {
            throw new IndexOutOfRangeException2("Array is empty.");
        }

        float max = -2.1474836E9f;
        for(float i : list)
        {
            if(max < i)
            {
                max = i;
            }
        }
        return max;
    }
}
