/*
 * Reads and writes the X.509 extended key usage extension as a list of dotted OID strings held in
 * keyPurposes. decodeValue fills the list from the encoded value, encodeValue rebuilds the value
 * from the list, and toString prints one labelled line per OID. getKeyPurposes returns the field
 * itself, so entries added through it are written by the next encodeValue call.
 */
package com.belvovio.parser.internal.c.a.b.internal.extension;

import com.belvovio.parser.internal.engine.shared.core.internal.asn1.Asn1Element;
import com.belvovio.parser.internal.engine.shared.core.internal.asn1.ObjectIdentifierCodec;
import com.belvovio.parser.internal.engine.shared.core.internal.collections.OidList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.engine.shared.core.internal.ms.System.Text.TextBuilder;
import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.engine.shared.core.internal.x509.X509Extension;

/**
 * Represents the Extended key usage extension.
 */
public class ExtendedKeyUsageExtension extends X509Extension {

    /**
     * Purpose OIDs in encoded order; empty after the no-arg constructor and replaced by a fresh
     * list on every decodeValue call.
     */
    private OidList keyPurposes;
    /**
     * Position matters: toString switches on the index returned here, so position 0 prints Server
     * Authentication through position 5, OCSP Signing, and an OID whose index falls outside 0 to 5
     * prints as unknown.
     */
    private final static StringIndexMap purposeOids = new StringIndexMap(
            "1.3.6.1.5.5.7.3.1", "1.3.6.1.5.5.7.3.2",
            "1.3.6.1.5.5.7.3.3", "1.3.6.1.5.5.7.3.4",
            "1.3.6.1.5.5.7.3.8", "1.3.6.1.5.5.7.3.9"
    );

    public ExtendedKeyUsageExtension() {
        // No encoded data is given here, so the extension's own OID is set directly.
        oid = "2.5.29.37";
        keyPurposes = new OidList();
    }

    public ExtendedKeyUsageExtension(Asn1Element data) {
        super(data);
    }

    public ExtendedKeyUsageExtension(X509Extension extension) {
        super(extension);
    }

    /**
     * Decodes value object.
     */
    @Override
    protected void decodeValue() {

        // Reset first so a repeated decode does not append to an earlier list.
        keyPurposes = new OidList();
        Asn1Element valueData = new Asn1Element(value.getEncoded());

        // 48 is the ASN.1 SEQUENCE tag; any other tag throws ArgumentException2 before any OID is
        // added, leaving the list empty.
        if (TypeUtils.readTag(valueData.getTag(), 6) != 48) {
            throw new ArgumentException2("Invalid ExtendedKeyUsage extension");
        }
        // Each child decodes as one object identifier, so an empty SEQUENCE gives an empty list.
        for (int i = 0; i < valueData.size(); i++) {
            keyPurposes.add(ObjectIdentifierCodec.decode(valueData.get(i)));
        }
    }

    /**
     * Encodes value object.
     */
    @Override
    protected void encodeValue() {

        // Builds a SEQUENCE (tag 48) with one encoded OID per list entry in list order, then wraps
        // it in an OCTET STRING (tag 4) as the value.
        Asn1Element valueData = new Asn1Element((byte) 48);
        for (String s : (Iterable<String>) keyPurposes) {
            valueData.add(ObjectIdentifierCodec.encode(s));
        }

        value = new Asn1Element((byte) 4);
        value.add(valueData);
    }

    /**
     * Gets key purposes list.
     *
     * @return String list.
     */
    public OidList getKeyPurposes() {
        return keyPurposes;
    }

    /**
     * Gets internal name of extension.
     */
    @Override
    public String getName() {
        return "Extended Key Usage";
    }


    /**
     * Converts to a print view.
     *
     * @return The text.
     */
    @Override
    public String toString() {

        TextBuilder result = new TextBuilder();
        for (String s : (Iterable<String>) keyPurposes) {
            switch (purposeOids.indexOf(s)) {
                case 0:
                    result.append("Server Authentication");
                    break;

                case 1:
                    result.append("Client Authentication");
                    break;

                case 2:
                    result.append("Code Signing");
                    break;

                case 3:
                    result.append("Email Protection");
                    break;

                case 4:
                    result.append("Time Stamping");
                    break;

                case 5:
                    result.append("OCSP Signing");
                    break;

                default:
                    result.append("unknown");
                    break;
            }
            // {0} is the OID and {1} the platform line separator, giving lines such as "Code
            // Signing (1.3.6.1.5.5.7.3.3)"; every line, the last too, ends with a separator, and
            // an empty list gives an empty string.
            result.appendFormat(" ({0}){1}", new Object[]{s, Environment2.getLineSeparator()});
        }
        return result.toString();
    }
}
