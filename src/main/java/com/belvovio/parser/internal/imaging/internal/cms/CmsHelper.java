/*
 * Static conversions between this library's cryptography types and the Bouncy Castle ASN.1/CMS and
 * JDK certificate and key types. It covers provider lookup, certificate holder round trips via DER
 * bytes, and attribute collections to and from AttributeTable. It also builds JDK X509Certificate
 * and RSA PrivateKey objects from raw bytes or key components, and turns a SignerId into a
 * SignerIdentifier with hex text. The only shared state is the two provider names. Most failures
 * are rethrown as CryptographicException carrying only the original message.
 */
package com.belvovio.parser.internal.imaging.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.asn1.ASN1Encodable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.asn1.ASN1EncodableVector;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.asn1.ASN1ObjectIdentifier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.asn1.ASN1Primitive;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.asn1.DERSet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.asn1.cms.Attribute;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.asn1.cms.AttributeTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.asn1.x509.Certificate;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cms.SignerId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.HexConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.AsymmetricKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.AttributeEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.AttributeCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.AttributeValueList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.DsaKeyData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.EncodedValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.ObjectId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.RsaKeyComponents;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.RsaKeyData;
import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509.X509CertificateHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.identity.DistinguishedName;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;

import sun.security.rsa.RSAPrivateCrtKeyImpl;
import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.AlgorithmId;
import sun.security.x509.X509CertImpl;

final class CmsHelper {
	/**
	 * The two names are tried in this order by getProviderName.
	 */
	private static String PRIMARY_PROVIDER = "BCFIPS";
	private static String FALLBACK_PROVIDER = "BC";

	private CmsHelper() {
	}

	/**
	 * Prefers the primary provider when both are registered, and throws CryptographicException
	 * when neither is.
	 */
	public static String getProviderName() {
		if (Security.getProvider(PRIMARY_PROVIDER) != null) {
			return PRIMARY_PROVIDER;
		}
		if (Security.getProvider(FALLBACK_PROVIDER) != null) {
			return FALLBACK_PROVIDER;
		}
		throw new CryptographicException("Cannot find factory provider for Bouncy Castle");
	}

	public static X509CertificateHolder toCertificateHolder(Certificate certificate) {
		try {
			return new X509CertificateHolder(certificate.getEncoded());
		} catch (IOException e) {
			throw new CryptographicException(e.getMessage());
		}
	}

	public static Certificate toCertificate(X509CertificateHolder holder) {
		return Certificate.getInstance(holder.getEncoded());
	}

	/**
	 * A null collection returns null, unlike fromAttributeTable, which turns null into an empty
	 * collection. Each entry becomes one Attribute whose DERSet holds every value parsed from its
	 * DER bytes. One unparsable value aborts the whole conversion.
	 */
	public static AttributeTable toAttributeTable(AttributeCollection attributes) {

		if (attributes == null) {
			return null;
		}
		ASN1EncodableVector vect = new ASN1EncodableVector();
		for (AttributeEntry current : (Iterable<AttributeEntry>) attributes) {
			Iterable<EncodedValue> values = current.getValues();
			ASN1EncodableVector v = new ASN1EncodableVector();
			for (EncodedValue value : values) {
				try {
					v.add(ASN1Primitive.fromByteArray(value.getValue()));
				} catch (IOException e) {
					throw new CryptographicException(e.getMessage());
				}
			}

			ASN1ObjectIdentifier id = new ASN1ObjectIdentifier(current.getType().getId());
			Attribute attr = new Attribute(id, new DERSet(v));
			vect.add(attr);
		}

		return new AttributeTable(vect);
	}

	/**
	 * Entries come from table.toHashtable(), a Hashtable whose iteration order is unspecified. The
	 * order of the returned collection therefore need not match the table's order. Each value is
	 * re-encoded as its DER bytes.
	 */
	public static AttributeCollection fromAttributeTable(AttributeTable table) throws IOException, IOException {
		if (table == null) {
			return new AttributeCollection();
		}

		AttributeCollection attributes = new AttributeCollection();
		for (Map.Entry<ASN1ObjectIdentifier, Attribute> entry : (Set<Map.Entry<ASN1ObjectIdentifier, Attribute>>) table.toHashtable().entrySet()) {
			ASN1ObjectIdentifier key = entry.getKey();
			ObjectId oid = new ObjectId(key.getId());
			AttributeValueList values = new AttributeValueList();
			for (ASN1Encodable value : entry.getValue().getAttrValues().toArray()) {
				values.add(new EncodedValue(value.toASN1Primitive().getEncoded()));
			}
			attributes.add(new AttributeEntry(oid, values));
		}

		return attributes;
	}

	/**
	 * Parses with the JDK-internal X509CertImpl. Any Throwable, errors included, becomes a
	 * CryptographicException with only its message.
	 */
	public static X509Certificate toX509Certificate(byte encoded[]) {

		try {
			return new X509CertImpl(encoded);
		} catch (Throwable e) {
			throw new CryptographicException(e.getMessage());
		}
	}

