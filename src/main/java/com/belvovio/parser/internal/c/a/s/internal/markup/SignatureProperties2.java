/*
 * Reads and writes a signature-properties element: an optional Id attribute and a list of
 * SignatureProperty children, each held as a SignatureReference2. The reading constructor takes
 * the attributes first, then the children, appending each matching one as it is read. write emits
 * the Id when present and then every entry with an empty prefix. addSignatureProperty lets a
 * caller append an empty entry to fill in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.Operators;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SignatureProperties2 extends OoxmlHelper
{
    private String id;
    /**
     * Both constructors create this list, so writing an instance with no entries produces the
     * element with only its Id, if there is one.
     */
    private List<SignatureReference2> signatureProperties;
    /**
     * One table serves both passes: index 0 is matched only as an attribute and index 1 only as a
     * child element, so an attribute named SignatureProperty or a child named Id is rejected.
     */
    private final static NameTable ATTRIBUTE_NAMES = new NameTable("Id", "SignatureProperty");
    
    public SignatureProperties2(final XmlReader2 reader)
    {
        this.initList();
        
        this.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String localName, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(localName))
                {
                    case 0:
                        id = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 element)
            {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 1:
                    {
                        SignatureReference2 reference = new SignatureReference2(reader);
                        signatureProperties.addItem(reference);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }
    
    public SignatureProperties2()
    {
        this.initList();
    }
    
    private final void initList()
    {
        this.signatureProperties = new List<SignatureReference2>();
    }
    
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        {
            if (this.id != null)
            {
                writer.writeMappedAttribute("Id", this.id);
            }
            
            // The iterator is disposed in finally when it implements IDisposable, even if writing
            // an entry throws.
            Iterator iterator = this.signatureProperties.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ((SignatureReference2)iterator.next()).write("", writer, "SignatureProperty");
                }
            }
            finally
            {
                if (Operators.is(iterator, IDisposable.class))
                {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }
    
    public final SignatureReference2 addSignatureProperty()
    {
        SignatureReference2 reference = new SignatureReference2();
        signatureProperties.addItem(reference);
        return reference;
    }
    
    public final SignatureReference2[] getSignatureProperties()
    {
        // Gives the current entries as an array, of length zero when none were added.
        return this.signatureProperties.toArray(new SignatureReference2[0]);
    }
}
