/*
 * Handles record type 38, a fixed 20-byte record made of an index, a pen style, a pen width, an
 * unused int and a color. read and write use the same five slots, but write puts zero in the
 * unused slot. play turns the style and width into a Stroke through StrokeStyle.createStroke,
 * pairs it with the color and registers the resulting pen with the visitor under the index.
 */
package com.belvovio.parser.internal.c.a.i.internal.records;

import com.belvovio.parser.internal.bitmap2.StrokeStyle;
import com.belvovio.parser.internal.c.a.i.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.c.a.i.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.c.a.i.internal.core.GraphicsRecord;
import com.belvovio.parser.internal.c.a.i.internal.render.RecordVisitor;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileBase;

import java.awt.Color;
import java.awt.Stroke;
import java.io.IOException;

public final class PenRecord extends GraphicsRecord {
    int index;
    int penStyle;
    int penWidth;
    Color color;

    @Override
    public void remapIndexes(int[] indexes) {
        index = remapIndex(indexes, index);
    }

    @Override
    public void read(byte[] source, int sourceOffset, int length) throws ImageException2, IOException {
        index = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        penStyle = ByteConverter2.readInt(source, sourceOffset);
        sourceOffset += 4;
        penWidth = ByteConverter2.readInt(source, sourceOffset);
        // the 4 bytes after the width are skipped
        sourceOffset += 4 + 4;
        // The color takes the last 4 bytes, at data offset 16.
        color = ByteConverter2.readColor(source, sourceOffset);
        sourceOffset += 4;
    }

    @Override
    public int getType() {
        return 38;
    }

    @Override
    public int getSize() {
        // Five 4-byte slots, matching the 20 bytes that read covers.
        return 4 + 4 + 4 + 4 + 4;
    }

    @Override
    public int write(byte[] target, int targetOffset) {
        ByteConverter2.writeInt(target, targetOffset, index);
        targetOffset += 4;
        ByteConverter2.writeInt(target, targetOffset, penStyle);
        targetOffset += 4;
        ByteConverter2.writeInt(target, targetOffset, penWidth);
        targetOffset += 4;
        // Zero goes into the slot that read skips, so whatever value was there originally is not
        // kept.
        ByteConverter2.writeInt(target, targetOffset, 0);
        targetOffset += 4;
        ByteConverter2.writeColor(target, targetOffset, color);
        targetOffset += 4;

        return targetOffset;
    }

    @Override
    public void play(RecordVisitor recorder, MetafileBase renderer, int brushIndex) throws ImageException2 {
        // The stroke is built from only the style and width; the color is added separately.
        Stroke stroke = StrokeStyle.createStroke(penStyle, penWidth);
        StrokeStyle pen = new StrokeStyle(stroke, color);
        recorder.setObject(index, pen);
    }
}
