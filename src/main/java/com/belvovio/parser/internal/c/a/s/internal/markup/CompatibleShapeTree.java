/*
 * Models a markup-compatibility container for a shape tree: four string attributes plus an ordered
 * list of shape, graphic frame and content part children. The reading constructor fills the
 * attributes and appends children in document order as NamedObject entries tagged with their
 * element name. writeElement replays the attributes, then writes each child through writeTo with
 * the "p" prefix, choosing the cast from the tag. parseLong and setRequires let a caller build the
 * same structure without a reader.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class CompatibleShapeTree extends OoxmlHelper
{
    /**
     * The first three of these stay null when absent and are then left out on write.
     */
    private String ignorable;
    private String mustUnderstand;
    private String processContent;
    private String requires;
    /**
     * Children of three types share one list, so their interleaved document order is kept.
     */
    private List<NamedObject> shapes;
    
    public CompatibleShapeTree(final XmlReader2 reader)
    {
        // Created before readChildren, whose handler appends to it.
        resetShapes();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Indices 0 to 3 of names are the attributes, and any other name returns false.
                switch (names.indexOf(name))
                {
                    case 0:
                        ignorable = value;
                        break;
                    case 1:
                        mustUnderstand = value;
                        break;
                    case 2:
                        processContent = value;
                        break;
                    case 3:
                        requires = value;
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
                // Indices 4 to 6 of names are the child elements, and each one read is appended,
                // so repeated children are all kept.
                switch (names.indexOf(reader.getName()))
                {
                    //  p:sp
                    case 4:
                    {
                        Shape2 shape = new Shape2(reader);
                        shapes.addItem(new NamedObject("sp", shape));
                        break;
                    }
                    //  p:graphicFrame
                    case 5:
                    {
                        ChartExElement graphicFrame = new ChartExElement(reader);
                        shapes.addItem(new NamedObject("graphicFrame", graphicFrame));
                        break;
                    }
                    //  p:contentPart
                    case 6:
                    {
                        ContentPart contentPart = new ContentPart(reader);
                        shapes.addItem(new NamedObject("contentPart", contentPart));
                        break;
                    }
                    default:
                        return false;
                }
                
                return true;
            }
        });
    }
    
    public CompatibleShapeTree()
    {
        resetShapes();
    }
    
    private void resetShapes()
    {
        shapes = new List<NamedObject>();
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // The three mc attributes are optional and written with the "mc:" prefix, while Requires
        // below is written on every call with no null check.
        if (ignorable != null)
            writer.writeMappedAttribute("mc:Ignorable", ignorable);
        if (mustUnderstand != null)
            writer.writeMappedAttribute("mc:MustUnderstand", mustUnderstand);
        if (processContent != null)
            writer.writeMappedAttribute("mc:ProcessContent", processContent);
        writer.writeMappedAttribute("Requires", requires);
        Iterator iterator = shapes.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject x = (NamedObject)iterator.next();
                // Dispatch on the stored tag, and an entry with any other tag is passed over.
                switch (names.indexOf(x.getName()))
                {
                    case 4:
                        ((Shape2)x.getValue()).writeTo("p", writer, x.getName());
                        break;
                    case 5:
                        ((ChartExElement)x.getValue()).writeTo("p", writer, x.getName());
                        break;
                    case 6:
                        ((ContentPart)x.getValue()).writeTo("p", writer, x.getName());
                        break;
                }
            }
        }
        finally
        {
            // Disposes the iterator only if it implements IDisposable, and does so even when a
            // child write throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
        writer.writeEndElement();
    }
    
    /**
     * Appends an empty child of the named kind and returns its entry. For example, "graphicFrame"
     * maps to index 5 and a new ChartExElement. An attribute name such as "Requires" (index 3), or
     * any unknown name, throws "Wrong element: " plus the name.
     */
    public final NamedObject parseLong(String name)
    {
        NamedObject x;
        switch (names.indexOf(name))
        {
            case 4:
                x = new NamedObject("sp", new Shape2());
                break;
            case 5:
                x = new NamedObject("graphicFrame", new ChartExElement());
                break;
            case 6:
                x = new NamedObject("contentPart", new ContentPart());
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }
        
        shapes.addItem(x);
        return x;
    }
    
    public final void setRequires(String value)
    {
        requires = value;
    }
    
    /**
     * Returns the list itself, so changes made through it affect what writeElement emits.
     */
    public final List<NamedObject> getShapes()
    {
        return shapes;
    }
    
    /**
     * Attributes occupy indices 0 to 3 and child elements 4 to 6, and every switch in this class
     * relies on these positions.
     */
    private static final NameTable names = new NameTable(
            "Ignorable", "MustUnderstand", "ProcessContent", "Requires",
            "sp", "graphicFrame", "contentPart");
}
