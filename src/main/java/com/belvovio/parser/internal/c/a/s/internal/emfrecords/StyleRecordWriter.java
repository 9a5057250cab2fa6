/*
 * Writes a GraphicsState2 record: header, transform through ClipWriter, line and dash settings,
 * stroke and fill styles, five unsigned offset, opacity and shadow fields, blend mode and render
 * flags, then one bitmap payload for the paint. The position taken before the header is the base
 * the payload writer receives.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.emfmodel.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.emfobjects.BitmapPayloadWriter;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;
import com.belvovio.parser.internal.metafile.writer.ColorSpaceWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfstreams.StreamWriter2;
import com.belvovio.parser.internal.core.engine.shared.internal.records.SixFieldRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfwriting.RecordWriter;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi.AlphaSupport;

public class StyleRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 writer) {
        long _position = writer.getBaseStream().getPosition();
        writeHeader(emfRecord, writer);

        GraphicsState2 graphicsState = (GraphicsState2) emfRecord;
        new ClipWriter().write(writer, graphicsState.getTransform());

        writer.write(graphicsState.getLineWidth());
        writer.write(graphicsState.getLineCap());
        writer.write(graphicsState.getLineJoin());
        writer.write(graphicsState.getDashPhase());
        // The dash offset goes through AlphaSupport.toInt and is then written as an unsigned
        // 32-bit value.
        writer.writeUInt32(AlphaSupport.toInt(graphicsState.getDashOffset()) & 0xFFFFFFFFL);
        writer.write(graphicsState.getMiterLimit());
        writer.write(graphicsState.getFlatness());

        new SixFieldRecordWriter().write(writer, graphicsState.getStrokeStyle());
        new ColorSpaceWriter().write(writer, graphicsState.getFillStyle());

        // These five values are written here and reused below as the payload writer's arguments,
        // so the stream fields and the payload description come from the same getters.
        writer.writeUInt32(graphicsState.getFillOffset() & 0xffffffffL);
        writer.writeUInt32(graphicsState.getStrokeOffset() & 0xffffffffL);
        writer.writeUInt32(graphicsState.getClipOffset() & 0xffffffffL);
        writer.writeUInt32(graphicsState.getOpacity() & 0xffffffffL);
        writer.writeUInt32(graphicsState.getShadow() & 0xffffffffL);
        writer.write(graphicsState.getBlendMode());
        writer.write(graphicsState.getRenderFlags());

        // StrokeOffset, ClipOffset, Opacity and Shadow fill the slots that ColumnRecordWriter
        // fills with offBmi, cbBmi, offBits and cbBits. The low 16 bits of FillOffset are passed
        // as usage, and getPaint is cast to Item.
        new BitmapPayloadWriter(_position, graphicsState.getSize(),
                graphicsState.getStrokeOffset(),
                graphicsState.getClipOffset(),
                graphicsState.getOpacity(),
                graphicsState.getShadow(),
                (int) (graphicsState.getFillOffset() & 0xffff))
                .writeBitmapPayload(writer, (Item) graphicsState.getPaint());

        return true;
    }
}
