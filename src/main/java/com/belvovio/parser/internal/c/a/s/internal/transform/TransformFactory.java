/*
 * Builds a new color converter on each call from a transform type code: 0 gives a matrix
 * transform, 1 and 2 a LUT transform given both tags, and 6 a white point transform.
 */
package com.belvovio.parser.internal.c.a.s.internal.transform;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class TransformFactory {
    public static ColorConverter create(int transform, com.belvovio.parser.internal.icc.tags.Tag aToB, com.belvovio.parser.internal.icc.tags.Tag bToA) {
        switch (transform) {
            case 0:
                return new MatrixTransform();
            case 1:
            case 2:
                return new LutTransform(aToB, bToA);
            case 6:
                return new WhitePointTransform();
            // Other codes throw NotSupportedException naming the code through ColorTransformName.
            default:
                throw new NotSupportedException(StringHelper.format("Not supported transformation type: {0}", new Object[]{EnumHelper.format(ColorTransformName.class, transform)}));
        }
    }
}
