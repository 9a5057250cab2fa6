/*
 * Shared reader and renderer for DIB and region records. It reads two 16-bit sizes, decodes a
 * device-independent bitmap from the rest of the data, and on render adds a PatternBrush of the
 * decoded image to the renderer's objects.
 */
package com.belvovio.parser.internal.imaging.vector.render.internal.objects;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.bmp.BmpImageCodec;
import com.belvovio.parser.internal.bmp.PatternBrush;
import com.belvovio.parser.internal.imaging.vector.render.internal.records.WmfRecord2;

import java.io.IOException;

/**
 * Represents a base abstract class for regions and DIB records
 */
public abstract class StyledRecordBase extends WmfRecord2 {
    short width;
    short height;
    BmpImageCodec region;

    /**
     * Package-private, so only classes in this package can call it as their super constructor.
     */
    StyledRecordBase() {
    }

    @Override public void readData(byte data[], int offset, int length)
            throws GraphicsException, IOException {
        this.width = BinaryReader.readShort(data, offset);
        offset += 2;
        this.height = BinaryReader.readShort(data, offset);
        offset += 2;
        this.region = new BmpImageCodec();
        // The size passed is length minus the already advanced offset; with offset 0 and length
        // 100, the bitmap starts at byte 4 and gets 96 bytes.
        this.region.loadDib(data, offset, length - offset, false);
    }

    @Override public void render(GraphicsRenderer device, Metafile2 metafile, int paletteIndex)
            throws GraphicsException {
        device.addObject(new PatternBrush(this.region.getImage()));
        super.render(device, metafile, paletteIndex);
    }
}
