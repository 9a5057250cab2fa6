/*
 * Orders elements from the greatest top downward, and on equal tops from the smallest left to the
 * largest, returning -1, 1 or 0 as a double.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.c.a.p.internal.runtime.ComparatorBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;

public class ElementTopRightComparator  extends ComparatorBase {
    public static ElementTopRightComparator INSTANCE;

    public ElementTopRightComparator() {
        super(2, 1);
    }

    @Override
    public double compare(double firstValue, Object firstRef, double secondValue, Object secondRef) {
        // The sentinel reference means the operand was passed as a plain double.
        Element second;
        if(secondRef == Convert2.componentPixels){
            second = (Element)(Object)secondValue;
        } else {
            second = (Element)secondRef;
        }
        Element first;
        if(firstRef == Convert2.componentPixels){
            first = (Element)(Object)firstValue;
        } else {
            first = (Element)firstRef;
        }

        // Descending on top: tops 80 and 60 return -1, which places the top-80 element first
        // whatever the left edges are.
        if (first.top > second.top)
            return -1.0f;
        if (first.top < second.top)
            return 1.0f;
        if (first.top == second.top)
        {
            // Ties on top fall back to ascending left, so lefts 5 and 12 give -1.
            if (first.left < second.left)
                return -1.0f;
            if (first.left > second.left)
                return 1.0f;
        }

        // Also reached when a NaN top or left makes every comparison false.
        return 0.0f;
    }
}
