/*
 * Collects the Cert children of an element into a list of SignatureReference objects and writes
 * them back in order, each as an "xd"-prefixed Cert element inside the wrapper the caller names.
 * Certificates come from parsing, where children are matched by local name, or from addCert.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SignatureCertificates extends ElementBase {
    private List<SignatureReference> certs;
    private static final NameTable CERT_TAG = new NameTable(new String[]{"Cert"});

    public SignatureCertificates(final XmlReader2 xmlReader2) {
        this.initialize();
        this.readChildren(xmlReader2, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 currentReader) {
                // A child whose local name is not Cert makes the handler return false; only Cert
                // children are stored, in document order.
                switch (SignatureCertificates.CERT_TAG.indexOf(xmlReader2.getLocalName())) {
                    case 0: {
                        SignatureCertificates.this.certs.addItem(new SignatureReference(xmlReader2));
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public SignatureCertificates() {
        this.initialize();
    }

    private void initialize() {
        this.certs = new List<SignatureReference>();
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        // An empty list still produces the wrapper element, with no children.
        final Iterator<SignatureReference> iterator = this.certs.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeContent("xd", transitionalUriWriter, "Cert");
            }
        }
        finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.<IDisposable>isAssignableFrom(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    /**
     * The new reference is empty and is returned for the caller to fill in; it is already in the
     * list, so it is written even if left unfilled.
     */
    public final SignatureReference addCert() {
        final SignatureReference signatureReference = new SignatureReference();
        this.certs.addItem(signatureReference);
        return signatureReference;
    }
}
