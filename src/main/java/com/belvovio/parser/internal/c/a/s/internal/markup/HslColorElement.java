/*
 * Reads and writes an HSL color element with "h", "s" and "l" attributes, converting between
 * stored floats and their text forms. Hue is stored as the attribute divided by 60000. Saturation
 * and luminance accept either a value ending in '%' or a plain number divided by 1000. writeXml
 * chooses the output form for those two from writer.useTransitional.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class HslColorElement extends OoxmlHelper
{
    private float hue;
    private float saturation;
    private float luminance;
    private final static NameTable attributeNames = new NameTable("h", "s", "l");

    public HslColorElement(XmlReader2 reader)
    {
        this.initDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (HslColorElement.attributeNames.indexOf(name))
                {
                    case 0:
                        // For example, "5400000" is stored as 90.0; writeXml multiplies by 60000
                        // and rounds, giving 5400000 again.
                        hue = XmlConvert.parseInt(value) / 60000f;
                        return true;
                    case 1:
                        // A trailing '%' keeps the number before it as is, so "50%" gives 50.0;
                        // without it the number is divided by 1000, so "50000" also gives 50.0.
                        // Luminance below follows the same rule.
                        saturation = value.charAt(value.length() - 1) == '%' ? (float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseFloat(value) / 1000f;
                        return true;
                    case 2:
                        luminance = value.charAt(value.length() - 1) == '%' ? (float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseFloat(value) / 1000f;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only attributes are kept; skipElement moves the reader past the element and whatever it
        // contains.
        this.skipElement(reader);
    }

    public HslColorElement()
    {
        this.initDefaults();
    }

    private void initDefaults()
    {
        // NaN marks a component that was neither read nor set.
        hue = Float.NaN;
        saturation = Float.NaN;
        luminance = Float.NaN;
    }

    @Override
    public void writeXml(String elementName, TransitionalUriWriter writer, String uriName)
    {
        writer.writeStartElement(elementName, uriName, (String) null);
        // Hue is written in every mode, as the rounded product of hue and 60000, passed through
        // convertNumber and formatted by XmlConvert.
        writer.writeMappedAttribute("h", XmlConvert.toString(ObjectCasts.convertNumber(Double.valueOf(MathHelper.round(hue * 60000f)), 14)));
        // In transitional mode saturation is written as its float text followed by '%'; otherwise
        // as the rounded value times 1000, so 50.0 becomes "50000". Each branch produces one of
        // the two forms the reader accepts.
        if (writer.useTransitional)
        {
            writer.writeMappedAttribute("s", StringHelper.concat(new String[] {XmlConvert.toString(this.saturation), "%"}));
        }
        else
        {
            writer.writeMappedAttribute("s", XmlConvert.toString(ObjectCasts.convertNumber(Double.valueOf(MathHelper.round(saturation * 1000f)), 14)));
        }
        if (writer.useTransitional)
        {
            writer.writeMappedAttribute("l", StringHelper.concat(new String[] {XmlConvert.toString(this.luminance), "%"}));
        }
        else
        {
            writer.writeMappedAttribute("l", XmlConvert.toString(ObjectCasts.convertNumber(Double.valueOf(MathHelper.round(luminance * 1000f)), 14)));
        }
        writer.writeEndElement();
    }



    public final float getHue() { return hue; }
    public final void setHue(float value) { hue = value; }


    public final float getSaturation() { return saturation; }
    public final void setSaturation(float value) { saturation = value; }


    public final float getLuminance() { return luminance; }
    public final void setLuminance(float value) { luminance = value; }
}
