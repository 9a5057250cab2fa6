/*
 * Reads a text record made of bounds, a reference value, two spacing floats, an element count and
 * then that many FontRecord elements, and hands them all to the recorder's drawTextRuns.
 * Subclasses supply isUnicode only, and that flag is passed to every element read.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

import com.belvovio.parser.internal.bmp.FontRecord;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.lib.port.imaging.internal.records.Record;

/**
 * Unicode and ANSI text base EMF record.
 */
public abstract class TextRecordBase extends Record {
    java.awt.Rectangle bounds;
    int referenceX;
    float spacingX;
    float spacingY;
    /**
     * One FontRecord per element; after load the array length equals the stated count.
     */
    FontRecord[] textElements;

    @Override
    public void load(byte[] bytes, int i, int length) throws GraphicsException, java.io.IOException {
        int end = i + length;
        this.bounds = BinaryReader.readRectangleInt(bytes, i);
        i += 16;

        this.referenceX = BinaryReader.readInt(bytes, i);
        i += 4;

        // The two spacing values are little-endian floats; i is advanced by hand because the
        // buffer's position does not change i.
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(bytes, i, 8).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        this.spacingX = buf.getFloat();
        this.spacingY = buf.getFloat();
        i += 8;

        int count = BinaryReader.readInt(bytes, i);
        i += 4;

        // Limiting count to the bytes left keeps a bad count from sizing a huge array before any
        // element is read.
        if (count < 0 || count > end - i) {
            throw (new java.io.IOException("Error reading text record"));
        }

        this.textElements = new FontRecord[count];
        for (int k = 0; k < count; k++) {
            this.textElements[k] = new FontRecord();
            // readFrom returns the number of bytes it consumed, and i moves by that amount so the
            // next element starts right after it.
            i += this.textElements[k].readFrom(bytes, i, -8, this.isUnicode());  // correct offset
        }

    }

    @Override
    protected void renderRecord(EmfRecorder renderer, Metafile2 metafile, int loadFlags) throws GraphicsException {
        renderer.drawTextRuns(metafile, this.textElements, this.referenceX, this.spacingX, this.spacingY);
    }

    protected abstract boolean isUnicode();
}
