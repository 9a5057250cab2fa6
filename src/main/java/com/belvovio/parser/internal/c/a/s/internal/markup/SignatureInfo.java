/*
 * Holds an optional Id, one canonicalization method, one signature method and a list of
 * references. The reading constructor takes the Id attribute and sends each child element to a
 * handler chosen by its attrNames index. The no-argument constructor builds empty method elements
 * instead, for callers to fill through the getters and addReference. writeTo writes the children
 * in a fixed order: canonicalization first, then the signature method, then each reference in the
 * order it was added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class SignatureInfo extends ElementBase {
    private String signatureId;
    private CanonicalizationElement canonicalization;
    private AlgorithmElement signatureMethod;
    private List<SignedReference> references;

    // Constructors
    public SignatureInfo(XmlReader2 reader) {
        // references must exist before readChildren runs, because the child handler appends to it.
        initReferences();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0: {
                        SignatureInfo.this.signatureId = value;
                        return true;
                    }
                }
                return false;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Index 0 names the Id attribute, so children use cases 1 to 3. A repeated
                // CanonicalizationMethod or SignatureMethod replaces the earlier one, while every
                // Reference is appended.
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 1: {
                        SignatureInfo.this.canonicalization = new CanonicalizationElement(reader);
                        return true;
                    }
                    case 2: {
                        SignatureInfo.this.signatureMethod = new AlgorithmElement(reader);
                        return true;
                    }
                    case 3: {
                        SignedReference item = new SignedReference(reader);
                        references.addItem(item);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Unlike the reading constructor, this one always creates both method elements, so writeTo can
     * use them at once.
     */
    public SignatureInfo() {
        initReferences();
        canonicalization = new CanonicalizationElement();
        signatureMethod = new AlgorithmElement();
    }

    private void initReferences() {
        references = new List<SignedReference>();
    }

    // Public methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (signatureId != null) {
            writer.writeMappedAttribute("Id", signatureId);
        }
        // Both method elements are written on every call with an empty prefix, so they must be
        // non-null here; a read element that lacked either child leaves that field null.
        canonicalization.writeTo("", writer, "CanonicalizationMethod");
        signatureMethod.writeTo("", writer, "SignatureMethod");
        Iterator iterator = references.iterator();
        try {
            while (iterator.hasNext()) {
                ((SignedReference) iterator.next()).writeTo("", writer, "Reference");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends an empty reference and returns it for the caller to fill; it is written after every
     * reference already in the list.
     */
    public final SignedReference addReference() {
        SignedReference item = new SignedReference();
        references.addItem(item);
        return item;
    }

    public final CanonicalizationElement getCanonicalization() {
        return canonicalization;
    }

    public final AlgorithmElement getSignatureMethod() {
        return signatureMethod;
    }

    // Private static fields
    private static final NameTable attrNames = new NameTable(
            "Id",
            "CanonicalizationMethod",
            "SignatureMethod",
            "Reference");
}
