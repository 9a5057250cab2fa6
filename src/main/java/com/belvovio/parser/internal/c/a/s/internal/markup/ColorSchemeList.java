package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/** 
 Represents a list of colors.
*/
public class ColorSchemeList extends OoxmlHelper
{
    private List<ColorSpec> colors;
    
    /** 
     Initializes a new instance of the <see cref="ColorSchemeList"/> class.
     
     @param reader Source XML reader.
    */
    public ColorSchemeList(XmlReader2 reader)
    {
        init();
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // The switch reads the element name from the outer reader, not childReader; the
                // two are taken here to be the same positioned reader.
                switch (NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        // ColorSpec consumes the child element from the reader, so the handler
                        // returns true to show it was handled; any other child returns false and
                        // is left to readChildren.
                        ColorSpec colorSpec = new ColorSpec(reader);
                        colors.addItem(colorSpec);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    
    /** 
     Initializes a new instance of the <see cref="ColorSchemeList"/> class.
    */
    public ColorSchemeList()
    {
        init();
    }
    
    private void init()
    {
        // Both constructors start with an empty list, so write always has a list to iterate and
        // emits an empty element when no colors were read.
        this.colors = new List<ColorSpec>();
    }
    
    /** 
     Writes element to the specified OpenDocument.
     
     @param prefix Namespace prefix.
     @param writer Destination writer.
     @param localName Local name of element.
    */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        Iterator iterator = colors.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((ColorSpec) iterator.next()).write("ssml", writer, "color");
            }
        }
        finally
        {
            // The iterator is disposed only when it implements IDisposable; plain Java iterators
            // pass through untouched.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        
        writer.writeEndElement();
    }
    
    /**
     * Index 0 is the only child name recognised.
     */
    private static final NameTable NAMES = new NameTable("color");
}
