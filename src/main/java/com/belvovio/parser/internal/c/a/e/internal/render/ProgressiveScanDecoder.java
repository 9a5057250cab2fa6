/*
 * A scan source that can also decode a scan over a rectangle, given an IntBlockDecoder to work
 * with.
 */
package com.belvovio.parser.internal.c.a.e.internal.render;

import com.belvovio.parser.internal.imaging.core.engine.internal.drawing.RectangleF2;

public interface ProgressiveScanDecoder extends ScanSource {
    void decodeScan(RectangleF2 rect, IntBlockDecoder intBlockDecoder);
}
