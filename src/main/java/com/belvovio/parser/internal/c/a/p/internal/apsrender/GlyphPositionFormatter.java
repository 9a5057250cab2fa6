package com.belvovio.parser.internal.c.a.p.internal.apsrender;

import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.foundation.rendering.PathData;
import com.belvovio.parser.internal.foundation.rendering.PathFormatter;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.List;

class GlyphPositionFormatter extends PathFormatter {
    private static Culture culture = new Culture("en-us");

    private boolean showIndices = false;

    /**
     * Initializes a new instance of the {@code GlyphPositionFormatter} class.
     *
     * @param data         The data.
     * @param precision    The precision.
     * @param showIndices  Show point indices
     */
    public GlyphPositionFormatter(PathData data, int precision, boolean showIndices) {
        this(data, precision, showIndices, null);
    }

    /**
     * Initializes a new instance of the {@code GlyphPositionFormatter} class.
     *
     * @param data            The data.
     * @param precision       The precision.
     * @param showIndices     Show point indices.
     * @param excludedIndices A list of removed indexes of points.
     */
    public GlyphPositionFormatter(PathData data, int precision, boolean showIndices, List<Integer> excludedIndices) {
        super(data, precision, excludedIndices);
        this.showIndices = showIndices;
    }

    /**
     * Formats a value in percent.
     *
     * @param value The value.
     * @param max   The maximum value.
     * @return The value in percent.
     */
    private static String formatPercent(float value, float max) {
        // The value is turned into a percent of max, rounded to 4 decimals, with en-us formatting
        // for the '.' decimal separator. For example, 12.5 of width 200 gives 6.25. A max of 0
        // yields a non-finite result.
        return DoubleParser.format(MathHelper.round(value * 100 / max, 4), "R", culture);
    }

    /**
     * Formats the glyph positions with values in percent of the width.
     *
     * @param width The width.
     * @return A glyphs position.
     */
    public String format(float width) {
        return formatPositions(width, null);
    }

    /**
     * Formats the glyph positions with values in percent of the width.
     *
     * @param width           The width.
     * @param excludedIndices A list of removed indexes of points.
     * @return A glyphs position.
     */
    public String formatPositions(float width, List<Integer> excludedIndices) {
        TextBuilder2 builder = new TextBuilder2();

        for (int i = 0; i < getPointCount(); i++) {
            if ((getExcludedIndices() != null) && getExcludedIndices().contains(i)) {
                continue;
            }

            PathData.SegmentInfo segmentInfo = getSegmentInfo(i);

            if (showIndices && (segmentInfo != null)) {
                // Add the segment counts
                if ((segmentInfo.getFirst() != 1) || (segmentInfo.getSecond() != 1)) {
                    builder.append(StringHelper.concat(
                        new Object[]{
                            "(",
                            segmentInfo.getFirst()}));

                    if (segmentInfo.getSecond() != 1) {
                        builder.append(StringHelper.concat(
                            new Object[]{
                                ":",
                                segmentInfo.getSecond()}));
                    }

                    builder.append(")");
                }

                // Add a point type
                if (segmentInfo.getThird() > -1) {
                    builder.appendChar(segmentInfo.getThird());
                }
            }

            float value1 = getFirstValue(i);
            float value2 = getSecondValue(i);
            float value3 = getThirdValue(i);

            // A first value of -1 means it is absent. Comma placeholders keep later values in
            // position, so a point with only a third value x prints ",,,x".
            if (value1 != -1.0F) {
                builder.append(StringHelper.concat(
                    new Object[]{
                        ',',
                        formatPercent(value1, width)}));
            } else if ((value2 != 0) || (value3 != 0)) {
                builder.append(',');
            }

            if (value2 != 0) {
                builder.append(StringHelper.concat(
                    new Object[]{
                        ',',
                        formatPercent(value2, width)}));
            } else if (value3 != 0) {
                builder.append(',');
            }

            if (value3 != 0) {
                builder.append(StringHelper.concat(
                    new Object[]{
                        ',',
                        formatPercent(value3, width)}));
            }

            // Add a separator
            builder.append(';');
        }

        // The trailing ';' separators are removed, so the string never ends with one.
        return StringHelper.trimEnd(builder.toString(), (new char[]{';'}));
    }
}
