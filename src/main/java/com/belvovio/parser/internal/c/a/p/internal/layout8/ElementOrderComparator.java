/*
 * Orders layout elements by ascending left edge, breaking ties on left so that the higher top
 * comes first; each call returns -1, 1 or 0 as a double after resolving both operands.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.c.a.p.internal.runtime.ComparatorBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;

public class ElementOrderComparator extends ComparatorBase {
    public static ElementOrderComparator INSTANCE;

    public ElementOrderComparator() {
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

        if (first.left < second.left)
            return -1.0f;
        if (first.left > second.left)
            return 1.0f;
        if (first.left == second.left)
        {
            // Example: equal lefts of 10 with tops 50 and 30 return -1 here, so the element with
            // top 50 sorts first.
            if (first.top > second.top)
                return -1.0f;
            if (first.top < second.top)
                return 1.0f;
        }

        // Reached when both left and top are equal, or when a NaN coordinate makes every
        // comparison false.
        return 0.0f;
    }
}
