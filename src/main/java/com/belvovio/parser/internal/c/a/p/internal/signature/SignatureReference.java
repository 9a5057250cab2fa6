/*
 * Models a signature reference dictionary: parse reads one from a parsed dictionary, or the
 * validating constructor builds one, and toDictionary writes it back out. It also computes hex
 * digests with the named digest method. Behaviour that depends on the transform comes from
 * comparing the transform method name with the TransformMethods constants, and DocMDP and FieldMDP
 * get digest value and location entries. toDictionary, computeDigest and getDigestLength all call
 * toString on digestMethod, so it must be set first; the four-argument constructor always sets it,
 * but parse sets it only when the dictionary has a DigestMethod entry.
 */
package com.belvovio.parser.internal.c.a.p.internal.signature;

import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.DocumentCatalog;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.SHA1;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.HashProvider;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.common.TypeHelper;
import java.io.ByteArrayOutputStream;

public class SignatureReference {

    ///<summary>
    /// The type of signature reference dictionary.
    ///</summary>
    private IPdfName type;

    public IPdfName getType() {
        return this.type;
    }

    public void setType(IPdfName value) {
        this.type = value;
    }

    ///<summary>
    /// Gets names of the method used to transform the object
    /// before calculating its digest.
    ///</summary>
    private IPdfName transformMethod;

    public IPdfName getTransformMethod() {
        return this.transformMethod;
    }

    public void setTransformMethod(IPdfName value) {
        this.transformMethod = value;
    }

    ///<summary>
    /// Gets transform parameters (depend on used transform method).
    ///</summary>
    private TransformParams transformParams;

    public TransformParams getTransformParams() {
        return this.transformParams;
    }

    public void setTransformParams(TransformParams value) {
        this.transformParams = value;
    }

    ///<summary>
    /// Gets data that is used in calculating the signature value.
    /// Depends on transform method.
    ///</summary>
    private PdfObject data;

    /**
     * toDictionary overwrites this with the document when the document is a DocumentCatalog and
     * the method is FieldMDP, DocMDP or Identity.
     */
    public PdfObject getData() {
        return this.data;
    }

    public void setData(PdfObject value) {
        this.data = value;
    }

    ///<summary>
    /// Gets names of the digest algorithm to use in calculating the signatures.
    ///</summary>
    private IPdfName digestMethod;

    public IPdfName getDigestMethod() {
        return this.digestMethod;
    }

    public void setDigestMethod(IPdfName value) {
        this.digestMethod = value;
    }

    ///<summary>
    /// Gets the digest value of the data.
    ///</summary>
    private PdfBoolean2 digestValue;

    /**
     * toDictionary rebuilds this for DocMDP and FieldMDP, so a value set here only reaches the
     * output dictionary for other transform methods.
     */
    public PdfBoolean2 getDigestValue() {
        return this.digestValue;
    }

    public void setDigestValue(PdfBoolean2 value) {
        this.digestValue = value;
    }

    ///<summary>
    /// Gets location of the digest.
    ///</summary>
    private PdfArray3 digestLocation;

    /**
     * parse fills this only for DocMDP or FieldMDP when a DigestValue is present. toDictionary
     * never reads it and builds its own DigestLocation array.
     */
    public PdfArray3 getDigestLocation() {
        return this.digestLocation;
    }

    public void setDigestLocation(PdfArray3 value) {
        this.digestLocation = value;
    }

    public SignatureReference() {
    }

    ///<summary>
    /// Initializes a new instance of the SignatureReference class.
    ///</summary>
    ///<param name="typeName">The type of signature reference dictionary. Must not be null or empty.</param>
    ///<param name="transformMethodName">Names of the method used to transform the object before calculating its digest. Must not be null or empty.</param>
    ///<param name="transformParameters">Transform parameters (depend on used transform method). Must not be null.</param>
    ///<param name="digestMethodName">Names of the digest algorithm to use in calculating the signatures. Must not be null or empty.</param>
    public SignatureReference(String typeName, String transformMethodName, TransformParams transformParameters, String digestMethodName) {
        // Checks run in parameter order, so the first bad argument decides the exception. The
        // names reported are type, transformMethod, transformParams and digestMethod, not the Java
        // parameter names.
        if (StringHelper.isNullOrEmpty(typeName)) {
            throw new ArgumentException3("Must not be null or empty", "type");
        }

        if (StringHelper.isNullOrEmpty(transformMethodName)) {
            throw new ArgumentException3("Must not be null or empty", "transformMethod");
        }

        if (transformParameters == null) {
            throw new ArgumentException3("Must not be null", "transformParams");
        }

        if (StringHelper.isNullOrEmpty(digestMethodName)) {
            throw new ArgumentException3("Must not be null or empty", "digestMethod");
        }

        // Each name is wrapped as a PdfName. data, digestValue and digestLocation stay null until
        // toDictionary or a setter fills them.
        this.type = new PdfName(typeName);
        this.transformMethod = new PdfName(transformMethodName);
        this.transformParams = transformParameters;
        this.digestMethod = new PdfName(digestMethodName);
    }

