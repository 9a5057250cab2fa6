/*
 * Holds an ordered list of cell styles and an optional count, either parsed from an XML element or
 * built empty, and writes them back. The reading constructor calls initialize first, so the list
 * exists before child styles are appended. It then takes the count attribute and builds one
 * CellStyle per cellStyle child, in document order. writeTo emits count only when it differs from
 * the unset marker, then writes every style under the ssml prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * All the named cell styles for a worksheet.
 */
public class CellStyleList2 extends ElementBase
{
    /**
     * Unsigned 32-bit count kept in a long; the all-ones value set by initialize marks it as
     * unset, and writeTo then leaves the attribute out.
     */
    private long count;
    /**
     * Styles in the order they were read; writeTo emits them in this same order.
     */
    private List<CellStyle> cellStyles;

    /**
     * Positions in this table drive the switch cases: index 0 is the count attribute and index 1
     * the cellStyle child element.
     */
    private static final NameTable attributeKeys = new NameTable(
            "count", 
            "cellStyle");

    public CellStyleList2(XmlReader2 reader)
    {
    	initialize();
        this.readAttributes(reader, new AttributeHandler()
        {
            public boolean handle(String localName, String value)
            {
                switch (attributeKeys.indexOf(localName))
                {
                    case 0:
                        count = parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.readChildren(reader, new ElementHandler()
        {
            public boolean handle(XmlReader2 childReader)
            {
                // The child is matched by its full name; anything other than cellStyle returns
                // false and is left to readChildren.
                switch (attributeKeys.indexOf(reader.getName()))
                {
                    case 1:
                        CellStyle item = new CellStyle(reader);
                        cellStyles.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public CellStyleList2()
    {
    	initialize();
    }

    private void initialize()
    {
    	// Same value as the unset marker tested in writeTo, so a parsed count of 4294967295 is
    	// also dropped when written.
    	count = 0xFFFFFFFFL;
        cellStyles = new List<CellStyle>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);    
        // The low 32 bits are compared with the marker: a count of 5 writes count="5", while the
        // default writes no attribute.
        if ((count & 0xffffFFFFL) != 0xffffFFFFL) writer.writeMappedAttribute("count", XmlConvert.toXmlStringUnsigned(count));
        Iterator<CellStyle> iterator = cellStyles.iterator();
        try
        {
            while (iterator.hasNext())
            {
            	CellStyle item = iterator.next();
                item.writeTo("ssml", writer, "cellStyle");
            }
        }
        finally
        {
            // Runs in finally so the iterator is disposed even when a style's writeTo throws; only
            // iterators that ObjectCasts reports as disposable are disposed.
            if (ObjectCasts.isDisposable(iterator,IDisposable.class)) 
            {
            	((IDisposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
