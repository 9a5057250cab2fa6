/*
 * Models the X.509 key usage extension, whose value is a DER BIT STRING, alongside an int of
 * flags. Encoded input goes through decodeBits. An int goes through sanitizeBits and then
 * encodeBits to produce value. decodeBits stores its outcome in decodeStatus: 0 parsed, 1 empty or
 * unparsable, 2 wrong tag, 3 fewer than three bytes, 4 exactly three bytes. getUsageBits and
 * format both branch on that status.
 */
package com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.HexConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.EncodedValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.ObjectId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.asn1.Asn1Sequence;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;

public final class KeyUsageExtension extends X509ExtensionBase {

	public static final String OID = "2.5.29.15";
	public static final String NAME = "Key Usage";

	/**
	 * The low byte holds the first eight flags and bit 15 holds the ninth, which format tests as
	 * 0x8000. Bit 15 is where the top bit of a second content byte lands after decoding.
	 */
	public static final int KEY_USAGE_MASK = 0x80FF;

	/**
	 * The first usage content byte sits in bits 0-7 and the second in bits 8-15. The field stays 0
	 * unless a decode or the int constructor sets it.
	 */
	private int usageBits;
	private int decodeStatus;

	public KeyUsageExtension() {
		oid = new ObjectId(OID, NAME);
	}

	public KeyUsageExtension(EncodedValue encodedKeyUsage, boolean critical) {
		if (encodedKeyUsage == null) {
			throw new NullReferenceException();
		}

		oid = new ObjectId(OID, NAME);
		value = encodedKeyUsage.getValue();
		super.setCritical(critical);
		decodeStatus = decodeBits(getValue());
	}

	/**
	 * A value with any bit outside KEY_USAGE_MASK becomes 0, which encodeBits writes as an empty
	 * bit string.
	 */
	public KeyUsageExtension(int keyUsages, boolean critical) {
		oid = new ObjectId(OID, NAME);
		super.setCritical(critical);
		this.usageBits = sanitizeBits(keyUsages);
		setValue(encodeBits());
	}

	/**
	 * Status 4 still returns the stored value, which is 0 unless set earlier. Statuses 1-3 throw.
	 */
	public int getUsageBits() {
		switch (decodeStatus) {
		case 0:
		case 4:
			return usageBits;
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
			throw new ArgumentException(StringUtils.format("Wrong type.", new Object[0]), "encodedData");
		}

		if (x509e.oid == null) {
			oid = new ObjectId(OID, NAME);
		} else {
			oid = new ObjectId(x509e.oid);
		}

		setValue(x509e.getValue());
		super.setCritical(x509e.isCritical());
		decodeStatus = decodeBits(getValue());
	}

	/**
	 * The check is all-or-nothing rather than masking. 0x8080 passes unchanged, while 0x0180 has
	 * bit 8 set outside the mask and becomes 0, dropping its valid 0x80 flag as well.
	 */
	public int sanitizeBits(int input) {
		// Any bit outside the known mask clears the whole value
		if ((input & KEY_USAGE_MASK) != input) {
			input = 0;
		}

		return input;
	}

	public int decodeBits(byte[] rawKeyUsage) {
		if (rawKeyUsage == null || rawKeyUsage.length == 0) {
			return 1;
		} else if (TypeUtils.getBits(Byte.valueOf(rawKeyUsage[0]), 6) != 3) {
			return 2;
		}

		/*
		 * Minimal DER encoding:
		 * 3             (1 byte) (Type - Bit String)
		 * 2             (1 byte) (Length - 2 bytes - padding bits indicator and 1 bit)
		 * 7             (1 byte) (Number of padding bits in the last byte)
		 * 80            (1 byte)
		 */
		if (rawKeyUsage.length < 3) {
			return 3;
		}

		// A length of exactly 3 holds tag, length and padding count but no usage byte, so it gets
		// status 4 and usageBits is left untouched.
		if (rawKeyUsage.length < 4) {
			return 4;
		}

		try {
			Asn1Sequence seq = new Asn1Sequence(rawKeyUsage);
			int usageBits = 0;
			// The first content byte holds the number of padding bits
			for (int i = 1; i < seq.getContents().length; ) {
				// Content bytes after the padding count are placed least significant first.
				// Contents {7, 0x80, 0x80} give 0x8080.
				usageBits += TypeUtils.getBits(Byte.valueOf(seq.getContents()[i]), 6) << (8 * (i - 1));
				i++;
			}

			// Sanitizing also handles a third content byte. It would be shifted into bits 16-23,
			// outside the mask, so the whole value becomes 0.
			this.usageBits = sanitizeBits(usageBits);
			return 0;
		} catch(RuntimeException e) {
			return 1;
		}
	}

