/*
 * Writes the parts of an XML digital signature for a list of signed items.
 * buildSignatureProperties produces a single SignatureProperty element holding a Dublin Core date.
 * writeReferenceList adds a digested Reference for each item and one more for that property
 * element, and writeObject embeds the same property bytes under Object and SignatureProperties.
 * writeKeyInfo writes the certificate's issuer, serial number and base64 data. Two ids created per
 * writer name the property element and its target.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.core.document.words.internal.*;

final class SignatureXmlWriter extends SignatureWriterBase {
    /**
     * Both seeds are created once per writer, so getTargetId and getSignatureId give the same text
     * on every call for one instance.
     */
    private UniqueId initialTargetSeed = UniqueIdFactory.create();
    private UniqueId initialIdSeed = UniqueIdFactory.create();

    SignatureXmlWriter() {
    }

    @Override
    final ByteArrayStream writeReferences(SignedItemList items, DigitalSignature signature) throws Exception {
        return writeSignedItems(items, signature, true);
    }

    @Override
    protected final ByteArrayStream[] buildSignatureProperties(SignedItemList items, DigitalSignature signature) throws Exception {
        // The property element is written to its own in-memory stream. writeReferenceList digests
        // it and writeObject copies it, and both read index 0 of the returned array.
        XmlWriter writer = new XmlWriter(new ByteArrayStream(), new XmlWriterSettings(false), false);

        writer.writeStartElement("SignatureProperty");
        writer.writeAttribute("Id", getSignatureId());
        // The target is a fragment reference, "#" followed by the text getTargetId returns.
        writer.writeAttribute("Target", MessageFormatter.format("#{0}", getTargetId()));

        writer.writeStartElement("dc:date");
        writer.writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        writer.writeString(currentDateText());
        writer.writeEndElement("dc:date");

        writer.writeEndElement("SignatureProperty");

        writer.flush();

        return new ByteArrayStream[]{(ByteArrayStream) writer.getResult()};
    }

    @Override
    protected final void writeReferenceList(XmlWriter writer, ByteArrayStream[] propertyBytes, SignedItemList items, byte digestAlgorithm) throws Exception {
        // One canonicalizer serves every XML item and then the property element. Its default
        // namespace is set only after the item loop, so items are canonicalized without it.
        CanonicalXmlWriter propertyCanonicalizer = new CanonicalXmlWriter();
        for (SignedItem item : items) {
            ByteArrayStream contentBytes = item.getSerializer().serialize(item);
            // An item counts as XML only when its extension equals ".xml" under ordinal
            // comparison, so ".XML" does not match and its raw serialized bytes are digested.
            boolean isXml = MessageFormatter.equals(".xml", PathUtil.getExtension(item.getName()), StringComparison.ORDINAL);
            if (isXml) {
                contentBytes = propertyCanonicalizer.canonicalize(contentBytes);
            }

            String digestValue = computeDigest(contentBytes, digestAlgorithm);
            // The enveloped transform is declared only for XML items whose canonical bytes are not
            // empty.
            boolean needsEnvelopedTransform = isXml && contentBytes.getLength() != 0;
            writeReference(writer, digestValue, item.getName(), needsEnvelopedTransform, digestAlgorithm);
        }

        // The signature properties element itself is referenced by its id.
        ByteArrayStream propertyElementBytes = propertyBytes[0];
        propertyCanonicalizer.setDefaultNamespace("http://www.w3.org/2000/09/xmldsig#");
        String propertyDigest = computeDigest(propertyCanonicalizer.canonicalize(propertyElementBytes), digestAlgorithm);
        // The URI is "#" plus the signature id, the same id written as the Id attribute of
        // SignatureProperty, which ties this digest to that element.
        writeReference(writer, propertyDigest, MessageFormatter.format("#{0}", getSignatureId()), false, digestAlgorithm);
    }

    @Override
    protected final void writeKeyInfo(XmlWriter writer, DigitalSignature signature) throws Exception {
        CertificateInfo certificate = signature.getCertificate();
        writer.writeStartElement("KeyInfo");

        writer.writeStartElement("X509Data");
        writer.writeStartElement("X509IssuerSerial");
        writer.writeElementString("X509IssuerName", signature.getCertificate().getIssuer().getName());
        writer.writeElementString("X509SerialNumber", CertificateHelper.getSerialNumber(certificate));
        writer.closeStartTag();
        String base64Certificate = NodeUtils.toBase64String(CertificateHelper.getRawData(certificate));
        writer.writeElementString("X509Certificate", base64Certificate);

        writer.writeEndElement("X509Data");
        writer.writeEndElement("KeyInfo");
    }

    @Override
    protected final void writeObject(XmlWriter writer, ByteArrayStream[] propertyBytes) throws Exception {
        ByteArrayStream propertiesElementBytes = propertyBytes[0];
        writer.writeStartElement("Object");

        writer.writeStartElement("SignatureProperties");
        // Rewinding to the start makes the whole element get copied, whatever position earlier
        // reads such as the digest pass left behind.
        propertiesElementBytes.setPosition(0);
        writer.writeContent(propertiesElementBytes, false);
        writer.writeEndElement("SignatureProperties");

        writer.writeEndElement("Object");
    }

    @Override
    protected final String getTargetId() {
        return MessageFormatter.format("ID_{0}", initialTargetSeed);
    }

    private static void writeReference(XmlWriter writer, String digestValue, String uri, boolean needsEnvelopedTransform, byte digestAlgorithm) {
        writer.writeStartElement("Reference");
        writer.writeAttribute("URI", uri);
        // When requested, the transform is written inside the Reference before DigestMethod.
        if (needsEnvelopedTransform) {
            writeEnvelopedTransform(writer);
        }

        writer.writeStartElement("DigestMethod");
        writer.writeAttribute("Algorithm", DigitalSignatureUtil.getDigestAlgorithm(digestAlgorithm));
        writer.closeStartTag();

        writer.writeElementString("DigestValue", digestValue);

        writer.writeEndElement("Reference");
    }

    private String getSignatureId() {
        return MessageFormatter.format("ID_{0}", initialIdSeed);
    }

    private static String currentDateText() {
        // The date is formatted with the invariant culture in the pattern given, so the text does
        // not depend on the local culture.
        return DateTimeFactory.getFormat().format("yyyy-MM-ddTHH:mm:ss,ff", CultureInfo2.getInvariant());
    }
}
