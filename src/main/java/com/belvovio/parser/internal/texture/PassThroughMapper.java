/*
 * Copies the source coordinates into the result unchanged, so no wrapping or clamping applies.
 */
package com.belvovio.parser.internal.texture;

import com.belvovio.parser.internal.bitmap.PointF2;

public class PassThroughMapper implements BinaryRecordBase {
    @Override
    public void apply(PointF2 source, PointF2 result) {
        result.setX(source.getX());
        result.setY(source.getY());
    }
}
