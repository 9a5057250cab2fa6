/*
 * Moves document metadata between an IDocumentProperties object and the core-properties XML part.
 * Reading scans the part's reader for the coreProperties element, parses it into a CoreProperties2
 * and copies each field across. Writing fills a CoreProperties2 from the source and writes it out.
 * Both directions wrap their work in base-class hooks: initialize and onStart around the read,
 * saveState and onFinish around the write.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.markup.CoreProperties2;
import com.belvovio.parser.internal.c.a.s.internal.opc.AbstractVmlPart;
import com.belvovio.parser.internal.drawing5.internal.packaging.PartContent;
import com.belvovio.parser.internal.drawing5.internal.packaging.PartStream;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class CorePropertiesSerializer extends AbstractVmlPart {
    void readCoreProperties(IDocumentProperties destination) {
        this.initialize();

        // The scan runs to the end of the input instead of stopping at the first match, so a later
        // matching element would overwrite values set by an earlier one.
        while (this.getReader().read()) {
            if (this.getReader().getNodeType() == 1 && "http://schemas.openxmlformats.org/package/2006/metadata/core-properties".equals(this.getReader().getNamespaceURI()) && this.getReader().getLocalName().equals("coreProperties")) {
                // The timestamp copies below cast destination to DocumentProperties, so any other
                // IDocumentProperties implementation fails there with a ClassCastException.
                CoreProperties2 cp = new CoreProperties2(this.getReader());
                destination.setTitle(cp.getTitle());
                destination.setAuthor(cp.getCreator());
                destination.setSubject(cp.getSubject());
                destination.setKeywords(cp.getKeywords());
                // Every literal "_x000d_" sequence is removed from the description before it is
                // stored as the comments.
                destination.setComments(StringHelper.replace(cp.getDescription(), "_x000d_", ""));
                destination.setCategory(cp.getCategory());
                destination.setContentStatus(cp.getContentStatus());
                destination.setContentType(cp.getContentType());
                ((DocumentProperties) destination).setCreatedTime(cp.getCreated().toDate());
                ((DocumentProperties) destination).setLastPrintedTime(cp.getLastPrinted().toDate());
                ((DocumentProperties) destination).setModifiedTime(cp.getModified().toDate());
                destination.setLastSavedBy(cp.getLastModifiedBy());
                int revision = 0;
                int[] result = new int[]{0};
                // Int32.tryParse reports success and passes the parsed number back through
                // result[0]. When the revision text does not parse, the destination keeps its
                // previous revision number.
                boolean b = Int32.tryParse(cp.getRevision(), result);
                int i = result[0];
                if (b) {
                    destination.setRevisionNumber(i);
                }
            }
        }

        this.onStart();
    }

    void writeCoreProperties(IDocumentProperties source) {
        this.saveState();
        CoreProperties2 cp = new CoreProperties2();
        cp.setTitle(source.getTitle());
        cp.setCreator(source.getAuthor());
        cp.setSubject(source.getSubject());
        cp.setKeywords(source.getKeywords());
        cp.setDescription(source.getComments());
        cp.setCategory(source.getCategory());
        cp.setContentStatus(source.getContentStatus());
        cp.setContentType(source.getContentType());
        // As on read, the source must be a DocumentProperties for the timestamp casts to succeed.
        cp.setCreated(((DocumentProperties) source).getCreatedTime().toDate());
        cp.setModified(((DocumentProperties) source).getModifiedTime().toDate());
        cp.setLastPrinted(((DocumentProperties) source).getLastPrintedTime().toDate());
        cp.setLastModifiedBy(source.getLastSavedBy());
        // The revision is formatted with the invariant culture, so the written number does not
        // depend on the current locale.
        cp.setRevision(Int32.format(source.getRevisionNumber(), InvariantCulture.getInstance()));
        cp.writeTo(null, this.getWriter(), "coreProperties");
        this.onFinish();
    }

    /**
     * Resets the owner part first and then writes the properties. Callers that invoke
     * writeCoreProperties directly skip this reset.
     */
    final void saveProperties(IDocumentProperties source) {
        this.getOwnerPart().reset();
        this.writeCoreProperties(source);
    }

    /**
     * Binds the serializer to a related part backed by existing part content. The other
     * constructor takes a part stream instead.
     */
    public CorePropertiesSerializer(RelatedPart relatedPart, PartContent ownerPart) {
        super(relatedPart, ownerPart);
    }

    public CorePropertiesSerializer(RelatedPart relatedPart, PartStream stream) {
        super(relatedPart, stream);
    }
}
