/*
 * Holds stateless helpers that map parsed EMF+ record values to drawing types. ARGB ints become
 * colors, six matrix elements become a transform, and font, clip and string-format records become
 * their drawing objects. BrushFactory and FontFactory call the color and matrix helpers.
 * toStringFormat starts from the generic typographic format only when the record matches its
 * defaults.
 */
package com.belvovio.parser.internal.core.api.engine.internal.emfplus;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.core.api.engine.internal.drawing.LineFilter;
import com.belvovio.parser.internal.text.sst.StringFormat2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Clip2;
import com.belvovio.parser.internal.core.api.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.MatrixData;
import com.belvovio.parser.internal.core.api.engine.internal.records.Code39Decoder;
import com.belvovio.parser.internal.drawing.model.Label;
import com.belvovio.parser.internal.drawing.model.Margins;
import com.belvovio.parser.internal.drawing.model.Point2;

public class ObjectConverter {

    public static DrawingColor toDrawingColor(int color) {
        return DrawingColor.fromArgb(color);
    }

    /**
     * The output has the same length and order as the input, and an empty array gives an empty
     * array.
     */
    public static DrawingColor[] toDrawingColors(int[] values2) {
        DrawingColor[] result = new DrawingColor[values2.length];

        for (int i = 0; i < values2.length; i++) {
            result[i] = toDrawingColor(values2[i]);
        }

        return result;
    }

    public static TransformMatrix toMatrix(MatrixData matrix) {
        return new TransformMatrix(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getDx(), matrix.getDy());
    }

    public static FontWrapper toFont(Label font, boolean convertToPixels) {
        return new FontWrapper(font.getText(), font.getWeight(), font.getColumn(), font.getDepth(), (byte) 1, convertToPixels);
    }

    public static Clip2 toClip(Margins clipRecord) {
        Clip2 clip = new Clip2();
        // The same right value is passed as the first argument and is also compared with 4 to give
        // the boolean flag. The bottom value is read as ARGB.
        clip.configure(clipRecord.getRight(), DrawingColor.fromArgb(clipRecord.getBottom()), clipRecord.getRight() == 4);

        return clip;
    }

    public static StringFormat2 toStringFormat(Code39Decoder format) {
        // Whichever format is chosen, its fields are then overwritten one by one below, so the two
        // starting points differ only where a field is not set here.
        StringFormat2 result = isDefault(format) ? StringFormat2.createGenericTypographic() : new StringFormat2();

        result.setRange(format.getType(), format.getLength());

        // Tab stops are set only when the path carries values, so a record without them keeps the
        // tab stops of the starting format.
        if (format.getPath().getValues() != null) {
            result.setTabStops(format.getRatio(), format.getPath().getValues());
        }

        result.setHotkeyPrefix(format.getFlags());
        result.setLineAlignment(format.getColumns());
        result.setRanges(toRanges(format.getPath().getPoints()));
        result.setAlignment(format.getOffset());
        result.setFormatFlags((int) format.getTimestamp());
        result.setTrimming(format.getCount());

        return result;
    }

    /**
     * All seven fields must equal the generic typographic defaults, and a single difference
     * selects a plain new StringFormat2. A fresh default format is created on each call to compare
     * against.
     */
    private static boolean isDefault(Code39Decoder format) {
        StringFormat2 defaultFormat = StringFormat2.createGenericTypographic();
        return format.getTimestamp() == defaultFormat.getFormatFlags() && format.getOffset() == defaultFormat.getAlignment()
                && format.getColumns() == defaultFormat.getLineAlignment() && format.getAlignment() == defaultFormat.getRangeLength() && format.getLength() == defaultFormat.getRangeStart()
                && format.getFlags() == defaultFormat.getHotkeyPrefix() && format.getCount() == defaultFormat.getTrimming();
    }

    private static LineFilter[] toRanges(Point2[] points) {
        // A null array gives an empty array instead of null, so setRanges always receives an
        // array.
        if (points == null) {
            return new LineFilter[0];
        }

        LineFilter[] result = new LineFilter[points.length];

        for (int i = 0; i < points.length; i++) {
            result[i] = new LineFilter(points[i].getX(), points[i].getY());
        }

        return result;
    }
}
