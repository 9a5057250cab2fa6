/*
 * Holds two fractional values read from the "d" and "sp" attributes and writes them back in the
 * form the writer selects. Both start as NaN. The reader constructor parses each attribute that is
 * present and then hands the element to skipElement, and writeElement writes both attributes on
 * every call.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds the distance ("d") and spacing ("sp") values. They are read either as
 * percentages (with a trailing '%') or as thousandths.
 */
public class DistanceSpacing extends ElementBase {

    private float distance;

    private float spacing;

    private static final NameTable attributeNames = new NameTable("d", "sp");

    /**
     * Constructs an empty object.
     */
    public DistanceSpacing() {
        resetValues();
    }

    /**
     * Constructs from the reader.
     * 
     * @param reader XML reader.
     */
    public DistanceSpacing(XmlReader2 reader) {
        this.resetValues();
        ElementBase.AttributeHandler handler = new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // A trailing '%' means the number is taken as written; otherwise it is in
                        // thousandths. So "25%" and "25000" both give 25.0. The same rule is
                        // applied to sp below, and an empty value makes charAt throw
                        // StringIndexOutOfBoundsException.
                        distance = (value.charAt(value.length() - 1) == '%')
                                ? (float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1))
                                : ((float)XmlConvert.parseInt(value) / 1000);
                        return true;
                    case 1:
                        spacing = (value.charAt(value.length() - 1) == '%')
                                ? (float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1))
                                : ((float)XmlConvert.parseInt(value) / 1000);
                        return true;
                    default:
                        return false;
                }
            }
        };

        this.readAttributes(reader, handler);
        // Any child content is not read into fields; once the attributes are handled, the element
        // is passed to skipElement.
        this.skipElement(reader);
    }

    private void resetValues() {
        // NaN marks a value that was not read. It stays NaN when its attribute is missing, and
        // writeElement still writes it.
        this.distance = Float.NaN;
        this.spacing = Float.NaN;
    }

    /**
     * Writes the element with its distance and spacing attributes.
     * 
     * @param elementPrefix Element prefix.
     * @param uriWriter URI writer.
     * @param elementName Element name.
     */
    @Override
    public void writeElement(String elementPrefix, TransitionalUriWriter uriWriter, String elementName) {
        uriWriter.writeStartElement(elementPrefix, elementName, null);

        // Transitional output writes the number followed by '%'. The other output writes
        // round(value * 1000) as an integer; for example, 1.5 becomes 1500, which the reader
        // constructor reads back as 1.5. The same choice is made for sp below.
        if (uriWriter.useTransitional) {
            uriWriter.writeMappedAttribute("d", StringHelper.concat(new String[]{XmlConvert.toString(this.distance), "%"}));
        } else {
            uriWriter.writeMappedAttribute("d", XmlConvert.toString(ObjectCasts.toInt32(MathHelper.round(this.distance * 1000), 14)));
        }

        if (uriWriter.useTransitional) {
            uriWriter.writeMappedAttribute("sp", StringHelper.concat(new String[]{XmlConvert.toString(this.spacing), "%"}));
        } else {
            uriWriter.writeMappedAttribute("sp", XmlConvert.toString(ObjectCasts.toInt32(MathHelper.round(this.spacing * 1000), 14)));
        }

        uriWriter.writeEndElement();
    }

    public final float getDistance() {
        return this.distance;
    }

    public final void setDistance(float value) {
        this.distance = value;
    }

    public final float getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(float value) {
        this.spacing = value;
    }

}
