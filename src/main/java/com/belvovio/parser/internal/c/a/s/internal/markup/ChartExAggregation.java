/*
 * Reads and writes an element whose one child is either a number or a percent value, kept as a
 * single named item. The reading constructor stores whichever of the two children it meets, so a
 * later child replaces an earlier one. writeElement emits that one item under the "cx" prefix and
 * uses the stored name as its element name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartExAggregation extends ElementBase
{
    /**
     * Holds the chosen child together with its local name; it stays null when neither child was
     * read or the no-argument constructor was used.
     */
    private NamedObject dataItem;
    
    public ChartExAggregation(XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (names.indexOf(reader.getLocalName()))
                {
                    case 0:
                        dataItem = new NamedObject("number", new NumberElement(reader));
                        break;
                    case 1:
                        dataItem = new NamedObject("percent", new DoubleValue(reader));
                        break;
                    default:
                        // Any other child name is reported back as not handled.
                        return false;
                }
                return true;
            }
        });
    }
    
    public ChartExAggregation()
    {        
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        if (dataItem != null)
        {
            // The stored name picks the cast: "number" is index 0 and "percent" is index 1 in
            // names, and the same name is reused as the written element name.
            switch (names.indexOf(dataItem.getName()))
            {
                case 0:
                    ((NumberElement)dataItem.getValue()).writeElement("cx", writer, dataItem.getName());
                    break;
                case 1:
                    ((DoubleValue)dataItem.getValue()).writeElement("cx", writer, dataItem.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }
    
    private static final NameTable names = new NameTable("number",
        "percent");
}
