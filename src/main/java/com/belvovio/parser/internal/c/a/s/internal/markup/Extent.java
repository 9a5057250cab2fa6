/*
 * Represents a width and height pair with an optional paper-size type, converting between points
 * in memory and EMU integers in XML. The reading constructor sets defaults, overwrites them from
 * the cx, cy and type attributes, then skips the rest of the element. writeTo reverses the
 * conversion.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Extent extends OoxmlHelper {

    // Sizes are kept in points; the XML stores EMUs (12700 per point).
    private double width;
    private double height;
    private int type;

    /**
     * Type meaning no explicit paper size; it is both the default and the value that writeTo
     * leaves out.
     */
    public static final int CUSTOM_TYPE = PaperSize.parsePaperSize("custom");

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "cx",
            "cy",
            "type");

    public Extent(XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // Example: cx="914400" gives 914400 / 12700 = 72.0 points.
                        width = XmlConvert.toDouble(value) / 12700;
                        return true;

                    case 1:
                        height = XmlConvert.toDouble(value) / 12700;
                        return true;

                    case 2:
                        type = PaperSize.parsePaperSize(value);
                        return true;

                    default:
                        return false;
                }
            }
        });

        // Any content inside the element is passed over without being read.
        skipElement(reader);
    }

    private void initDefaults() {
        // NaN marks a dimension whose attribute was absent; a missing type stays at CUSTOM_TYPE.
        width = Double.NaN;
        height = Double.NaN;
        type = CUSTOM_TYPE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer,
            String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Points are multiplied back to EMUs and rounded, so 72.5 points become 920750. cx and cy
        // are written on every call, even while a dimension is still NaN.
        writer.writeMappedAttribute("cx", XmlConvert
                .toString(ObjectCasts.toInt64(Double.valueOf(MathHelper.round(width * 12700)), 14)));
        writer.writeMappedAttribute("cy", XmlConvert
                .toString(ObjectCasts.toInt64(Double.valueOf(MathHelper.round(height * 12700)), 14)));

        // Leaving out the custom type keeps the default from appearing in the output.
        if (type != CUSTOM_TYPE)
            writer.writeMappedAttribute("type", PaperSize.formatPaperSize(type));

        writer.writeEndElement();
    }

    public final double getWidth() {
        return width;
    }

    public final void setWidth(double value) {
        width = value;
    }

    public final double getHeight() {
        return height;
    }

    public final void setHeight(double value) {
        height = value;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    public Extent() {
        initDefaults();
    }
}