	/**
	 * Only RSA keys are converted. DSA keys throw NotImplementedException, and any other key type
	 * returns null.
	 */
	public static PrivateKey toPrivateKey(AsymmetricKey key) {

		if (key instanceof RsaKeyData) {
			RsaKeyComponents c = ((RsaKeyData) key).getComponents(true);
			// BigInteger(byte[]) reads two's complement, so each component passes through
			// ensurePositive first. A modulus starting with byte 0x80 would otherwise come out
			// negative.
			BigInteger modulus = new BigInteger(ensurePositive(c.modulus));
			BigInteger publicExp = new BigInteger(ensurePositive(c.publicExponent));
			BigInteger privateExp = new BigInteger(ensurePositive(c.privateExponent));
			BigInteger p = new BigInteger(ensurePositive(c.prime1));
			BigInteger q = new BigInteger(ensurePositive(c.prime2));
			BigInteger pExp = new BigInteger(ensurePositive(c.exponent1));
			BigInteger qExp = new BigInteger(ensurePositive(c.exponent2));
			BigInteger crtCoef = new BigInteger(ensurePositive(c.coefficient));

			try {
				// Builds an RSAPrivateKey SEQUENCE: version 0, then n, e, d, p, q, dP, dQ and
				// qInv, in the order the key format requires.
				DerOutputStream innerValue = new DerOutputStream();
				innerValue.putInteger(BigInteger.ZERO);
				innerValue.putInteger(modulus);
				innerValue.putInteger(publicExp);
				innerValue.putInteger(privateExp);
				innerValue.putInteger(p);
				innerValue.putInteger(q);
				innerValue.putInteger(pExp);
				innerValue.putInteger(qExp);
				innerValue.putInteger(crtCoef);
				DerValue iv = new DerValue((byte) 48, innerValue.toByteArray());

				DerOutputStream algValue = new DerOutputStream();
				algValue.putOID(AlgorithmId.RSAEncryption_oid);
				// Wraps that SEQUENCE as a PKCS#8 PrivateKeyInfo. It holds version 0, an algorithm
				// SEQUENCE containing only the rsaEncryption OID, and the inner key as an OCTET
				// STRING.
				DerOutputStream pkcs1Value = new DerOutputStream();
				pkcs1Value.putInteger(BigInteger.ZERO);
				pkcs1Value.putDerValue(new DerValue((byte) 48, algValue.toByteArray()));
				pkcs1Value.putOctetString(iv.toByteArray());
				DerValue pkcs1Message = new DerValue((byte) 48, pkcs1Value.toByteArray());

				// Uses the JDK-internal RSA key class to parse the assembled PKCS#8 bytes. Any
				// failure becomes a CryptographicException.
				return RSAPrivateCrtKeyImpl.newKey(pkcs1Message.toByteArray());
			} catch (Throwable e) {
				throw new CryptographicException(e.getMessage());
			}
		}
		if (key instanceof DsaKeyData) {
			throw new NotImplementedException("DSA to java private key conversion is not implemented.");
		} else {
			return null;
		}
	}

	// Prepends a zero byte when the high bit is set so the value is read as unsigned
	private static byte[] ensurePositive(byte[] data) {
		// Requires a non-empty array, since data[0] is read. When no zero byte is needed, the same
		// array is returned rather than a copy. For example, {0x80} becomes {0x00, 0x80}, read as
		// 128 instead of -128.
		int length = data.length;
		byte[] result;
		if (data[0] < 0) {
			result = new byte[data.length + 1];
			System.arraycopy(data, 0, result, 1, length);
		} else {
			result = data;
		}

		return result;
	}

	/**
	 * A subject key identifier takes precedence, with its bytes hex-formatted in order. Otherwise
	 * issuer and serial are both required, and failing that NotImplementedException is thrown. The
	 * serial comes from BigInteger.toByteArray, so serial 128 gives bytes 00 80 and the hex keeps
	 * a leading 00.
	 */
	public static SignerIdentifier getSignerIdentifier(SignerId signer) {
		int signerType = SignerIdentifierType.UNKNOWN;

		if (signer.getSubjectKeyIdentifier() != null) {
			signerType = SignerIdentifierType.SUBJECT_KEY_ID;
			StringAccumulator builder = new StringAccumulator();
			for (int i = 0; i < signer.getSubjectKeyIdentifier().length; i++) {
				builder.append(HexConverter.toHex(signer.getSubjectKeyIdentifier()[i], "X2"));
			}
			return new SignerIdentifier(signerType, builder.toString());
		} else if (signer.getIssuer() != null && signer.getSerialNumber() != null) {
			signerType = SignerIdentifierType.ISSUER_AND_SERIAL;
			StringAccumulator builder = new StringAccumulator();
			for (int i = 0; i < signer.getSerialNumber().toByteArray().length; i++) {
				builder.append(HexConverter.toHex(signer.getSerialNumber().toByteArray()[i], "X2"));
			}
			return new SignerIdentifier(signerType,
					new DistinguishedName(signer.getIssuer().toString(), builder.toString()));
		} else {
			throw new NotImplementedException();
		}
	}

	/**
	 * Formats each byte with X2. For {0x01, 0x02} the flag selects "0201" (reversed) over "0102"
	 * (in order).
	 */
	private static String toHex(byte[] data, boolean asLittleEndian) {
		StringAccumulator builder = new StringAccumulator();
		if (asLittleEndian) {
			for (int i = data.length - 1; i >= 0; i--) {
				builder.append(HexConverter.toHex(data[i], "X2"));
			}
		} else {
			for (int i = 0; i < data.length; i++) {
				builder.append(HexConverter.toHex(data[i], "X2"));
			}
		}

		return builder.toString();
	}
}
