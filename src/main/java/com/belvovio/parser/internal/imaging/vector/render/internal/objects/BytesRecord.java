/*
 * Keeps a raw copy of the record's bytes and, when rendered, hands them to the renderer's
 * createGlyphVector2 before running the base render.
 */
package com.belvovio.parser.internal.imaging.vector.render.internal.objects;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.imaging.vector.render.internal.records.WmfRecord2;

import java.io.IOException;

/**
 * Represents bytes file record
 */
public final class BytesRecord extends WmfRecord2 {
    byte data[];

    @Override public int getRecordType() {
        return 0x00F7;
    }

    @Override public void readData(byte data[], int offset, int length)
            throws GraphicsException, IOException {
        // Copies exactly length bytes from offset; if offset + length runs past the array, the
        // loop throws ArrayIndexOutOfBoundsException after the new array is allocated.
        this.data = new byte[length];
        for (int i = 0; i < length; i++)
            this.data[i] = data[offset + i];
    }

    @Override public void render(GraphicsRenderer device, Metafile2 metafile, int paletteIndex)
            throws GraphicsException {
        device.createGlyphVector2(this.data);
        super.render(device, metafile, paletteIndex);
    }
}