    /**
     * Returns null for a null dictionary, a missing TransformMethod, TransformParams that
     * TransformParams.parse cannot read, or a DigestValue under DocMDP or FieldMDP without
     * DigestLocation; every other entry is optional. For example, TransformMethod UR together with
     * a TransformParams entry yields null, because that parse handles only DocMDP and FieldMDP.
     */
    public static SignatureReference parse(PdfDictionary2 parameters) {
        if (parameters == null) {
            return null;
        }

        // Type
        SignatureReference result = new SignatureReference();
        if (parameters.containsKey("Type")) {
            result.setType(parameters.get("Type").toName());
        }

        // TransformMethod
        if (parameters.containsKey("TransformMethod")) {
            result.setTransformMethod(parameters.get("TransformMethod").toName());
        } else {
            return null;
        }

        // TransformParams
        if (parameters.containsKey("TransformParams")) {
            // The parameters are parsed with the transform method just read, which is why
            // TransformMethod must be handled first.
            PdfDictionary2 transformParamsDict = parameters.get("TransformParams").toDictionary();
            TransformParams transformParams = TransformParams.parse(result.getTransformMethod(), transformParamsDict);
            if (transformParams == null) {
                return null;
            }

            result.setTransformParams(transformParams);
        }

        // The name is read once here for the DigestLocation checks below.
        String transformMethod = result.getTransformMethod().toString();

        // Data
        if (parameters.containsKey("Data")) {
            result.setData(parameters.get("Data").toPdfObject());
        }

        // DigestMethod
        if (parameters.containsKey("DigestMethod")) {
            result.setDigestMethod(parameters.get("DigestMethod").toName());
        }

        // DigestValue
        boolean isDigestValue = false;
        // The flag records that DigestValue is present, because DigestLocation is required and
        // read only when a digest value exists.
        if (parameters.containsKey("DigestValue")) {
            result.setDigestValue(parameters.get("DigestValue").toPdfBoolean());
            isDigestValue = true;
        }

        // DigestLocation
        if (isDigestValue) {
            // Under any other transform method, a DigestLocation entry is ignored even when
            // present.
            if (StringHelper.areEqual(transformMethod, TransformMethods.DOC_MDP) || StringHelper.areEqual(transformMethod, TransformMethods.FIELD_MDP)) {
                if (!parameters.containsKey("DigestLocation")) {
                    return null;
                } else {
                    result.setDigestLocation(parameters.get("DigestLocation").toArray());
                }
            }
        }

        return result;
    }

    ///<summary>
    /// Converts current object into the <see cref="PdfDictionary"/> object.
    ///</summary>
    ///<param name="document">PDF document.</param>
    ///<returns>Converted pdf dictionary, or null when the document is null.</returns>
    public PdfDictionary2 toDictionary(FontMetrics2 document) {
        if (document == null) {
            return null;
        }

        PdfDictionary2 result = new PdfDictionary(document);
        result.add("Type", this.type);
        result.add("TransformMethod", this.transformMethod);

        // Reading both names here requires transformMethod and digestMethod to be set.
        String transformMethod = this.transformMethod.toString();
        String digestMethod = this.digestMethod.toString();

        // FieldMDP leaves TransformParams out of this dictionary. Every other method writes them
        // with a null field list, so transformParams must be set for those methods.
        if (!StringHelper.areEqual(transformMethod, TransformMethods.FIELD_MDP)) {
            result.add("TransformParams", this.transformParams.toDictionary(document, null));
        }

        // Data is written only when the document is itself a DocumentCatalog. Otherwise data keeps
        // its earlier value and is not added.
        if (StringHelper.areEqual(transformMethod, TransformMethods.FIELD_MDP) || StringHelper.areEqual(transformMethod, TransformMethods.DOC_MDP) || StringHelper.areEqual(transformMethod, TransformMethods.IDENTITY)) {
            DocumentCatalog catalog = TypeHelper.asType(document, DocumentCatalog.class);
            if (catalog != null) {
                this.data = catalog;
                result.add("Data", this.data);
            }
        }

        result.add("DigestMethod", this.digestMethod);

        if (StringHelper.areEqual(transformMethod, TransformMethods.DOC_MDP) || StringHelper.areEqual(transformMethod, TransformMethods.FIELD_MDP)) {
            // For DocMDP and FieldMDP the value is rebuilt by formatting zero with D16 when the
            // digest method is MD5 and D20 otherwise. 16 and 20 are the byte lengths of those
            // digests.
            this.digestValue = new PdfStreamObject(
                    document,
                    IntParser.format(
                            0,
                            StringHelper.concat(new String[]{
                                    "D",
                                    IntParser.toString(StringHelper.areEqual(digestMethod, DigestAlgorithms.MD5)
                                            ? 16
                                            : 20)})),
                    true);
        }

        // This entry is added for every method. Outside DocMDP and FieldMDP it is whatever value
        // was set or parsed earlier, which may be null.
        result.add("DigestValue", this.digestValue);

        if (StringHelper.areEqual(transformMethod, TransformMethods.DOC_MDP) || StringHelper.areEqual(transformMethod, TransformMethods.FIELD_MDP)) {
            // Two identical stream entries are built from the same concatenation of fixed text and
            // the transform method name.
            result.add("DigestLocation", new PdfArray2(document, new PdfObject2[]{
                    new PdfStreamObject(document, StringHelper.concat(new String[]{
                            "Unknown", transformMethod, "Val"})),
                    new PdfStreamObject(document, StringHelper.concat(new String[]{
                            "Unknown", transformMethod, "Val"})),
            }));
        }

        return result;
    }

