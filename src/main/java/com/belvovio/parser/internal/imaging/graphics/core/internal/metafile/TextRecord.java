/*
 * Metafile record carrying a text item. The payload is a 16-bit byte length, that many text bytes
 * padded to an even count, then a location stored y first. play hands the item to drawText.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.metafile;

import com.belvovio.parser.internal.imaging.graphics.core.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.imaging.graphics.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.emf.Metafile2;

import java.awt.Point;
import java.io.IOException;

public final class TextRecord extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.MetafileRecord {
    com.belvovio.parser.internal.c.a.b.internal.drawing2.RecordBase text;

    public TextRecord() {
    }

    public TextRecord(com.belvovio.parser.internal.c.a.b.internal.drawing2.RecordBase text) {
        this.text = text;
    }

    @Override
    public void read(byte[] data, int offset, int length) throws DataFormatException2, IOException {
        int wDataLen = ByteConverter2.readUInt16(data, offset);
        offset += 2;
        text = new com.belvovio.parser.internal.imaging.graphics.core.internal.text.TextItem();
        text.setData(com.belvovio.parser.internal.c.a.b.internal.drawing2.RecordBase.copyRange(data, offset, wDataLen));
        // Skips the text padded to an even length: 5 bytes advance the offset by 6, and 4 bytes
        // advance it by 4.
        offset += (wDataLen + 1) / 2 * 2;
        // y is read at offset and x at offset + 2, the reverse of Point's argument order.
        text.setLocation(new Point(
                ByteConverter2.readInt16(data, offset + 2),
                ByteConverter2.readInt16(data, offset)));
    }

    @Override
    public int getType() {
        return 1313;
    }

    @Override
    public int getSize() {
        // Two length bytes, four location bytes and the padded text, so 5 text bytes give 6 + 6 =
        // 12.
        return 6 + (text.getData().length + 1) / 2 * 2;
    }

    @Override
    public int write(byte[] data, int offset) {
        ByteConverter2.writeInt16(data, offset, (short) text.getData().length);
        offset += 2;
        System.arraycopy(text.getData(), 0, data, offset, text.getData().length);
        offset += text.getData().length;
        // Pads by moving offset to the next even position without writing a pad byte.
        if ((offset & 1) != 0) {
            offset++;
        }
        ByteConverter2.writeReversedPoint(data, offset, text.getLocation());
        offset += 4;
        return offset;
    }

    @Override
    public void play(com.belvovio.parser.internal.drawing.GraphicsContext context, Metafile2 image, int renderState) throws DataFormatException2 {
        context.drawText(image, text, 2, 0.0F, 0.0F);
        super.play(context, image, renderState);
    }
}
