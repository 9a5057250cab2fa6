/*
 * Holds a chart dimension element, made of an id attribute, an ordered list of numeric and string
 * dimension children, and an optional extension list. The reading constructor fills these from an
 * XmlReader2. writeElement emits them in a fixed order: the id, then each dimension in list order,
 * then the extension list. Each list entry is a NamedObject tagged with its element name. Both
 * writeElement and the parseLong factory pick the concrete type from that tag through the shared
 * elementNames table, so a tag must stay "numDim" or "strDim" to be written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ChartDimensions extends OoxmlHelper
{
    /**
     * Kept as a long and left at 0 when the attribute is absent.
     */
    private long id;
    /**
     * Numeric and string dimensions share one list, so their relative document order survives a
     * read-write round trip.
     */
    private List<NamedObject> dimensions;
    private ExtensionListElement extensionList;
    
    public ChartDimensions(final XmlReader2 reader)
    {
        // The list must exist before readChildren runs, because the child handler appends to it.
        resetDimensions();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Only index 0 ("id") is an attribute here, and any other name returns false as
                // not consumed.
                switch (elementNames.indexOf(name))
                {
                    case 0:
                        id = parseUnsignedInt(value);
                        break;
                    default:
                        return false;
                }
                
                return true;
            }
        });
        
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // Children are matched by local name, so the prefix on input plays no part.
                // Indices 1 to 3 of elementNames are the child elements.
                switch (elementNames.indexOf(reader.getLocalName()))
                {
                    //  cx:numDim
                    case 1:
                    {
                        NumberingDefinition numericDimension = new NumberingDefinition(reader);
                        dimensions.addItem(new NamedObject("numDim", numericDimension));
                        break;
                    }
                    //  cx:strDim
                    case 2:
                    {
                        NumberingFormat2 stringDimension = new NumberingFormat2(reader);
                        dimensions.addItem(new NamedObject("strDim", stringDimension));
                        break;
                    }
                    //  cx:extLst
                    case 3:
                    {
                        // A later extLst child replaces an earlier one, so only one is kept.
                        extensionList = new ExtensionListElement(reader);
                        break;
                    }
                    default:
                        return false;
                }
                
                return true;
            }
        });
    }
    
    public ChartDimensions()
    {
        resetDimensions();
    }
    
    private void resetDimensions()
    {
        dimensions = new List<NamedObject>();
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // The id is written on every call, and as "0" when it was never read or set.
        writer.writeMappedAttribute("id", XmlConvert.toString(id));
        Iterator iterator = dimensions.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject x = (NamedObject)iterator.next();
                // The stored tag picks the type to cast to, and an entry whose tag matches neither
                // case is passed over without output.
                switch (elementNames.indexOf(x.getName()))
                {
                    case 1:
                        ((NumberingDefinition)x.getValue()).writeElement("cx", writer, x.getName());
                        break;
                    case 2:
                        ((NumberingFormat2)x.getValue()).writeElement("cx", writer, x.getName());
                        break;
                }
            }
        }
        finally
        {
            // Runs even when a child write throws, and calls dispose only when the iterator
            // implements IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
        
        // Written after all dimensions, so an extLst read before a dimension is still emitted
        // last.
        if (extensionList != null)
            extensionList.writeElement("cx", writer, "extLst");
        writer.writeEndElement();
    }
    
    /**
     * Creates an empty dimension for the given element name, appends it and returns the entry for
     * the caller to fill. For example, "strDim" gives index 2 and a new NumberingFormat2 tagged
     * "strDim". "id" or "extLst" (indices 0 and 3) fall to default and throw "Wrong element: "
     * plus the name.
     */
    public final NamedObject parseLong(String name)
    {
        NamedObject x;
        switch (elementNames.indexOf(name))
        {
            case 1:
                x = new NamedObject("numDim", new NumberingDefinition());
                break;
            case 2:
                x = new NamedObject("strDim", new NumberingFormat2());
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }
        
        dimensions.addItem(x);
        return x;
    }
    
    public final long getId()
    {
        return this.id;
    }
    
    public final void setId(long value)
    {
        this.id = value;
    }
    
    /**
     * Returns the list itself, so entries added or removed through it change what writeElement
     * emits.
     */
    public final List<NamedObject> getDimensions()
    {
        return this.dimensions;
    }
    
    /**
     * Index order matters: 0 is the id attribute, 1 to 3 are child elements, and every switch in
     * this class depends on these positions.
     */
    private static final NameTable elementNames = new NameTable(
            "id", "numDim", "strDim", "extLst");
}
