/*
 * Reads the r, g and b attributes into float percentages and writes them back in one of two forms,
 * chosen by the writer's useTransitional flag. Channels start as NaN in both constructors. The
 * reader constructor skips the element after its attributes, so child content is ignored.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

// Channels are stored as percentages; values without a '%' suffix are read as thousandths of a percent.
public class RgbColor extends OoxmlHelper {
    private float red;
    private float green;
    private float blue;

    private static final NameTable channelNames = new NameTable("r", "g", "b");

    public RgbColor(XmlReader2 reader) {
        reset();
        readAttributes(reader, new AttributeHandler() {
                    @Override
                    public boolean handle(String p, String v) {
                        switch (channelNames.indexOf(p)) {
                            case 0:
                                // A trailing percent sign is stripped and the rest is parsed as a
                                // percentage, so "50%" gives 50; otherwise the number is divided
                                // by 1000, so "50000" also gives 50. An empty value makes
                                // charAt(-1) throw StringIndexOutOfBoundsException.
                                red = v.charAt(v.length() - 1) == '%' ? (float) XmlConvert.parseDouble(StringHelper.substring(v, 0, v.length() - 1)) : XmlConvert.parseFloat(v) / 1000f;
                                return true;
                            case 1:
                                green = v.charAt(v.length() - 1) == '%' ? (float) XmlConvert.parseDouble(StringHelper.substring(v, 0, v.length() - 1)) : XmlConvert.parseFloat(v) / 1000f;
                                return true;
                            case 2:
                                blue = v.charAt(v.length() - 1) == '%' ? (float) XmlConvert.parseDouble(StringHelper.substring(v, 0, v.length() - 1)) : XmlConvert.parseFloat(v) / 1000f;
                                return true;
                            default:
                                return false;
                        }
                    }
                }
        );
        skipElement(reader);
    }

    public RgbColor() {
        reset();
    }

    private void reset() {
        // NaN marks a channel that was never read or set; write emits all three channels either
        // way.
        this.red = Float.NaN;
        this.green = Float.NaN;
        this.blue = Float.NaN;
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // In transitional mode the stored percentage is written with a percent sign, so 50 becomes
        // the text of XmlConvert.format(50) followed by %.
        if (writer.useTransitional) {
            writer.writeMappedAttribute("r", StringHelper.concat(new String[]{XmlConvert.format(red), "%"}));

        } else {
            // Otherwise the value is scaled back by 1000 and rounded before conversion to an int,
            // so 50 becomes 50000 and 12.3456 becomes 12346.
            writer.writeMappedAttribute("r", XmlConvert.format(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(red * 1000f)), 14)));
        }
        if (writer.useTransitional) {
            writer.writeMappedAttribute("g", StringHelper.concat(new String[]{XmlConvert.format(green), "%"}));

        } else {
            writer.writeMappedAttribute("g", XmlConvert.format(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(green * 1000f)), 14)));
        }
        if (writer.useTransitional) {
            writer.writeMappedAttribute("b", StringHelper.concat(new String[]{XmlConvert.format(blue), "%"}));

        } else {
            writer.writeMappedAttribute("b", XmlConvert.format(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(blue * 1000f)), 14)));
        }
        writer.writeEndElement();
    }

    public final float getRed() {
        return this.red;
    }

    public final void setRed(float value) {
        this.red = value;
    }

    public final float getGreen() {
        return this.green;
    }

    public final void setGreen(float value) {
        this.green = value;
    }

    public final float getBlue() {
        return this.blue;
    }

    public final void setBlue(float value) {
        this.blue = value;
    }
}
