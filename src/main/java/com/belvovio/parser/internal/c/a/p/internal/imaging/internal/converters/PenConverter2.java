/*
 * Converts EMF pen records into ArrowTip pens. createPen returns null for a null pen or a null-pen
 * style, then dispatches on the runtime type: ImageAttributes2 records can carry a hatch or
 * texture brush, and PenRecord records are solid colors. Both builders then decode the style word:
 * the low nibble sets alignment, bits 0xf00 the start and end cap, and bits 0xf000 the line join.
 * applyScale later rescales a finished pen and its brush by a matrix.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.emf.GraphicsObject;
import com.belvovio.parser.internal.c.a.p.internal.emf.ImageAttributes2;
import com.belvovio.parser.internal.c.a.p.internal.emf.PenRecord;

public final class PenConverter2 {
    /**
     * brushArgb is used only by brush pens with a hatch brush style, where it becomes the hatch's
     * second color.
     */
    public static ArrowTip createPen(GraphicsObject pen, int brushArgb) {
        if (pen == null) {
            return null;
        }

        // Style 5 in the low bits is the null pen, so no pen is created for it.
        if ((pen.getStyle() & 0xf) == 5) {
            return null;
        }

        // ImageAttributes2 is tested first; a pen matching neither type throws
        // ArgumentOutOfRangeException naming its class.
        ImageAttributes2 solidPen2 = TypeUtils.tryCast(pen, ImageAttributes2.class);
        if (solidPen2 != null) {
            return createBrushPen(solidPen2, brushArgb);
        }

        PenRecord solidPen = TypeUtils.tryCast(pen, PenRecord.class);
        if (solidPen != null) {
            return createSolidPen(solidPen);
        }

        throw new ArgumentOutOfRangeException("pen", StringUtils.concat(new String[]{"Unknown pen type: ", ObjectUtils.getType(pen).getName()}));
    }

    /**
     * Multiplies the width by the matrix scale factor, so width 2 under scale 1.5 becomes 3. Any
     * brush is transformed with the same matrix.
     */
    public static void applyScale(ArrowTip pen, Matrix2 matrix) {
        pen.setWidth(pen.getWidth() * matrix.getScaleFactor());
        if (pen.getBrush() != null) {
            BrushTransformer.transform(pen.getBrush(), matrix);
        }
    }

    private static ArrowTip createSolidPen(PenRecord solidPen) {
        if (solidPen == null) {
            return null;
        }

        // The pen width is taken from the X coordinate of the record's width point.
        float penWidth = toFloat(solidPen.getWidthPoint().getX(), solidPen.getStyle());
        // zero-width pens get a width of 1

        ArrowTip result = new ArrowTip(new Color2(solidPen.getColor()), penWidth);
        // A zero width is kept as the pen width, and only the minimum width is raised to 1.
        if (penWidth == 0 && solidPen.getStyle() != 5) {
            result.setMinWidth(1f);
        }

        // Each style field is masked before decoding. For example, style 0x1100 gives alignment 0,
        // cap 256 (mapped to 1) and join 4096 (mapped to 1).
        applyAlignment(result, solidPen.getStyle() & 0xf);
        applyLineCap(result, solidPen.getStyle() & 0xf00);
        applyLineJoin(result, solidPen.getStyle() & 0xf000);

        return result;
    }

    private static ArrowTip createBrushPen(ImageAttributes2 pen2, int brushArgb) {
        if (pen2 == null) {
            return null;
        }

        // null pen
        if ((pen2.getStyle() & 0xf) == 5)
        {
            return null;
        }

        float penWidth = toFloat(pen2.getWidth(), pen2.getStyle());
        // zero-width pens get a width of 1
        ArrowTip result;
        // Brush style 2 builds a hatch from the pen's hatch style, with the pen color first and
        // brushArgb second.
        if (pen2.getBrushStyle() == 2) {
            LinearGradientBrush brush = new LinearGradientBrush(pen2.getHatchStyle(), new Color2(pen2.getColor()), new Color2(brushArgb));
            result = new ArrowTip(brush, penWidth);
        } else if (pen2.getBrushStyle() == 6) {
            // Brush style 6 turns the brush data string into ASCII bytes for a TextureBrush with
            // wrap mode 0.
            byte[] buffer = AsciiString.toBytes(pen2.getBrushData());
            TextureBrush brush = new TextureBrush(buffer, 0);
            result = new ArrowTip(brush, penWidth);
        } else {
            // Every other brush style falls back to a solid pen in the pen color.
            result = new ArrowTip(new Color2(pen2.getColor()), penWidth);
        }

        if (penWidth == 0 && pen2.getStyle() != 5) {
            result.setMinWidth(1f);
        }

        applyAlignment(result, pen2.getStyle() & 0xf);
        applyLineCap(result, pen2.getStyle() & 0xf00);
        applyLineJoin(result, pen2.getStyle() & 0xf000);

        return result;
    }

    // The width is returned as is; the unit is not applied.
    private static float toFloat(int width, int unit) {
        return width;
    }

    /**
     * Alignment values 0 to 4 are passed through unchanged; any other low-nibble value except 5,
     * which createPen already filtered out, leaves the pen's alignment as it was without throwing.
     */
    private static void applyAlignment(ArrowTip pen, int align) {
        switch (align) {
            case 0:
                pen.setAlignment(0);
                break;
            case 1:
                pen.setAlignment(1);
                break;
            case 2:
                pen.setAlignment(2);
                break;
            case 3:
                pen.setAlignment(3);
                break;
            case 4:
                pen.setAlignment(4);
                break;
        }
    }

    /**
     * The three cap codes map in reverse order: 0 to 2, 256 to 1 and 512 to 0. The same cap is set
     * on both ends, and any other code throws.
     */
    private static void applyLineCap(ArrowTip pen, int lineCap) {
        int capStyle;
        switch (lineCap) {
            case 0:
                capStyle = 2;
                break;
            case 256:
                capStyle = 1;
                break;
            case 512:
                capStyle = 0;
                break;
            default:
                throw new ArgumentOutOfRangeException("style", "Unknown pen end cap style.");
        }

        pen.setStartCap(capStyle);
        pen.setEndCap(capStyle);
    }

    /**
     * The join codes also map in reverse order: 0 to 2, 4096 to 1 and 8192 to 0. Any other code
     * throws, so an unexpected style word fails the whole pen conversion.
     */
    private static void applyLineJoin(ArrowTip pen, int lineJoin) {
        switch (lineJoin) {
            case 0:
                pen.setLineJoin(2);
                break;
            case 4096:
                pen.setLineJoin(1);
                break;
            case 8192:
                pen.setLineJoin(0);
                break;
            default:
                throw new ArgumentOutOfRangeException("style", "Unknown pen join style.");
        }
    }

    private PenConverter2() {
    }



}
