/*
 * Reads and writes an element holding an optional Id attribute and an ordered list of
 * CommitmentTypeIndication children, each parsed into a CommitmentType. The list is created before
 * any parsing so that the child handler can append to it. writeTo emits the children in list
 * order: document order for parsed elements, followed by any added through addCommitmentType.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SignatureCommitments extends ElementBase
{
    private String signatureId;
    private List<CommitmentType> commitmentTypes;
    private final static NameTable attributeKeys;
    
    public SignatureCommitments(final XmlReader2 reader) {
        // The list must exist before readChildren runs, since the child handler appends to it.
        this.initList();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String s, final String signatureId) {
                switch (SignatureCommitments.attributeKeys.indexOf(s)) {
                    case 0: {
                        SignatureCommitments.this.signatureId = signatureId;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 xmlReader2) {
                // Position 1 of attributeKeys is CommitmentTypeIndication. Because child names are
                // matched against the attribute table, a child named Id falls to the default
                // branch and is not taken.
                switch (SignatureCommitments.attributeKeys.indexOf(reader.getLocalName())) {
                    case 1: {
                        final CommitmentType commitmentType = new CommitmentType(reader);
                        SignatureCommitments.this.commitmentTypes.addItem(commitmentType);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public SignatureCommitments() {
        this.initList();
    }
    
    private void initList() {
        this.commitmentTypes = new List<>();
    }
    
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        if (this.signatureId != null) {
            // Id is written only when set; an empty list yields the element with no children.
            transitionalUriWriter.writeMappedAttribute("Id", this.signatureId);
        }
        final Iterator<CommitmentType> iterator = this.commitmentTypes.iterator();
        try {
            while (iterator.hasNext()) {
                // Every child is written with the "xd" prefix, regardless of the prefix passed in
                // s.
                iterator.next().writeTo("xd", transitionalUriWriter, "CommitmentTypeIndication");
            }
        }
        finally {
            // The iterator is disposed in the finally block only when it implements IDisposable. A
            // failure while writing a child still reaches this block.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }
    
    /**
     * Creates an empty CommitmentType, appends it to the end of the list and returns it so the
     * caller can fill it in.
     */
    public final CommitmentType addCommitmentType() {
        final CommitmentType commitmentType = new CommitmentType();
        this.commitmentTypes.addItem(commitmentType);
        return commitmentType;
    }
    
    static {
        attributeKeys = new NameTable("Id", "CommitmentTypeIndication");
    }
}
