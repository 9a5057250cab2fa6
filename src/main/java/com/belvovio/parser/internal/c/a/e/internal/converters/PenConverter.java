/*
 * Converts a PenObject into a Pen2. The brush comes from the frame, the width from the style's top
 * and scale, and an optional Appearance box supplies further pen properties, selected by bits of
 * the style's left value. Custom start and end caps are built by toLineCap, which makes either a
 * CustomLineCap from a PenRecord's optional start and end paths or an adjustable arrow cap from a
 * PathSegment.
 */
package com.belvovio.parser.internal.c.a.e.internal.converters;

import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.document.model.Appearance;
import com.belvovio.parser.internal.document.model.Detail;
import com.belvovio.parser.internal.document.model.PathSegment;
import com.belvovio.parser.internal.c.a.e.internal.document.PenObject;
import com.belvovio.parser.internal.document.model.PenRecord;
import com.belvovio.parser.internal.document.model.Placement;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.AdjustableArrowCap;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.imaging.ColorConverter;

public class PenConverter {
    public static Pen2 convertPen(PenObject penObject) {
        Pen2 pen = new Pen2(BrushConverter.convertBrush(penObject.getFrame()));
        Placement style = penObject.getStyle();
        double scale = (double) style.getScale();
        // ColorConverter.convert receives the top value, the constant 2 and the scale as a double,
        // and its double result is narrowed to float for setWidth.
        pen.setWidth((float) ColorConverter.convert(style.getTop(), 2, scale));
        Appearance box = style.getBox();
        // With no box, none of the flag bits are read and no box property is applied; the pen
        // keeps the brush and width set above.
        if (box != null) {
            int left = style.getLeft();
            // Bits are tested from 1 upward, and a later write wins: bits 16, 64 and 256 all set
            // the dash cap, so left = 272 takes it from the border; bits 512 and 1024 both set
            // alignment, and 1024 wins.
            if ((left & 1) > 0) {
                pen.setTransform(GraphicsConverter.convertFont(box.getFont()));
            }
            if ((left & 2) > 0) {
                pen.setStartCap(box.getColor());
            }
            if ((left & 4) > 0) {
                pen.setEndCap(box.getWeight());
            }
            if ((left & 8) > 0) {
                pen.setLineJoin(box.getAlignment());
            }
            if ((left & 16) > 0) {
                pen.setDashCap(box.getSpacing());
            }
            if ((left & 32) > 0) {
                pen.setDashStyle(box.getIndent());
            }
            if ((left & 64) > 0) {
                pen.setDashCap(box.getMargin());
            }
            if ((left & 128) > 0) {
                pen.setDashOffset(box.getRatio());
            }
            if ((left & 256) > 0) {
                pen.setDashCap(box.getBorder().getValue());
            }
            if ((left & 512) > 0) {
                pen.setAlignment(box.getZOrder());
            }
            if ((left & 1024) > 0) {
                pen.setAlignment(box.getFill().getValue());
            }
            if ((left & 2048) > 0) {
                // Bits 2048 and 4096 build caps from the outline and shadow details; bits above
                // 4096 are never tested.
                pen.setCustomStartCap(toLineCap(box.getOutline().getDetail()));
            }
            if ((left & 4096) > 0) {
                pen.setCustomEndCap(toLineCap(box.getShadow().getDetail()));
            }
        }
        return pen;
    }

    /**
     * Kind 0 returns a CustomLineCap built from a PenRecord. Kind 1 returns an adjustable arrow
     * cap. Every other kind ends at the IllegalArgumentException below.
     */
    private static CustomLineCap toLineCap(Detail detail) {
        switch (detail.getKind()) {
            case 0:
                return toCustomLineCap((PenRecord) detail.getTag());
            case 1:
                return toAdjustableArrowCap((PathSegment) detail.getTag());
            default:
                break;
        }
        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + detail.getKind());
    }

    private static CustomLineCap toCustomLineCap(PenRecord penRecord) {
        GraphicsPath2 graphicsPath2;
        GraphicsPath2 graphicsPath22;
        // Missing pen data or a missing start leaves the start path null, and the end path follows
        // the same rule; CustomLineCap then receives null for that side.
        if (penRecord.getPenData() == null || penRecord.getPenData().getStart() == null) {
            graphicsPath2 = null;
        } else {
            graphicsPath2 = PathConverter.convertPath(penRecord.getPenData().getStart().getPath());
        }
        if (penRecord.getPenData() == null || penRecord.getPenData().getEnd() == null) {
            graphicsPath22 = null;
        } else {
            graphicsPath22 = PathConverter.convertPath(penRecord.getPenData().getEnd().getPath());
        }
        CustomLineCap customLineCap = new CustomLineCap(graphicsPath2, graphicsPath22);
        // The remaining PenRecord fields are copied onto the cap in this fixed order after
        // construction.
        customLineCap.setBaseCap(penRecord.getPenFlags());
        customLineCap.setWidthScale(penRecord.getMiterLimit());
        customLineCap.setCapStyles(penRecord.getStartCap(), penRecord.getEndCap());
        customLineCap.setBaseInset(penRecord.getDashCap());
        customLineCap.setStrokeJoin(penRecord.getDashOffset());
        return customLineCap;
    }

    private static AdjustableArrowCap toAdjustableArrowCap(PathSegment pathSegment) {
        // The constructor takes x, y and enabled; height, an inset from mode and id, width and
        // ratio are then set one at a time.
        AdjustableArrowCap adjustableArrowCap = new AdjustableArrowCap(pathSegment.getX(), pathSegment.getY(), pathSegment.getEnabled());
        adjustableArrowCap.setHeight(pathSegment.getZ());
        adjustableArrowCap.setInset(pathSegment.getMode(), pathSegment.getId());
        adjustableArrowCap.setWidth(pathSegment.getGroup());
        adjustableArrowCap.setRatio(pathSegment.getRatio());
        adjustableArrowCap.setRatio(pathSegment.getRatio());
        return adjustableArrowCap;
    }
}
