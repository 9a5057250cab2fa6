/*
 * Holds one percentage taken from an element's "val" attribute. The value is stored as the
 * attribute value divided by 100 and is written back multiplied by 100. The reading constructor
 * takes the attribute and then skips the rest of the element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class Percentage extends OoxmlHelper {
    /**
     * NaN means no value has been read or set, and getPercent returns NaN until one is.
     */
    private float percent;

    private final static NameTable ATTRIBUTE_NAMES = new NameTable(
            "val"
    );

    public Percentage(final XmlReader2 reader) {
        this.reset();


        OoxmlHelper.AttributeHandler attributeHandler = new OoxmlHelper.AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // Scales the value down by 100, so val="50000" is stored as 500.0f.
                        percent = XmlConvert.parseSingle(value) / 100.0f;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        };
        // Only "val" is recognized here; returning false for any other attribute leaves it to
        // readAttributes to handle.
        OoxmlHelper.readAttributes(reader, attributeHandler);


        // Skips any remaining content of the element, so the reader ends up past this element and
        // no child elements are read.
        OoxmlHelper.skipElement(reader);
    }


    public Percentage() {
        this.reset();
    }

    private void reset() {
        percent = Float.NaN;
    }

    @Override
    public void writeTo(String localName, TransitionalUriWriter writer,
                        String defaultNamespace) {
        writer.writeStartElement(localName, defaultNamespace, null);
        // Reverses the read scaling before writing: 500.0f times 100 gives 50000, which is rounded
        // and then converted to an integer string.
        writer.writeMappedAttribute("val", XmlConvert.toXmlString((ObjectCasts.toInt32(Double.valueOf(MathHelper.round(percent * 100.0f)), 14))));
        writer.writeEndElement();
    }


    public final float getPercent() {
        return percent;
    }

    public final void setPercent(float value) {
        this.percent = value;
    }

}
