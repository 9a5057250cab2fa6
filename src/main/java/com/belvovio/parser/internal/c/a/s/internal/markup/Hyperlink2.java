/*
 * Models a link element whose attributes (play-full flag, href, link type, actuate and show) are
 * read through the name table and written back. Each optional attribute is left out while it still
 * holds the default set in initDefaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class Hyperlink2 extends OoxmlHelper
{
    /**
     * Tri-state flag: -1 means absent, 1 is written as true, and any other value is written as
     * false.
     */
    private byte playFull;
    private String href;
    private int linkType;
    private int actuate;
    private int show;
    public static final int simpleType = LinkTypeConverter.parseLinkType("simple");

    public Hyperlink2(XmlReader2 reader)
    {
        initDefaults();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Names are matched with their prefixes included, so the href is found only under
                // the exact qualified name xlink:href.
                switch (elementNames.indexOf(name))
                {
                    case 0:
                        playFull = parseBoolean(value);
                        return true;
                    case 1:
                        href = value;
                        return true;
                    case 2:
                        linkType = LinkTypeConverter.parseLinkType(value);
                        return true;
                    case 3:
                        actuate = ActuateConverter2.parseActuate(value);
                        return true;
                    case 4:
                        show = LinkShowConverter.parseLinkShow(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public Hyperlink2()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        // These defaults let writeXml tell that a value was never set: -1 for the flag, simpleType
        // for the link type, and 0 for actuate and show.
        this.playFull = (byte) -1;
        this.linkType = simpleType;
        this.actuate = 0;
        this.show = 0;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        if (this.playFull != (byte) -1)
            writer.writeMappedAttribute("presentation:play-full", this.playFull == 1 ? "true" : "false");
        // href has no default test and is passed to the writer on every call, even when it was
        // never read or set.
        writer.writeMappedAttribute("xlink:href", this.href);
        // Example: a link read with xlink:type simple holds simpleType, so it is written without
        // xlink:type and reads back to the same value.
        if (this.linkType != simpleType)
            writer.writeMappedAttribute("xlink:type", LinkTypeConverter.formatLinkType(this.linkType));
        if (this.actuate != 0)
            writer.writeMappedAttribute("xlink:actuate", ActuateConverter2.formatActuate(this.actuate));
        if (this.show != 0)
            writer.writeMappedAttribute("xlink:show", LinkShowConverter.formatLinkShow(this.show));
        writer.writeEndElement();
    }

    private static final NameTable elementNames = new NameTable("presentation:play-full", "xlink:href", "xlink:type", "xlink:actuate", "xlink:show");
}
