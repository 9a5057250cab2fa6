/*
 * Copies stroke settings from parsed graphic properties onto a line format, and separately parses
 * a short space-separated border string onto one. applyLineProperties checks its arguments, sets
 * the stroke color and opacity, passes marker names to applyArrowheads, then sets width and join
 * style, and last picks fill and dash settings by stroke type, calling applyCustomDash for type 2.
 * applyArrowheads skips a marker name that is not in the presentation's marker map, and
 * applyCustomDash sets only its fixed fill and dash style when the dash name is not found there.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.markup.DashStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingPath;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties;

/**
 * Transforms line formatting to the current layout.
 */
class LineFormatWriter {
    /**
     * Transfers line formatting to the current layout.
     *
     * @param lineFormat         The current line formatting to apply to line.
     * @param graphicProperties The current graphic properties to apply to line.
     */
    public static void applyLineProperties(ILineFormat lineFormat, GraphicProperties graphicProperties, SlideStyleIndex styleIndex) {
        // Both arguments are required; styleIndex is not checked here but may be dereferenced by
        // applyArrowheads and applyCustomDash.
        if (lineFormat == null)
            throw new ArgumentNullException("lineFormat");

        if (graphicProperties == null)
            throw new ArgumentNullException("graphicProperties");

        // The stroke type drives the final switch; a value outside 0 to 3 reaches the default
        // branch and throws only after color, arrowheads, width and join style are already set.
        int lineStyle = graphicProperties.getStroke();

        // With no dash style set yet (-1) and stroke type 0, the line is handled as type 1 instead
        // of being left untouched; a dash style already set keeps type 0 as a no-op.
        if (lineFormat.getDashStyle() == -1 && graphicProperties.getStroke() == 0)
            lineStyle = 1;

        if (CssValueHelper.hasValue(graphicProperties.getStrokeColor())) {
            ((ColorFormat) lineFormat.getFillFormat().getSolidFillColor()).w9(CssValueHelper.parseColorOrDefault(graphicProperties.getStrokeColor()).toColor());

            // Opacity is applied on top of the color just written, reading it back from the fill,
            // so it must follow that write and is skipped when no stroke color is set.
            if (CssValueHelper.hasValue(graphicProperties.getStrokeOpacity())) {
                int opacity = CssValueHelper.parseInt(graphicProperties.getStrokeOpacity());
                // Only values from 0 to 99 change the color; 100 or more, and negatives, leave it
                // as written.
                if (opacity < 100 && opacity >= 0)
                    ((ColorFormat) lineFormat.getFillFormat().getSolidFillColor()).w9(CssValueHelper.applyOpacity(((ColorFormat) lineFormat.getFillFormat().getSolidFillColor()).dz().toColor(), opacity).toColor());
            }
        }

        applyArrowheads(lineFormat, graphicProperties, styleIndex);

        if (CssValueHelper.hasValue(graphicProperties.getStrokeWidth())) {
            double weight = CssValueHelper.parseLength(graphicProperties.getStrokeWidth());

            // A NaN result from the parser leaves the previous width in place.
            if (!DoubleHelper.isNaN(weight))
                lineFormat.setWidth(weight);
        }

        // Source codes 1 to 3 are remapped rather than copied by value; any other value leaves the
        // join style unchanged.
        switch (graphicProperties.getStrokeLineJoin()) {
            case 1:
                lineFormat.setJoinStyle((byte) 2);
                break;
            case 2:
                lineFormat.setJoinStyle((byte) 0);
                break;
            case 3:
                lineFormat.setJoinStyle((byte) 1);
                break;
            default:
                break;
        }

        // Type 0 leaves fill and dash settings alone; type 2 delegates to applyCustomDash, which
        // sets its own fill and dash style.
        switch (lineStyle) {
            case 1:
                lineFormat.getFillFormat().setFillType((byte) 0);
                lineFormat.setDashStyle((byte) 0);
                break;
            case 2:
                applyCustomDash(lineFormat, graphicProperties, styleIndex);
                break;
            case 3:
                lineFormat.getFillFormat().setFillType((byte) 1);
                lineFormat.setDashStyle((byte) 0);
                break;
            case 0:
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Parses line styling.
     *
     * @param lineFormat        The current line formatting to apply to line.
     * @param style             The style string to be parsed.
     * @param widthAsIs         {@code true} to keep the specified weight as-is, otherwise it is doubled.
     * @param styleInfo         The current slide info.
     */
    public static void parseLineStyle(ILineFormat lineFormat, String style, boolean widthAsIs, SlideStyleIndex styleInfo) {
        if (lineFormat == null)
            throw new ArgumentNullException("lineFormat");

        if (StringHelper.isNullOrEmpty(style))
            return;

        // "none" sets fill type 0 and skips the token parse entirely.
        if (StringHelper.areEqual("none", style)) {
            lineFormat.getFillFormat().setFillType((byte) 0);
            return;
        }

        // Parts are width, style and color.
        String[] parameters = StringHelper.split(style, ' ');

        double d;
        // Tokens are read by position, not content: index 0 is the width, 1 the style, 2 the
        // color, and any further tokens are ignored. An empty token is skipped but still uses up
        // its position.
        for (int i = 0; i < parameters.length; i++) {
            if (StringHelper.isNullOrEmpty(parameters[i]))
                continue;

            switch (i) {
                case 0:
                    d = CssValueHelper.parseLength(parameters[i]);

                    // With widthAsIs false the parsed width is doubled, so a parsed 1.5 becomes 3.
                    lineFormat.setWidth(widthAsIs ? d : d * 2);
                    break;
                case 1:
                    // Only "solid" is acted on; any other style word leaves fill and dash
                    // unchanged.
                    if (StringHelper.areEqual("solid", parameters[i])) {
                        lineFormat.getFillFormat().setFillType((byte) 1);
                        lineFormat.setDashStyle((byte) 0);
                    }
                    break;
                case 2:
                    ((ColorFormat) lineFormat.getFillFormat().getSolidFillColor()).w9(CssValueHelper.parseColorOrDefault(parameters[i]).toColor());

                    break;
            }
        }
    }

    /**
     * Start and end markers are handled the same way, each only when its name is set and found in
     * the presentation's marker map, so one end can get an arrowhead without the other.
     */
    private static void applyArrowheads(ILineFormat lineFormat, GraphicProperties graphicProperties, SlideStyleIndex styleIndex) {
        if (CssValueHelper.hasValue(graphicProperties.getMarkerStart()) && styleIndex.getPresentation().getMarkers().containsKey(graphicProperties.getMarkerStart())) {
            DrawingPath path = (DrawingPath) styleIndex.getPresentation().getMarkers().get_Item(graphicProperties.getMarkerStart());

            // Single-element arrays serve as out parameters for computeArrowhead; each starts at 0
            // and is written to the format as returned.
            byte[] style = {0};
            byte[] length = {0};
            byte[] width = {0};

            // The arrowhead is derived from the marker's path data and view box together with the
            // line's stroke width and the marker's own width.
            Token.computeArrowhead(path.getPathData(), path.getViewBox(), CssValueHelper.parseLength(graphicProperties.getStrokeWidth()), CssValueHelper.parseLength(graphicProperties.getMarkerStartWidth()), style, length, width);
            lineFormat.setBeginArrowheadStyle(style[0]);
            lineFormat.setBeginArrowheadLength(length[0]);
            lineFormat.setBeginArrowheadWidth(width[0]);
        }

        if (CssValueHelper.hasValue(graphicProperties.getMarkerEnd()) && styleIndex.getPresentation().getMarkers().containsKey(graphicProperties.getMarkerEnd())) {
            DrawingPath path = (DrawingPath) styleIndex.getPresentation().getMarkers().get_Item(graphicProperties.getMarkerEnd());

            byte[] style = {0};
            byte[] length = {0};
            byte[] width = {0};

            Token.computeArrowhead(path.getPathData(), path.getViewBox(), CssValueHelper.parseLength(graphicProperties.getStrokeWidth()), CssValueHelper.parseLength(graphicProperties.getMarkerEndWidth()), style, length, width);
            lineFormat.setEndArrowheadStyle(style[0]);
            lineFormat.setEndArrowheadLength(length[0]);
            lineFormat.setEndArrowheadWidth(width[0]);
        }
    }

    private static void applyCustomDash(ILineFormat lineFormat, GraphicProperties graphicProperties, SlideStyleIndex styleIndex) {
        // Fill type and dash style 11 are set before the lookup, so an unknown dash name still
        // leaves these settings, just with no custom pattern.
        lineFormat.getFillFormat().setFillType((byte) 1);
        lineFormat.setDashStyle((byte) 11);

        if (!styleIndex.getPresentation().getStrokeDashes().containsKey(graphicProperties.getStrokeDash()))
            return;

        DashStyle ds = (DashStyle) styleIndex.getPresentation().getStrokeDashes().get_Item(graphicProperties.getStrokeDash());

        // Stroke width is the unit for the dash values; a missing or zero width becomes 1, which
        // keeps the divisions below from dividing by zero.
        double w = 1;

        if (CssValueHelper.hasValue(graphicProperties.getStrokeWidth())) {
            w = CssValueHelper.parseLength(graphicProperties.getStrokeWidth());

            if (w == 0)
                w = 1;
        }

        double dashSpace = 0;

        // A percentage is taken of the stroke width, while an absolute length is divided by it:
        // with w = 2, "50%" gives 2 / 100 * 50 = 1, and a length parsing to 4 gives 4 / 2 = 2. The
        // dash and dot lengths below follow the same rule.
        if (CssValueHelper.hasValue(ds.getDistance())) {
            if (CssValueHelper.isPercent(ds.getDistance()))
                dashSpace = (w / 100) * CssValueHelper.parseInt(ds.getDistance());
            else
                dashSpace = CssValueHelper.parseLength(ds.getDistance()) / w;
        }

        double dashLength = 0;

        if (CssValueHelper.hasValue(ds.getDots1Length())) {
            if (CssValueHelper.isPercent(ds.getDots1Length()))
                dashLength = (w / 100) * CssValueHelper.parseInt(ds.getDots1Length());
            else
                dashLength = CssValueHelper.parseLength(ds.getDots1Length()) / w;
        }

        double dotLength = 0;

        // The dot length is read only when the definition has dots of the second kind.
        if (ds.getDots2() > 0)
            if (CssValueHelper.isPercent(ds.getDots2Length()))
                dotLength = (w / 100) * CssValueHelper.parseInt(ds.getDots2Length());
            else
                dotLength = CssValueHelper.parseLength(ds.getDots2Length()) / w;

        // Zero lengths fall back: if both are 0 each takes the gap size, otherwise the zero one
        // copies the other, so a definition giving only one length uses it for both kinds.
        if (dashLength == 0 && dotLength == 0)
            dashLength = dotLength = dashSpace;
        else {
            if (dashLength == 0)
                dashLength = dotLength;

            if (dotLength == 0)
                dotLength = dashLength;
        }

        // The pattern holds one length-gap pair per dot: the first dots1 pairs use the dash
        // length, the rest the dot length, all with the same gap. For dots1 = 1, dots2 = 2, dash
        // 3, dot 1 and gap 1 this gives [3, 1, 1, 1, 1, 1]; with no dots the array is empty.
        float[] pattern = new float[(ds.getDots1() + ds.getDots2()) * 2];

        for (int i = 0; i < ds.getDots1() * 2; i += 2) {
            pattern[i] = (float) dashLength;
            pattern[i + 1] = (float) dashSpace;
        }

        for (int i = ds.getDots1() * 2; i < pattern.length; i += 2) {
            pattern[i] = (float) dotLength;
            pattern[i + 1] = (float) dashSpace;
        }

        lineFormat.setCustomDashPattern(pattern);
    }
}
