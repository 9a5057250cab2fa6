/*
 * Writes a RenderState record in this order: header, bounds, each point, the point count, indices
 * and mode, pen, brush, two groups of five unsigned 32-bit fields around color index and layer,
 * then two bitmap payloads. The position captured before the header is the base for both
 * BitmapPayloadWriter instances. The clip-region payload takes its arguments from the
 * offset/scale/skew group. The transform payload takes its arguments from the
 * extent/margin/rotation group.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.emfmodel.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.emfobjects.BitmapPayloadWriter;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;
import com.belvovio.parser.internal.metafile.writer.ColorSpaceWriter;
import com.belvovio.parser.internal.metafile.writer.PointWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfstreams.StreamWriter2;
import com.belvovio.parser.internal.core.engine.shared.internal.records.SixFieldRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfwriting.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;

public class FormatRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 writer) {
        long _position = writer.getBaseStream().getPosition();
        writeHeader(emfRecord, writer);

        RenderState renderState = (RenderState) emfRecord;
        new ClipWriter().write(writer, renderState.getBounds());

        // The points come before the count field, and the count is taken from getPointCount, not
        // from the list length. An empty list writes no bytes here.
        for (Size2 point : renderState.getPoints())
            new PointWriter().write(writer, point);

        writer.write(renderState.getPointCount());
        writer.write(renderState.getStartIndex());
        writer.write(renderState.getEndIndex());
        writer.write(renderState.getMode());

        new SixFieldRecordWriter().write(writer, renderState.getPen());

        new ColorSpaceWriter().write(writer, renderState.getBrush());

        // These five values are written here and then reused as the first payload writer's
        // arguments, so the stream fields and that payload come from the same getters.
        writer.writeUInt32(renderState.getOffsetX() & 0xffffffffL);
        writer.writeUInt32(renderState.getOffsetY() & 0xffffffffL);
        writer.writeUInt32(renderState.getScaleX() & 0xffffffffL);
        writer.writeUInt32(renderState.getScaleY() & 0xffffffffL);
        writer.writeUInt32(renderState.getSkewX() & 0xffffffffL);

        writer.write(renderState.getColorIndex());
        writer.write(renderState.getLayer());

        writer.writeUInt32(renderState.getExtentX() & 0xffffffffL);
        writer.writeUInt32(renderState.getExtentY() & 0xffffffffL);
        writer.writeUInt32(renderState.getMarginX() & 0xffffffffL);
        writer.writeUInt32(renderState.getMarginY() & 0xffffffffL);
        writer.writeUInt32(renderState.getRotation() & 0xffffffffL);

        // OffsetY, ScaleX, ScaleY and SkewX fill the slots that ColumnRecordWriter fills with
        // offBmi, cbBmi, offBits and cbBits. Only the low 16 bits of OffsetX are passed as usage,
        // so 0x00030001 becomes 1. getClipRegion is cast to Item.
        new BitmapPayloadWriter(_position, renderState.getSize(),
                renderState.getOffsetY(),
                renderState.getScaleX(),
                renderState.getScaleY(),
                renderState.getSkewX(),
                (int) (renderState.getOffsetX() & 0xffff))
                .writeBitmapPayload(writer, (Item) renderState.getClipRegion());

        // This writer gets the same record start and size as the one above. It is fed ExtentY,
        // MarginX, MarginY and Rotation, with the low 16 bits of ExtentX as usage, and
        // getTransform is cast to Item.
        new BitmapPayloadWriter(_position, renderState.getSize(),
                renderState.getExtentY(),
                renderState.getMarginX(),
                renderState.getMarginY(),
                renderState.getRotation(),
                (int) (renderState.getExtentX() & 0xffff))
                .writeBitmapPayload(writer, (Item) renderState.getTransform());

        return true;
    }
}
