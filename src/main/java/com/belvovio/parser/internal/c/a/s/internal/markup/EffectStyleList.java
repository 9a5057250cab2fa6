/*
 * Keeps an ordered list of effect-style entries and round-trips them. The reading constructor
 * turns each effectStyle child into an EffectProperties2 and appends it. write wraps the entries
 * in the caller's element and writes each one under the a prefix as effectStyle, in list order.
 * addEffectStyle appends an empty entry for callers who build content by hand.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.Operators;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class EffectStyleList extends OoxmlHelper
{
    /**
     * Both constructors create this list, so it is never null, and an element with no children
     * writes an empty wrapper.
     */
    private List<EffectProperties2> effectStyles;
    private final static NameTable ATTRIBUTE_NAMES = new NameTable("effectStyle");
    
    public EffectStyleList(final XmlReader2 reader)
    {
        this.initList();
        
        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 element)
            {
                // Children other than effectStyle return false and are left to readChildren.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        EffectProperties2 properties = new EffectProperties2(reader);
                        effectStyles.addItem(properties);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    
    public EffectStyleList()
    {
        this.initList();
    }
    
    private final void initList()
    {
        this.effectStyles = new List<EffectProperties2>();
    }
    
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        {
            Iterator iterator = this.effectStyles.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ((EffectProperties2)iterator.next()).write("a", writer, "effectStyle");
                }
            }
            finally
            {
                // The iterator is disposed only if it implements IDisposable, and the finally
                // block does this even when writing an entry throws.
                if (Operators.is(iterator, IDisposable.class))
                {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }
    
    /**
     * Returns the new entry so the caller can fill it in; the entry is already in the list and
     * will be written.
     */
    public final EffectProperties2 addEffectStyle()
    {
        EffectProperties2 properties = new EffectProperties2();
        effectStyles.addItem(properties);
        return properties;
    }
    
    public final EffectProperties2[] getEffectStyles()
    {
        return this.effectStyles.toArray(new EffectProperties2[0]);
    }
}
