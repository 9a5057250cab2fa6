/*
 * Orders DepthItem values for a sort driven through ComparatorBase, returning -1, 1 or 0 as a
 * double. Each side is taken from its object argument unless that argument is Convert2.MISSING, in
 * which case the numeric argument is used instead.
 */
package com.belvovio.parser.internal.xaml.path;

import com.belvovio.parser.internal.xaml.graphics.scripting.internal.runtime.ComparatorBase;
import com.belvovio.parser.internal.xaml.graphics.scripting.internal.runtime.Convert2;

public class DepthComparer extends ComparatorBase {

    public static DepthComparer instance;

    public DepthComparer() {
        super(2, 1);
    }

    // Deeper items come first; items of equal depth are ordered by ascending sequence.
    @Override
    public double compare(double leftNumber, Object left, double rightNumber, Object right) {
        DepthItem rightItem = (right == Convert2.MISSING) ? (DepthItem)(Object) rightNumber : (DepthItem)(DepthItem) right;
        DepthItem leftItem = (left == Convert2.MISSING) ? (DepthItem)(Object) leftNumber : (DepthItem)(DepthItem) left;

        if (leftItem.depth > rightItem.depth) {
            return -1.0;
        }

        if (leftItem.depth < rightItem.depth) {
            return 1.0;
        }

        if (leftItem.depth == rightItem.depth) {
            if (leftItem.sequence < rightItem.sequence) {
                return -1.0;
            }

            if (leftItem.sequence > rightItem.sequence) {
                return 1.0;
            }
        }

        // Reached only when depth and sequence both match, so the items count as equal, e.g. depth
        // 3 and sequence 5 on both sides gives 0.
        return 0.0;
    }

}
