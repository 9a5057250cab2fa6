/*
 * Writes a line format's effective data into ODF graphic properties: stroke kind, width, color,
 * opacity, arrowhead markers and dash pattern. applyLineFormat checks two of its arguments and
 * hands off to applyLineFormatData, which picks each case from the fill type and the dash style.
 * Dash and marker styles are added as children of the content document's styles through the
 * writer, so the writer's document needs content when a dash style or arrowhead is present. Each
 * dashed line adds a new stroke-dash style, while an arrowhead marker is reused when an identical
 * one already exists.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.drawing.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.office.drawing.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.office.drawing.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.office.drawing.ms.System.MathHelper;
import com.belvovio.parser.internal.core.office.drawing.ms.System.StringHelper;

class LineFormatConverter2
{
    public static void applyLineFormat(ILineFormatEffectiveData lineFormatEffectiveData, com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties graphicProperties, OdfWriter contentWriter)
    {
        // contentWriter is not checked here; it is used only for dashed lines and arrowheads.
        if (lineFormatEffectiveData == null)
            throw new ArgumentNullException("lineFormatEffectiveData");
        if (graphicProperties == null)
            throw new ArgumentNullException("graphicProperties");

        applyLineFormatData(lineFormatEffectiveData, graphicProperties, contentWriter);
    }

    private static void applyLineFormatData(ILineFormatEffectiveData lineFormatEffectiveData, com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties graphicProperties, OdfWriter contentWriter)
    {
        // A missing fill, or fill type -1 or 0, falls to the else branch, which sets stroke 1 and
        // writes nothing else.
        if (lineFormatEffectiveData.getFillFormat() != null && lineFormatEffectiveData.getFillFormat().getFillType() != (byte)-1 && lineFormatEffectiveData.getFillFormat().getFillType() != 0)
        {
            // Width is written in centimeters through CssValueHelper; a NaN width is written as 0.
            graphicProperties.setStrokeWidth(CssValueHelper.formatCentimeters(DoubleHelper.isNaN(lineFormatEffectiveData.getWidth()) ? 0.0 : lineFormatEffectiveData.getWidth()));

            if (lineFormatEffectiveData.getFillFormat().getFillType() == (byte)1)
            {
                graphicProperties.setStrokeColor(CssValueHelper.formatColor(((LineFillFormatData) lineFormatEffectiveData.getFillFormat()).getSolidFillColorData().copy()));

                // Opacity is written only when alpha is below 255. Example: alpha 128 gives 128 *
                // 100 / 255 = 50.2, which rounds to 50.
                if ((((LineFillFormatData) lineFormatEffectiveData.getFillFormat()).getSolidFillColorData().getAlpha() & 0xFF) < 255)
                    graphicProperties.setStrokeOpacity(CssValueHelper.formatPercentInt(ObjectCasts.toInt32(Double.valueOf(MathHelper.round((((LineFillFormatData) lineFormatEffectiveData.getFillFormat()).getSolidFillColorData().getAlpha() & 0xFF) * 100 / 255F)), 14)));
            }

            else if (lineFormatEffectiveData.getFillFormat().getFillType() == (byte)2 && lineFormatEffectiveData.getFillFormat().getGradientFormat().getGradientStops().size() > 0)
            {
                // A gradient line uses the color and alpha of its first stop only; with no stops,
                // neither color nor opacity is written.
                graphicProperties.setStrokeColor(CssValueHelper.formatColor(((GradientStopEffectiveData) lineFormatEffectiveData.getFillFormat().getGradientFormat().getGradientStops().get_Item(0)).getInternalColor().copy()));

                if ((((GradientStopEffectiveData) lineFormatEffectiveData.getFillFormat().getGradientFormat().getGradientStops().get_Item(0)).getInternalColor().getAlpha() & 0xFF) < 255)
                    graphicProperties.setStrokeOpacity(CssValueHelper.formatPercentInt(ObjectCasts.toInt32(Double.valueOf(MathHelper.round((((GradientStopEffectiveData) lineFormatEffectiveData.getFillFormat().getGradientFormat().getGradientStops().get_Item(0)).getInternalColor().getAlpha() & 0xFF) * 100 / 255F)), 14)));
            }

            // Styles 0 and -1 mean no arrowhead, so no marker is written for them.
            if (lineFormatEffectiveData.getBeginArrowheadStyle() != (byte)0 && lineFormatEffectiveData.getBeginArrowheadStyle() != (byte)-1)
            {
                graphicProperties.setMarkerStart(getArrowheadMarkerId(lineFormatEffectiveData.getBeginArrowheadStyle(), lineFormatEffectiveData.getBeginArrowheadLength(), lineFormatEffectiveData.getBeginArrowheadWidth(), contentWriter));
                // Marker width grows with the arrowhead width code as a power of two. Example:
                // width code 1 and a line width of 2 give (1 + 2) * 2 * 1.2 = 7.2.
                graphicProperties.setMarkerStartWidth(CssValueHelper.formatCentimeters((1 + (1 << MathHelper.abs(lineFormatEffectiveData.getBeginArrowheadWidth()))) * lineFormatEffectiveData.getWidth() * 1.2));
            }

            if (lineFormatEffectiveData.getEndArrowheadStyle() != (byte)0 && lineFormatEffectiveData.getEndArrowheadStyle() != (byte)-1)
            {
                graphicProperties.setMarkerEnd(getArrowheadMarkerId(lineFormatEffectiveData.getEndArrowheadStyle(), lineFormatEffectiveData.getEndArrowheadLength(), lineFormatEffectiveData.getEndArrowheadWidth(), contentWriter));
                graphicProperties.setMarkerEndWidth(CssValueHelper.formatCentimeters((1 + (1 << MathHelper.abs(lineFormatEffectiveData.getEndArrowheadWidth()))) * lineFormatEffectiveData.getWidth() * 1.2));
            }

            // Dash style 0 sets stroke 3 with no dash style; -1 leaves the stroke unset; any other
            // value adds a dash style.
            if (lineFormatEffectiveData.getDashStyle() == (byte)0)
            {
                graphicProperties.setStroke(3);
            }

            else if (lineFormatEffectiveData.getDashStyle() != (byte)-1)
            {
                com.belvovio.parser.internal.c.a.s.internal.markup.OfficeDocumentElement documentContent = contentWriter.getDocument().getContent();
                com.belvovio.parser.internal.c.a.s.internal.markup.DashStyle dashStyle = (com.belvovio.parser.internal.c.a.s.internal.markup.DashStyle) documentContent.getStyles().addChild("stroke-dash").getElement();
                // The suffix is the styles child count after the new child is added, and that
                // count includes markers too. Example: three existing children give Dashes_4.
                dashStyle.setName(StringHelper.format("Dashes_{0}", new Object[]{Integer.valueOf(documentContent.getStyles().getChildren().size())}));
                dashStyle.setStyle(1);
                graphicProperties.setStrokeDash(dashStyle.getName());
                graphicProperties.setStroke(2);
                // Dash codes above 11 leave the new style with only its name and style set.
                applyDashPattern(lineFormatEffectiveData, dashStyle);
            }

        }

        else
        {
            // Stroke 1 is set for these fill types; width, color and dash properties are not
            // touched.
            graphicProperties.setStroke(1);
        }
    }

    /**
     * Sets dash lengths and the gap as multiples of the line width for dash codes 1 to 11.
     * Example: code 2 with width 0.5 gives dashes of 2.0 and gaps of 1.5. Codes 4, 5, 6, 9 and 10
     * add a second dash group of length one width, with two such dashes for codes 6 and 10.
     */
    private static void applyDashPattern(ILineFormatEffectiveData lineFormatEffectiveData, com.belvovio.parser.internal.c.a.s.internal.markup.DashStyle dashStyle)
    {
        switch (lineFormatEffectiveData.getDashStyle())
        {
            case 1:
                dashStyle.setDots1Length(CssValueHelper.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDistance(CssValueHelper.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots1(1);
                break;
            case 2:
                dashStyle.setDots1Length(CssValueHelper.formatCentimeters(4.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDistance(CssValueHelper.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots1(1);
                break;
            case 3:
                dashStyle.setDots1Length(CssValueHelper.formatCentimeters(8.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDistance(CssValueHelper.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots1(1);
                break;
            case 4:
                dashStyle.setDots1Length(CssValueHelper.formatCentimeters(4.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots2Length(CssValueHelper.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDistance(CssValueHelper.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots1(1);
                dashStyle.setDots2(1);
                break;
            case 5:
                dashStyle.setDots1Length(CssValueHelper.formatCentimeters(8.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots2Length(CssValueHelper.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDistance(CssValueHelper.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots1(1);
                dashStyle.setDots2(1);
                break;
            case 6:
                dashStyle.setDots1Length(CssValueHelper.formatCentimeters(8.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots2Length(CssValueHelper.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDistance(CssValueHelper.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots1(1);
                dashStyle.setDots2(2);
                break;
            case 7:
                dashStyle.setDots1Length(CssValueHelper.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDistance(CssValueHelper.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots1(1);
                break;
            case 8:
                dashStyle.setDots1Length(CssValueHelper.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDistance(CssValueHelper.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots1(1);
                break;
            case 9:
                dashStyle.setDots1Length(CssValueHelper.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots2Length(CssValueHelper.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDistance(CssValueHelper.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots1(1);
                dashStyle.setDots2(1);
                break;
            case 10:
                dashStyle.setDots1Length(CssValueHelper.formatCentimeters(3.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots2Length(CssValueHelper.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDistance(CssValueHelper.formatCentimeters(1.0 * lineFormatEffectiveData.getWidth()));
                dashStyle.setDots1(1);
                dashStyle.setDots2(2);
                break;
            case 11:
                // The code reads even entries as dash lengths and entry 1 as the gap; fewer than
                // two entries leave the style with no lengths set.
                if (lineFormatEffectiveData.getCustomDashPattern() != null && lineFormatEffectiveData.getCustomDashPattern().length >= 2)
                {
                    // Only the first gap is used; later gap entries are ignored.
                    dashStyle.setDistance(CssValueHelper.formatCentimeters(lineFormatEffectiveData.getCustomDashPattern()[1] * lineFormatEffectiveData.getWidth()));
                    int dotSequence = 1;
                    int i;
                    dashStyle.setDots1(0);
                    dashStyle.setDots2(0);
                    dashStyle.setDots1Length(CssValueHelper.formatCentimeters(lineFormatEffectiveData.getCustomDashPattern()[0] * lineFormatEffectiveData.getWidth()));
                    // Entry 0 always matches lastValue on the first pass, so dots1 ends at least
                    // 1.
                    float lastValue = lineFormatEffectiveData.getCustomDashPattern()[0];

                    // The bound length - 1 skips a final dash with no gap after it. Example: [4,
                    // 3, 4, 3, 1, 3] gives two dashes of 4, one of 1 and a gap of 3, all times the
                    // width.
                    for (i = 0; i < lineFormatEffectiveData.getCustomDashPattern().length - 1; i += 2)
                    {
                        if (lineFormatEffectiveData.getCustomDashPattern()[i] == lastValue && dotSequence == 1)
                        {
                            dashStyle.setDots1(dashStyle.getDots1() + 1);
                        }

                        else if (lineFormatEffectiveData.getCustomDashPattern()[i] == lastValue && dotSequence == 2)
                        {
                            dashStyle.setDots2(dashStyle.getDots2() + 1);
                        }

                        else if (lineFormatEffectiveData.getCustomDashPattern()[i] != lastValue && dotSequence == 1)
                        {
                            // The first different dash length starts the second group; a third
                            // distinct length ends the loop and drops the rest.
                            dotSequence = 2;
                            lastValue = lineFormatEffectiveData.getCustomDashPattern()[i];
                            dashStyle.setDots2Length(CssValueHelper.formatCentimeters(lineFormatEffectiveData.getCustomDashPattern()[i] * lineFormatEffectiveData.getWidth()));
                            dashStyle.setDots2(dashStyle.getDots2() + 1);
                        }

                        else
                        {
                            break;
                        }

                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Returns the name of a matching or new marker; callers pass only styles other than 0 and -1,
     * so the null result for those never reaches getName.
     */
    private static String getArrowheadMarkerId(byte lineArrowheadStyle, byte lineArrowheadLength, byte lineArrowheadWidth, OdfWriter contentWriter)
    {
        return findOrCreateArrowheadMarker(lineArrowheadStyle, lineArrowheadLength, lineArrowheadWidth, contentWriter).getName();
    }

    /**
     * Reuses an existing marker whose path data and view box match, or otherwise
     * appends a new one. Returns null when there is no arrowhead.
     */
    private static com.belvovio.parser.internal.c.a.s.internal.markup.DrawingPath findOrCreateArrowheadMarker(byte lineArrowheadStyle, byte lineArrowheadLength, byte lineArrowheadWidth, OdfWriter contentWriter)
    {
        if (lineArrowheadStyle == -1 || lineArrowheadStyle == 0)
            return null;

        com.belvovio.parser.internal.c.a.s.internal.markup.OfficeDocumentElement documentContent = contentWriter.getDocument().getContent();

        // Throws InvalidOperationException when the writer's document has no content.
        if (documentContent == null)
            throw new InvalidOperationException();

        // Each element found under the name marker is cast to DrawingPath, so another type there
        // would throw ClassCastException.
        Object[] tArray = CssValueHelper.findAllNamed("marker", documentContent.getStyles().getChildren());
        com.belvovio.parser.internal.c.a.s.internal.markup.DrawingPath[] markers = new com.belvovio.parser.internal.c.a.s.internal.markup.DrawingPath[tArray.length];

        for (int i = 0; i < tArray.length; i++)
        {
            markers[i] = (com.belvovio.parser.internal.c.a.s.internal.markup.DrawingPath) tArray[i];
        }

        String idPathData = ArrowheadGeometry.getPathData(lineArrowheadStyle, lineArrowheadLength, lineArrowheadWidth);
        String idViewBox = ArrowheadGeometry.getViewBox(lineArrowheadStyle, lineArrowheadLength, lineArrowheadWidth);

        // The name is the style's prefix plus the count of existing markers, computed before the
        // search and used only for a new marker. Example: two existing markers give the prefix
        // followed by 2.
        String id = StringHelper.format("{0}{1}", new Object[]{ArrowheadGeometry.getNamePrefix(lineArrowheadStyle), Integer.valueOf(markers.length)});

        for (com.belvovio.parser.internal.c.a.s.internal.markup.DrawingPath marker : markers)
        {
            // Matching compares only path data and view box, so a marker made for another style
            // with the same geometry is reused under its own name.
            if (StringHelper.areEqual(marker.getPathData(), idPathData) && StringHelper.areEqual(marker.getViewBox(), idViewBox))
                return marker;
        }

        // The new marker is appended to the styles, so later lookups in the same document find and
        // reuse it.
        com.belvovio.parser.internal.c.a.s.internal.markup.DrawingPath marker = (com.belvovio.parser.internal.c.a.s.internal.markup.DrawingPath) documentContent.getStyles().addChild("marker").getElement();
        marker.setPathData(idPathData);
        marker.setViewBox(idViewBox);
        marker.setName(id);
        return marker;
    }
}
