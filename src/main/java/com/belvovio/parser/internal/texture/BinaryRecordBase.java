/*
 * Contract for writing a mapped version of the first point into the second.
 */
package com.belvovio.parser.internal.texture;

import com.belvovio.parser.internal.bitmap.PointF2;

public interface BinaryRecordBase {
    void apply(PointF2 ff, PointF2 rr);
}
