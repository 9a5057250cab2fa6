/*
 * Converts this library's signing types into ASN.1 structures and JDK security objects.
 * findProviderName looks up the Bouncy Castle provider names. Attribute collections become CMS
 * attribute tables by parsing each value's raw DER bytes. An RSA key is rebuilt as a PKCS#1
 * RSAPrivateKey wrapped in a PKCS#8 PrivateKeyInfo and passed to the JDK's internal RSA key class.
 * DSA keys are refused and other key types give null. Parsing and encoding failures are rethrown
 * as CryptographicException with only the message kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.signing;

import com.belvovio.parser.internal.c.a.s.exceptions.CryptographicException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.cryptography.AsymmetricCipher;
import com.belvovio.parser.internal.c.a.s.internal.cryptography.AsymmetricKey;
import com.belvovio.parser.internal.c.a.s.internal.cryptography.AttributeCollection;
import com.belvovio.parser.internal.c.a.s.internal.cryptography.AttributeValue;
import com.belvovio.parser.internal.c.a.s.internal.cryptography.Attribute2;
import com.belvovio.parser.internal.c.a.s.internal.cryptography.DsaKey;
import com.belvovio.parser.internal.c.a.s.internal.cryptography.RsaKeyComponents;
import com.belvovio.parser.internal.c.a.s.internal.x509.CertificateData;
import com.belvovio.parser.internal.o.b.asn1.ASN1EncodableVector;
import com.belvovio.parser.internal.o.b.asn1.ASN1ObjectIdentifier;
import com.belvovio.parser.internal.o.b.asn1.ASN1Primitive;
import com.belvovio.parser.internal.o.b.asn1.DERSet;
import com.belvovio.parser.internal.o.b.asn1.cms.Attribute;
import com.belvovio.parser.internal.o.b.asn1.cms.AttributeTable;
import com.belvovio.parser.internal.o.b.asn1.x509.Certificate;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;

import sun.security.rsa.RSAPrivateCrtKeyImpl;
import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.AlgorithmId;
import sun.security.x509.X509CertImpl;

final class CertificateConverter {
    private static String fipsProviderName = "BCFIPS";
    private static String providerName = "BC";

    /**
     * The FIPS name is checked first, so it wins when both providers are registered. With neither
     * registered, the method throws rather than returning null.
     */
    public static String findProviderName() {
        if (Security.getProvider(CertificateConverter.fipsProviderName) != null) {
            return CertificateConverter.fipsProviderName;
        }

        if (Security.getProvider(CertificateConverter.providerName) != null) {
            return CertificateConverter.providerName;
        }
        throw new CryptographicException("Cannot find factory provider for Bouncy Castle");
    }

    public static Certificate toCertificate(CertificateData certificateData) {
        // Re-parses the certificate's DER encoding instead of copying its fields.
        return Certificate.getInstance(certificateData.getEncoded());
    }

    /**
     * Null gives null. Each attribute becomes one CMS Attribute holding its OID and a DER SET of
     * its parsed values, and an attribute with no values gives an empty set.
     */
    public static AttributeTable toAttributeTable(AttributeCollection attributes) {
        if (attributes == null)
            return null;

        ASN1EncodableVector attributeVector = new ASN1EncodableVector();
        for (Attribute2 attribute : (Iterable<Attribute2>) attributes) {
            Iterable values = attribute.getValues();
            ASN1EncodableVector valueVector = new ASN1EncodableVector();
            for (AttributeValue value : (Iterable<AttributeValue>) values) {
                try {
                    valueVector.add(ASN1Primitive.fromByteArray(value.getRawData()));
                } catch (IOException e) {
                    // Only the message is carried over; the IOException itself is not attached as
                    // the cause.
                    throw new CryptographicException(e.getMessage());
                }
            }
            attributeVector.add(new Attribute(new ASN1ObjectIdentifier(attribute.getOid().getValue()), new DERSet(valueVector)));
        }

        return new AttributeTable(attributeVector);
    }

    public static X509Certificate toX509Certificate(byte[] encoded) {
        try {
            // Any Throwable thrown while parsing, including one from a malformed encoding, is
            // turned into a CryptographicException.
            return new X509CertImpl(encoded);
        } catch (Throwable e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    public static PrivateKey toPrivateKey(AsymmetricKey key) {
        if (key instanceof AsymmetricCipher) {
            // The true argument asks for the private parameters, which the PKCS#1 structure below
            // needs: d, p, q, dp, dq and inverseQ.
            RsaKeyComponents rsaComponents = ((AsymmetricCipher) key).exportParameters(true);
            // The parameters are unsigned big-endian bytes. toPositiveBytes stops a leading high
            // bit from making BigInteger negative: a modulus starting with 0xC3 gets a 0x00 byte
            // in front.
            BigInteger modulus = new BigInteger(toPositiveBytes(rsaComponents.modulus));
            BigInteger publicExponent = new BigInteger(toPositiveBytes(rsaComponents.exponent));
            BigInteger privateExponent = new BigInteger(toPositiveBytes(rsaComponents.d));
            BigInteger primeP = new BigInteger(toPositiveBytes(rsaComponents.p));
            BigInteger primeQ = new BigInteger(toPositiveBytes(rsaComponents.q));
            BigInteger primeExponentP = new BigInteger(toPositiveBytes(rsaComponents.dp));
            BigInteger primeExponentQ = new BigInteger(toPositiveBytes(rsaComponents.dq));
            BigInteger crtCoefficient = new BigInteger(toPositiveBytes(rsaComponents.inverseQ));

            try {
                // PKCS#1 RSAPrivateKey sequence
                DerOutputStream keyStream = new DerOutputStream();
                // Version 0 marks a two-prime key. The eight integers follow the fixed PKCS#1
                // field order, and any other order would encode a different or invalid key.
                keyStream.putInteger(BigInteger.ZERO);
                keyStream.putInteger(modulus);
                keyStream.putInteger(publicExponent);
                keyStream.putInteger(privateExponent);
                keyStream.putInteger(primeP);
                keyStream.putInteger(primeQ);
                keyStream.putInteger(primeExponentP);
                keyStream.putInteger(primeExponentQ);
                keyStream.putInteger(crtCoefficient);

                DerValue keySequence = new DerValue((byte)DerValue.tag_Sequence, keyStream.toByteArray());

                DerOutputStream algorithmStream = new DerOutputStream();
                // The AlgorithmIdentifier body holds the rsaEncryption OID.
                algorithmStream.putOID(AlgorithmId.RSAEncryption_oid);

                // PKCS#8 PrivateKeyInfo wrapping the RSA key
                DerOutputStream outerStream = new DerOutputStream();
                // PrivateKeyInfo version 0, then the AlgorithmIdentifier SEQUENCE, then the
                // RSAPrivateKey DER bytes as an OCTET STRING.
                outerStream.putInteger(BigInteger.ZERO);
                outerStream.putDerValue(new DerValue((byte)DerValue.tag_Sequence, algorithmStream.toByteArray()));
                outerStream.putOctetString(keySequence.toByteArray());

                // The complete outer SEQUENCE is handed to the JDK's internal class, which parses
                // it into a CRT private key.
                return RSAPrivateCrtKeyImpl.newKey((new DerValue((byte)DerValue.tag_Sequence, outerStream.toByteArray())).toByteArray());
            } catch (Throwable e) {
                throw new CryptographicException(e.getMessage());
            }
        }
        // DSA keys throw. Any other key type, and null, fail both instanceof checks and give null.
        if (key instanceof DsaKey)
            throw new NotImplementedException("DSA to java private key conversion is not implemented.");
        return null;
    }

    // Prepends a zero byte when the high bit is set so the value is read as positive.
    private static byte[] toPositiveBytes(byte[] bytes) {
        byte[] result;
        int length = bytes.length;
        // Expects at least one byte, because reading bytes[0] of an empty array throws. When no
        // prefix is needed, the same array is returned rather than a copy.
        if (bytes[0] < 0) {
            result = new byte[bytes.length + 1];
            System.arraycopy(bytes, 0, result, 1, length);
        } else {
            result = bytes;
        }
        return result;
    }
}
