/*
 * Reads a shape style record into a byteWriter: fill and line brushes are looked up by index, and
 * a ShapeStyle receives frames, three percentage scales, width, height and mode flags. The plain
 * and parameterized reads share one field layout, except that the parameterized one skips three
 * bytes after the frame list index and divides unscaled sizes by a different factor. The pack form
 * writes the styleId given to the constructor as the type and hands the writer to the next
 * handler.
 */
package com.belvovio.parser.internal.imaging.internal.effects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.WriterContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.p.internal.drawing.BrushEntry;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ShapeStyle;
import com.belvovio.parser.internal.c.a.p.internal.drawing.byteWriter;
import com.belvovio.parser.internal.c.a.p.internal.primitives.ImageFrame;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class ShapeRecordWriter implements RecordHandler<byteWriter> {
    /**
     * Type value written by the pack form of write.
     */
    private final int styleId;

    public ShapeRecordWriter(int styleId) {

        this.styleId = styleId;
    }

    @Override
    public final void write(WriterContext context, byteWriter writer) {
        readShapeStyle(context, writer);
    }

    @Override
    public final void write(WriterContext context, byteWriter writer, byte param, int packIndex) {
        if (param == 1) {
            readScaledShapeStyle(context, writer);
        }
    }

    @Override
    public final void write(WriterContext context, byteWriter writer, int packIndex) {
        writer.writeType(this.styleId);
        context.getNext().write(writer);
    }

    private static void readShapeStyle(WriterContext context, byteWriter writer) {
        int frameList = context.getReader().readUShort();
        int tmpWidth = context.getReader().readShort();
        int tmpHeight = context.getReader().readShort();
        // The three scales are stored as unsigned percentages, so 150 becomes 1.5.
        float scaleA = (context.getReader().readUShort() & 0xFFFF) / 100f;
        float scaleB = (context.getReader().readUShort() & 0xFFFF) / 100f;
        float scaleC = (context.getReader().readUShort() & 0xFFFF) / 100f;
        int mode = context.getReader().readUShort();
        // One byte between the mode and the brush indices is skipped.
        context.getStream().seek(1L, 1);
        // Mode bit 4 selects the divisor for width and height; bit 1 sets the fill mode and bit 2
        // marks the shape closed.
        boolean scaled = ((mode & 0xFFFF) & 4) > 0;
        float width;
        float height;
        // Width and height are signed; 1500 yields 15.0 when scaled and 1.5 otherwise.
        if (scaled) {
            width = (float) tmpWidth / 100f;
            height = (float) tmpHeight / 100f;
        } else {
            width = (float) tmpWidth / 1000f;
            height = (float) tmpHeight / 1000f;
        }

        int fillId = context.getReader().readUShort();
        int lineId = context.getReader().readUShort();
        // A third 16-bit value is read only to move past it.
        context.getReader().readUShort();
        writer.setFillBrush((BrushEntry) context.getDocument().getBrushes().get_Item(fillId & 0xFFFF));
        writer.setLineBrush((BrushEntry) context.getDocument().getBrushes().get_Item(lineId & 0xFFFF));
        // Fields are set on the writer's existing style when it has one, so values from an earlier
        // record are overwritten rather than reset.
        ShapeStyle style = getOrCreateStyle(writer);
        ObjectList frames = (ObjectList) context.getDocument().getFrameLists().get_Item(frameList & 0xFFFF);
        // A missing frame list leaves any frames already on the style in place.
        if (frames != null) {
            style.setFrames((ImageFrame[]) frames.toArray(new ImageFrame[0]));
        }

        style.setScaleA(scaleA);
        style.setScaleB(scaleB);
        style.setScaleC(scaleC);
        style.setWidth(width);
        style.setHeight(height);
        style.setScaled(scaled);
        style.setFillMode((((mode & 0xFFFF) & 1) > 0) ? 1 : 0);
        style.setClosed((((mode & 0xFFFF) & 2) > 0));
    }

    private static void readScaledShapeStyle(WriterContext context, byteWriter writer) {
        int frameList = context.getReader().readUShort();
        // Unlike readShapeStyle, three bytes follow the frame list index before width and height.
        context.getStream().seek(3L, 1);
        int tmpWidth = context.getReader().readShort();
        int tmpHeight = context.getReader().readShort();
        float scaleA = (context.getReader().readUShort() & 0xFFFF) / 100f;
        float scaleB = (context.getReader().readUShort() & 0xFFFF) / 100f;
        float scaleC = (context.getReader().readUShort() & 0xFFFF) / 100f;
        int mode = context.getReader().readUShort();
        context.getStream().seek(1L, 1);
        boolean scaled = ((mode & 0xFFFF) & 4) > 0;
        float width;
        float height;
        if (scaled) {
            width = (float) tmpWidth / 100f;
            height = (float) tmpHeight / 100f;
        } else {
            // Unscaled sizes use 254000 as the divisor here, so 12700 gives 0.05.
            width = (float) tmpWidth / 254000f;
            height = (float) tmpHeight / 254000f;
        }

        int fillId = context.getReader().readUShort();
        int lineId = context.getReader().readUShort();
        context.getReader().readUShort();
        writer.setFillBrush((BrushEntry) context.getDocument().getBrushes().get_Item(fillId & 0xFFFF));
        writer.setLineBrush((BrushEntry) context.getDocument().getBrushes().get_Item(lineId & 0xFFFF));
        ShapeStyle style = getOrCreateStyle(writer);
        ObjectList frames = (ObjectList) context.getDocument().getFrameLists().get_Item(frameList & 0xFFFF);
        if (frames != null) {
            style.setFrames((ImageFrame[]) frames.toArray(new ImageFrame[0]));
        }

        style.setScaleA(scaleA);
        style.setScaleB(scaleB);
        style.setScaleC(scaleC);
        style.setWidth(width);
        style.setHeight(height);
        style.setScaled(scaled);
        style.setFillMode((((mode & 0xFFFF) & 1) > 0) ? 1 : 0);
        style.setClosed((((mode & 0xFFFF) & 2) > 0));
    }

    /**
     * Creates and attaches a new ShapeStyle only when the writer has none, so later calls return
     * the same instance.
     */
    private static ShapeStyle getOrCreateStyle(byteWriter writer) {
        ShapeStyle style = writer.getShapeStyle();
        if (style == null) {
            ShapeStyle proxy = new ShapeStyle();
            style = proxy;
            writer.setShapeStyle(proxy);
        }

        return style;
    }
}
