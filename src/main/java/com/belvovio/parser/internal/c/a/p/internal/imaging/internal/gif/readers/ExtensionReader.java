/*
 * Serves as the common base for the GIF block readers, redeclaring SegmentDecoder's two methods as
 * abstract. Each subclass's readBlock reads and checks again the bytes its canRead inspected.
 * readBlock must therefore start at the block's first byte.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.readers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SegmentBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors.ColorMapData;

public abstract class ExtensionReader implements SegmentDecoder {
    @Override
    public abstract boolean canRead(ImageStream streamContainer);

    @Override
    public abstract SegmentBlock readBlock(ImageStream
                                                   streamContainer, ColorMapData globalColorMap);

}
