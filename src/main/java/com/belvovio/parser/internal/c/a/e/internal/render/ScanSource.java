/*
 * A source of scan data that reports whether it is progressive and exposes its RawDataSettings2
 * state; initialize sets it up with a viewport, settings and a byte block decoder.
 */
package com.belvovio.parser.internal.c.a.e.internal.render;

import com.belvovio.parser.internal.c.a.e.internal.drawing.RawDataSettings2;
import com.belvovio.parser.internal.imaging.core.engine.internal.drawing.RectangleF2;

public interface ScanSource {
    boolean isProgressive();

    RawDataSettings2 getState();

    void initialize(RectangleF2 viewport, RawDataSettings2 settings, ByteBlockDecoder decoder);
}
