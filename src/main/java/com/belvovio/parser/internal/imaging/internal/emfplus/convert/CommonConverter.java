package com.belvovio.parser.internal.imaging.internal.emfplus.convert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.StringFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ImageAttributes2;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.MatrixElements;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.StringFormatData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.RangeData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ImageAttributesData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ListItem;

/// <summary>
/// Utility class containing various converter functions.
/// </summary>
public class CommonConverter {
    public static ArgbColor toEnum(int value) {
        return ArgbColor.fromArgb(value);
    }

    /**
     * Keeps order and length; a null array throws NullPointerException.
     */
    public static ArgbColor[] toEnums(int[] values) {
        ArgbColor[] colors = new ArgbColor[values.length];
        for (int i = 0; i < values.length; i++) {
            colors[i] = toEnum(values[i]);
        }
        return colors;
    }

    /// <summary>
    /// Convert EMF+ <see cref="MatrixElements" /> to a <see cref="Matrix2" />
    /// </summary>
    /// <param name="source">the EMF+ matrix</param>
    /// <returns>the matrix</returns>
    public static Matrix2 toMatrix(MatrixElements source) {
        // The six values map in order m11, m12, m21, m22, dx, dy, the usual 2x3 affine layout.
        return new Matrix2(source.getM11(), source.getM12(), source.getM21(), source.getM22(), source.getDx(), source.getDy());
    }

    /// <summary>
    /// Convert EMF+ <see cref="ImageAttributesData" /> to a <see cref="ImageAttributes2" />
    /// </summary>
    /// <param name="image">the EMF+ image attributes</param>
    /// <param name="defaultState">if set to <c>true</c> [default state].</param>
    /// <returns>the image attributes</returns>
    public static ImageAttributes2 toImageData(ImageAttributesData image, boolean defaultState) {
        // The fifth argument is always (byte) 1; only defaultState varies between callers.
        return new ImageAttributes2(image.getWrapMode(), image.getClampColor(), image.getObjectClamp(), image.getFlags(), (byte) 1, defaultState);
    }

    /// <summary>
    /// Convert EMF+ Graphics State to a <see cref="GraphicsState2" />
    /// </summary>
    /// <param name="item">the EMF+ Graphics State</param>
    /// <returns>the <see cref="GraphicsState2" /></returns>
    public static GraphicsState2 toGraphicsState(ListItem item) {
        GraphicsState2 state = new GraphicsState2();
        // The third argument is true only when the item type is 4.
        state.initialize(item.getType(), ArgbColor.fromArgb(item.getColor()), item.getType() == 4);

        return state;
    }

    /// <summary>
    /// Convert EMF+ text format data to a <see cref="StringFormat2" />
    /// </summary>
    /// <param name="data">the EMF+ string format data</param>
    /// <returns>the <see cref="StringFormat2" /></returns>
    public static StringFormat2 toStringFormat(StringFormatData data) {
        // Starts from the generic typographic format only when every field compared in
        // isDefaultState matches it; otherwise it starts from a fresh StringFormat2. Either way
        // the record fields are then applied on top.
        StringFormat2 format = isDefaultState(data) ? StringFormat2.genericTypographicFormat() : new StringFormat2();
        format.setDigitSubstitution(data.getDigitLanguage(), data.getDigitSubstitution());
        // getOptionalData() is dereferenced without a null check, so a null there throws
        // NullPointerException.
        if (data.getOptionalData().getTabStops() != null) {
            // Tab stops are set only when present, together with the first tab offset from the
            // record.
            format.setTabStops(data.getFirstTabOffset(), data.getOptionalData().getTabStops());
        }
        format.setAlignment(data.getAlignment());
        format.setLineAlignment(data.getLineAlignment());
        format.setMeasurableCharacterRanges(toGradientStops(data.getOptionalData().getCharacterRanges()));
        format.setFormatFlags(data.getFormatFlags());
        format.setTrimming((int) data.getTrimming());
        format.setHotkeyPrefix(data.getHotkeyPrefix());
        return format;
    }

    /// <summary>
    /// Determines whether given <see cref="StringFormatData"/> corresponds to the generic typographic format
    /// </summary>
    /// <param name="data">The <see cref="StringFormatData"/> data</param>
    /// <returns><c>true</c> if the given <see cref="StringFormatData"/> corresponds to the generic typographic format; otherwise, <c>false</c>.</returns>
    private static boolean isDefaultState(StringFormatData data) {
        StringFormat2 defaults = StringFormat2.genericTypographicFormat();
        // This compares getLanguage, while toStringFormat applies getDigitLanguage. Tab stops and
        // character ranges are not part of the check.
        return data.getTrimming() == defaults.getTrimming()
                && data.getFormatFlags() == defaults.getFormatFlags()
                && data.getLineAlignment() == defaults.getLineAlignment()
                && data.getLanguage() == defaults.getLanguage()
                && data.getDigitSubstitution() == defaults.getDigitSubstitutionMethod()
                && data.getAlignment() == defaults.getAlignment()
                && data.getHotkeyPrefix() == defaults.getHotkeyPrefix();
    }

    /// <summary>
    /// Convert EMF+ range data to <see cref="Point2" /> items
    /// </summary>
    /// <param name="stops">the range data</param>
    /// <returns>the <see cref="Point2" /> items, empty when there is no data</returns>
    private static Point2[] toGradientStops(RangeData[] stops) {
        // With null input the result is an empty array, not null, so the setter always receives an
        // array.
        if (stops == null) {
            return new Point2[0];
        }

        Point2[] points = new Point2[stops.length];
        for (int i = 0; i < stops.length; i++) {
            // Each range becomes a point with x set to the first character and y set to the
            // length.
            points[i] = new Point2(stops[i].getFirst(), stops[i].getLength());
        }

        return points;
    }
}
