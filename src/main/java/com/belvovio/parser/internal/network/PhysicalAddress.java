/*
 * Holds a hardware address as a byte array and builds one from text in two ways: parse takes
 * colon-separated parts of any count, while parseHyphenated demands exactly six two-character hex
 * pairs, either hyphen-separated or run together as twelve characters. Null text gives the shared
 * EMPTY instance from both. equals compares byte by byte, hashCode mixes the first six bytes, and
 * toString writes the bytes back out with no separator.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.IndexOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.common.shared.platform.internal.lang.ByteConvert;
import com.belvovio.parser.internal.common.shared.platform.internal.lang.Information;
import com.belvovio.parser.internal.common.shared.platform.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 Represents a media access control (MAC) address.
 */
public class PhysicalAddress
{
	/**
	 * Shared zero-length address returned for null input.
	 */
	public static final PhysicalAddress EMPTY = new PhysicalAddress(new byte[0]);
	/**
	 * The byte count parseHyphenated requires and the number of leading bytes hashCode mixes.
	 */
	private static final int ADDRESS_LENGTH = 6;
	private byte[] bytes;

	public PhysicalAddress(byte[] bytes)
	{
		// Keeps the caller's array itself, so later changes to it show through getBytes, equals
		// and hashCode.
		this.bytes = bytes;
	}

	public static PhysicalAddress parse(String value)
	{
		if (value != null)
		{
			// One output byte per colon-separated part, with no check on how many parts there are.
			final String[] mas = Information.split(value, ':');
			final byte[] res = new byte[mas.length];
			int i = 0;

			for (String mac : mas)
			{
				res[i++] = ByteConvert.parse(mac, 515);
			}
			return new PhysicalAddress(res);
		}
		return EMPTY;
	}

	public static PhysicalAddress parseHyphenated(String value)
	{
		if (value == null)
		{
			return EMPTY;
		}

		// Unlike null, which returns EMPTY, text equal to Information.EMPTY is rejected.
		if (Information.areEqual(value, Information.EMPTY))
		{
			throw new InvalidItemFormatException("An invalid physical address was specified.");
		}

		String[] mas = Information.split(value, '-');
		// No hyphen: the text must be exactly twelve characters, cut into six pairs, so
		// "001A2B3C4D5E" becomes "00", "1A", "2B", "3C", "4D", "5E".
		if (mas.length == 1)
		{
			if (value.length() != 12)
			{
				throw new InvalidItemFormatException("An invalid physical address was specified.");
			}

			mas = new String[ADDRESS_LENGTH];
			for (int i = 0; i < mas.length; i++)
			{
				mas[i] = Information.substring(value, i * 2, 2);
			}
		}
		// Any other part count, such as five hyphenated pairs, falls through to the final throw.
		if (mas.length == ADDRESS_LENGTH)
		{
			for (String s : mas)
			{
				if (s.length() > 2)
				{
					throw new InvalidItemFormatException("An invalid physical address was specified.");
				}
				// A short part throws IndexOutOfRangeException2, unlike the other format errors.
				if (s.length() < 2)
				{
					throw new IndexOutOfRangeException2("An invalid physical address was specified.");
				}
			}

			byte[] res = new byte[ADDRESS_LENGTH];
			for (int i = 0; i < res.length; i++)
			{
				// The first character gives the high four bits and the second the low four, so
				// "1A" becomes 1 * 16 + 10 = 26.
				res[i] = (byte) (TypeUtils.castToInt(TypeUtils.castToByte(Integer.valueOf(TypeUtils.castToInt(Byte.valueOf(hexDigitValue(mas[i].charAt(0))), 6) << 4), 9), 6) + TypeUtils.castToInt(hexDigitValue(mas[i].charAt(1)), 6));
			}
			return new PhysicalAddress(res);
		}
		throw new InvalidItemFormatException("An invalid physical address was specified.");
	}

	/**
	 * Maps one hex digit of either case to 0 to 15, so 'c' and 'C' both give 12; any other
	 * character throws.
	 */
	static byte hexDigitValue(char ch)
	{
		if (ch >= '0' && ch <= '9')
		{
			return TypeUtils.castToByte(Integer.valueOf(ch - '0'), 9);
		}
		if (ch >= 'a' && ch <= 'f')
		{
			return TypeUtils.castToByte(Integer.valueOf(ch - 'a' + 10), 9);
		}
		if (ch >= 'A' && ch <= 'F')
		{
			return TypeUtils.castToByte(Integer.valueOf(ch - 'A' + 10), 9);
		}
		throw new InvalidItemFormatException("Invalid physical address.");
	}

	@Override
	public boolean equals(Object comparand)
	{
		PhysicalAddress physicalAddress = TypeUtils.asType(comparand, PhysicalAddress.class);
		if (physicalAddress != null)
		{
			if (bytes.length != physicalAddress.bytes.length)
			{
				return false;
			}
			for (int i = 0; i < bytes.length; i++)
			{
				if (TypeUtils.castToInt(Byte.valueOf(bytes[i]), 6) != TypeUtils.castToInt(Byte.valueOf(physicalAddress.bytes[i]), 6))
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// Reads bytes 0 to 5 directly; a null or shorter array, EMPTY included, hashes its whole
		// content instead.
		if (bytes == null || bytes.length < ADDRESS_LENGTH)
		{
			return java.util.Arrays.hashCode(bytes);
		}
		// Bytes 1 and 5 are both shifted by eight bits, and bytes past index five never affect the
		// result.
		return TypeUtils.castToInt(bytes[5], 6) << 8 ^
				TypeUtils.castToInt(bytes[4], 6) ^
				TypeUtils.castToInt(bytes[3], 6) << 24 ^
				TypeUtils.castToInt(bytes[2], 6) << 16 ^
				TypeUtils.castToInt(bytes[1], 6) << 8 ^
				TypeUtils.castToInt(bytes[0], 6);
	}

	/**
	 Returns the hardware address bytes.

	 @return The hardware address bytes.
	 */
	public byte[] getBytes()
	{
		return bytes;
	}

	/**
	 Gets a string representation of this instance.

	 @return The string representing this address.
	 */
	@Override
	public String toString()
	{
		if (bytes == null)
		{
			return "";
		}
		BitStringBuilder result = new BitStringBuilder();
		for (byte b : bytes)
		{
			// Each byte goes through the same format pattern with nothing between bytes, so the
			// output carries no colons or hyphens.
			result.appendFormat("{0:X2}", new Object[]{TypeUtils.box(b)});
		}
		return result.toString();
	}
}
