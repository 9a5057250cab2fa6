/*
 * Maps the numeric transform type chosen by ColorTransform.create to a subclass, and throws
 * NotSupportedException2 naming the type through TransformType for any other value.
 */
package com.belvovio.parser.internal.c.a.b.internal.colors;

import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.icc.Tag;

class TransformFactory {
    /**
     * Types 1 and 2 both build a LutTransform. The gray (6) and type 0 transforms ignore cpt and
     * wtpt.
     */
    public static ColorTransform create(int type, Tag cpt, Tag wtpt) {
        ColorTransform transform;
        switch (type) {
            case 1:
            case 2:
                transform = new LutTransform(cpt, wtpt);
                break;
            case 6:
                transform = new GrayTransform();
                break;
            case 0:
                transform = new IccColorTransform();
                break;
            default:
                throw new NotSupportedException2(StringUtils.format("Not supported transformation type: {0}", new Object[]{EnumHelper.getName(TransformType.class, type)}));
        }
        return transform;
    }
}