    /**
     * Only the exact name MD5 selects HashProvider.create(); SHA1 and any other name fall back to
     * SHA1.create().
     */
    private static HashAlgorithm createHashAlgorithm(String algorithmName) {
        if (StringHelper.areEqual(algorithmName, "MD5")) {
            return HashProvider.create();
        }
        return SHA1.create();
    }

    private static String toHex(byte[] bytes) {
        // Each byte is appended with the x2 pattern as two characters, so the builder is presized
        // to twice the byte count, for example 40 for a 20-byte digest.
        TextBuilder2 sb = new TextBuilder2(SystemArray.wrap(bytes).getLength() * 2);
        for (byte b : bytes) {
            sb.appendFormat("{0:x2}", new Object[]{b});
        }

        return sb.toString();
    }

    ///<summary>
    /// Computes the digest.
    ///</summary>
    ///<param name="hashData">The hash data.</param>
    ///<returns>Hash hex string.</returns>
    public String computeDigest(PdfArray3 hashData) {
        // The string form of each item is encoded with EncodingHelper's encoding and appended to
        // one buffer. The buffer is then hashed once, so the digest covers the items in array
        // order.
        HashAlgorithm hashAlgorithm = createHashAlgorithm(this.digestMethod.toString());
        byte[] hashBytes = new byte[0];
        ByteArrayOutputStream allData = new ByteArrayOutputStream();
        for (PdfObject2 item : hashData) {
            byte[] data = EncodingHelper.getEncoding().getBytes(item.toString());
            allData.write(data, 0, data.length);
        }

        // An empty array, or items whose strings encode to no bytes, skips hashing, and toHex of
        // the zero-length array gives an empty string.
        if (allData.size() > 0) {
            hashBytes = hashAlgorithm.computeHash(allData.toByteArray());
        }

        return toHex(hashBytes);
    }

    ///<summary>
    /// Computes the digest.
    ///</summary>
    ///<param name="hashData">The hash data.</param>
    ///<returns>Hash hex string.</returns>
    public String computeDigest(byte[] hashData) {
        HashAlgorithm hashAlgorithm = createHashAlgorithm(this.digestMethod.toString());
        // Hashing happens only when transformParams is a DocMdpTransformParams whose permissions
        // value is 1, 2 or 3. Any other value or parameter type returns an empty string.
        DocMdpTransformParams transformParams = TypeHelper.asType(this.transformParams, DocMdpTransformParams.class);
        byte[] hashBytes = new byte[0];
        if (transformParams != null) {
            switch (transformParams.getPermissions().toInt()) {
                case 1:
                    hashBytes = hashAlgorithm.computeHash(hashData);
                    break;
                case 2:
                    hashBytes = hashAlgorithm.computeHash(hashData);
                    break;
                case 3:
                    hashBytes = hashAlgorithm.computeHash(hashData);
                    break;
            }
        }

        return toHex(hashBytes);
    }

    // Length of the digest value entry for the digest method.
    public int getDigestLength() {
        // 34 is twice MD5's 16 bytes plus two, and 42 is twice 20 bytes plus two, so each is the
        // toHex length plus two characters.
        return StringHelper.areEqual(this.digestMethod.toString(), DigestAlgorithms.MD5)
                ? 34
                : 42;
    }
}
