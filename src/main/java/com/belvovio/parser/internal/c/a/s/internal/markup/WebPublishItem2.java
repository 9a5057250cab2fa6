/*
 * Holds one web-publishing item: a numeric id, a div id, source object, destination file, title
 * and an auto-republish flag. The reading constructor reads only attributes and skips any content.
 * writeElement writes them back, always emitting id, divId and destinationFile. It leaves out
 * source object and title when null, and the flag when false.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class WebPublishItem2 extends OoxmlHelper
{
    /**
     * Filled by parseUnsignedInt and kept as a long, and 0 when the attribute is absent.
     */
    private long itemId;
    private String divId;
    private String sourceObject;
    private String destinationFile;
    private String title;
    /**
     * Read with XmlConvert.toBoolean and false by default.
     */
    private boolean autoRepublish;
    
    public WebPublishItem2(XmlReader2 reader)
    {
        resetDefaults();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case 0:
                        itemId = parseUnsignedInt(value);
                        break;
                    case 1:
                        divId = value;
                        break;
                    case 2:
                        sourceObject = value;
                        break;
                    case 3:
                        destinationFile = value;
                        break;
                    case 4:
                        title = value;
                        break;
                    case 5:
                        autoRepublish = XmlConvert.toBoolean(value);
                        break;
                    default:
                        return false;
                }
                
                return true;
            }
        });
        // Content of the element is not modelled, so the reader moves past it after the
        // attributes.
        skipElement(reader);
    }
    
    public WebPublishItem2()
    {
        resetDefaults();
    }
    
    private void resetDefaults()
    {
        autoRepublish = false;
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // The id is written as "0" when never set, and divId and destinationFile are written on
        // every call whatever their value.
        writer.writeMappedAttribute("id", XmlConvert.toString(itemId));
        writer.writeMappedAttribute("divId", divId);
        if (sourceObject != null)
            writer.writeMappedAttribute("sourceObject", sourceObject);
        writer.writeMappedAttribute("destinationFile", destinationFile);
        if (title != null)
            writer.writeMappedAttribute("title", title);
        // Written only when true, so the output value is always "1".
        if (autoRepublish)
            writer.writeMappedAttribute("autoRepublish", autoRepublish ? "1" : "0");
        writer.writeEndElement();
    }
    
    private static final NameTable attributeNames = new NameTable(
            "id", "divId", "sourceObject", "destinationFile", "title",
            "autoRepublish");
}
