/*
 * Builds and reads XML digital signatures for an OPC package. buildSignature fills an XmlSignature
 * model with three objects: a package object (signing time plus a manifest digesting package
 * parts), an office object holding fixed details, and signed qualifying properties. It then
 * serializes the model, signs that copy with SignedXml, and copies the three digests and the
 * signature value back into the model. Reading runs the other way: validatePackageObjects loads
 * the certificate, signing time and comments and recomputes every manifest digest, then
 * applySignatureElement checks the stored signature XML against that certificate. Relationship
 * parts are digested as Relationships XML rebuilt from sorted ids, not as stored, so the building
 * and verifying code must produce identical bytes for it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.drawing5.internal.crypto.CipherContext;
import com.belvovio.parser.internal.drawing5.internal.crypto.Sha1;
import com.belvovio.parser.internal.drawing5.internal.crypto.Sha384;
import com.belvovio.parser.internal.drawing5.internal.crypto.Sha512;
import com.belvovio.parser.internal.drawing5.internal.crypto.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.markup.AlgorithmElement2;
import com.belvovio.parser.internal.c.a.s.internal.markup.CommitmentType;
import com.belvovio.parser.internal.c.a.s.internal.markup.DigitalSignatureInfo2;
import com.belvovio.parser.internal.drawing5.internal.markup.QualifyingProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.ReferenceGroup;
import com.belvovio.parser.internal.c.a.s.internal.markup.SignatureObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.SignatureObject2;
import com.belvovio.parser.internal.c.a.s.internal.markup.SignatureProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.SignatureProperties3;
import com.belvovio.parser.internal.c.a.s.internal.markup.SignatureReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.SignatureReference2;
import com.belvovio.parser.internal.c.a.s.internal.markup.SignedReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.TransformCollection;
import com.belvovio.parser.internal.c.a.s.internal.markup.XmlSignature;
import com.belvovio.parser.internal.c.a.s.internal.opc.DefaultRelationshipDescriptor;
import com.belvovio.parser.internal.drawing5.internal.packaging.OpcPackage;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.drawing5.internal.packaging.TargetMode;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.security.Certificate;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.drawing5.internal.uri.UriHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.drawing5.internal.xmldsig.C14nTransform;
import com.belvovio.parser.internal.drawing5.internal.xmldsig.SignedXml;
import com.belvovio.parser.internal.drawing5.internal.xmldsig.SignedXmlReference;
import com.belvovio.parser.internal.drawing5.ms.System.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.DateTime2;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlNamespaceManager;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlNode;

import java.util.Iterator;

/**
 * Holds only static methods; the one piece of shared state is the read-only table of digest URIs
 * below.
 */
class OfficeSignatureBuilder {
    /**
     * Order matters: getHashAlgorithm switches on a URI's index in this table, so positions 0 to 3
     * must stay in step with its cases.
     */
    private static final NameTable hashAlgorithmUris = new NameTable(
            "http://www.w3.org/2000/09/xmldsig#sha1",
            "http://www.w3.org/2001/04/xmlenc#sha256",
            "http://www.w3.org/2001/04/xmldsig-more#sha384",
            "http://www.w3.org/2001/04/xmlenc#sha512"
    );

    /**
     * The signature ends up valid only if the manifest check passes, signaturesPart is non-null,
     * and the signature element loaded from that part verifies against the certificate.
     */
    public static void readSignature(DigitalSignature digitalSignature, XmlSignature signature, RelatedPart signaturesPart) {
        if (validatePackageObjects(digitalSignature, signature, signaturesPart)) {
            if (signaturesPart != null) {
                XmlDocument document = new XmlDocument();
                document.load(signaturesPart.getStream());

                // Only the first element named Signature in the part is checked, and it is cast
                // directly to XmlElement.
                applySignatureElement(digitalSignature, (XmlElement) document.getElementsByTagName("Signature").item(0));
            }
        }
    }

