/*
 * Reads scale, skew and translation attributes of an element from an XML reader and writes them
 * back, converting between the file's numbers and the stored values. Scales accept either a
 * percent string or an integer in thousandths. Skews divide an integer by 60000, translations
 * divide a number by 12700, and writeProperties multiplies by the same factors. The reading
 * constructor ignores any child elements, and attributes equal to their defaults are left out on
 * write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.ported.library.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.ported.library.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.ported.library.shared.ms.System.Xml.XmlConvert;

/**
 * Represents scale, skew and translation transform properties.
 */
public class TransformProperties extends ElementBase {

    /**
     * Scales are held in percent units and are 100 when not given.
     */
    private float scaleX;
    private float scaleY;

    /**
     * Skews are the integer attribute divided by 60000, so kx="5400000" gives 90.
     */
    private float skewX;
    private float skewY;
    /**
     * Translations are the attribute divided by 12700, so tx="127000" gives 10. They are held as
     * doubles and written back through a long.
     */
    private double translateX;
    private double translateY;

    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable ATTRIBUTE_NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
            "sx",
            "sy",
            "kx",
            "ky",
            "tx",
            "ty"
    );

    /**
     * Initializes a new instance of the {@link TransformProperties} class
     * from the passed XML reader.
     *
     * @param reader The XML reader positioned on the element.
     */
    public TransformProperties(final com.belvovio.parser.internal.ported.library.shared.ms.System.Xml.XmlReader2 reader) {
        this.resetDefaults();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // Scales use the same rule as color channels: "75%" gives 75 and "75000"
                        // gives 75. An empty value makes charAt(-1) throw.
                        TransformProperties.this.scaleX = value.charAt(value.length() - 1) == '%' ?
                                (float) XmlConvert.toDouble(com.belvovio.parser.internal.ported.library.shared.ms.System.StringHelper.substring(value, 0, value.length() - 1)) :
                                XmlConvert.toInt32(value) / 1000f;
                        return true;

                    case 1:
                        TransformProperties.this.scaleY = value.charAt(value.length() - 1) == '%' ?
                                (float) XmlConvert.toDouble(com.belvovio.parser.internal.ported.library.shared.ms.System.StringHelper.substring(value, 0, value.length() - 1)) :
                                XmlConvert.toInt32(value) / 1000f;
                        return true;

                    case 2:
                        // The skew is parsed as a 64-bit integer, so input beyond the int range is
                        // accepted on read, and the result is stored as a float.
                        TransformProperties.this.skewX = XmlConvert.toInt64(value) / 60000f;
                        return true;

                    case 3:
                        TransformProperties.this.skewY = XmlConvert.toInt64(value) / 60000f;
                        return true;

                    case 4:
                        // The translation is parsed as a double, so fractional input such as
                        // "6350.5" is kept, giving about 0.5.
                        TransformProperties.this.translateX = XmlConvert.toDouble(value) / 12700d;
                        return true;

                    case 5:
                        TransformProperties.this.translateY = XmlConvert.toDouble(value) / 12700d;
                        return true;

                    default:
                        return false;
                }
            }
        });

        // After the attributes are read, the element and its content are skipped, so no children
        // are parsed.
        this.skipElement(reader);
    }

    /**
     * Initializes a new instance of the {@link TransformProperties} class.
     */
    public TransformProperties() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        // 100 and 0 are exactly the values writeProperties treats as defaults and omits.
        this.scaleX = 100f;
        this.scaleY = 100f;
        this.skewX = 0f;
        this.skewY = 0f;
        this.translateX = 0d;
        this.translateY = 0d;
    }

    /**
     * Writes transform properties.
     */
    @Override
    public void writeProperties(String namespacePrefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(namespacePrefix, elementName, null);

        // This is an exact float comparison: a scale of 100.0001 is written, but 100 is not.
        if (this.scaleX != 100f) {
            if (writer.useTransitional) {
                writer.writeMappedAttribute("sx", StringHelper.concat(new String[]{
                        XmlConvert.toString(this.scaleX),
                        "%"
                }));
            } else {
                // A scale of 75 becomes "75%" in transitional output, or round(75000) = "75000"
                // otherwise.
                writer.writeMappedAttribute("sx", XmlConvert.toString(ObjectCasts.unboxToInt((Double) MathHelper.round(this.scaleX * 1000f), 14)));
            }
        }

        if (this.scaleY != 100f) {
            if (writer.useTransitional) {
                writer.writeMappedAttribute("sy", StringHelper.concat(new String[]{
                        XmlConvert.toString(this.scaleY),
                        "%"
                }));
            } else {
                writer.writeMappedAttribute("sy", XmlConvert.toString(ObjectCasts.unboxToInt((Double) MathHelper.round(this.scaleY * 1000f), 14)));
            }
        }

        if (this.skewX != 0d) {
            // Skew is always written as a rounded int, even in transitional mode, so 90 gives
            // "5400000", which is within int range.
            writer.writeMappedAttribute("kx", XmlConvert.toString(ObjectCasts.unboxToInt((Double) MathHelper.round(this.skewX * 60000f), 14)));
        }

        if (this.skewY != 0d) {
            writer.writeMappedAttribute("ky", XmlConvert.toString(ObjectCasts.unboxToInt((Double) MathHelper.round(this.skewY * 60000f), 14)));
        }

        if (this.translateX != 0d) {
            // Translation goes through a long, so 10.5 becomes round(133350) = "133350", and large
            // offsets avoid int conversion.
            writer.writeMappedAttribute("tx", XmlConvert.toString(ObjectCasts.unboxToLong((Double) MathHelper.round(this.translateX * 12700.0), 14)));
        }

        if (this.translateY != 0d) {
            writer.writeMappedAttribute("ty", XmlConvert.toString(ObjectCasts.unboxToLong((Double) MathHelper.round(this.translateY * 12700.0), 14)));
        }

        // Closes the element with no children written, matching the reader that skipped them.
        writer.writeEndElement();
    }
}
