/*
 * Reads and writes XML signature elements for a related part. readSignatures scans a reader for
 * Signature elements. updateSignatures rebuilds every signature found in the part from a
 * DigitalSignature between beginUpdate and endUpdate, and addSignature writes one new signature
 * between beginWrite and endWrite.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.common.WriterContext;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection;
import com.belvovio.parser.internal.c.a.s.internal.markup.XmlSignature;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlReader2;

import java.util.Iterator;

class DigitalSignatureSet extends StyleReaderBase {
    public static List<XmlSignature> readSignatures(XmlReader2 xmlReader) {
        // Stays null until the first match, so a reader with no Signature element yields null
        // rather than an empty list, and callers must check for that.
        List<XmlSignature> signatures = null;
        while (xmlReader.hasNextNode()) {
            // Only nodes of type 1 whose local name is exactly Signature are collected; other
            // nodes are passed over.
            if (xmlReader.getNodeType() == 1 &&
                    "Signature".equals(xmlReader.getLocalName())) {
                XmlSignature sig = new XmlSignature(xmlReader);
                if (signatures == null) {
                    signatures = new List<XmlSignature>();
                }
                signatures.addItem(sig);
            }
        }

        return signatures;
    }

    public static void writeSignature(WriterContext context, DigitalSignature sign, PresentationPartCollection presentationPartCollection) {
        XmlSignature xmlSignature = new XmlSignature();

        // Starts element 0 on the context, then fills a fresh XmlSignature from the
        // DigitalSignature and the part collection and writes it under the name Signature.
        context.startElement(0);
        OfficeSignatureBuilder.buildSignature(sign, xmlSignature, presentationPartCollection);
        xmlSignature.writeXml(null, context, "Signature");
    }

    public DigitalSignatureSet(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart part, XmlWriterOptions writerOptions) {
        super(part, writerOptions);
    }

    public DigitalSignatureSet(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart part, PartContext context) {
        super(part, context);
    }

    final void updateSignatures(DigitalSignature src) {
        beginUpdate();

        List<XmlSignature> signatures = readSignatures(getReader());
        // With no signatures found, the loop is skipped and endUpdate still runs.
        if (signatures != null) {
            Iterator iterator = signatures.iterator();
            try {
                while (iterator.hasNext()) {
                    OfficeSignatureBuilder.buildSignature(src, (XmlSignature) iterator.next(), getPartCollection());
                }
            } finally {
                // Disposes the iterator even when buildSignature throws; in that case endUpdate is
                // not reached.
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        endUpdate();
    }

    final void addSignature(DigitalSignature sign) {
        beginWrite();

        // Takes the presentation parts from the shape node, whereas updateSignatures uses
        // getPartCollection.
        writeSignature(getWriter(), sign, getShapeNode().getPresentationParts());

        endWrite();
    }
}
