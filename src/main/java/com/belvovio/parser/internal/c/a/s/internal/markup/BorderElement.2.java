package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds a border's type, width and shadow attributes.
 */
public class BorderElement extends OoxmlHelper
{
    private int borderType;
    private int borderWidth;
    private int borderShadow;
    /**
     * Each name's index is its case number in the constructor's switch.
     */
    private final static NameTable attributeNames = new NameTable("type",
            "width", "shadow");

    /**
     * Reads the type, width and shadow attributes, then skips the rest of the element.
     */
    public BorderElement(XmlReader2 reader)
    {
        this.initDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (BorderElement.attributeNames.indexOf(name))
                {
                    case 0:
                        borderType = BorderStyles.parseBorderStyle(value);
                        return true;
                    case 1:
                        borderWidth = XmlConvert.parseInt(value);
                        return true;
                    case 2:
                        borderShadow = BoolAttrConverter2.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.skipElement(reader);
    }

    public BorderElement()
    {
        this.initDefaults();
    }

    /**
     * A value of 0 means unset. writeXml leaves out any attribute that is still 0, so a stored 0
     * is never written.
     */
    private void initDefaults()
    {
        this.borderType = 0;
        this.borderWidth = 0;
        this.borderShadow = 0;
    }

    @Override
    public void writeXml(String elementName, TransitionalUriWriter writer, String uriName)
    {
        writer.writeStartElement(elementName, uriName, (String) null);
        if (this.borderType != 0)
        {
            writer.writeMappedAttribute("type", BorderStyles.formatBorderStyle(this.borderType));
        }
        if (this.borderWidth != 0)
        {
            writer.writeMappedAttribute("width", XmlConvert.toString(this.borderWidth));
        }
        if (this.borderShadow != 0)
        {
            writer.writeMappedAttribute("shadow", BoolAttrConverter2.format(this.borderShadow));
        }
        writer.writeEndElement();
    }



}
