/*
 * Turns typed drawing values into XML attribute text and writes each through the inherited
 * writeAttribute. Each number is formatted by ColorParser, and multi-part values are joined with
 * commas and no spaces. The stream, encoding and attribute placement are left to StreamXmlWriter.
 */
package com.belvovio.parser.internal.c.a.p.internal.apsrender;

import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.StreamXmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.imaging4.ColorParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

public class AttributeStreamWriter extends StreamXmlWriter {
    public AttributeStreamWriter(Stream stream, EncodingHelper encoding, boolean leaveOpen) {
        super(stream, encoding, leaveOpen);
    }

    public AttributeStreamWriter(Stream stream, boolean leaveOpen) {
        super(stream, leaveOpen);
    }

    public void setAttribute(String name, double value) {
        super.writeAttribute(name, ColorParser.formatDouble(value));
    }

    public void setAttribute(String name, float value) {
        super.writeAttribute(name, ColorParser.formatFloat(value));
    }

    public void setAttribute(String name, Color2 value) {
        // The color is packed into one ARGB integer, turned into hex by ColorParser, and prefixed
        // with '#'.
        super.writeAttribute(name, StringHelper.format("#{0}", new Object[]{ColorParser.toHexString(value.toArgb())}));
    }

    public void setAttribute(String name, float x, float y) {
        // A point is written x first, then y, as "x,y".
        super.writeAttribute(name, StringHelper.format("{0},{1}", new Object[]{ColorParser.formatFloat(x), ColorParser.formatFloat(y)}));
    }

    public void setAttribute(String name, RectangleF2 value) {
        // The rectangle is written as x, y, width, height, so a reader gets its size, not a second
        // corner.
        super.writeAttribute(name, StringHelper.format("{0},{1},{2},{3}", new Object[]{ColorParser.formatFloat(value.getX()), ColorParser.formatFloat(value.getY()), ColorParser.formatFloat(value.getWidth()), ColorParser.formatFloat(value.getHeight())}));
    }

    public void setAttribute(String name, Matrix2 value) {
        // The matrix is written as its four linear terms M11, M12, M21, M22, followed by the two
        // offsets.
        super.writeAttribute(name, StringHelper.format("{0},{1},{2},{3},{4},{5}", new Object[]{ColorParser.formatFloat(value.getM11()), ColorParser.formatFloat(value.getM12()), ColorParser.formatFloat(value.getM21()), ColorParser.formatFloat(value.getM22()), ColorParser.formatFloat(value.getOffsetX()), ColorParser.formatFloat(value.getOffsetY())}));
    }
}