    /**
     * Returns false only when a manifest reference in the package object fails verification; every
     * other path returns true, including a null signaturesPart, which skips reference checking.
     * Along the way it sets the certificate, clears the valid flag, and fills sign time and
     * comments.
     */
    public static boolean validatePackageObjects(DigitalSignature digitalSignature, XmlSignature signature, RelatedPart signaturesPart) {
        // The certificate is decoded from the base64 text in KeyInfo's X509Data and stored first,
        // because applySignatureElement later verifies against it.
        byte[] keyBytes = EnumValueConverter.fromBase64String(signature.getKeyInfo().getX509Data().getCertificate());
        digitalSignature.setCertificate(new Certificate(keyBytes));
        // Reset so a signature counts as valid only after applySignatureElement succeeds.
        digitalSignature.setValid(false);

        // Objects are matched by their id string; objects with any other id are ignored.
        for (SignatureObject obj : signature.getObjects()) {
            if ("idPackageObject".equals(obj.getSignatureId())) {
                for (SignatureReference2 i : obj.getSignatureProperties().getProperties()) {
                    if ("idSignatureTime".equals(i.getSignatureId())) {
                        DateTime2 dt = new DateTime2();
                        // The one-element array acts as an out parameter: tryParseExact writes
                        // into outDt[0], and cloneTo copies the result back into dt.
                        DateTime2[] outDt = new DateTime2[] { dt };
                        // First tries the same fixed pattern that buildSignature uses when writing
                        // the value.
                        boolean parsed = DateTime2.tryParseExact(i.getSignatureTime().getValue(), "yyyy-MM-ddTHH:mm:ssZ", CultureInfo.getInvariantCulture(), 64, outDt);
                        outDt[0].cloneTo(dt);
                        if (parsed) {
                            digitalSignature.setSignTime(dt.toDate());
                        } else {
                            // fall back to the format stored next to the value
                            outDt[0] = dt;
                            // Second attempt uses the format text stored beside the value; if this
                            // also fails, the sign time is left unchanged.
                            boolean parsedWithFormat = DateTime2.tryParseExact(i.getSignatureTime().getValue(), i.getSignatureTime().getFormat(), CultureInfo.getInvariantCulture(), 64, outDt);
                            outDt[0].cloneTo(dt);
                            if (parsedWithFormat) {
                                digitalSignature.setSignTime(dt.toDate());
                            }
                        }
                        // Only the first idSignatureTime property is read.
                        break;
                    }
                }

                // Manifest references are checked only when the signatures part is known, and the
                // package is taken from that part.
                if (signaturesPart != null && !verifyReferences(obj.getManifest().getReferences(), ObjectCasts.as(signaturesPart.getPackage(), OpcPackage.class)))
                    return false;
            } else if ("idOfficeObject".equals(obj.getSignatureId())) {
                for (SignatureReference2 i : obj.getSignatureProperties().getProperties()) {
                    if ("idOfficeV1Details".equals(i.getSignatureId())) {
                        // Comments come from the first idOfficeV1Details property only.
                        digitalSignature.setComments(i.getSignatureInfo().getSignatureComments());
                        break;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Can only set valid to true and never clears it; the caller resets the flag beforehand.
     */
    public static void applySignatureElement(DigitalSignature digitalSignature, XmlElement element) {
        SignedXml method = new SignedXml();
        method.loadXml(element);

        if (method.checkSignature(digitalSignature.getCertificate(), true)) {
            digitalSignature.setValid(true);
        }
    }

    /**
     * Call order matters: sign time, then objects, then signing of a serialized copy, then copying
     * results back into the model.
     */
    public static void buildSignature(DigitalSignature digitalSignature, XmlSignature signature, OpcPackage package2) {
        // Captured first because both the package time property and the signed properties format
        // this value, so both carry the same instant.
        digitalSignature.setSignTime(DateTime2.getNow().toDate());
        // This id is what the '#idPackageSignature' targets set on the properties below point to.
        signature.parseLong("idPackageSignature");
        signature.getSignedInfo().getCanonicalizationMethod().setAlgorithm("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        signature.getSignedInfo().getSignatureMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#rsa-sha1");

        SignatureObject packageObject = signature.addObject();
        packageObject.parseLong("idPackageObject");
        SignatureReference2 packageTime = packageObject.createSignatureProperties().addProperty();
        packageTime.parseLong("idSignatureTime");
        packageTime.setTarget("#idPackageSignature");
        packageTime.addSignatureTime();
        // The format text is stored only as a description; readers try the fixed pattern first and
        // use this text as a fallback.
        packageTime.getSignatureTime().setFormat("YYYY-MM-DDThh:mm:ssTZD");
        packageTime.getSignatureTime().setValue(digitalSignature.getSignTime().toDateTime().toString("yyyy-MM-ddTHH:mm:ssZ"));

        // With no package, the package object gets no manifest at all.
        if (package2 != null) {
            addPackageParts(package2, packageObject.createManifest());
        }

        // All objects must be in the model before createSignedInfo, because it serializes the
        // model to sign it.
        addOfficeObject((IDigitalSignature) digitalSignature, signature);
        addSignedProperties(digitalSignature, signature);

        // Signs a serialized copy; at this point the model's own SignedInfo still has no
        // references.
        XmlElement signedInfo = createSignedInfo(digitalSignature, signature).getXml();

        XmlNamespaceManager nsmgr = new XmlNamespaceManager(signedInfo.getOwnerDocument().getNameTable());
        nsmgr.addNamespace("dsig", "http://www.w3.org/2000/09/xmldsig#");
        // Digests are read from the signed XML by reference URI, with the dsig prefix bound above;
        // each query assumes its node exists.
        String packageDigest = signedInfo.selectSingleNode("dsig:SignedInfo//dsig:Reference[@URI='#idPackageObject']//dsig:DigestValue", nsmgr).getInnerText();
        String officeDigest = signedInfo.selectSingleNode("dsig:SignedInfo//dsig:Reference[@URI='#idOfficeObject']//dsig:DigestValue", nsmgr).getInnerText();
        String propertiesDigest = signedInfo.selectSingleNode("dsig:SignedInfo//dsig:Reference[@URI='#idSignedProperties']//dsig:DigestValue", nsmgr).getInnerText();
        String signatureValue = signedInfo.selectSingleNode("dsig:SignatureValue", nsmgr).getInnerText();

        // These calls set the order of References in the model's SignedInfo (package, office,
        // signed properties), which matches the order createSignedInfo added them.
        addPackageReference(signature, packageDigest);
        addOfficeReference(signature, officeDigest);
        addSignedPropertiesReference(signature, propertiesDigest);

        signature.getSignatureValue().setValue(signatureValue);
        // KeyInfo is written last; validatePackageObjects reads the certificate back from this
        // same X509Data.
        signature.createKeyInfo().addX509Data().setCertificate(EnumValueConverter.toBase64String(digitalSignature.getCertificate().getRawData()));
    }

    /**
     * Stops at the first reference whose part is missing or whose digest differs; returns true for
     * an empty array. An unknown digest URI makes getHashAlgorithm throw instead of returning
     * false.
     */
    private static boolean verifyReferences(SignedReference[] references, OpcPackage package_) {
        for (SignedReference reference : references) {
            CipherContext hashAlgorithm = getHashAlgorithm(reference.getDigestMethod().getAlgorithm());
            // The part name is the URI text before "?", so "/a/part.xml?ContentType=text/xml"
            // looks up "/a/part.xml".
            RelatedPart relatedPart = package_.getPart(StringHelper.substring(reference.getUri(), 0, StringHelper.indexOf(reference.getUri(), "?")));

            if (relatedPart == null) {
                return false;
            }

            // The default digest input is the raw part bytes; it is replaced below only when a
            // relationship transform is present.
            byte[] partData = relatedPart.getData();
            if (reference.getTransforms() != null) {
                // ot becomes true if a c14n transform appears anywhere in the list; it decides
                // whether TargetMode attributes go into the rebuilt XML.
                boolean ot = false;

                for (AlgorithmElement2 element : reference.getTransforms().getTransforms()) {
                    if ("http://www.w3.org/TR/2001/REC-xml-c14n-20010315".equals(element.getAlgorithm())) {
                        ot = true;
                        break;
                    }
                }

                String xmlStr = "";

                for (AlgorithmElement2 element : reference.getTransforms().getTransforms()) {
                    if ("http://schemas.openxmlformats.org/package/2006/RelationshipTransform".equals(element.getAlgorithm())) {
                        // Ids named by the transform are collected and sorted, so the rebuilt XML
                        // has a fixed order regardless of their order in the signature.
                        List<String> rs = new List<String>();

                        for (DigitalSignatureInfo2 i : element.getReferences()) {
                            rs.addItem(i.getSourceId());
                        }

                        rs.sort();

                        Iterator iterator = rs.iterator();
                        try {
                            while (iterator.hasNext()) {
                                String i = (String) iterator.next();
                                Relationship relationship = relatedPart.getRelationships().getById(i);
                                // Ids listed in the transform but absent from the part are skipped
                                // without failing the reference.
                                if (relationship != null) {
                                    // Mode 1 writes the escaped target as is; any other mode
                                    // writes it relative to the relationships part, using
                                    // getRelativePath.
                                    String targetUri = relationship.getTargetMode() == 1
                                            ? UriHelper.escape(relationship.getId())
                                            : getRelativePath(relationship.getId(), relatedPart.getUri());

                                    // This text must match addPackageParts byte for byte,
                                    // including attribute order, spacing and the explicit closing
                                    // tag, or the digests will differ.
                                    xmlStr = StringHelper.concat(
                                            xmlStr,
                                            StringHelper.concatAll(new String[]{
                                                    "<Relationship Id=\"",
                                                    relationship.getPackage(),
                                                    "\" ",
                                                    "Target=\"",
                                                    targetUri,
                                                    "\" ",
                                                    ot ? StringHelper.concatAll(new String[]{
                                                            "TargetMode=\"",
                                                            relationship.getTargetMode() != -1
                                                                    ? EnumHelper.getName(TargetMode.class, relationship.getTargetMode())
                                                                    : "Internal",
                                                            "\" "
                                                    }) : "",
                                                    "Type=\"",
                                                    relationship.getSourceUri(),
                                                    "\"></Relationship>"
                                            })
                                    );
                                }
                            }
                        } finally {
                            // The iterator is disposed only if it implements IDisposable; this
                            // runs even when building the XML throws.
                            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                                ((IDisposable) iterator).dispose();
                            }
                        }

                        String xml = StringHelper.concatAll(new String[]{
                                "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">",
                                xmlStr,
                                "</Relationships>"
                        });

                        // The digest input becomes the UTF-8 bytes of the rebuilt XML; the break
                        // means only the first relationship transform is applied.
                        partData = Utf8Encoding.getInstance().getBytes(xml);
                        break;
                    }
                }
            }

            // Compares the base64 text of the computed hash with the stored digest as strings.
            if (!StringHelper.areEqual(
                    EnumValueConverter.toBase64String(hashAlgorithm.computeHash(partData)),
                    reference.getDigestValue()
            )) {
                return false;
            }
        }

        return true;
    }

    // Makes the target path relative to the folder that owns the relationships part.
    private static String getRelativePath(String target, String root) {
        // On exit, i is the length of the common prefix of target and root.
        int i = 0;
        while (i < target.length() && i < root.length() && target.charAt(i) == root.charAt(i)) {
            i++;
        }

        // Both strings are cut after the last "/" inside the common prefix, and "_rels/" is
        // dropped from the root. For target "/a/b/c.xml" and root "/a/_rels/d.xml.rels", i is 4
        // ("/a/b" vs "/a/_"), the cut is 3, rootRest is "d.xml.rels" and result is "b/c.xml".
        String rootRest = StringHelper.replace(StringHelper.remove(root, 0, StringHelper.lastIndexOf(StringHelper.substring(target, 0, i), "/") + 1), "_rels/", "");
        String result = StringHelper.remove(target, 0, StringHelper.lastIndexOf(StringHelper.substring(target, 0, i), "/") + 1);
        // Adds one "../" for each "/" left in rootRest. For target "/x/y.xml" and root
        // "/a/b/_rels/c.rels", rootRest is "a/b/c.rels" with two slashes, so the result is
        // "../../x/y.xml".
        for (int k = StringHelper.indexOf(rootRest, "/"); k != -1; k = StringHelper.indexOfFrom(rootRest, "/", k + 1)) {
            result = StringHelper.concatAll(new String[]{"../", result});
        }

        return result;
    }

    /**
     * Returns a freshly signed SignedXml built over a serialized copy of the model, with three
     * SHA-1 references.
     */
    private static SignedXml createSignedInfo(DigitalSignature digitalSignature, XmlSignature signature) {
        XmlDocument xmlDocument = new XmlDocument();
        MemoryStream2 memoryStream2 = new MemoryStream2();
        try {
            TransitionalUriWriter xmlTextWriter = new TransitionalUriWriter(memoryStream2, Utf8Encoding.getInstance());
            // Serializes the whole model, objects included, into the memory stream under the root
            // name Signature.
            signature.writeXml("", xmlTextWriter, "Signature");
            xmlTextWriter.flush();

            // Rewinding is needed because the writer leaves the position at the end, and load
            // would otherwise read nothing.
            memoryStream2.setPosition(0L);
            xmlDocument.load(memoryStream2);
        } finally {
            // The stream is disposed even if writing or loading throws.
            if (memoryStream2 != null) {
                memoryStream2.dispose();
            }
        }

        // Looks only at direct children of the root and takes the first of each name.
        XmlNode signedInfoNode = xmlDocument.getDocumentElement().getChildElements("SignedInfo").item(0);
        XmlNode signatureValueNode = xmlDocument.getDocumentElement().getChildElements("SignatureValue").item(0);
        XmlNode keyInfoNode = xmlDocument.getDocumentElement().getChildElements("KeyInfo").item(0);

        // These children are removed so the document handed to SignedXml keeps only the rest of
        // the serialized content, such as the Object elements.
        if (signedInfoNode != null) {
            xmlDocument.getDocumentElement().removeChild(signedInfoNode);
        }

        if (signatureValueNode != null) {
            xmlDocument.getDocumentElement().removeChild(signatureValueNode);
        }

        if (keyInfoNode != null) {
            xmlDocument.getDocumentElement().removeChild(keyInfoNode);
        }

        SignedXml signedInfo = new SignedXml(xmlDocument);
        // Signing uses the certificate's private key, so the certificate must carry one.
        signedInfo.setSigningKey(digitalSignature.getCertificate().getPrivateKey());

        // Each reference points at an object id set during buildSignature and uses a SHA-1 digest.
        SignedXmlReference packageRef = new SignedXmlReference();
        packageRef.setUri("#idPackageObject");
        packageRef.setType("http://www.w3.org/2000/09/xmldsig#Object");
        packageRef.setDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1");
        signedInfo.addReference(packageRef);

        SignedXmlReference officeRef = new SignedXmlReference();
        officeRef.setUri("#idOfficeObject");
        officeRef.setType("http://www.w3.org/2000/09/xmldsig#Object");
        officeRef.setDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1");
        signedInfo.addReference(officeRef);

        SignedXmlReference propertiesRef = new SignedXmlReference();
        propertiesRef.setUri("#idSignedProperties");
        propertiesRef.setType("http://uri.etsi.org/01903#SignedProperties");
        propertiesRef.setDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1");
        // Only the signed properties reference gets a c14n transform, matching what
        // addSignedPropertiesReference records in the model.
        propertiesRef.getTransformChain().add(new C14nTransform());
        signedInfo.addReference(propertiesRef);

        // Computes the digests and signature value that buildSignature then reads back out of
        // getXml.
        signedInfo.computeSignature();
        return signedInfo;
    }

    /**
     * Records in the model the reference just signed; the digest is copied from the signed XML,
     * not recomputed.
     */
    private static void addPackageReference(XmlSignature signature, String digestValue) {
        SignedReference packageRef = signature.getSignedInfo().addReference();
        packageRef.setUri("#idPackageObject");
        // Receives the same type URI that createSignedInfo passes to setType for this reference.
        packageRef.parseLong("http://www.w3.org/2000/09/xmldsig#Object");
        packageRef.getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        packageRef.setDigestValue(digestValue);
    }

    /**
     * Only the comments come from the signature; every other field is a fixed constant or an empty
     * string, written the same way on every build.
     */
    private static void addOfficeObject(IDigitalSignature digitalSignature, XmlSignature signature) {
        SignatureObject officeObject = signature.addObject();
        officeObject.parseLong("idOfficeObject");

        SignatureReference2 officeDetailsRef = officeObject.createSignatureProperties().addProperty();
        officeDetailsRef.parseLong("idOfficeV1Details");
        officeDetailsRef.setTarget("#idPackageSignature");

        SignatureProperties3 officeSignatureInfo = officeDetailsRef.addSignatureInfo();
        officeSignatureInfo.parseLong("http://schemas.microsoft.com/office/2006/digsig");
        officeSignatureInfo.setSignatureComments(digitalSignature.getComments());
        // Names SHA-1, the same digest method addPackageParts uses for the manifest.
        officeSignatureInfo.setManifestHashAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        officeSignatureInfo.setSetupId("");
        officeSignatureInfo.setSignatureText("");
        officeSignatureInfo.setSignatureImage("");
        officeSignatureInfo.setWindowsVersion("5.1");
        officeSignatureInfo.setOfficeVersion("12.0");
        officeSignatureInfo.setApplicationVersion("12.0");
        officeSignatureInfo.setMonitors("1");
        officeSignatureInfo.setHorizontalResolution("1280");
        officeSignatureInfo.setVerticalResolution("800");
        officeSignatureInfo.setColorDepth("32");
        officeSignatureInfo.setSignatureProviderId("{00000000-0000-0000-0000-000000000000}");
        officeSignatureInfo.setSignatureProviderUrl("");
        officeSignatureInfo.setSignatureProviderDetails("9");
        officeSignatureInfo.setSignatureType("1");
    }

    /**
     * Records the signed office object reference, copying its digest from the signed XML.
     */
    private static void addOfficeReference(XmlSignature signature, String digestValue) {
        SignedReference officeRef = signature.getSignedInfo().addReference();
        officeRef.setUri("#idOfficeObject");
        officeRef.parseLong("http://www.w3.org/2000/09/xmldsig#Object");
        officeRef.getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        officeRef.setDigestValue(digestValue);
    }

    /**
     * Adds the qualifying properties: signing time, certificate digest, issuer and serial, an
     * empty policy identifier, and a proof-of-origin commitment. The casts to DigitalSignature
     * mean callers must pass that type.
     */
    private static void addSignedProperties(IDigitalSignature digitalSignature, XmlSignature signature) {
        SignatureObject sechObject = signature.addObject();
        QualifyingProperties qualifyingProperties = sechObject.createQualifyingProperties();
        qualifyingProperties.setTarget("#idPackageSignature");

        SignatureObject2 signedProps = qualifyingProperties.addSignedProperties();
        signedProps.parseLong("idSignedProperties");
        SignatureProperties signedSignatureProps = signedProps.addSignedSignatureProperties();
        // Formatted with the same pattern as the package time property, so both hold identical
        // text.
        signedSignatureProps.parseLong(((DigitalSignature) digitalSignature).getSignTime().toDateTime().toString("yyyy-MM-ddTHH:mm:ssZ"));

        SignatureReference certRef = signedSignatureProps.addSigningCertificate().addCert();
        certRef.getCertDigest().getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        // The certificate digest uses whichever algorithm the URI just set names; it is looked up
        // through getHashAlgorithm over the raw certificate bytes.
        certRef.getCertDigest().setDigestValue(EnumValueConverter.toBase64String(
                getHashAlgorithm(certRef.getCertDigest().getDigestMethod().getAlgorithm()).computeHash(((DigitalSignature) digitalSignature).getCertificate().getRawData())
        ));

        certRef.getIssuerSerial().setIssuerName(((DigitalSignature) digitalSignature).getCertificate().getIssuer().getName());
        // The serial is converted from hex text to decimal digits; for example, "1F" becomes "31".
        certRef.getIssuerSerial().setSerialNumber(hexToDecimal(((DigitalSignature) digitalSignature).getCertificate().getSerialNumber()));

        signedSignatureProps.addSignaturePolicyIdentifier().setValue("");

        CommitmentType commitmentType = signedProps.addSignedDataObjectProperties().addCommitmentTypeIndication();
        commitmentType.getCommitmentTypeId().setIdentifier("http://uri.etsi.org/01903/v1.2.2#ProofOfOrigin");
        commitmentType.getCommitmentTypeId().setDescription("");
        commitmentType.setAllSignedDataObjects("");
    }

    /**
     * Copies the digest and adds the c14n transform that matches the one createSignedInfo put on
     * this reference.
     */
    private static void addSignedPropertiesReference(XmlSignature signature, String digestValue) {
        SignedReference signedPropertiesRef = signature.getSignedInfo().addReference();
        signedPropertiesRef.setUri("#idSignedProperties");
        signedPropertiesRef.parseLong("http://uri.etsi.org/01903#SignedProperties");
        signedPropertiesRef.getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        signedPropertiesRef.setDigestValue(digestValue);
        signedPropertiesRef.createTransforms().addTransform().parseLong("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
    }

    /**
     * Adds one SHA-1 manifest reference per included part, digesting either the raw bytes or the
     * rebuilt relationships XML.
     */
    private static void addPackageParts(OpcPackage package_, ReferenceGroup referenceGroup) {
        for (RelatedPart relatedPart : package_.getParts()) {
            // Signature parts and docProps parts are never signed.
            if (StringHelper.startsWith(relatedPart.getUri(), "/_xmlsignatures")) {
                continue;
            }

            if (StringHelper.startsWith(relatedPart.getUri(), "/docProps")) {
                continue;
            }

            // Under "/ppt/_rels/", only the presentation relationships part is signed.
            if (StringHelper.startsWith(relatedPart.getUri(), "/ppt/_rels/") && !"/ppt/_rels/presentation.xml.rels".equals(relatedPart.getUri())) {
                continue;
            }

            // Parts whose content is a DefaultRelationshipDescriptor are included only when the
            // part's relationship count is non-zero; all other parts are always included.
            if (!ObjectCasts.is(relatedPart.loadContent(), DefaultRelationshipDescriptor.class) || relatedPart.getRelationships().getCount() != 0) {
                SignedReference reference = referenceGroup.addReference();
                // The URI carries the content type as a query; verifyReferences strips everything
                // from "?" onward when it looks up the part.
                String uri = StringHelper.concatAll(new String[]{relatedPart.getUri(), "?ContentType=", relatedPart.loadContent().getContentType()});
                reference.setUri(uri);
                reference.getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");

                byte[] partDate = relatedPart.getData();
                // Here the transforms are the relationship transform and then c14n. Because c14n
                // is always present, verifyReferences sets ot and includes TargetMode, which
                // matches the unconditional TargetMode written below.
                if (ObjectCasts.is(relatedPart.loadContent(), DefaultRelationshipDescriptor.class)) {
                    TransformCollection transforms = reference.createTransforms();
                    AlgorithmElement2 transform = transforms.addTransform();
                    transform.parseLong("http://schemas.openxmlformats.org/package/2006/RelationshipTransform");

                    String xmlStr = "";
                    List<String> ids = new List<String>();

                    Iterator iterator = relatedPart.getRelationships().iterator();
                    try {
                        while (iterator.hasNext()) {
                            Relationship rs = (Relationship) iterator.next();
                            // the package root relationships only sign the presentation part
                            if ("/_rels/.rels".equals(relatedPart.getUri()) && !"/ppt/presentation.xml".equals(rs.getId())) {
                                continue;
                            }
                            // Each kept relationship is recorded by its getPackage value, which
                            // verifyReferences later reads back as source ids.
                            DigitalSignatureInfo2 element = transform.addReference();
                            element.parseLong(rs.getPackage());
                            ids.addItem(rs.getPackage());
                        }
                    } finally {
                        if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }

                    // Sorting makes the digest independent of enumeration order and must match the
                    // sort in verifyReferences.
                    ids.sort();
                    Iterator idIterator = ids.iterator();
                    try {
                        while (idIterator.hasNext()) {
                            String i = (String) idIterator.next();
                            Relationship relationship = relatedPart.getRelationships().getById(i);
                            // A null result from getById means the relationship is left out of the
                            // XML.
                            if (relationship != null) {
                                // Mode 1 keeps the escaped target; otherwise the path is made
                                // relative by getRelativePath, exactly as in verifyReferences.
                                String targetUri = relationship.getTargetMode() == 1
                                        ? UriHelper.escape(relationship.getId())
                                        : getRelativePath(relationship.getId(), relatedPart.getUri());

                                xmlStr = StringHelper.concat(
                                        xmlStr,
                                        StringHelper.concatAll(new String[]{
                                                "<Relationship Id=\"",
                                                relationship.getPackage(),
                                                "\" ",
                                                "Target=\"",
                                                targetUri,
                                                "\" ",
                                                "TargetMode=\"",
                                                relationship.getTargetMode() != -1
                                                        ? EnumHelper.getName(TargetMode.class, relationship.getTargetMode())
                                                        : "Internal",
                                                "\" ",
                                                "Type=\"",
                                                relationship.getSourceUri(),
                                                "\"></Relationship>"
                                        })
                                );
                            }
                        }
                    } finally {
                        if (ObjectCasts.isInstance(idIterator, IDisposable.class)) {
                            ((IDisposable) idIterator).dispose();
                        }
                    }

                    String xml = StringHelper.concatAll(new String[]{
                            "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">",
                            xmlStr,
                            "</Relationships>"
                    });

                    // The digest input becomes the UTF-8 bytes of the rebuilt XML instead of the
                    // stored part.
                    partDate = Utf8Encoding.getInstance().getBytes(xml);

                    // The c14n transform is added after the relationship transform.
                    transform = transforms.addTransform();
                    transform.parseLong("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
                }

                // Always uses SHA-1 here, because the digest method was set to table index 0
                // above.
                reference.setDigestValue(EnumValueConverter.toBase64String(
                        getHashAlgorithm(reference.getDigestMethod().getAlgorithm()).computeHash(partDate)
                ));
            }
        }
    }

    /**
     * Looks up the URI's index in hashAlgorithmUris; any URI not in the table throws
     * NotImplementedException.
     */
    private static CipherContext getHashAlgorithm(String uri) {
        switch (hashAlgorithmUris.indexOf(uri)) {
            case 0:
                return Sha1.create();
            case 1:
                // The second table entry maps to StreamReader2.create().
                return StreamReader2.create();
            case 2:
                return Sha384.create();
            case 3:
                return Sha512.create();
            default:
                throw new NotImplementedException("Unknown hashing algorithm");
        }
    }

    // Converts a hexadecimal number to its decimal digits.
    private static String hexToDecimal(String value) {
        // Holds decimal digits least significant first; starting from [0] makes an empty input
        // return "0".
        List<Integer> decimal = new List<Integer>();
        decimal.addItem(0);
        for (int i = 0; i < value.length(); i++) {
            // Each hex character, parsed in base 16, becomes the initial carry.
            int carry = EnumValueConverter.toInt32(CharHelper.toString(value.charAt(i)), 16);

            // Multiplies the running value by 16 and adds the digit, carrying tens upward. For
            // "1F": after '1' the list is [1]; for 'F', 1*16+15=31 gives digit 1 with carry 3.
            for (int j = 0; j < decimal.size(); j++) {
                int temp = (decimal.get_Item(j) * 16) + carry;
                decimal.set_Item(j, temp % 10);
                carry = temp / 10;
            }

            // Leftover carry becomes new high digits, so "1F" ends as [1,3]. Leading zero hex
            // digits add no decimal zeros.
            while (carry > 0) {
                decimal.addItem(carry % 10);
                carry /= 10;
            }
        }

        // Reversed to most significant first, so [1,3] is printed as "31".
        decimal.reverse();

        String result = "";
        Iterator iterator = decimal.iterator();
        try {
            while (iterator.hasNext()) {
                result = StringHelper.concat(result, Int32.toString(ObjectCasts.unbox(iterator.next(), int.class).intValue()));
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return result;
    }
}
