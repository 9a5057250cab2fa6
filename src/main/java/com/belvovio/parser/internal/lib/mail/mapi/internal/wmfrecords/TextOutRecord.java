/*
 * Parses a text output record into a PlainTextRecord that holds the string bytes and an origin
 * point. On render it passes that record with the metafile to the renderer's drawText.
 */
package com.belvovio.parser.internal.lib.mail.mapi.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.imaging.vector.render.internal.records.WmfRecord2;
import com.belvovio.parser.internal.bmp.RecordBase;
import com.belvovio.parser.internal.imaging.vector.render.internal.bmp.PlainTextRecord;

import java.awt.Point;
import java.io.IOException;

/**
 * Represents draw text
 */
public final class TextOutRecord extends WmfRecord2 {
    RecordBase record;

    public TextOutRecord() {
    }

    /**
     * Takes an already built record, so no parsing happens and render uses it as given.
     */
    public TextOutRecord(RecordBase record) {
        this.record = record;
    }

    /**
     * Expected layout: an unsigned 16-bit byte count, the string padded to an even length, then y
     * and x as shorts.
     */
    @Override public void readData(byte data[], int offset, int length)
            throws GraphicsException, IOException {
        // read 2 bytes of length
        int stringLength = BinaryReader.readUnsignedShort(data, offset);
        offset += 2;
        this.record = new PlainTextRecord();
        // read string
        this.record.setData(RecordBase.copyBytes(data, offset, stringLength));
        // the string is padded to an even number of bytes
        offset += (stringLength + 1) / 2 * 2;
        // read location, y is stored before x
        Point point = new Point(BinaryReader.readShort(data, offset + 2),
                BinaryReader.readShort(data, offset));
        // The origin is read after skipping the padded string: a length of 5 skips 6 bytes and a
        // length of 4 skips 4. Then y is read before x.
        this.record.setOrigin(point);
    }

    @Override public int getRecordType() {
        return 0x0521;
    }

    @Override public void render(GraphicsRenderer device, Metafile2 metafile, int paletteIndex)
            throws GraphicsException {
        device.drawText(metafile, this.record, 2, 0.0f, 0.0f);
        super.render(device, metafile, paletteIndex);
    }
}
