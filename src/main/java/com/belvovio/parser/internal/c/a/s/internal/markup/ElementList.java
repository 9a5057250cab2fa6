package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

// 
// Represents a sequence of <gs> elements.
// 
// <gslst>
// <gs pos="0">
// <!-- color shader -->
// <srgbClr val="FF0000"/>
// </gs>
// <gs pos="50000">
// <!-- color shader -->
// <srgbClr val="00FFFF"/>
// </gs>
// <gs pos="100000">
// <!-- color shader -->
// <srgbClr val="0000FF"/>
// </gs>
// </gslst>
// 
public class ElementList extends OoxmlHelper
{
    // 
    // Initializes a new instance of the class. no validation performed. Reads all attributes of element and
    // all nested elements.
    // 
    // <param name="reader">the reader to use.
    public ElementList(final XmlReader2 reader)
    {
        // The list must exist before readChildren runs, because the handler adds each <gs> to it
        // as it is read.
        initElements();
        
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // The handler reads the name from the outer reader, not from child; both are
                // assumed to sit on the same node.
                switch (childNames.indexOf(reader.getLocalName()))
                {
                    case 0:

                        {
                            // <gs>
                            GradientStop2 gs = new GradientStop2(reader);
                            elements.addItem(gs);
                            return true;
                        }

                }
                
                // Returning false leaves any element other than <gs> to readChildren's own
                // handling.
                return false;
            }
        });
    }
    
    private static final NameTable childNames = new NameTable("gs");
    private List<GradientStop2> elements;
    
    public ElementList()
    {
        initElements();
    }
    
    private void initElements()
    {
        elements = new List<GradientStop2>();
    }
    
    // 
    // Writes a complete element. no validation performed.
    // 
    // <param name="prefix">element namespace prefix.
    // <param name="writer">the writer to use.
    // <param name="localName">element name.
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        
        // <gs>.
        Iterator iterator = elements.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((GradientStop2) iterator.next()).writeElement("a", writer, "gs");
            }
        }
        finally
        {
            // Iterators that also implement IDisposable are released here, even when writing a
            // stop throws.
            if (TypeHelper.isInstance(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        
        writer.writeEndElement();
    }
    
    // 
    // Creates new element and adds to container.
    // 
    public final GradientStop2 addElement()
    {
        GradientStop2 element = new GradientStop2();
        elements.addItem(element);
        return element;
    }
    
    // 
    // <gs>.
    // 
    public final GradientStop2[] getElements()
    {
        // Returns a fresh array, so adding to or removing from it leaves the stored list
        // unchanged.
        return elements.toArray(new GradientStop2[0]);
    }
}
