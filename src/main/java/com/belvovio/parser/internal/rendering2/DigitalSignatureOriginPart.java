/*
 * Fills in the OpcSignaturePart hooks for this package layout: a fixed origin path, numbered paths
 * for new signature and certificate parts, the writer that serializes a signature, and the rule
 * for which parts stay out of signing. writeRelationships turns one relationships part into a
 * signed entry whose relationship transform names only internal, non-reserved targets, followed by
 * a canonicalization transform.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.OpcPart;
import com.belvovio.parser.internal.rendering2.internal.Relationship;
import com.belvovio.parser.internal.rendering2.internal.RelationshipCollection;
import com.belvovio.parser.internal.rendering2.internal.TransformSet;
import com.belvovio.parser.internal.chart.render.internal.ZipPackage;

import java.util.ArrayList;

final class DigitalSignatureOriginPart extends OpcSignaturePart {
    private static ArrayList<String> reservedPartNames = new ArrayList();

    DigitalSignatureOriginPart(ZipPackage zipPackage) {
        super(zipPackage, false);
    }

    @Override
    protected final void writeRelationships(ZipPackage zipPackage, OpcPart part, SignatureContext context) {
        // A null part means the package's own relationships are signed, and the empty name goes
        // through normalizePartName in that case.
        String partName = NodeUtils.normalizePartName(part == null ? "" : part.getName());
        XmlPart xmlPart = new XmlPart(partName, "application/vnd.openxmlformats-package.relationships+xml");
        RelationshipTransform transform = (RelationshipTransform)TransformFactory.create("http://schemas.openxmlformats.org/package/2006/RelationshipTransform");
        xmlPart.getTransforms().add(transform);
        RelationshipCollection relationships = part == null ? zipPackage.getRelationships() : part.getRelationships();
        int count = 0;

        for (Relationship relationship : relationships) {
            if (!relationship.isExternal()) {
                // Package-level targets are made absolute by prefixing a slash, so
                // word/document.xml becomes /word/document.xml. Part-level targets are resolved
                // through the part.
                OpcPart target = part == null ? zipPackage.getPart(MessageFormatter.format("/{0}", relationship.getTarget())) : zipPackage.getPart(part.resolveTarget(relationship));
                // isReserved returns true for null, so a relationship whose target is missing from
                // the package is skipped like a reserved one.
                if (!this.isReserved(target)) {
                    transform.add(relationship.getId());
                    count++;
                }
            }
        }

        TransformSet transformSet = TransformSet.create(false);
        ContentOptions options = new ContentOptions(false);
        // Only fixed document and fixed page content types get extra transforms. Other parts and
        // the package root get none.
        if (part != null) {
            if ("application/vnd.ms-package.xps-fixeddocument+xml".equals(part.getContentType())) {
                transform.add(transformSet.getFixedDocumentTransform());
                transform.add(transformSet.getDocumentSequenceTransform());
            } else if ("application/vnd.ms-package.xps-fixedpage+xml".equals(part.getContentType())) {
                transform.add(options.getFixedPageTransform());
            }
        }

        xmlPart.getTransforms().add(TransformFactory.create("http://www.w3.org/TR/2001/REC-xml-c14n-20010315"));
        // If no relationship survived filtering, the part is not added, so relationships with only
        // external or reserved targets produce no entry.
        if (count > 0) {
            context.addPart(xmlPart);
        }

    }

    @Override
    protected final String getOriginPath() {
        return "/package/services/digital-signature/origin.psdsor";
    }

    @Override
    protected final String nextSignaturePath(ZipPackage zipPackage) {
        int index;
        // Probes sig1, sig2 and so on until a name is free, filling gaps first. With sig1 and sig2
        // present the result is sig3; with only sig2 present it is sig1.
        for(index = 1; zipPackage.getPart(MessageFormatter.format("/package/services/digital-signature/xml-signature/sig{0}.psdsxs", index)) != null; ++index) {
        }

        return MessageFormatter.format("/package/services/digital-signature/xml-signature/sig{0}.psdsxs", index);
    }

    @Override
    protected final ByteArrayStream createSignature(SignatureContext context, DigitalSignature signature) throws Exception {
        DigitalSignatureWriter writer = new DigitalSignatureWriter();
        return writer.write(context, signature);
    }

    @Override
    protected final String nextCertificatePath(ZipPackage zipPackage) {
        int index;
        // Same probe as nextSignaturePath but under the certificate folder, so the two sequences
        // are numbered independently.
        for(index = 1; zipPackage.getPart(MessageFormatter.format("/package/services/digital-signature/certificate/sig{0}.cer", index)) != null; ++index) {
        }

        return MessageFormatter.format("/package/services/digital-signature/certificate/sig{0}.cer", index);
    }

    @Override
    protected final boolean isReserved(OpcPart part) {
        if (part == null) {
            return true;
        } else {
            // Excludes the fixed names in reservedPartNames and any part typed as a signature,
            // origin or certificate part, so signing parts are never listed as targets.
            return reservedPartNames.contains(part.getName()) || "application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml".equals(part.getContentType()) || "application/vnd.openxmlformats-package.digital-signature-origin".equals(part.getContentType()) || "application/vnd.openxmlformats-package.digital-signature-certificate".equals(part.getContentType());
        }
    }

    static {
        ListHelper.add(reservedPartNames, "/[Content_Types].xml");
        ListHelper.add(reservedPartNames, "/docProps/app.xml");
        ListHelper.add(reservedPartNames, "/docProps/core.xml");
        ListHelper.add(reservedPartNames, "/Annotations.xml");
    }
}
