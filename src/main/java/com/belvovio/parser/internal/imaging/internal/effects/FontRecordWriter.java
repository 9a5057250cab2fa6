/*
 * Handles a record that references one shape entry in the document and copies that shape's style,
 * brush, pen geometry, point indices and line ends into a ShapeBuilder. The two reading forms of
 * write take a 16-bit shape index from the reader, the parameterized one only when param is 1. The
 * third form passes the builder on to the next handler.
 */
package com.belvovio.parser.internal.imaging.internal.effects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.LineEndRefs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PenEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ShapeEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.StyleEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.WriterContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.transforms.TransformConverter;
import com.belvovio.parser.internal.c.a.p.internal.drawing.BrushEntry;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ShapeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.primitives.LineEnd;

public class FontRecordWriter implements RecordHandler<ShapeBuilder> {
    @Override
    public final void write(WriterContext context, ShapeBuilder builder) {
        int fontIndex = context.getReader().readUShort() & 0xFFFF;
        writeFont(builder, context, fontIndex);
    }

    @Override
    public final void write(WriterContext context, ShapeBuilder builder, byte param, int packIndex) {
        // Any param other than 1 reads nothing from the stream and leaves the builder untouched.
        if (param == 1) {
            int fontIndex = context.getReader().readUShort() & 0xFFFF;
            writeFont(builder, context, fontIndex);
        }
    }

    @Override
    public final void write(WriterContext context, ShapeBuilder builder, int packIndex) {
        context.getNext().write(builder);
    }

    private static void writeFont(ShapeBuilder builder, WriterContext context, int fontIndex) {
        // The shape supplies 16-bit indices into the style, pen, brush, point and line-end tables,
        // each masked so it is read as unsigned.
        ShapeEntry shape = (ShapeEntry) context.getDocument().getShapes().get_Item(fontIndex);
        StyleEntry style = (StyleEntry) context.getDocument().getStyles().get_Item(shape.getStyleIndex() & 0xFFFF);
        PenEntry pen = (PenEntry) context.getDocument().getPens().get_Item(shape.getPenIndex() & 0xFFFF);
        BrushEntry brush = (BrushEntry) context.getDocument().getBrushes().get_Item(shape.getColorIndex() & 0xFFFF);
        int[] indices = (int[]) context.getDocument().getPoints().get_Item(shape.getPointsIndex() & 0xFFFF);
        LineEndRefs refs = (LineEndRefs) context.getDocument().getLineRefs().get_Item(shape.getLineEndIndex() & 0xFFFF);
        builder.writeType(style.getType());
        // capAndJoin packs two nibbles: for 0x3A the low nibble 10 goes to the style flags and the
        // high nibble 3 to the style mode.
        builder.writeStyleFlags(style.getCapAndJoin() & 0xFF & 0x0F);
        builder.writeStyleMode((style.getCapAndJoin() & 0xFF & 0xF0) >> 4);
        builder.writeBrush(brush);
        float scaleX = 0;
        float scaleY = 0;
        float[] proxyScaleX = new float[]{scaleX};
        float[] proxyScaleY = new float[]{scaleY};
        // the transform's x and y scale come back through the arrays
        TransformConverter.decompose(pen.getTransform(), proxyScaleX, proxyScaleY);
        scaleX = proxyScaleX[0];
        scaleY = proxyScaleY[0];
        // The pen width is scaled by the mean of the two axis scales; width 2 with scales 1.5 and
        // 0.5 writes 2.
        builder.writeWidth(pen.getWidth() * (scaleX + scaleY) / 2);
        // A zero y scale writes ratio 1 instead of dividing by zero.
        if (scaleY == 0) {
            builder.writeRatio(1);
        } else {
            builder.writeRatio(scaleX / scaleY);
        }

        // The pen's scale multiplies whatever scale the builder already holds, so successive
        // records compound.
        builder.writeScale(builder.getScale() * pen.getScale());
        builder.writeDash((double) pen.getDashStyle());
        builder.writeIndices(indices);
        // Index 0 means no start or end shape; only positive indices are looked up in the line-end
        // table.
        if ((refs.getStartIndex() & 0xFFFF) > 0) {
            builder.writeStart((LineEnd) context.getDocument().getLineEnds().get_Item(refs.getStartIndex() & 0xFFFF));
        }

        if ((refs.getEndIndex() & 0xFFFF) > 0) {
            builder.writeEnd((LineEnd) context.getDocument().getLineEnds().get_Item(refs.getEndIndex() & 0xFFFF));
        }
    }
}
