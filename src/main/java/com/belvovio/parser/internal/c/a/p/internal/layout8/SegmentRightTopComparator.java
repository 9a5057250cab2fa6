/*
 * Orders text fragments by descending top and then ascending left, the same ranking as the element
 * top-then-left comparator but applied to TextFragment2 operands.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.c.a.p.internal.runtime.ComparatorBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;

public class SegmentRightTopComparator extends ComparatorBase {

    public static SegmentRightTopComparator INSTANCE;

    public SegmentRightTopComparator() {
        super(2, 1);
    }

    @Override
    public double compare(double firstValue, Object firstRef, double secondValue, Object secondRef) {
        // The sentinel reference means the operand was passed as a plain double.
        TextFragment2 second;
        if(secondRef == Convert2.componentPixels){
            second = (TextFragment2)(Object)secondValue;
        } else {
            second = (TextFragment2)secondRef;
        }
        TextFragment2 first;
        if(firstRef == Convert2.componentPixels){
            first = (TextFragment2)(Object)firstValue;
        } else {
            first = (TextFragment2)firstRef;
        }

        // A first operand with the larger top returns -1, so higher fragments come first.
        if (first.top > second.top)
            return -1.0f;
        if (first.top < second.top)
            return 1.0f;
        if (first.top == second.top)
        {
            // On equal tops, lefts 30 and 10 return 1 here, so the fragment at left 10 sorts
            // first; the checks run in the opposite order from the element comparators but give
            // the same ranking.
            if (first.left > second.left)
                return 1.0f;
            if (first.left < second.left)
                return -1.0f;
        }

        // Equal positions, or a NaN coordinate, give 0.
        return 0.0f;
    }
}
