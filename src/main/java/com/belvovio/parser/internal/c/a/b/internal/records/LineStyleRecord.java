/*
 * Holds a fixed 20-byte record of id, dash style, width, one unused int and a color, and on
 * playback builds a stroke from the dash style and width and registers a Pen2 with that stroke and
 * color under the id. The parse and write methods walk the five 4-byte fields in the same order.
 */
package com.belvovio.parser.internal.c.a.b.internal.records;

import com.belvovio.parser.internal.c.a.b.internal.drawing2.Pen2;
import com.belvovio.parser.internal.codecs.image.metafile.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.codecs.image.metafile.internal.io.ByteConverter2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.awt.Color;
import java.awt.Stroke;
import java.io.IOException;

/**
 * Line Style Record Wrapper.
 */
public final class LineStyleRecord extends Record {

    int recordId;
    int dashStyle;
    int width;
    Color color;

    @Override
    public void setIndexes(int[] indexes) {
        recordId = remapIndex(indexes, recordId);
    }

    @Override
    public void write(byte[] content, int offset, int size) throws DataFormatException2, IOException {
        recordId = ByteConverter2.readInt(content, offset);
        offset += 4;

        dashStyle = ByteConverter2.readInt(content, offset);
        offset += 4;

        width = ByteConverter2.readInt(content, offset);
        // Skips the width and the unused 4-byte field that follows it, so the color is read from
        // the fifth int.
        offset += 4 + 4;

        color = ByteConverter2.readColor(content, offset);
        offset += 4;
    }

    @Override
    public int getType() {

        return 38;
    }

    @Override
    public int getPayloadSize() {
        // Five 4-byte fields.
        return 20;
    }

    @Override
    public int writeRecord(byte[] buffer, int offset) {
        ByteConverter2.writeInt(buffer, offset, recordId);
        offset += 4;

        ByteConverter2.writeInt(buffer, offset, dashStyle);
        offset += 4;

        ByteConverter2.writeInt(buffer, offset, width);
        offset += 4;

        // The unused field is always written as zero.
        ByteConverter2.writeInt(buffer, offset, 0);
        offset += 4;

        ByteConverter2.writeColor(buffer, offset, color);
        offset += 4;

        return offset;
    }

    @Override
    public void apply(MetafileRenderer renderer, Metafile2 container, int offset) throws DataFormatException2 {
        // The stroke comes only from dash style and width; the color goes to the pen separately.
        Stroke stroke = Pen2.createStroke(dashStyle, width);
        Pen2 pen = new Pen2(stroke, color);
        renderer.setPen(recordId, pen);
    }
}
