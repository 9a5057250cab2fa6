/*
 * Converts between a CSS-like style string and a ShapeFrame. parseStyle splits the string into
 * lowercased keys with trimmed values. parseFrame reads position, size, rotation and flip from
 * those entries, and the two applyFrame overloads attach the result to a shape or a control.
 * writeStyle goes the other way, producing a string such as "position:absolute;left:10pt;flip: x
 * y" that parseStyle can read back.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.drawing.slides.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartElementBase;
import com.belvovio.parser.internal.core.drawing.slides.internal.parsing.TokenReader;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.core.drawing.slides.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.drawing.slides.ms.System.StringHelper;
import com.belvovio.parser.internal.core.drawing.slides.ms.System.Xml.XmlConvert;

class ShapeFrameUtil {
    public static void applyFrame(IShape shape, String style) {
        shape.setRawFrame(parseFrame(style));
    }

    public static void applyFrame(IControl control, String style) {
        control.setFrame(parseFrame(style));
    }

    public static ShapeFrame parseFrame(String style) {
        Dictionary<String, String> d = parseStyle(style);

        // A missing key reads as 0, not NaN, so a field that writeStyle left out because it was
        // NaN comes back as 0.
        float left = readFloat(d, "left");
        float top = readFloat(d, "top");
        float width = readFloat(d, "width");
        float height = readFloat(d, "height");
        float rotation = readAngle(d, "rotation");
        // -1 means not flipped; only the tokens x and y set a flip to 1, and other tokens are
        // ignored.
        byte flipH = -1;
        byte flipV = -1;

        String value;
        String[] valueHolder = {null};
        boolean hasFlip = d.tryGetValue("flip", valueHolder);
        value = valueHolder[0];
        if (hasFlip) {
            TokenReader tr = new TokenReader(value);
            // Reads tokens until nextToken returns an empty string.
            while (!"".equals(value = tr.nextToken())) {
                if ("x".equals(value)) {
                    flipH = 1;
                } else if ("y".equals(value)) {
                    flipV = 1;
                }
            }
        }

        return new ShapeFrame(left, top, width, height, flipH, flipV, rotation);
    }

    public static void writeStyle(ChartElementBase stream, IShapeFrame data) {
        TextBuilder2 style = new TextBuilder2("position:absolute");

        if (!FloatHelper.isNaN(data.getX())) {
            style.appendFormat(";left:{0}pt", new Object[]{XmlConvert.formatFloat(data.getX())});
        }
        if (!FloatHelper.isNaN(data.getY())) {
            style.appendFormat(";top:{0}pt", new Object[]{XmlConvert.formatFloat(data.getY())});
        }
        if (!FloatHelper.isNaN(data.getWidth())) {
            style.appendFormat(";width:{0}pt", new Object[]{XmlConvert.formatFloat(data.getWidth())});
        }
        if (!FloatHelper.isNaN(data.getHeight())) {
            style.appendFormat(";height:{0}pt", new Object[]{XmlConvert.formatFloat(data.getHeight())});
        }

        // A rotation of 0 is written as nothing, which parses back to 0. The angle has no unit
        // suffix, unlike the pt lengths.
        if (!FloatHelper.isNaN(data.getRotation()) && data.getRotation() != 0) {
            style.appendFormat(";rotation:{0}", new Object[]{XmlConvert.formatFloat(data.getRotation())});
        }

        // The flip key is written only when a flip is set, and each set axis adds a space-led
        // token.
        if (data.getFlipH() == 1 || data.getFlipV() == 1) {
            style.append(";flip:");
            if (data.getFlipH() == 1) {
                style.append(" x");
            }
            if (data.getFlipV() == 1) {
                style.append(" y");
            }
        }

        stream.setSubtitle(style.toString());
    }

    /**
     * Splits on ';' and then on the first ':'. Characters at or below space, which include control
     * characters, count as whitespace around keys and values. Example: " Left : 10pt ; x" yields
     * left=10pt, and the segment without a colon is skipped.
     */
    public static Dictionary<String, String> parseStyle(String style) {
        Dictionary<String, String> d = new Dictionary<String, String>();

        for (int i = 0; i < style.length(); ++i) {
            for (; i < style.length() && style.charAt(i) <= ' '; ++i)
                ;

            int ks = i;
            for (; i < style.length() && style.charAt(i) != ':' && style.charAt(i) != ';'; ++i)
                ;
            // A segment with no ':' before ';' or the end is dropped. The outer ++i then steps
            // past the ';'.
            if (i >= style.length() || style.charAt(i) == ';') {
                continue;
            }
            int ke = i;
            // Trims trailing whitespace from the key, so "Left " becomes "Left".
            for (; ks < ke && style.charAt(ke - 1) <= ' '; --ke)
                ;
            ++i;

            for (; i < style.length() && style.charAt(i) <= ' '; ++i)
                ;

            int vs = i;
            for (; i < style.length() && style.charAt(i) != ';'; ++i)
                ;
            int ve = i;
            for (; vs < ve && style.charAt(ve - 1) <= ' '; --ve)
                ;

            // An entry is stored only when both key and value are non-empty after trimming, and
            // only the key is lowercased.
            if (ks < ke && vs < ve) {
                d.set_Item(StringHelper.toLowerInvariant(StringHelper.substring(style, ks, ke - ks)),
                        StringHelper.substring(style, vs, ve - vs));
            }
        }

        return d;
    }

    /**
     * The value is parsed as a length by TokenReader.
     */
    private static float readFloat(Dictionary<String, String> d, String name) {
        return d.containsKey(name) ? new TokenReader(d.get_Item(name)).readLength() : 0;
    }

    private static float readAngle(Dictionary<String, String> d, String name) {
        return d.containsKey(name) ? new TokenReader(d.get_Item(name)).readAngle() : 0;
    }
}
