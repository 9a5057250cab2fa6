/*
 * Builds a pen from an EMF+ pen record. The fill brush comes from BrushFactory and the base width
 * is scaled from the header. A bit mask in the header then selects which optional settings from
 * RenderOptions are applied. Custom caps are rebuilt into ShapeOutline or ExtendedShapeOutline,
 * with their paths made by FontInfoFactory. The flag checks run in ascending bit order, so where
 * two bits call the same setter, the higher bit's call runs later.
 */
package com.belvovio.parser.internal.core.api.engine.internal.emfplus;

import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.ExtendedShapeOutline;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline;
import com.belvovio.parser.internal.core.api.engine.internal.records.DecoderFactoryBase;
import com.belvovio.parser.internal.drawing.model.PageSetupRecord;
import com.belvovio.parser.internal.drawing.model.Placement;
import com.belvovio.parser.internal.core.api.engine.internal.records.RecognitionMode;
import com.belvovio.parser.internal.drawing.model.ReferenceRecord;
import com.belvovio.parser.internal.drawing.model.RenderOptions;
import com.belvovio.parser.internal.graphics.render.DefaultsProvider;

public class FontFactory {

    public static Pen2 createPen(DecoderFactoryBase penRecord) {
        Pen2 pen = new Pen2(BrushFactory.createBrush(penRecord.getPayload()));
        RecognitionMode header = penRecord.getHeader();
        float scale = header.getScale();

        // The width starts as the header row value passed through DefaultsProvider.scaleValue with
        // 2 and the header scale. Bit 0x20 below can call setWidth again with a raw value.
        pen.setWidth((float) DefaultsProvider.scaleValue(header.getRow(), 2, scale));
        RenderOptions options = header.getFont();

        // Without options no flag is read, so the pen keeps only its brush and its scaled width.
        if (options != null) {
            // Each bit tells which optional value is present
            int flags = header.getColumn();

            // Each test uses > 0, which works because every mask is a positive int below the sign
            // bit. For example, flags 0x05 sets the color and the end cap and skips the transform.
            if ((flags & 1) > 0) {
                pen.setColor(ObjectConverter.toDrawingColor(options.getBounds()));
            }

            if ((flags & 2) > 0) {
                pen.scaleTransform(options.getWidth());
            }

            if ((flags & 4) > 0) {
                pen.setEndCap(options.getHeight());
            }

            if ((flags & 8) > 0) {
                pen.setLineJoin(options.getDepth());
            }

            if ((flags & 0x10) > 0) {
                pen.setMiterLimit(options.getScale());
            }

            if ((flags & 0x20) > 0) {
                pen.setWidth(options.getOffsetX());
            }

            if ((flags & 0x40) > 0) {
                pen.setMiterLimit(options.getOffsetY());
            }

            if ((flags & 0x80) > 0) {
                pen.setDashOffset(options.getOpacity());
            }

            if ((flags & 0x100) > 0) {
                pen.setMiterLimit(options.getSamples().getValue());
            }

            if ((flags & 0x200) > 0) {
                pen.setAlignment(options.getQuality());
            }

            if ((flags & 0x400) > 0) {
                pen.setCompoundArray(options.getWeights().getValues());
            }

            if ((flags & 0x800) > 0) {
                // The start cap goes through a ReferenceRecord and may yield either outline kind.
                // The end cap at 0x1000 always builds an extended outline from the page setup
                // record.
                pen.setCustomStartCap(toShapeOutline(options.getFont().getPlacement()));
            }

            if ((flags & 0x1000) > 0) {
                pen.setCustomEndCap(toExtendedShapeOutline(options.getMatrix().getPageSetup()));
            }
        }

        return pen;
    }

    private static ShapeOutline toShapeOutline(ReferenceRecord capRecord) {
        // Index 0 produces a basic outline and index 1 an extended one. Every other index ends at
        // the throw below.
        switch (capRecord.getIndex()) {
            case 0:
                // The target is cast to match the index, so a target of the wrong type fails with
                // ClassCastException.
                return toShapeOutline((Placement) capRecord.getTarget());
            case 1:
                return toExtendedShapeOutline((PageSetupRecord) capRecord.getTarget());
            default:
                break;
        }

        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + capRecord.getIndex());
    }

    /**
     * The fill and line paths are each optional. A missing style, or a missing first or second
     * part, gives null, and that null is passed on to ShapeOutline.
     */
    private static ShapeOutline toShapeOutline(Placement placement) {
        GraphicsPath2 fillPath = placement.getStyle() != null && placement.getStyle().getFirst() != null
                ? FontInfoFactory.toPath(placement.getStyle().getFirst().getRecord()) : null;
        GraphicsPath2 linePath = placement.getStyle() != null && placement.getStyle().getSecond() != null
                ? FontInfoFactory.toPath(placement.getStyle().getSecond().getRecord()) : null;

        ShapeOutline outline = new ShapeOutline(fillPath, linePath);
        outline.setMode(placement.getOffsetY());
        outline.setWidth(placement.getScale());
        outline.setOffset(placement.getWidth(), placement.getHeight());
        outline.setJoinType(placement.getDepth());
        outline.setScale(placement.getShearY());

        return outline;
    }

    private static ExtendedShapeOutline toExtendedShapeOutline(PageSetupRecord record) {
        // Width, height and the landscape flag go to the constructor; the remaining values are
        // applied through setters afterwards.
        ExtendedShapeOutline outline = new ExtendedShapeOutline(record.getWidth(), record.getHeight(), record.isLandscape());
        outline.setScale(record.getScale());
        outline.setOffset(record.getPaperSize(), record.getCopies());
        outline.setJoinType(record.getQuality());
        outline.setFooterMargin(record.getFooterMargin());
        outline.setFooterMargin(record.getFooterMargin());

        return outline;
    }
}
