/*
 * Renders text as an SVG path element. computePath lays the string out into a GraphicsPath2, using
 * the font and a StringFormat2 built from the alignment. buildPathData then turns the path's
 * points and type bytes into SVG path commands. writePath wraps the result in a path element with
 * the fill color and, when alpha is below 255, a fill-opacity attribute. Font and alignment are
 * fixed at construction.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.shaded.vendor.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.StringFormat2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class SvgPathWriter {

    // FIELDS

    private final TextAlignment2 context;
    private final FontWrapper font;

    // CONSTRUCTORS

    public SvgPathWriter(FontWrapper font, TextAlignment2 context) {
        Debug.assertTrue(font != null);
        Debug.assertTrue(context != null);

        this.context = context;
        this.font = font;
    }

    // PATH DRAWING

    public void writePath(XmlWriter writer, String text, Fill2 fill, Extent bounds) {
        String pathData = computePath(text, bounds);
        writer.writeStartElement("path");
        // When the path has no points, the d attribute is left out, but the fill attributes are
        // still written.
        if (pathData.length() > 0) {
            writer.writeAttributeString("d", pathData);
        }
        writer.writeAttributeString("fill", fill.getFill().toHex());
        if (fill.getFill().hasTransparency()) {
            writer.writeAttributeString("fill-opacity", fill.getFill().getOpacity());
        }
        writer.writeAttributeString("shape-rendering", "geometricPrecision");
        writer.writeEndElement();
    }

    private static String buildPathData(GraphicsPath2 path) {
        Debug.assertTrue(path != null);

        BitStringBuilder data = new BitStringBuilder();

        // A null path, a point count of zero or less, or a null point array each give an empty
        // string.
        if (null == path) {
            return data.toString();
        }
        if (path.getPointCount() <= 0) {
            return data.toString();
        }
        if (null == path.getPoints()) {
            return data.toString();
        }

        ObjectList<PointF2> curve = new ObjectList<PointF2>();

        for (int i = 0; i < path.getPoints().length; i++) {

            PointF2 pt = path.getPoints()[i].copy();
            int type = TypeUtils.toInt32(path.getTypes()[i], 6);
            // Each type byte splits into a command in the low three bits and flags in the high
            // five; the 0x80 flag closes the subpath.
            int command = type & 7;
            int flags = type & 0xF8;

            switch (command) {
                case 0: {
                    data.a("M ");
                    data.a(StringUtils.format("{0} {1} ", new Object[]{
                        SvgNumberFormat.format((double) pt.getX()),
                        SvgNumberFormat.format((double) pt.getY())} ));
                    break;
                }

                case 1: {
                    data.a("L ");
                    data.a(StringUtils.format("{0} {1} ", new Object[]{
                            SvgNumberFormat.format((double) pt.getX()),
                            SvgNumberFormat.format((double) pt.getY())} ));
                    break;
                }

                case 3: {
                    // Bezier points are buffered and written as one C segment once three have
                    // gathered; for example, three type-3 points in a row give "C x1 y1 x2 y2 x3
                    // y3 ".
                    curve.addItem(pt.copy());
                    if (curve.size() == 3) {
                        data.a("C ");
                        for(int n=0;n<curve.size();n++) {
                            data.a(StringUtils.format("{0} {1} ", new Object[]{
                                    SvgNumberFormat.format((double) curve.getItem(n).getX()),
                                    SvgNumberFormat.format((double) curve.getItem(n).getY())}) );
                        }
                        curve.clear();
                    }
                    break;
                }
            }

            // The close marker comes after the point's own command, so a line point with type 0x81
            // yields "L x y Z ".
            if ((flags & 0x80) > 0)
                data.a("Z ");
        }

        return data.toString();
    }

    private String computePath(String text, Extent bounds) {
        Debug.assertTrue(text != null);

        // Draw text into the memory path.
        GraphicsPath2 path = new GraphicsPath2();
        StringFormat2 format = TextFormats.createFromAlignment(context);
        format.setFormatFlags(format.getFormatFlags() | 0x1000);
        // Scales the size by 96/72 before adding the string, so a size of 12 is passed as 16.
        path.addString(text, font.getFamily(), font.getStyle(), font.getSizeInPixels() * 96f / 72f, bounds, format);

        return buildPathData(path);
    }

}
