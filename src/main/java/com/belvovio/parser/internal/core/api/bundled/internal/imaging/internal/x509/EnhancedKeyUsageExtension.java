/*
 * Models the X.509 extension whose value is a DER SEQUENCE of key purpose object identifiers,
 * keeping the raw bytes in the inherited value and the decoded entries in a KeyPurposeIdList. An
 * instance built from encoded bytes, or refreshed through decode, parses the bytes with
 * decodeUsages. An instance built from a list goes the other way and fills value through
 * encodeUsages. The result of the last parse is kept in decodeStatus: 0 for parsed, 1 for empty or
 * unparsable bytes, 2 for a wrong leading tag. Both getEnhancedKeyUsages and format branch on that
 * status.
 */
package com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.EncodedValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.KeyPurposeIdList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.ObjectId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.asn1.Asn1Sequence;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.asn1.Asn1StringCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;

public final class EnhancedKeyUsageExtension extends X509ExtensionBase {
	public static final String OID = "2.5.29.37";
	public static final String NAME = "Enhanced Key Usage";

	/**
	 * Holds the decoded or supplied purposes and is null until a constructor, decode or
	 * getEnhancedKeyUsages creates it. decodeUsages adds to whatever list is already here rather
	 * than starting a new one.
	 */
	private KeyPurposeIdList usages;
	/**
	 * Defaults to 0, so an instance made by the no-argument or list constructor reports success
	 * without any decode having run.
	 */
	private int decodeStatus;

	/**
	 * format uses this to label entries: a match result of 0 prints "Server Authentication", and
	 * anything else prints "Unknown Key Usage".
	 */
	private static final KeyIndex SERVER_AUTH_MATCHER = new KeyIndex("1.3.6.1.5.5.7.3.1");

	public EnhancedKeyUsageExtension() {
		oid = new ObjectId(OID, NAME);
	}

	/**
	 * A null argument throws before any field is set. A malformed encoding does not throw here; it
	 * only leaves a nonzero decodeStatus, which surfaces later in getEnhancedKeyUsages.
	 */
	public EnhancedKeyUsageExtension(EncodedValue encodedEnhancedKeyUsages, boolean critical) {
		if (encodedEnhancedKeyUsages == null) {
			throw new NullReferenceException();
		}

		oid = new ObjectId(OID, NAME);
		value = encodedEnhancedKeyUsages.getValue();
		super.setCritical(critical);
		// The value field has just been assigned, so getValue hands back the caller's encoded
		// bytes for parsing.
		decodeStatus = decodeUsages(getValue());
	}

	public EnhancedKeyUsageExtension(KeyPurposeIdList enhancedKeyUsages, boolean critical) {
		if (enhancedKeyUsages == null) {
			throw new ArgumentNullException("enhancedKeyUsages");
		}

		oid = new ObjectId(OID, NAME);
		super.setCritical(critical);
		usages = enhancedKeyUsages.copy();
		// Encoding right away keeps value consistent with usages from construction onward, and
		// decodeStatus stays at its default 0.
		setValue(encodeUsages());
	}

	/**
	 * Status 0 or 4 returns the held list and creates an empty one if none exists. The list is
	 * marked read-only before it is returned. Any other status, for example 2 after a non-SEQUENCE
	 * first byte, throws CryptographicException.
	 */
	public KeyPurposeIdList getEnhancedKeyUsages() {
		switch (decodeStatus) {
		case 0:
		case 4:
			/*
			 * If there's no extension, we'll return the empty usage list.
			 */
			if (usages == null) {
				usages = new KeyPurposeIdList();
			}

			usages.setReadOnly(true);
			return usages;
		default:
			throw new CryptographicException("Badly encoded extension.");
		}
	}

	@Override
	public void decode(EncodedValue encodedData) {
		if (encodedData == null) {
			throw new ArgumentNullException("encodedData");
		}

		// We are not interested in whether the OID matches because this code
		// doesn't have any restrictions on what OIDs to be consumed from
		X509ExtensionBase x509e = TypeUtils.as(encodedData, X509ExtensionBase.class);
		if (x509e == null) {
			throw new ArgumentException(StringUtils.format("Wrong type.", new Object[0]), "asnEncodedData");
		}

		// The source's OID is kept even when it is not this extension's OID. format then reports
		// "Unknown Key Usage" with that id instead of listing purposes.
		if (x509e.oid == null) {
			oid = new ObjectId(OID, NAME);
		} else {
			oid = new ObjectId(x509e.oid);
		}

		setValue(x509e.getValue());
		super.setCritical(x509e.isCritical());
		decodeStatus = decodeUsages(getValue());
	}

	/**
	 * Returns a status rather than throwing. It returns 1 for null or empty input and 2 when the
	 * first byte, passed through TypeUtils.getBits, is not 48 (the SEQUENCE tag 0x30). Otherwise
	 * each element is decoded to an OID string, and the method returns 0 when the whole parse
	 * completes.
	 */
	public int decodeUsages(byte[] usages) {
		if (usages == null || usages.length == 0) {
			return 1;
		} else if (TypeUtils.getBits(Byte.valueOf(usages[0]), 6) != 48) {
			return 2;
		}

		if (this.usages == null) {
			this.usages = new KeyPurposeIdList();
		}

		try {
			Asn1Sequence seq = new Asn1Sequence(usages);
			if (TypeUtils.getBits(Byte.valueOf(seq.getTag()), 6) != 48) {
				throw new CryptographicException(StringUtils.format("Invalid ASN.1 Tag", new Object[0]));
			}
			for (int i = 0; i < seq.size(); i++) {
				String index = Asn1StringCodec.decode(seq.get(i));
				this.usages.add(new ObjectId(index));
			}
		} catch (RuntimeException e) {
			return 1;
		}
		return 0;
	}

	/**
	 * Requires usages to be non-null. Each OID is encoded in list order inside a sequence tagged
	 * 48, so an empty list yields an empty SEQUENCE.
	 */
	public byte[] encodeUsages() {
		Asn1Sequence sequence = new Asn1Sequence((byte) 48);
		for (ObjectId objectId : (Iterable<ObjectId>) usages) {
			sequence.add(Asn1StringCodec.encode(objectId.getId()));
		}
		return sequence.encode();
	}

	@Override
	public String format(boolean multiLine) {
		switch (decodeStatus) {
		case 1:
			return StringUtils.BAD_ENCODING;
		case 2:
		case 3:
			return formatBytes(value);
		case 4:
			return "Information Not Available";
		default:
			if (!OID.equals(oid.getId())) {
				return StringUtils.format("Unknown Key Usage ({0})", new Object[] { oid.getId() });
			} else if (usages == null || usages.size() == 0) {
				return "Information Not Available";
			}
			StringAccumulator builder = new StringAccumulator();
			for (int i = 0; i < usages.size(); i++) {
				ObjectId usage = usages.get(i);
				switch (SERVER_AUTH_MATCHER.match(usage.getId())) {
				case 0:
					builder.append("Server Authentication (");
					break;
				default:
					builder.append("Unknown Key Usage (");
					break;
				}
				builder.append(usage.getId());
				builder.append(")");
				// In multi-line mode every entry, the last included, ends with a line separator.
				// In single-line mode entries are joined by ", " with nothing after the last, e.g.
				// "Server Authentication (1.3.6.1.5.5.7.3.1), Unknown Key Usage (id)".
				if (multiLine) {
					builder.append(FontNames.getLineSeparator());
				} else if (i != usages.size() - 1) {
					builder.append(", ");
				}
			}
			return builder.toString();
		}
	}
}
