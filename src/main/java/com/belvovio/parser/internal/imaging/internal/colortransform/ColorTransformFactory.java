/*
 * Maps the numeric type chosen by ColorTransform.create to a subclass. Type 0 gives a matrix/curve
 * transform, types 1 and 2 both give a LutTransform holding the LUT and the optional adaptation
 * tag, and type 6 gives a gray transform. Any other type throws NotSupportedException, and only
 * types 1 and 2 use the tag arguments.
 */
package com.belvovio.parser.internal.imaging.internal.colortransform;

import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.tags.IccTag;
import com.belvovio.parser.internal.thirdparty.vendor.product.internal.imaging.internal.text.TextRun;

final class ColorTransformFactory {
    /**
     * Create
     */
    public static ColorTransform create(int type, IccTag table, IccTag adaptation) {
        switch (type) {
            case 0:
                return new MatrixTrcTransform();
            case 1:
            case 2:
                return new LutTransform(table, adaptation);
            case 6:
                return new GrayTransform();
        }

        throw new NotSupportedException(TextRun.format("Not supported transformation type: {0}",
                new Object[]{Integer.valueOf(type)}));
    }

    private ColorTransformFactory() {
    }
}
