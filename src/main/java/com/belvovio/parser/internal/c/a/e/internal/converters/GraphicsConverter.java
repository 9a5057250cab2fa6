/*
 * Converts record fields into drawing values: packed ints become ARGB colours, six-field affine
 * records become matrices, font records become font faces, and text records become colour
 * adjustments. Glyph runs become string formats, which start from the generic typographic preset
 * when every compared field already matches it and from a fresh format otherwise. In both cases
 * the run's own values are then written over the chosen starting format.
 */
package com.belvovio.parser.internal.c.a.e.internal.converters;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.FontFace;
import com.belvovio.parser.internal.bitmap.IntPoint;
import com.belvovio.parser.internal.bitmap.StringFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.AffineMatrix;
import com.belvovio.parser.internal.document.model.FontRecord;
import com.belvovio.parser.internal.document.model.GlyphRun;
import com.belvovio.parser.internal.document.model.Range2;
import com.belvovio.parser.internal.document.model.TextRecord;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.bundled.imaging.core.internal.media.ColorAdjustment;

/**
 * Converts between graphics models.
 */
public class GraphicsConverter {

    /**
     * The int is handed to fromArgb as a packed ARGB value with no range checks.
     */
    public static ArgbColor convertEnum(int source) {
        return ArgbColor.fromArgb(source);
    }

    /**
     * Produces one colour per input, in the same order, so an empty array yields an empty array.
     */
    public static ArgbColor[] convertEnums(int[] source) {
        ArgbColor[] target = new ArgbColor[source.length];
        for (int i = 0; i < source.length; i++) {
            target[i] = convertEnum(source[i]);
        }
        return target;
    }

    /**
     * Passes the six fields in the order scaleX, shearY, shearX, scaleY, translateX, translateY.
     */
    public static Matrix2 convertMatrix(AffineMatrix source) {
        return new Matrix2(
                source.getScaleX(), source.getShearY(), source.getShearX(),
                source.getScaleY(), source.getTranslateX(), source.getTranslateY());
    }

    /**
     * The byte argument is fixed at 1 for every font. The gdiPlus flag is passed through
     * unchanged.
     */
    public static FontFace convertPen(FontRecord source, boolean gdiPlus) {
        return new FontFace(
                source.getFamilyName(),
                source.getFontSize(),
                source.getFontFlags(),
                source.getFontStyle(),
                (byte) 1,
                gdiPlus);
    }

    public static ColorAdjustment convertFont(TextRecord source) {
        ColorAdjustment font = new ColorAdjustment();
        // textY is used twice: once as the first setting and again to compute the flag, which is
        // true only when textY equals 4. textLength is read as an ARGB colour.
        font.configure(source.getTextY(), ArgbColor.fromArgb(source.getTextLength()), source.getTextY() == 4);
        return font;
    }

    public static StringFormat2 convertGraphicsSettings(GlyphRun source) {
        StringFormat2 format = isDefaultSettings(source)
                ? StringFormat2.createGenericTypographic()
                : new StringFormat2();

        // The range is always set from kind and offset, whichever preset was chosen above.
        format.setRange(source.getKind(), source.getOffset());

        // Tab stops are set only when values exist. Points are converted even when null, because
        // convertPoints returns an empty array for null.
        if (source.getData().getValues() != null)
            format.setTabStops(source.getScale(), source.getData().getValues());

        format.setTrimming(source.getLength());
        format.setLineAlignment(source.getColorIndex());
        format.setMeasurableCharacterRanges(GraphicsConverter.convertPoints(source.getData().getPoints()));
        format.setAlignment(source.getStyleId());
        // The cast narrows the timestamp to int before it is used as format flags.
        format.setFormatFlags((int)source.getTimestamp());
        format.setDigitSubstitution(source.getFlags());

        return format;
    }

    /**
     * Creates a fresh generic typographic format on each call and returns true only when all seven
     * run fields equal the preset's values.
     */
    private static boolean isDefaultSettings(GlyphRun source) {
        StringFormat2 format = StringFormat2.createGenericTypographic();
        return  source.getTimestamp() == format.getFormatFlags() &&
                source.getStyleId() == format.getAlignment() &&
                source.getColorIndex() == format.getLineAlignment() &&
                source.getWeight() == format.getRangeStart() &&
                source.getOffset() == format.getRangeLength() &&
                source.getLength() == format.getTrimming() &&
                source.getFlags() == format.getDigitSubstitution();
    }

    /**
     * Null input gives an empty array rather than null. Each range becomes a point of its low and
     * high values.
     */
    private static IntPoint[] convertPoints(Range2[] points) {
        if (points == null)
            return new IntPoint[0];

        IntPoint[] result = new IntPoint[points.length];

        for (int i = 0; i < points.length; i++)
            result[i] = new IntPoint(points[i].getLow(), points[i].getHigh());

        return result;
    }
}
