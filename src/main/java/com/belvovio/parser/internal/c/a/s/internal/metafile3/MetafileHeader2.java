/*
 * Reads a fixed-layout header from a StreamReader2, keeping two four-value rectangles, four size
 * values and a frame offset, then seeks the stream to that offset so later reading starts there.
 * getBounds scales each viewport edge by unit size over device size, and the millimetre getters
 * divide each unit size by device size over 25.4.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.StreamReader2;

/**
 * Reads a metafile header and computes the bounds it describes.
 */
public class MetafileHeader2 {
    private Rectangle2 windowMatrix = Rectangle2.EMPTY.createEmpty();
    private Rectangle2 viewportMatrix = Rectangle2.EMPTY.createEmpty();
    private int widthUnits;
    private int heightUnits;
    private int deviceWidth;
    private int deviceHeight;
    private long frameLength;

    /**
     * Fields are read in strict order with skipped values in between, so moving or dropping any
     * read shifts every later value.
     */
    public final void read(StreamReader2 r) {
        r.readUInt32();
        long frameOffset = r.readUInt32();

        Rectangle2.create(
                r.readInt16(),
                r.readInt16(),
                r.readInt16(),
                r.readInt16()).copyTo(windowMatrix);

        Rectangle2.create(
                r.readInt16(),
                r.readInt16(),
                r.readInt16(),
                r.readInt16()).copyTo(viewportMatrix);

        r.readUInt32();
        r.readUInt32();
        r.readUInt32();
        frameLength = r.readUInt32();
        r.skipWord();
        r.skipWord();
        r.readUInt32();
        r.readUInt32();
        r.readUInt32();

        widthUnits = r.readInt16();
        heightUnits = r.readInt16();
        deviceWidth = r.readInt16();
        deviceHeight = r.readInt16();

        // The offset is masked to an unsigned 32-bit value so the position handed to the stream
        // cannot be negative.
        r.getStream().setPosition(frameOffset & 0xFFFFFFFFL);
    }

    public final RectangleF2 getBounds() {
        return new RectangleF2(
                scaleToDevice(viewportMatrix.getLeft(), widthUnits, deviceWidth),
                scaleToDevice(viewportMatrix.getTop(), heightUnits, deviceHeight),
                scaleToDevice(viewportMatrix.getRight(), widthUnits, deviceWidth),
                scaleToDevice(viewportMatrix.getBottom(), heightUnits, deviceHeight));
    }

    private int scaleToDevice(float ctm, int physSize, int displaySize) {
        // Edge times unit size over device size times 100, then rounded: edge 1000, units 210 and
        // device 2100 give 1000 * 210 / 210000 = 1. A device size of 0 makes the float division
        // give infinity or NaN.
        return ObjectCasts.toInt32(MathHelper.round(ctm * physSize / (displaySize * 100.0F)), 14);
    }

    public final float getWidthMm() {
        // deviceWidth / 25.4 is double division, so widthUnits 100 with deviceWidth 254 gives 100
        // / 10 = 10.
        return (float) (widthUnits / (deviceWidth / 25.4));
    }

    public final float getHeightMm() {
        return (float) (heightUnits / (deviceHeight / 25.4));
    }


}
