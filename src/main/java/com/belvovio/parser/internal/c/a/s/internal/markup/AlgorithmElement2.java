/*
 * Holds one element with an Algorithm attribute and an ordered list of RelationshipReference
 * children, each kept as a DigitalSignatureInfo2. An instance is either built empty or read from
 * an XmlReader2: attributes are read first, then child elements. write later emits the same
 * attribute and children through a TransitionalUriWriter. The references list is created before
 * any parsing, so the child handler and addReference can always append to it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class AlgorithmElement2 extends OoxmlHelper
{
    /** value of the Algorithm attribute */
    private String algorithm;

    /** RelationshipReference child elements */
    private List<DigitalSignatureInfo2> references;

    /** name matcher for attributes and child tags */
    private final static NameTable childNameMatcher = new NameTable("Algorithm", "RelationshipReference");

    /** constructs empty element */
    public AlgorithmElement2()
    {
        this.initReferences();
    }

    private void initReferences()
    {
        this.references = new List<DigitalSignatureInfo2>();
    }

    /**
     * constructs element from XML
     */
    public AlgorithmElement2(XmlReader2 reader)
    {
        this.initReferences();

        // The handlers read from this captured final copy of the outer reader rather than from
        // their own parameter.
        final XmlReader2 reader2 = reader;

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            @SuppressWarnings("synthetic-access")
            public boolean handle(String name, String val)
            {
                switch (childNameMatcher.indexOf(name))
                {
                    case 0: // Algorithm
                        algorithm = val;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Each RelationshipReference child is parsed from the reader's current position and
        // appended, so the list keeps document order. Any other tag makes the handler return false
        // and is not stored here.
        readChildren(reader, new ElementHandler()
        {
            @Override
            @SuppressWarnings("synthetic-access")
            public boolean handle(XmlReader2 reader)
            {
                switch (childNameMatcher.indexOf(reader2.it()))
                {
                    case 1: // RelationshipReference
                        DigitalSignatureInfo2 ref = new DigitalSignatureInfo2(reader2);
                        references.addItem(ref);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void write(String nsUri, TransitionalUriWriter writer, String elemName)
    {
        writer.startElement(nsUri, elemName, null);
        // The Algorithm attribute is written on every call, with no check for an unset value,
        // before any child element.
        writer.writeMappedAttribute("Algorithm", algorithm);

        Iterator iterator = this.references.iterator();
        // The finally block disposes the iterator even if a child's write throws partway through
        // the list.
        try
        {
            // References are written with an empty namespace argument, not with the nsUri given
            // for this element.
            while (iterator.hasNext())
            {
                ((DigitalSignatureInfo2) iterator.next()).write("", writer, "RelationshipReference");
            }
        }
        finally
        {
            // release the enumerator if it is disposable
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.endElement();
    }

    // <editor-fold defaultstate="collapsed" desc="Property accessors">

    /** value of the Algorithm attribute */
    public final String getAlgorithm()
    {
        return algorithm;
    }

    public final void setAlgorithm(String value)
    {
        algorithm = value;
    }

    /** RelationshipReference child elements */
    public final DigitalSignatureInfo2[] getReferences()
    {
        return (DigitalSignatureInfo2[]) references.toArray(new DigitalSignatureInfo2[0]);
    }

    // </editor-fold>

    /**
     * adds item to references
     */
    public final DigitalSignatureInfo2 addReference()
    {
        // A default reference is appended and returned so the caller can fill it in. It is written
        // after any references that were read from XML.
        DigitalSignatureInfo2 ref = new DigitalSignatureInfo2();
        references.addItem(ref);
        return ref;
    }
}
