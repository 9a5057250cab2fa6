/*
 * Reads and writes an element with one optional "number:style" attribute, held as an int produced
 * by NumberStyleConverter. The "short" value is the default: both constructors set it before
 * anything is read, and writeXml omits the attribute while the value still equals it, so a default
 * object writes a bare element and a parsed "short" is dropped on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NumberStyleElement4 extends OoxmlHelper
{
    private int numberStyle;
    /**
     * Computed once when the class loads; it is both the default and the value that writeXml
     * leaves out.
     */
    public final static int shortStyle = NumberStyleConverter.parse("short");
    private final static NameTable attributeNames = new NameTable("number:style");

    public NumberStyleElement4(XmlReader2 reader)
    {
        this.initDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NumberStyleElement4.attributeNames.indexOf(name))
                {
                    case 0:
                        numberStyle = NumberStyleConverter.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // After the attribute pass, skipElement moves past the element's content, none of which is
        // kept.
        this.skipElement(reader);
    }

    public NumberStyleElement4()
    {
        this.initDefaults();
    }

    private void initDefaults()
    {
        this.numberStyle = NumberStyleElement4.shortStyle;
    }

    @Override
    public void writeXml(String elementName, TransitionalUriWriter writer, String uriName)
    {
        writer.writeStartElement(elementName, uriName, (String) null);
        if (this.numberStyle != NumberStyleElement4.shortStyle)
        {
            writer.writeMappedAttribute("number:style", NumberStyleConverter.format(this.numberStyle));
        }
        writer.writeEndElement();
    }



}
