/*
 * Describes how a fill image is tiled: x and y offsets, x and y scales, flip and alignment. Each
 * field has a sentinel (NaN or -1) meaning absent, so only attributes present on input are written
 * back. The reading constructor resets the sentinels, converts each attribute into its stored unit
 * and skips the element body. writeXml reverses each conversion. For the scales, the writer's
 * useTransitional flag chooses between a percent string and a scaled integer, so one stored value
 * can be written in either form.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Tile extends OoxmlHelper {
    public Tile(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // Divided by 12700, so tx="25400" is stored as 2.0; writeXml multiplies by
                        // the same factor.
                        offsetX = XmlConvert.toDouble(value) / 12700.0;
                        return true;
                    case 1:
                        offsetY = XmlConvert.toDouble(value) / 12700.0;
                        return true;
                    case 2:
                        // Two input forms are accepted. A value ending in '%' is parsed without
                        // the sign, so "50%" gives 50.0. Otherwise the value is an integer divided
                        // by 1000, so "50000" also gives 50.0. An empty value makes charAt(-1)
                        // throw StringIndexOutOfBoundsException.
                        scaleX = value.charAt(value.length() - 1) == '%'
                                ? (float) XmlConvert.toDouble(StringHelper.substring(value, 0, value.length() - 1))
                                : XmlConvert.toInt32(value) / 1000.0f;
                        return true;
                    case 3:
                        // Accepts the same two forms as sx.
                        scaleY = value.charAt(value.length() - 1) == '%'
                                ? (float) XmlConvert.toDouble(StringHelper.substring(value, 0, value.length() - 1))
                                : XmlConvert.toInt32(value) / 1000.0f;
                        return true;
                    case 4:
                        flip = FlipMode.parse(value);
                        return true;
                    case 5:
                        alignment = CellAlignment2.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public Tile() {
        resetDefaults();
    }

    /**
     * writeXml compares against these exact values, so a parser result equal to -1 is also treated
     * as absent.
     */
    private void resetDefaults() {
        offsetX = Double.NaN;
        offsetY = Double.NaN;
        scaleX = Float.NaN;
        scaleY = Float.NaN;
        flip = -1;
        alignment = -1;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (!DoubleHelper.isNaN(offsetX)) {
            // Multiplied back and rounded to a whole number, so 2.0 becomes 25400 and any part
            // smaller than 1/12700 is dropped.
            writer.writeMappedAttribute("tx", XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(offsetX * 12700.0), 14)));
        }
        if (!DoubleHelper.isNaN(offsetY)) {
            writer.writeMappedAttribute("ty", XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(offsetY * 12700.0), 14)));
        }
        if (!FloatHelper.isNaN(scaleX)) {
            // In transitional output the scale is written as the number followed by %. Otherwise
            // it is multiplied by 1000 and rounded, so 50.0 becomes 50000.
            if (writer.useTransitional) {
                writer.writeMappedAttribute("sx", StringHelper.concat(new String[]{
                    XmlConvert.toString(scaleX), "%"
                }));
            } else {
                writer.writeMappedAttribute("sx", XmlConvert.toString(ObjectCasts.toInt32(
                    MathHelper.round(scaleX * 1000.0f), 14)));
            }
        }
        if (!FloatHelper.isNaN(scaleY)) {
            // Applies the same choice as sx, using the same flag.
            if (writer.useTransitional) {
                writer.writeMappedAttribute("sy", StringHelper.concat(new String[]{
                    XmlConvert.toString(scaleY), "%"
                }));
            } else {
                writer.writeMappedAttribute("sy", XmlConvert.toString(ObjectCasts.toInt32(
                    MathHelper.round(scaleY * 1000.0f), 14)));
            }
        }
        // Formatted back to text through the same converter that parsed it.
        if (flip != -1) {
            writer.writeMappedAttribute("flip", FlipMode.format(flip));
        }
        if (alignment != -1) {
            writer.writeMappedAttribute("algn", CellAlignment2.format(alignment));
        }
        writer.writeEndElement();
    }

    public final double getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(double value) {
        offsetX = value;
    }

    public final double getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(double value) {
        offsetY = value;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float value) {
        scaleY = value;
    }

    public final int getFlip() {
        return flip;
    }

    public final void setFlip(int value) {
        flip = value;
    }

    public final byte getAlignment() {
        return alignment;
    }

    public final void setAlignment(byte value) {
        alignment = value;
    }

    private double offsetX;
    private double offsetY;
    private float scaleX;
    private float scaleY;
    private int flip;
    private byte alignment;
    private static final NameTable attributeNames = new NameTable(
        "tx", "ty", "sx", "sy", "flip", "algn"
    );
}
