/*
 * Orders TextFragment items for sorting through the runtime's ComparatorBase by looking at their
 * left and top fields. Each operand comes from its object slot unless that slot holds
 * Convert2.NUMBER_SENTINEL.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout8;

import com.belvovio.parser.internal.c.a.p.internal.runtime.ComparatorBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;

public class PositionComparator extends ComparatorBase {
    public static PositionComparator instance;

    public PositionComparator() {
        super(2, 1);
    }

    // Orders by left ascending, then by top descending.
    @Override
    public double compare(double tag1, Object tag2, double tag3, Object tag4) {
        // The second operand is resolved first; each operand uses the same sentinel test on its
        // own object slot.
        TextFragment o2 = (tag4 == Convert2.NUMBER_SENTINEL ? (TextFragment) (Object) tag3 : (TextFragment) tag4);
        TextFragment o1 = (tag2 == Convert2.NUMBER_SENTINEL ? (TextFragment) (Object) tag1 : (TextFragment) tag2);

        if (o1.left < o2.left) {
            return -1;
        } else if (o1.left > o2.left) {
            return 1;
        } else if (o1.left == o2.left) {
            // Example: both left equal 10, o1.top=50 and o2.top=20 give -1, so o1 comes first.
            // Equal left and top give 0.
            if (o1.top > o2.top) {
                return -1;
            } else if (o1.top < o2.top) {
                return 1;
            }
        }

        return 0.0;
    }
}
