/*
 * Holds six page margins (left, right, top, bottom, header and footer) as doubles, read from the
 * attributes l, r, t, b, header and footer and written back under the same names. Both
 * constructors start every value at NaN through initFields. The reading constructor then
 * overwrites the values that are present and skips the rest of the element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PageMarginsElement extends ElementBase {
    private double left;
    private double right;
    private double top;
    private double bottom;
    private double header;
    private double footer;

    /**
     * Order in this table fixes the case numbers below: index 0 is l and sets left, and so on
     * through index 5, footer.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable ATTRIBUTE_NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("l", "r", "t", "b", "header", "footer");
    public PageMarginsElement(XmlReader2 reader)
    {
        initFields();


        readAttributes(reader,new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String attrName, String attrValue)
            {
                switch (ATTRIBUTE_NAMES.indexOf(attrName))
                {
                    case 0:
                    {
                        // Values go through ElementBase.parseDouble, so l="0.7" gives left 0.7,
                        // which writeTo later emits with XmlConvert.toString.
                        left = ElementBase.parseDouble(attrValue);
                        return true;
                    }
                    case 1:
                    {
                        right = ElementBase.parseDouble(attrValue);
                        return true;
                    }
                    case 2:
                    {
                        top = ElementBase.parseDouble(attrValue);
                        return true;
                    }
                    case 3:
                    {
                        bottom = ElementBase.parseDouble(attrValue);
                        return true;
                    }
                    case 4:
                    {
                        header = ElementBase.parseDouble(attrValue);
                        return true;
                    }
                    case 5:
                    {
                        footer = ElementBase.parseDouble(attrValue);
                        return true;
                    }
                }

                // Unknown attribute names return false and leave every margin unchanged.
                return false;
            }
        });


        skipElement(reader);
    }


    public PageMarginsElement()
    {
        initFields();
    }

    private void initFields()
    {

        // NaN rather than 0 keeps a margin absent from the source apart from a real zero margin.
        left = Double.NaN;
        right = Double.NaN;
        top = Double.NaN;
        bottom = Double.NaN;
        header = Double.NaN;
        footer = Double.NaN;
    }


    /**
     * Writes this page margins element to XML.
     *
     * @param writer The XML writer.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // All six attributes are written with no NaN check, so a margin that was never set is
        // still written, as XmlConvert's text for NaN.
        writer.writeMappedAttribute("l", XmlConvert.toString(left));
        writer.writeMappedAttribute("r", XmlConvert.toString(right));
        writer.writeMappedAttribute("t", XmlConvert.toString(top));
        writer.writeMappedAttribute("b", XmlConvert.toString(bottom));
        writer.writeMappedAttribute("header", XmlConvert.toString(header));
        writer.writeMappedAttribute("footer", XmlConvert.toString(footer));
        writer.writeEndElement();
    }
}
