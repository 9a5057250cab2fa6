/*
 * Builds a Pen2 from a parsed EMF+ pen record. The fill comes from BrushConverter.createBrush, the
 * width is unit-converted through AffineTransforms, and optional settings are copied only where
 * the record's flag bits mark them. Custom start and end caps become either an AdjustableArrowCap2
 * or a path-based Paint2, with PathConverter building the outline and fill paths. Unhandled record
 * types raise IllegalArgumentException, either from the brush conversion or from the cap
 * conversion.
 */
package com.belvovio.parser.internal.imaging.internal.emfplus.convert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.AdjustableArrowCap2;
import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.imaging.internal.geometry.Paint2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.AffineTransforms;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PenObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PenData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PenOptionalData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.CustomLineCapObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.AdjustableArrowCapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.AsciiString;

/// <summary>
/// Utility class for converting of EMF+ pens
/// </summary>
public class PenConverter {
    /// <summary>
    /// Converts EMF+ data to a <see cref="Pen2" />
    /// </summary>
    /// <param name="source">The EMF+ data</param>
    /// <returns>The <see cref="Pen2" /></returns>
    public static Pen2 toPen(PenObject source) {
        // The brush is converted first, so a brush of unknown type throws before any pen property
        // is read.
        Pen2 pen = new Pen2(BrushConverter.createBrush(source.getBrush()));
        PenData penData = source.getPenData();
        float width = penData.getWidth();
        // The stored width is converted from the record's unit to the unit selected by the
        // constant 2. It is passed as a double and narrowed back to float.
        pen.setWidth((float) AffineTransforms.convertUnit(penData.getUnit(), 2, (double) width));
        PenOptionalData options = penData.getOptionalData();
        // When optional data is absent nothing below runs, even if flag bits are set. When it is
        // present, each set bit leads straight to reading its matching field.
        if (options != null) {
            int flags = penData.getFlags();
            // Each bit gates exactly one setting: 0x01 the transform, 0x02 the start cap, 0x04 the
            // end cap, 0x08 the line join, and so on up to 0x1000 for the custom end cap. For
            // example, flags 0x05 apply only the transform and the end cap.
            if ((flags & 0x01) > 0) {
                pen.setTransform(CommonConverter.toMatrix(options.getTransform()));
            }
            if ((flags & 0x02) > 0) {
                pen.setStartCap(options.getStartCap());
            }
            if ((flags & 0x04) > 0) {
                pen.setEndCap(options.getEndCap());
            }
            if ((flags & 0x08) > 0) {
                pen.setLineJoin(options.getLineJoin());
            }
            if ((flags & 0x10) > 0) {
                pen.setMiterLimit(options.getMiterLimit());
            }
            if ((flags & 0x20) > 0) {
                pen.setDashStyle(options.getLineStyle());
            }
            if ((flags & 0x40) > 0) {
                pen.setDashCap(options.getDashedLineCap());
            }
            if ((flags & 0x80) > 0) {
                pen.setDashOffset(options.getDashOffset());
            }
            if ((flags & 0x100) > 0) {
                // The dash pattern, compound array and custom caps read through nested records, so
                // those records must be present whenever their bit is set.
                pen.setDashPattern(options.getDashedLineData().getDashLengths());
            }
            if ((flags & 0x200) > 0) {
                pen.setAlignment(options.getAlignment());
            }
            if ((flags & 0x400) > 0) {
                pen.setCompoundArray(options.getCompoundLineData().getCompoundArray());
            }
            if ((flags & 0x800) > 0) {
                // Custom caps go through createLineCap, which picks the kind of cap from the cap
                // record's type.
                pen.setCustomStartCap(createLineCap(options.getCustomStartCapData().getCustomLineCap()));
            }
            if ((flags & 0x1000) > 0) {
                pen.setCustomEndCap(createLineCap(options.getCustomEndCapData().getCustomLineCap()));
            }
        }

        return pen;
    }

    /// <summary>
    /// Converts EMF+ <see cref="CustomLineCapObject" /> to a <see cref="Paint2" /></summary>
    /// <param name="data">The EMF+ data.</param>
    /// <returns>The <see cref="Paint2" /></returns>
    /// <exception cref="IllegalArgumentException">Unexpected type of EMF+ line cap</exception>
    private static Paint2 createLineCap(CustomLineCapObject data) {
        // Type 1 selects an adjustable arrow and type 0 a path-defined cap. The data is cast to
        // match, so its class must agree with the type.
        switch (data.getType()) {
            case 1:
                return toLineCap((AdjustableArrowCapData) data.getData());
            case 0:
                return toCustomCap((AsciiString) data.getData());
        }

        // Any other type value ends the conversion with that value in the message, e.g. type 2
        // gives "Unexpected type of CustomLineCap: 2".
        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + data.getType());
    }

    /// <summary>
    /// Converts EMF+ <see cref="AsciiString" /> to a <see cref="Paint2" />
    /// </summary>
    /// <param name="cap">EMF+ <see cref="AsciiString" /></param>
    /// <returns>The <see cref="Paint2" /></returns>
    private static Paint2 toCustomCap(AsciiString cap) {
        // The outline and fill paths are optional independently. Either one is null when the
        // optional data or its own part is missing, and Paint2 receives both as they are.
        GraphicsPath2 outline = (cap.getOptionalData() != null && cap.getOptionalData().getOutlineData() != null)
                ? PathConverter.toPath(cap.getOptionalData().getOutlineData().getPath()) : null;

        GraphicsPath2 fill = (cap.getOptionalData() != null && cap.getOptionalData().getFillData() != null)
                ? PathConverter.toPath(cap.getOptionalData().getFillData().getFillPath()) : null;

        Paint2 customCap = new Paint2(outline, fill);
        // Base cap, base inset, stroke caps, stroke join and width scale are copied straight from
        // the record after construction.
        customCap.setBaseCap(cap.getBaseCap());
        customCap.setBaseInset(cap.getBaseInset());
        customCap.setStrokeCaps(cap.getStartCap(), cap.getEndCap());
        customCap.setStrokeJoin(cap.getStrokeJoin());
        customCap.setWidthScale(cap.getWidthScale());
        return customCap;
    }

    /// <summary>
    /// Converts EMF+ <see cref="AdjustableArrowCapData" /> to a <see cref="AdjustableArrowCap2" />
    /// </summary>
    /// <param name="data">The EMF+ <see cref="AdjustableArrowCapData" /></param>
    /// <returns>The <see cref="AdjustableArrowCap2" /></returns>
    private static AdjustableArrowCap2 toLineCap(AdjustableArrowCapData data) {
        // Width, height and fill state go to the constructor; middle inset, stroke caps, stroke
        // join and width scale are set afterwards from the same record.
        AdjustableArrowCap2 cap = new AdjustableArrowCap2(data.getWidth(), data.getHeight(), data.getFillState());
        cap.setMiddleInset(data.getMiddleInset());
        cap.setStrokeCaps(data.getStartCap(), data.getEndCap());
        cap.setStrokeJoin(data.getStrokeJoin());
        cap.setWidthScale(data.getWidthScale());
        cap.setWidthScale(data.getWidthScale());
        return cap;
    }
}
