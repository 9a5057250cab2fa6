/*
 * Provides a sort comparator for text fragments, fitted to the compare signature of
 * ComparatorBase. It returns -1, 1 or 0 by comparing the top values first and then the left
 * values.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.runtime.ComparatorBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;

public class BaselineComparer extends ComparatorBase
{
    public static BaselineComparer INSTANCE;

    public BaselineComparer()
    {
        super(2, 1);
    }

    // orders by top descending, then by left ascending
    @Override
    public double compare(double x, Object tf1, double y, Object tf2)
    {
        // The second object argument fills fragment1 and the first fills fragment2, so -1 means
        // the first argument sorts ahead. A type argument equal to Convert2.componentPixels makes
        // the fragment come from the paired number argument.
        TextFragment2 fragment1 = (tf2 == Convert2.componentPixels)
            ? (TextFragment2)(Object)y
            : (TextFragment2)tf2;

        TextFragment2 fragment2 = (tf1 == Convert2.componentPixels)
            ? (TextFragment2)(Object)x
            : (TextFragment2)tf1;

        if (fragment2.top > fragment1.top)
        {
            return -1;
        }
        else if (fragment2.top < fragment1.top)
        {
            return 1;
        }
        else if (fragment2.top == fragment1.top)
        {
            if (fragment2.left < fragment1.left)
            {
                return -1;
            }
            else if (fragment2.left > fragment1.left)
            {
                return 1;
            }
        }

        // Reached when both top and left match, or when a NaN makes every comparison false.
        return 0;
    }
}
