/*
 * Represents a group element with an optional Id attribute and any number of Reference children,
 * each parsed into a SignedReference. The reader constructor fills the list in document order, and
 * addReference appends empty entries to groups built in code. write emits Id and then every
 * reference in list order. reset creates the list before parsing because the child handler appends
 * to it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ReferenceGroup extends OoxmlHelper {
    private String id;
    private List<SignedReference> references;
    /**
     * Index 0 is the attribute and index 1 the child element; both are matched by qualified name.
     */
    private static final NameTable attributeNames = new NameTable("Id", "Reference");

    public ReferenceGroup(XmlReader2 reader) {
        reset();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        id = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Names are compared using getName, so a Reference element written with a prefix
                // does not match index 1 and the handler returns false.
                switch (attributeNames.indexOf(reader.getName())) {
                    case 1:
                        SignedReference signedReference = new SignedReference(reader);
                        references.addItem(signedReference);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ReferenceGroup() {
        reset();
    }

    private void reset() {
        references = new List<SignedReference>();
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (id != null) {
            writer.writeMappedAttribute("Id", id);
        }
        {
            Iterator<SignedReference> iterator = references.iterator();
            try {
                while (iterator.hasNext()) {
                    SignedReference item = iterator.next();
                    // Each reference is written with an empty prefix under the name Reference.
                    item.write("", writer, "Reference");
                }
            }
            finally {
                // Disposal runs even if a reference write throws, and only when the iterator
                // implements IDisposable.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }

    /**
     * Returns the new entry so the caller can fill it, and it is written after any existing
     * references.
     */
    public final SignedReference addReference() {
        SignedReference signedReference = new SignedReference();
        references.addItem(signedReference);
        return signedReference;
    }

    /**
     * Returns the references as an array in list order.
     */
    public final SignedReference[] getReferences() {
        return references.toArray(new SignedReference[0]);
    }
}