	/**
	 * Zero encodes as content {0}, meaning no padding and no data. Otherwise the padding count is
	 * the number of trailing zero bits in the last byte written: the high byte when the value
	 * exceeds 0xFF, else the low byte. For example, 0xA0 (1010 0000) has five trailing zeros and
	 * gives content {5, 0xA0}. Likewise 0x8080 gives {7, 0x80, 0x80}.
	 */
	public byte[] encodeBits() {
		Asn1Sequence seq;
		if (usageBits == 0) {
			seq = new Asn1Sequence((byte ) 3, new byte[] { (byte)0 } );
		} else {
			byte padBits = 0;
			/*
			 * Find the trailing bit.
			 */
			int tmp = usageBits <= 0x00FF ? usageBits : usageBits >> 8;
			while((tmp & 1) == 0 && TypeUtils.getBits(Byte.valueOf(padBits), 6) < 8) {
				++padBits;
				tmp >>= 1;
			}

			if (usageBits <= 0x00FF) {
				seq = new Asn1Sequence((byte ) 3, new byte[] { (byte)padBits, (byte)usageBits });
			} else {
				seq = new Asn1Sequence((byte ) 3, new byte[] { (byte)padBits, (byte)usageBits, (byte)(usageBits >> 8) });
			}
		}

		return seq.encode();
	}

	@Override
	public String format(boolean multiline) {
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
				}
				else if (usageBits == 0) {
					return "Information Not Available";
				}

				StringAccumulator builder = new StringAccumulator();
				if ((usageBits & 0x80) != 0) {
					builder.append("Digital Signature");
				}
				if ((usageBits & 0x40) != 0) {
					if (builder.length() > 0) {
						builder.append(", ");
					}
					builder.append("Non-Repudiation");
				}
				if ((usageBits & 0x20) != 0) {
					if (builder.length() > 0) {
						builder.append(", ");
					}
					builder.append("Key Encipherment");
				}
				if ((usageBits & 0x10) != 0) {
					if (builder.length() > 0) {
						builder.append(", ");
					}
					builder.append("Data Encipherment");
				}
				if ((usageBits & 0x8) != 0) {
					if (builder.length() > 0) {
						builder.append(", ");
					}
					builder.append("Key Agreement");
				}
				if ((usageBits & 0x4) != 0) {
					if (builder.length() > 0) {
						builder.append(", ");
					}
					builder.append("Certificate Signing");
				}
				if ((usageBits & 0x2) != 0) {
					if (builder.length() > 0) {
						builder.append(", ");
					}
					builder.append("Off-line CRL Signing, CRL Signing");
				}
				if ((usageBits & 0x1) != 0) {
					if (builder.length() > 0) {
						builder.append(", ");
					}
					builder.append("Encipher Only");
				}
				if ((usageBits & 0x8000) != 0) {
					if (builder.length() > 0) {
						builder.append(", ");
					}
					builder.append("Decipher Only");
				}
				int i = usageBits;
				builder.append(" (");
				builder.append(HexConverter.toHex((byte)i, "x2"));
				// The second hex byte appears only when the value exceeds 0xFF, e.g. 0x8080 shows
				// two bytes.
				if (i > 0x00FF) {
					builder.append(" ");
					builder.append(HexConverter.toHex((byte)(i >> 8), "x2"));
				}
				builder.append(")");
				// Multi-line mode adds a single trailing separator after the one line.
				if (multiline) {
					builder.append(FontNames.getLineSeparator());
				}
				return builder.toString();
		}
	}
}
