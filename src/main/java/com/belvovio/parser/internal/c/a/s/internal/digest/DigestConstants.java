/*
 * Holds four-byte codes for the digest signature format, plus helpers that convert between a
 * big-endian 32-bit int, its four bytes and four-character text. Every constant is built once, at
 * class initialisation, by packChars. DigestTableReader packs the first four bytes of a stream
 * with packBytes and compares them with signatureMagic to choose the table layout. toBytes
 * reverses the packing, toAsciiString renders a code as text, and isKnownCode accepts two of the
 * type codes.
 */
package com.belvovio.parser.internal.c.a.s.internal.digest;

import com.belvovio.parser.internal.bundled.engine.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.engine.core.internal.comparison.TextEncodings;
import com.belvovio.parser.internal.bundled.engine.core.ms.System.StringHelper;

public class DigestConstants {
	
	/**
	 * Packs the first four chars big-endian, with the first char in the top byte. Each char is
	 * cast to byte, so only its low 8 bits count and any higher bits are dropped. For chars 0x41,
	 * 0x42, 0x43 and 0x44 the result is 0x41424344. The array must hold at least four elements,
	 * and any after the fourth are ignored.
	 */
	public static int packChars(char[] chs) {
		return
		(((byte)chs[0]) & 0xff) << 24 |
		(((byte)chs[1]) & 0xff) << 16 |
		(((byte)chs[2]) & 0xff) << 8 |
		((byte)chs[3]) & 0xff;
	}
	
	/**
	 * Packs four bytes the same big-endian way. The & 0xff stops sign extension: a byte 0x80
	 * widens to -128 and would otherwise set every higher bit of the int. The array needs at least
	 * four bytes, and only the first four are read.
	 */
	public static int packBytes(byte[] bytes) {
		return
		(bytes[0] & 0xff) << 24 |
		(bytes[1] & 0xff) << 16 |
		(bytes[2] & 0xff) << 8 |
		bytes[3] & 0xff;
	}

	/**
	 * Splits v into four bytes, most significant first. toBytes(0x41424344) gives {0x41, 0x42,
	 * 0x43, 0x44}, and packBytes(toBytes(v)) returns v for any int.
	 */
	public static byte[] toBytes(int v) {
		byte[] result = new byte[4];

		result[0] = (byte)(0xff & (v >> 24));
		result[1] = (byte)(0xff & (v >> 16));
		result[2] = (byte)(0xff & (v >> 8));
		result[3] = (byte)(0xff & v);

		return result;
	}
	
	/**
	 * Decodes the four bytes of v as US-ASCII text, giving one character per byte in big-endian
	 * order.
	 */
	public static String toAsciiString(int v) {
		try {
			return TextEncodings.getEncoding("us-ascii").getString(toBytes(v));
		} catch (ArgumentException e) {
		}

		// Reached only when looking up or using the encoding throws ArgumentException. That
		// exception is swallowed, so callers get StringHelper.EMPTY instead.
		return StringHelper.EMPTY;
	}
	
	/**
	 * Compared with the packed first four bytes of a stream to decide whether it holds a digest
	 * table. Static initialisers run in textual order, so this field is set before the type codes.
	 */
	public final static int signatureMagic	= packChars(new char[0]);

	/**
	 * Each type code is built by packChars at class initialisation, in the same way as
	 * signatureMagic.
	 */
	public final static int typeCode02	= packChars(new char[0]);
	
	public final static int typeCode03	= packChars(new char[0]);
	
	public final static int typeCode04	= packChars(new char[0]);
	
	public final static int typeCode05	= packChars(new char[0]);
	
	public final static int typeCode06	= packChars(new char[0]);
	
	public final static int typeCode07	= packChars(new char[0]);
	
	public final static int typeCode08	= packChars(new char[0]);
	
	public final static int typeCode09	= packChars(new char[0]);

	public final static int typeCode10	= packChars(new char[0]);
	
	public final static int typeCode11	= packChars(new char[0]);
	
	public final static int typeCode12	= packChars(new char[0]);

	public final static int typeCode13	= packChars(new char[0]);
	
	public final static int typeCode14	= packChars(new char[0]);
	
	public final static int typeCode15	= packChars(new char[0]);
	
	public final static int typeCode16	= packChars(new char[0]);
	
	public final static int typeCode17	= packChars(new char[0]);
	
	public final static int typeCode18	= packChars(new char[0]);
	
	public final static int typeCode19	= packChars(new char[0]);

	public final static int typeCode20	= packChars(new char[0]);
	
	public final static int typeCode21	= packChars(new char[0]);

	public final static int typeCode22	= packChars(new char[0]);
	
	public final static int typeCode23	= packChars(new char[0]);
	
	public final static int typeCode24	= packChars(new char[0]);
	
	public final static int typeCode25	= packChars(new char[0]);
	
	public final static int typeCode26	= packChars(new char[0]);
	
	public final static int typeCode27	= packChars(new char[0]);
	
	public final static int typeCode28	= packChars(new char[0]);
	
	public final static int typeCode29	= packChars(new char[0]);

	public final static int typeCode30	= packChars(new char[0]);
	
	public final static int typeCode31	= packChars(new char[0]);

	public final static int typeCode32	= packChars(new char[0]);
	
	public final static int typeCode33	= packChars(new char[0]);
	
	public final static int typeCode34	= packChars(new char[0]);
	
	public final static int typeCode35	= packChars(new char[0]);
	
	public final static int typeCode36	= packChars(new char[0]);
	
	public final static int typeCode37	= packChars(new char[0]);
	
	public final static int typeCode38	= packChars(new char[0]);
	
	public final static int typeCode39	= packChars(new char[0]);

	public final static int typeCode40	= packChars(new char[0]);
	
	public final static int typeCode41	= packChars(new char[0]);

	public final static int typeCode42	= packChars(new char[0]);
	
	public final static int typeCode43	= packChars(new char[0]);
	
	public final static int typeCode44	= packChars(new char[0]);
	
	public final static int typeCode45	= packChars(new char[0]);
	
	public final static int typeCode46	= packChars(new char[0]);
	
	public final static int typeCode47	= packChars(new char[0]);
	
	public final static int typeCode48	= packChars(new char[0]);
	
	/**
	 * Matches only the values of typeCode03 and typeCode46, using plain int equality.
	 */
	public static boolean isKnownCode(int typeCode) {
		return typeCode == typeCode03
				|| typeCode == typeCode46;
	}

}
