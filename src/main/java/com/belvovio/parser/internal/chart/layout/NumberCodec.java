/*
 * Converts numbers between plain values, decimal text and a tagged 32-bit word, and stores a plain
 * double when no tagged form is exact. Packing routines report through a PathDataView: valueType 6
 * with the tagged word, or valueType 1 with the double. The text entry points packText and
 * parseChars read the decimal digits themselves, so that values with up to two decimals can be
 * kept as whole counts of hundredths. They route through packFraction, packString, packLong and
 * the try helpers. unpackDouble and unpackString reverse the tagging. The double forms keep only
 * the upper 32 bits, so they apply only when the low 34 raw bits are zero, which leaves the two
 * flag bits free.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.core.values.runtime.system.ByteConverter;
import com.belvovio.parser.internal.engine.core.values.runtime.system.DoubleText;
import com.belvovio.parser.internal.engine.core.values.runtime.system.IntegerText;
import com.belvovio.parser.internal.engine.core.values.runtime.system.LongText;
import com.belvovio.parser.internal.engine.core.values.runtime.system.StringHelper;
import com.belvovio.parser.internal.engine.core.values.runtime.system.globalization.Cultures;
import com.belvovio.parser.internal.engine.core.values.util.format.NumberFormatter;

/**
 * Packs numbers into a 32-bit form. The low two bits are flags: bit 1 marks an integer held in the
 * upper 30 bits, bit 0 marks a value scaled by 100; without bit 1 the word holds the upper bits of a double.
 * Values that do not fit are stored as a plain double.
 */
class NumberCodec
{
	/**
	 * Decodes, with unpackDouble, the word that ByteConverter.toInt32 assembles at index.
	 */
	static double readDouble(byte[] payload, int index)
	{
		return unpackDouble(ByteConverter.toInt32(payload, index));
	}

	static double unpackDouble(int flagged)
	{
		switch (flagged & 3)
		{
			case 0:
				// Flag 0: the word is the high half of the raw double bits with a zero low half.
				// The flag bits are already zero, so the word shifts back unchanged.
				return Double.longBitsToDouble((long) flagged << 32);

			case 1:
				// The flag must be masked off first because it lies in the double's mantissa bits.
				// The stored double is the value times 100.
				return Double.longBitsToDouble((flagged & 0xFFFFFFFCL) << 32) / 100.0;

			case 2:
				// The arithmetic shift keeps the sign. For example, -5 packs as (-5<<2)|2 = -18,
				// and -18>>2 = -5.
				return flagged >> 2;

			case 3:
				// Hundredths: 5003>>2 = 1250, and 1250/100 gives 12.5.
				return (flagged >> 2) / 100.0;
		}

		// The switch covers all four flag values; the throw only gives the method a final
		// statement.
		throw new UnsupportedOperationException();
	}

	static String unpackString(int flagged)
	{
		switch (flagged & 3)
		{
			case 0:
				return NumberFormatter.format(Double.longBitsToDouble((long) flagged << 32));

			case 1:
				// The formatted number is the value times 100. The branches below move its decimal
				// point two places left in the text instead of dividing the double.
				String result = NumberFormatter.format(Double.longBitsToDouble((flagged & 0xFFFFFFFCL) << 32));
				int fno = result.indexOf('.');
				if (fno < 0)
				{
					// With no point, padDecimal inserts one, e.g. "125" becomes "1.25".
					return padDecimal(result);
				}
				else if (fno == 1)
				{
					// With one character before the point, a digit d gives "0.0d" plus the rest,
					// e.g. "5.25" becomes "0.0525". A lone '-' before the point becomes "-0.00".
					if (result.charAt(0) == '-')
					{
						return "-0.00" + result.substring(2);
					}
					else
					{
						return "0.0" + result.charAt(0) + result.substring(2);
					}
				}
				else
				{
					// For a longer integer part, its last two digits become decimals and the old
					// fraction follows. For example, "-12.5" gives padDecimal("-12") = "-0.12",
					// plus "5", so "-0.125".
					return padDecimal(result.substring(0, fno)) + result.substring(fno + 1);
				}

			case 2:
				return IntegerText.format(flagged >> 2);

			case 3:
				// A hundredths integer such as 1250 formats as "1250", and padDecimal makes it
				// "12.50"; trailing zeros stay.
				return padDecimal(IntegerText.format(flagged >> 2));
		}

		throw new UnsupportedOperationException();
	}

	/**
	 * Inserts a point two characters from the right and pads with zeros; a leading '-' counts
	 * toward the length. Examples: "" → "0.00", "0" → "0", "5" → "0.05", "-5" → "-0.05", "25" →
	 * "0.25", "125" → "1.25", "1234" → "12.34".
	 */
	private static String padDecimal(String text)
	{
		switch (text.length())
		{
			case 0:
				return "0.00";

			case 1:
				if (text.charAt(0) == '0')
				{
					return "0";
				}
				else
				{
					return "0.0" + text;
				}

			case 2:
				if (text.charAt(0) == '-')
				{
					return "-0.0" + text.charAt(1);
				}
				else
				{
					return "0." + text;
				}

			case 3:
				if (text.charAt(0) == '-')
				{
					return "-0." + text.substring(1);
				}
				else
				{
					return text.charAt(0) + "." + text.substring(1);
				}

			default:
				int q = text.length() - 2;
				return text.substring(0, q) + "." + text.substring(q, q + 2);
		}
	}

	/**
	 * Packs with the double fallbacks enabled.
	 */
	static void packLong(long value, PathDataView result)
	{
		packLong(value, result, true);
	}

	/**
	 * Integers in the signed 30-bit range -536870912..536870911 become flag 2. When scale is true,
	 * larger ones first try the exact high-word double, then value times 100 as flag 1. Otherwise,
	 * or when scale is false, the value is stored as a double. For example, 2^40 has a one-bit
	 * significand, so its high word alone is exact and it packs as flag 0.
	 */
	static void packLong(long value, PathDataView result, boolean scale)
	{
		// Only inside this range does shifting left by two keep the value within 32 bits, e.g. 7 →
		// (7<<2)|2 = 30.
		if (value <= 0x1FFFFFFF && value >= -0x20000000)
		{
			result.valueType = 6;
			result.value = ((int) value << 2) | 2;
		}
		else
		{
			if (scale)
			{
				long bits = Double.doubleToRawLongBits(value);
				if ((bits & 0x3FFFFFFFFL) == 0)
				{
					result.valueType = 6;
					result.value = (int) (bits >> 32);
					return;
				}

				// Flag 1 holds value times 100, so unpacking divides it back.
				bits = Double.doubleToRawLongBits(value * 100.0);
				if ((bits & 0x3FFFFFFFFL) == 0)
				{
					result.valueType = 6;
					result.value = ((int) (bits >> 32)) | 1;
					return;
				}
			}

			result.valueType = 1;
			result.value = (double) value;
		}
	}

	/**
	 * Tries, in order: zero, whole numbers in the 30-bit range, the exact high word, hundredths
	 * built from decimal text, and finally a plain double.
	 */
	static void packDouble(double value, PathDataView result)
	{
		// Zero, negative zero and subnormals all pack as integer 0, since word 2 is (0<<2)|2.
		if (value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL)
		{
			result.valueType = 6;
			result.value = 2;
			return;
		}

		// The range endpoints are tested on their own because the next test excludes them.
		if (value == 536870911.0 /* 0x1FFFFFFF */ || value == -536870912.0 /* -0x20000000 */)
		{
			result.valueType = 6;
			result.value = ((int) value << 2) | 2;
			return;
		}

		if (value < 536870911.0 /* 0x1FFFFFFF */ && value > -536870912.0 /* -0x20000000 */)
		{
			int intValue = (int) value;
			// The difference is below the smallest positive double only when it is zero, so only
			// whole numbers pass. For example, 42.0 → (42<<2)|2 = 170.
			if (Math.abs(value - intValue) < Double.MIN_VALUE)
			{
				int val = (intValue << 2) | 2;
				result.valueType = 6;
				result.value = val;
				return;
			}
		}

		long bits = Double.doubleToRawLongBits(value);
		// The mask covers the low 32 bits and the two flag bits. When all are zero, the high word
		// alone holds the double, as it does for 0.5.
		if ((bits & 0x3FFFFFFFFL) == 0)
		{
			result.valueType = 6;
			result.value = (int) (bits >> 32);
			return;
		}

		// The bound keeps value times 100 within the largest finite double.
		if (value <= 1.7976931348623156E306 && value >= -1.7976931348623156E306)
		{
			// Builds the text of value times 100 by moving the decimal point of a 17-digit
			// rendering two places right, e.g. "3.14159" → "314.159".
			String strF = NumberFormatter.formatDigits(value, 17);
			String strS;

			// With an exponent, adding 2 to it does the same shift, e.g. "1.2345E-5" →
			// "1.2345E-3".
			int fes = strF.indexOf('E') + 1;
			if (fes > 0)
			{
				strS = strF.substring(0, fes) + (IntegerText.parse(strF.substring(fes), Cultures.invariant()) + 2);
			}
			else
			{
				int fno = strF.indexOf('.');
				if (fno < 0)
				{
					strS = strF + "00";
				}
				else
				{
					// By the number of digits after the point: none appends "00", one appends that
					// digit and "0", two drops the point, and more moves the point two places.
					switch (strF.length() - fno)
					{
						case 1:
							strS = strF.substring(0, fno) + "00";
							break;

						case 2:
							strS = strF.substring(0, fno) + strF.charAt(fno + 1) + "0";
							break;

						case 3:
							strS = strF.substring(0, fno) + strF.substring(fno + 1);
							break;

						default:
							strS = strF.substring(0, fno) + strF.substring(fno + 1, fno + 3) + "." + strF.substring(fno + 3);
							break;
					}
				}
			}

			double resultS = DoubleText.parse(strS, Cultures.invariant());
			// A hundredths value that parses to a whole number in the 30-bit range packs as flag
			// 3. For example, a parsed 1234.0 gives (1234<<2)|3 = 4939.
			if (resultS == 536870911.0 /* 0x1FFFFFFF */ || resultS == -536870912.0 /* -0x20000000 */)
			{
				int val = ((int) resultS << 2) | 3;
				result.valueType = 6;
				result.value = val;
				return;
			}

			if (resultS < 536870911.0 /* 0x1FFFFFFF */ && resultS > -536870912.0 /* -0x20000000 */)
			{
				int intValue = (int) resultS;
				if (Math.abs(resultS - intValue) < Double.MIN_VALUE)
				{
					int val = (intValue << 2) | 3;
					result.valueType = 6;
					result.value = val;
					return;
				}
			}

			// Otherwise the hundredths double may still fit the high word, and then it packs as
			// flag 1.
			bits = Double.doubleToRawLongBits(resultS);
			if ((bits & 0x3FFFFFFFFL) == 0)
			{
				result.valueType = 6;
				result.value = ((int) (bits >> 32)) | 1;
				return;
			}
		}

		result.valueType = 1;
		result.value = value;
	}

	/**
	 * Packs a number given as the digit strings around its point; packText passes the fraction
	 * with trailing zeros trimmed.
	 */
	static void packFraction(String integral, String fraction, PathDataView result)
	{
		String strS;

		// With up to two decimals, the digits padded to two decimals are the count of hundredths.
		// For example, ("12","5") → "1250" → flag 3, which unpacks as 12.50.
		if (fraction.length() < 3)
		{
			if (fraction.length() == 1)
			{
				strS = integral + fraction + "0";
			}
			else
			{
				strS = integral + fraction;
			}

			packScaledText(strS, result);
			return;
		}

		// Three or more decimals cannot form a whole number of hundredths. So the value itself is
		// tried, then the value times 100 written by moving the point, e.g. ("1","125") → "112.5"
		// as flag 1.
		double resultS = DoubleText.parse(integral + "." + fraction, Cultures.invariant());

		long bits = Double.doubleToRawLongBits(resultS);
		if ((bits & 0x3FFFFFFFFL) == 0)
		{
			result.valueType = 6;
			result.value = (int) (bits >> 32);
			return;
		}

		if (fraction.length() > 2)
		{
			bits = Double.doubleToRawLongBits(DoubleText.parse(integral + fraction.substring(0, 2) + "." + fraction.substring(2), Cultures.invariant()));
			if ((bits & 0x3FFFFFFFFL) == 0)
			{
				result.valueType = 6;
				result.value = ((int) (bits >> 32)) | 1;
				return;
			}
		}

		result.valueType = 1;
		result.value = resultS;
	}

	/**
	 * Packs decimal text, with an optional E or e exponent, by rewriting it into integer or
	 * integral/fraction digit strings for packString or packFraction. Exponents from -19 to 19 are
	 * handled in text; others go through a double parse.
	 */
	static void packText(String text, PathDataView result)
	{
		int pos = text.indexOf('E');
		if (pos < 0)
		{
			pos = text.indexOf('e');
		}

		if (pos < 0)
		{
			pos = text.indexOf('.');
			if (pos < 0)
			{
				packString(text, result);
				return;
			}

			// Finds the last nonzero fraction digit so that trailing zeros are trimmed, e.g.
			// "12.500" → ("12","5").
			for (int i = text.length() - 1; i > pos; i--)
			{
				if (text.charAt(i) != '0')
				{
					packFraction(text.substring(0, pos), text.substring(pos + 1, pos + 1 + (i - pos)), result);
					return;
				}
			}

			// All fraction digits are zero. Text that starts with the point, such as ".000", is
			// zero; otherwise only the integer part is packed.
			if (pos == 0)
			{
				result.valueType = 6;
				result.value = 2;
				return;
			}

			packString(text.substring(0, pos), result);
			return;
		}

		// An explicit '+' is skipped, so only digits or a '-' reach the integer parser.
		int exp = IntegerText.parse(text.charAt(pos + 1) == '+' ? text.substring(pos + 2) : text.substring(pos + 1), Cultures.invariant());
		// A zero exponent is handled like text without one, using only the part before the marker.
		if (exp == 0)
		{
			int fno = text.indexOf('.');
			if (fno > -1 && fno < pos)
			{
				for (int i = pos - 1; i > fno; i--)
				{
					if (text.charAt(i) != '0')
					{
						packFraction(text.substring(0, fno), text.substring(fno + 1, fno + 1 + (i - fno)), result);
						return;
					}
				}

				pos = fno;
			}

			packString(text.substring(0, pos), result);
			return;
		}

		if (exp < 0)
		{
			if (exp > -20)
			{
				int fno = text.indexOf('.');
				if (fno > -1 && fno < pos)
				{
					for (int i = pos - 1; i > fno; i--)
					{
						if (text.charAt(i) != '0')
						{
							if (text.charAt(0) == '-')
							{
								// The point moves -exp places left. With a '-' sign the integer
								// part has fno-1 digits, so more than -exp of them leave a nonzero
								// integral part, e.g. "-1234.5E-2" → ("-12","345").
								if (fno > 1 - exp)
								{
									packFraction(text.substring(0, fno + exp), text.substring(fno + exp, fno + exp + -exp) + text.substring(fno + 1, fno + 1 + (i - fno)), result);
								}
								else
								{
									// Exactly -exp integer digits give the integral "-0". Fewer
									// need 1-exp-fno leading zeros, e.g. "-1.5E-3" →
									// ("-0","0015").
									if (fno == 1 - exp)
									{
										packFraction("-0", text.substring(1, 1 + (fno - 1)) + text.substring(fno + 1, fno + 1 + (i - fno)), result);
									}
									else
									{
										packFraction("-0", StringHelper.repeat('0', 1 - exp - fno) + text.substring(1, 1 + (fno - 1)) + text.substring(fno + 1, fno + 1 + (i - fno)), result);
									}
								}
							}
							else
							{
								// The unsigned case works the same way: "1234.5E-2" →
								// ("12","345"), "12.5E-2" → ("0","125"), and "1.5E-3" →
								// ("0","0015").
								if (fno > -exp)
								{
									packFraction(text.substring(0, fno + exp), text.substring(fno + exp, fno + exp + -exp) + text.substring(fno + 1, fno + 1 + (i - fno)), result);
								}
								else
								{
									if (fno == -exp)
									{
										packFraction("0", text.substring(0, fno) + text.substring(fno + 1, fno + 1 + (i - fno)), result);
									}
									else
									{
										packFraction("0", StringHelper.repeat('0', -exp - fno) + text.substring(0, fno) + text.substring(fno + 1, fno + 1 + (i - fno)), result);
									}
								}
							}

							return;
						}
					}

					// An all-zero fraction leaves only the integer digits before the point to
					// shift.
					pos = fno;
				}

				// pos now indexes the last mantissa digit, and each trailing zero absorbs one
				// power of ten. For example, "1200E-2" reaches exp 0 after two zeros and packs
				// "12".
				pos--;

				if (text.charAt(0) == '-')
				{
					while (pos > 0)
					{
						if (text.charAt(pos) != '0')
						{
							pos += 1;

							if (pos > 1 - exp)
							{
								packFraction(text.substring(0, pos + exp), text.substring(pos + exp, pos + exp + -exp), result);
							}
							else
							{
								if (pos == 1 - exp)
								{
									packFraction("-0", text.substring(1, 1 + (pos - 1)), result);
								}
								else
								{
									packFraction("-0", StringHelper.repeat('0', 1 - exp - pos) + text.substring(1, 1 + (pos - 1)), result);
								}
							}

							return;
						}

						exp++;

						if (exp == 0)
						{
							packString(text.substring(0, pos), result);
							return;
						}

						pos--;
					}
				}
				else
				{
					// The first nonzero digit from the right ends the significant prefix, which is
					// split -exp digits from its end, e.g. "125E-1" → ("12","5").
					while (pos > -1)
					{
						if (text.charAt(pos) != '0')
						{
							pos += 1;

							if (pos > -exp)
							{
								packFraction(text.substring(0, pos + exp), text.substring(pos + exp, pos + exp + -exp), result);
							}
							else
							{
								if (pos == -exp)
								{
									packFraction("0", text.substring(0, pos), result);
								}
								else
								{
									packFraction("0", StringHelper.repeat('0', -exp - pos) + text.substring(0, pos), result);
								}
							}

							return;
						}

						exp++;

						if (exp == 0)
						{
							packString(text.substring(0, pos), result);
							return;
						}

						pos--;
					}
				}

				// A mantissa of only zeros packs as 0.
				result.valueType = 6;
				result.value = 2;
				return;
			}

			// Exponents below -308 pack as 0 without looking at the mantissa. Exponents from -308
			// to -20 fall through to the double parse.
			if (exp < -308)
			{
				result.valueType = 6;
				result.value = 2;
				return;
			}
		}
		else
		{
			if (exp < 20)
			{
				int fno = text.indexOf('.');
				if (fno >= 0 && fno <= pos)
				{
					// j counts the digits between the point and the marker.
					int j = pos - fno - 1;

					// The point moves exp places right. Examples: "1.5E3" → "1500", "1.25E2" →
					// "125", and "1.2345E2" → ("123","45").
					if (exp > j)
					{
						packString(text.substring(0, fno) + text.substring(fno + 1, fno + 1 + j) + StringHelper.repeat('0', exp - j), result);
					}
					else
					{
						if (exp == j)
						{
							packString(text.substring(0, fno) + text.substring(fno + 1, fno + 1 + j), result);
						}
						else
						{
							packFraction(text.substring(0, fno) + text.substring(fno + 1, fno + 1 + exp), text.substring(fno + 1 + exp, fno + 1 + exp + (j - exp)), result);
						}
					}

					return;
				}

				// Without a point the exponent just appends zeros, e.g. "15E3" → "15000".
				packString(text.substring(0, pos) + StringHelper.repeat('0', exp), result);
				return;
			}
		}

		// Exponents of 20 or more, or from -308 to -20, are parsed as a double.
		double resultS = DoubleText.parse(text, Cultures.invariant());

		// At exponent -308 the parse can give a subnormal, which packs as 0 as it does in
		// packDouble.
		if (exp == -308 && resultS < Double.MIN_NORMAL && resultS > -Double.MIN_NORMAL)
		{
			result.valueType = 6;
			result.value = 2;
			return;
		}

		// The exact high-word form is tried first.
		long bits = Double.doubleToRawLongBits(resultS);
		if ((bits & 0x3FFFFFFFFL) == 0)
		{
			result.valueType = 6;
			result.value = (int) (bits >> 32);
			return;
		}

		if (exp < 306)
		{
			double resultF = DoubleText.parse(text.substring(0, pos) + "E" + (exp + 2), Cultures.invariant());

			bits = Double.doubleToRawLongBits(resultS);
			if ((bits & 0x3FFFFFFFFL) == 0)
			{
				result.valueType = 6;
				result.value = ((int) (bits >> 32)) | 1;
				return;
			}
		}

		result.valueType = 1;
		result.value = resultS;
	}

	/**
	 * Scans chars[pos..limit) once, keeping up to 17 significant integer digits in a long plus the
	 * positions of the point, E and last nonzero fraction digit, then picks a packed form. It
	 * returns false on any character other than digits, the leading sign, point and E; on a second
	 * point or E, or a point after E; on an E at the end; or on an exponent above 309. A non-null
	 * s is the same number as a String, used for double fallbacks. chars may be rewritten in
	 * place.
	 */
	static boolean parseChars(char[] chars, int pos, int limit, PathDataView result, String s)
	{
		boolean negative;
		if (chars[pos] == '-')
		{
			negative = true;

			pos++;

			// A lone '-' packs as 0 and is accepted.
			if (pos == limit)
			{
				result.valueType = 6;
				result.value = 2;
				return true;
			}
		}
		else
		{
			negative = false;
		}

		// digitPos marks the first nonzero integer digit; leading zeros never set it.
		int digitPos = -1;

		long mantissaI = 0;
		// fno is the point index, eno the E index, and fdl the last nonzero fraction digit.
		// exponent holds only the magnitude; its sign is read later from chars[eno + 1].
		int fno = -1, eno = -1, fdl = -1, exponent = 0;
		char ch;

		while (pos < limit)
		{
			switch (chars[pos])
			{
				case '.':
					if (fno > -1 || eno > -1)
					{
						// Second dot, or a dot in the exponent.
						return false;
					}

					fno = pos;
					break;

				case 'e':
				case 'E':
					if (eno > -1 || pos + 1 == limit)
					{
						return false;
					}

					// With no nonzero digit before the E, the mantissa is zero, so 0 is packed and
					// the rest of the text is not scanned.
					if (digitPos < 0 && fdl < 0)
					{
						// Invalid input.
						result.valueType = 6;
						result.value = 2;
						return true;
					}

					eno = pos;

					// A sign after E is stepped over here, and the pos++ below then reaches the
					// first exponent digit.
					ch = chars[pos + 1];
					if (ch == '-' || ch == '+')
					{
						pos++;
					}
					break;

				case '0':
					if (eno > -1)
					{
						// Leading zeros in the exponent leave it at 0.
						if (exponent > 0)
						{
							exponent *= 10;
							if (exponent > 309)
							{
								return false;
							}
						}
					}
					else
					{
						if (fno < 0)
						{
							// An integer-part zero scales the mantissa only after the first
							// nonzero digit and within the 17 kept digits; later zeros count only
							// by position.
							if (mantissaI > 0 && pos - digitPos < 17)
							{
								mantissaI *= 10;
							}
						}
					}
					break;

				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					if (eno > -1)
					{
						exponent = exponent * 10 + (chars[pos] - '0');
						if (exponent > 309)
						{
							return false;
						}
					}
					else
					{
						if (fno < 0)
						{
							if (digitPos < 0)
							{
								digitPos = pos;
								mantissaI = chars[pos] - '0';
							}
							else
							{
								if (pos - digitPos < 17)
								{
									mantissaI = mantissaI * 10 + (chars[pos] - '0');
								}
								else if (pos - digitPos == 17)
								{
									// The 18th significant digit rounds the 17 kept digits half
									// up; digits after it are dropped.
									if (chars[pos] > '4') mantissaI++;
								}
							}
						}
						else
						{
							// Fraction digits are not accumulated here; only the position of the
							// last nonzero one is kept.
							fdl = pos;
						}
					}
					break;

				default:
					// Invalid input.
					return false;
			}

			pos++;
		}

		// With no nonzero fraction digit, the value is the integer mantissa times a power of ten.
		if (fdl < 0)
		{
			if (mantissaI == 0)
			{
				result.valueType = 6;
				result.value = 2;
				return true;
			}

			if (negative)
			{
				mantissaI = -mantissaI;
			}

			if (eno < 0)
			{
				// nod counts the integer digits from the first nonzero one. Past 17, the kept
				// mantissa is scaled back up, so 20 digits give mantissa × 10^3.
				int nod;
				if (fno < 0)
				{
					nod = limit - digitPos;
				}
				else
				{
					nod = fno - digitPos;
				}

				if (nod > 17)
				{
					packScaled(mantissaI * Math.pow(10, nod - 17), result);
				}
				else
				{
					// For example, "-1200.00" gives mantissa -1200 and packs as (-1200<<2)|2.
					packLong(mantissaI, result);
				}

				return true;
			}
			else
			{
				// With no point, the integer digits end at the E.
				if (fno < 0)
				{
					fno = eno;
				}

				// Positive exponent: the value is mantissa × 10^exponent, times 10^(digits-17)
				// when digits were dropped. For example, "15E3" → packScaled(15000.0).
				if (chars[eno + 1] != '-')
				{
					if (fno - digitPos > 17)
					{
						if (exponent == 0)
						{
							packScaled(mantissaI * Math.pow(10, fno - digitPos - 17), result);
						}
						else
						{
							packScaled(mantissaI * Math.pow(10, fno - digitPos - 17 + exponent), result);
						}

						return true;
					}

					if (exponent == 0)
					{
						packLong(mantissaI, result);
						return true;
					}

					packScaled(mantissaI * Math.pow(10, exponent), result);
					return true;
				}

				// Negative exponent: dropped integer digits first cancel against it, and what
				// remains divides the mantissa.
				if (fno - digitPos > 17)
				{
					if (exponent == 0)
					{
						packScaled(mantissaI * Math.pow(10, fno - digitPos - 17), result);
						return true;
					}

					if (fno - digitPos - 17 > exponent)
					{
						packScaled(mantissaI * Math.pow(10, fno - digitPos - 17 - exponent), result);
						return true;
					}

					exponent -= fno - digitPos - 17;
				}

				if (exponent == 0)
				{
					packLong(mantissaI, result);
					return true;
				}

				// Exponent 1: a trailing zero is cut off for an integer. Otherwise mantissa × 10
				// is the count of hundredths, e.g. "125E-1" → 1250 → flag 3, which unpacks as
				// 12.5.
				if (exponent == 1)
				{
					if (mantissaI % 10 == 0)
					{
						packLong(mantissaI / 10, result);
					}
					else
					{
						if (!tryPackLong(mantissaI * 10, result))
						{
							result.valueType = 1;

							if (s != null)
							{
								result.value = DoubleText.parse(s, Cultures.invariant());
							}
							else
							{
								double v = DoubleText.parse(new String(chars, digitPos, limit - digitPos), Cultures.invariant());
								result.value = negative ? -v : v;
							}
						}
					}

					return true;
				}

				// Exponent 2: the mantissa is already in hundredths, e.g. "1234E-2" → 1234 →
				// 12.34.
				if (exponent == 2)
				{
					if (mantissaI % 100 == 0)
					{
						packLong(mantissaI / 100, result);
					}
					else
					{
						if (!tryPackLong(mantissaI, result))
						{
							result.valueType = 1;

							if (s != null)
							{
								result.value = DoubleText.parse(s, Cultures.invariant());
							}
							else
							{
								double v = DoubleText.parse(new String(chars, digitPos, limit - digitPos), Cultures.invariant());
								result.value = negative ? -v : v;
							}
						}
					}

					return true;
				}

				// exponent now counts the divisions beyond hundredths. If that many trailing zeros
				// can be cut from the mantissa, the rest is again a hundredths count. For example,
				// "12300E-3" gives exponent 1 and mantissa 1230, so 12.30.
				exponent -= 2;

				// Leaves the block as soon as dividing would drop a nonzero digit.
				stripZeros:
				if (exponent < Math.min(fno - digitPos, 17))
				{
					for (int i = exponent; i != 0; i--)
					{
						if (mantissaI % 10 != 0)
						{
							break stripZeros;
						}

						mantissaI = mantissaI / 10;
					}
					if (mantissaI % 100 == 0)
					{
						packLong(mantissaI / 100, result);
					}
					else
					{
						if (!tryPackLong(mantissaI, result))
						{
							result.valueType = 1;

							if (s != null)
							{
								result.value = DoubleText.parse(s, Cultures.invariant());
							}
							else
							{
								double v = DoubleText.parse(new String(chars, digitPos, limit - digitPos), Cultures.invariant());
								result.value = negative ? -v : v;
							}
						}
					}

					return true;
				}

				// When a nonzero digit blocks this, the dropped digits are added back, so exponent
				// ends as the original minus 2 for the general path below.
				if (fno - digitPos > 17)
				{
					exponent += fno - digitPos - 17;
				}
			}
		}
		else
		{
			// A nonzero fraction digit with no nonzero integer digit, as in "0.05" or ".5".
			if (digitPos < 0)
			{
				if (exponent == 0)
				{
					// One or two significant decimals form a hundredths integer directly: "0.5" →
					// 50 and "0.05" → 5, each as flag 3.
					if (fdl - fno == 1)
					{
						long valueI = (chars[fdl] - '0') * 10;

						result.valueType = 6;
						result.value = (((int) (negative ? -valueI : valueI)) << 2) | 3;
						return true;
					}

					if (fdl - fno == 2)
					{
						long valueI = chars[fdl] - '0' + (chars[fdl - 1] - '0') * 10;

						result.valueType = 6;
						result.value = (((int) (negative ? -valueI : valueI)) << 2) | 3;
						return true;
					}

					double v;

					if (s != null)
					{
						v = DoubleText.parse(s, Cultures.invariant());
					}
					else
					{
						// Without s, the text from the point to the last nonzero digit is parsed
						// and the sign is applied.
						v = DoubleText.parse(new String(chars, fno, fdl + 1 - fno), Cultures.invariant());
						if (negative) v = -v;
					}

					if (tryPackExact(v, result))
					{
						return true;
					}

					// Moves the point two places right in chars, e.g. ".125" → "12.5", so the
					// hundredths value can be parsed; at least three decimals exist here.
					chars[fno] = chars[fno + 1];
					chars[fno + 1] = chars[fno + 2];
					chars[fno + 2] = '.';

					double shifted = DoubleText.parse(new String(chars, fno, fdl + 1 - fno), Cultures.invariant());

					if (!tryPackScaled(negative ? -shifted : shifted, result))
					{
						result.valueType = 1;
						result.value = v;
					}

					return true;
				}

				// Positive exponent with no nonzero integer digit.
				if (chars[eno + 1] != '-')
				{
					// When the decimals up to the last nonzero one number at most exponent + 2,
					// value × 100 is an integer and is built digit by digit. Leading fraction
					// zeros only lower the exponent.
					if (fdl - fno <= exponent + 2)
					{
						for (int i = fno + 1; i <= fdl; i++)
						{
							if (digitPos < 0)
							{
								if (chars[i] != '0')
								{
									digitPos = i;
									mantissaI = chars[i] - '0';
								}
							}
							else
							{
								if (i - digitPos < 17)
								{
									mantissaI = mantissaI * 10 + (chars[i] - '0');
								}
								else
								{
									if (i - digitPos == 17)
									{
										if (chars[i] > '4') mantissaI++;
									}

									break;
								}
							}

							exponent--;
						}

						if (exponent == 0)
						{
							packLong(negative ? -mantissaI : mantissaI, result);
							return true;
						}

						if (exponent < 0)
						{
							// An exponent of -1 or -2 remains. For -1 one more ×10 gives
							// hundredths, e.g. "0.125E2" gives mantissa 125 and exponent -1, so
							// 1250 → 12.50.
							if (exponent == -1)
							{
								mantissaI *= 10;
							}

							if (!tryPackLong(negative ? -mantissaI : mantissaI, result))
							{
								result.valueType = 1;

								if (s != null)
								{
									result.value = DoubleText.parse(s, Cultures.invariant());
									return true;
								}

								double v = DoubleText.parse(new String(chars, fno, limit - fno), Cultures.invariant());
								result.value = negative ? -v : v;
							}

							return true;
						}

						// A positive remainder is multiplied out while under 18 digits; otherwise
						// the value goes through a double.
						if (fdl - digitPos + exponent < 18)
						{
							while (exponent > 0)
							{
								mantissaI *= 10;
								exponent--;
							}

							packLong(negative ? -mantissaI : mantissaI, result);
							return true;
						}

						packScaled((negative ? -mantissaI : mantissaI) * Math.pow(10, exponent), result);
						return true;
					}

					double v;

					if (s != null)
					{
						v = DoubleText.parse(s, Cultures.invariant());
					}
					else
					{
						// Slides the first exponent decimals over the point so that chars from fno
						// read as the value without an exponent, e.g. ".12345E1" → "1.2345".
						System.arraycopy(chars, fno + 1, chars, fno, exponent);

						chars[fno + exponent] = '.';

						v = DoubleText.parse(new String(chars, fno, fdl - fno + 1), Cultures.invariant());
						if (negative) v = -v;
					}

					if (tryPackExact(v, result))
					{
						return true;
					}

					// To reach hundredths, the point moves exponent + 2 places in the original
					// text, or two more places in the already shifted text, e.g. "1.2345" →
					// "123.45".
					if (s != null)
					{
						System.arraycopy(chars, fno + 1, chars, fno, exponent + 2);
					}
					else
					{
						chars[fno + exponent] = chars[fno + exponent + 1];
						chars[fno + exponent + 1] = chars[fno + exponent + 2];
					}

					chars[fno + exponent + 2] = '.';

					double shifted = DoubleText.parse(new String(chars, fno, fdl - fno + 1), Cultures.invariant());

					if (!tryPackScaled(negative ? -shifted : shifted, result))
					{
						result.valueType = 1;
						result.value = v;
					}

					return true;
				}

				// Negative exponent: parsing starts at the point, and the exponent is lowered by 2
				// for the general path, which then reads the value times 100.
				digitPos = fno;
				exponent -= 2;
			}
			else
			{
				// Both integer and fraction digits are significant. With more than 17 integer
				// digits the fraction is dropped and the kept mantissa is rescaled.
				if (fno - digitPos > 17)
				{
					if (exponent == 0)
					{
						packScaled((negative ? -mantissaI : mantissaI) * Math.pow(10, fno - digitPos - 17), result);
					}
					else
					{
						packScaled((negative ? -mantissaI : mantissaI) * Math.pow(10, fno - digitPos - 17 + (chars[eno + 1] == '-' ? -exponent : exponent)), result);
					}

					return true;
				}

				// With exactly 17 integer digits the fraction is dropped as well.
				if (fno - digitPos == 17)
				{
					if (exponent == 0)
					{
						packScaled(negative ? -mantissaI : mantissaI, result);
					}
					else
					{
						packScaled((negative ? -mantissaI : mantissaI) * Math.pow(10, chars[eno + 1] == '-' ? -exponent : exponent), result);
					}

					return true;
				}

				// At most 16 integer digits get here, so mantissa × 100 stays below 10^18 and fits
				// a long. One or two decimals are appended as hundredths, e.g. "12.5" → 1250 and
				// "3.14" → 314.
				if (exponent == 0)
				{
					if (fdl - fno == 1)
					{
						mantissaI = mantissaI * 100 + (chars[fdl] - '0') * 10;
					}
					else
					{
						if (fdl - fno == 2)
						{
							mantissaI = mantissaI * 100 + (chars[fdl - 1] - '0') * 10 + (chars[fdl] - '0');
						}
						else
						{
							double v;

							if (s != null)
							{
								v = DoubleText.parse(s, Cultures.invariant());
							}
							else
							{
								v = DoubleText.parse(new String(chars, digitPos, fdl + 1 - digitPos), Cultures.invariant());
								if (negative) v = -v;
							}

							if (tryPackExact(v, result))
							{
								return true;
							}

							// With three or more decimals, the point moves two places right, e.g.
							// "1.125" → "112.5".
							chars[fno] = chars[fno + 1];
							chars[fno + 1] = chars[fno + 2];
							chars[fno + 2] = '.';

							double shifted = DoubleText.parse(new String(chars, digitPos, fdl + 1 - digitPos), Cultures.invariant());

							if (!tryPackScaled(negative ? -shifted : shifted, result))
							{
								result.valueType = 1;
								result.value = v;
							}

							return true;
						}
					}

					if (!tryPackLong(negative ? -mantissaI : mantissaI, result))
					{
						result.valueType = 1;

						if (s != null)
						{
							result.value = DoubleText.parse(s, Cultures.invariant());
						}
						else
						{
							double v = DoubleText.parse(new String(chars, digitPos, fdl + 1 - digitPos), Cultures.invariant());
							result.value = negative ? -v : v;
						}
					}

					return true;
				}

				// Positive exponent: fraction digits are appended to the mantissa, each lowering
				// the exponent. For example, "1.5E3" gives 15 with exponent 2, then 1500;
				// "1.234E1" gives 1234 with exponent -2, so 12.34.
				if (chars[eno + 1] != '-')
				{
					if (fdl - fno <= exponent + 2)
					{
						if (fdl >= digitPos + 18)
						{
							fdl = digitPos + 17;
							if (chars[fdl + 1] > '4') mantissaI++;
						}

						for (int i = fno + 1; i <= fdl; i++)
						{
							mantissaI = mantissaI * 10 + (chars[i] - '0');
							exponent--;
						}

						if (exponent == 0)
						{
							packLong(negative ? -mantissaI : mantissaI, result);
							return true;
						}

						// -2 means the mantissa is already in hundredths and -1 needs one more
						// ×10. A positive remainder is multiplied out while the total stays under
						// 19 digits.
						if (exponent != -2)
						{
							if (exponent != -1)
							{
								if (fdl - digitPos + exponent < 19)
								{
									while (exponent > 0)
									{
										mantissaI *= 10;
										exponent--;
									}

									packLong(negative ? -mantissaI : mantissaI, result);
									return true;
								}

								packScaled((negative ? -mantissaI : mantissaI) * Math.pow(10, exponent), result);
								return true;
							}

							if (tryPackLong(negative ? -mantissaI * 10 : mantissaI * 10, result))
							{
								return true;
							}
						}
						else
						{
							if (tryPackLong(negative ? -mantissaI : mantissaI, result))
							{
								return true;
							}
						}

						double v;

						if (s != null)
						{
							v = DoubleText.parse(s, Cultures.invariant());
						}
						else
						{
							v = DoubleText.parse(new String(chars, digitPos, limit - digitPos), Cultures.invariant());
							if (negative) v = -v;
						}

						if (!tryPackExact(v, result))
						{
							result.valueType = 1;
							result.value = v;
						}

						return true;
					}

					double v;

					if (s != null)
					{
						v = DoubleText.parse(s, Cultures.invariant());
					}
					else
					{
						v = DoubleText.parse(new String(chars, digitPos, limit - digitPos), Cultures.invariant());
						if (negative) v = -v;
					}

					if (tryPackExact(v, result))
					{
						return true;
					}

					// With too many decimals, the point moves exponent + 2 places right to give
					// the hundredths value.
					exponent += 2;

					System.arraycopy(chars, fno + 1, chars, fno, exponent);

					chars[fno + exponent] = '.';

					if (!tryPackScaled(DoubleText.parse(new String(chars, digitPos, fdl - digitPos + 1), Cultures.invariant()), result))
					{
						result.valueType = 1;
						result.value = v;
					}

					return true;
				}

				if (exponent == 1)
				{
					if (fdl == fno - 1)
					{
						if (tryPackLong(mantissaI * 10 + (chars[fdl] - '0'), result))
						{
							return true;
						}
					}
				}
			}
		}

		// Only text with an E- exponent reaches this general path. It parses a double, then tries
		// the exact form and then the hundredths form.
		double v;

		if (s != null)
		{
			v = DoubleText.parse(s, Cultures.invariant());
		}
		else
		{
			v = DoubleText.parse(new String(chars, digitPos, limit - digitPos), Cultures.invariant());
			if (negative) v = -v;
		}

		// Values that FiniteChecker.isNonFinite flags pack as 0.
		if (FiniteChecker.isNonFinite(v))
		{
			result.valueType = 6;
			result.value = 2;
			return true;
		}

		if (tryPackExact(v, result))
		{
			return true;
		}

		// Rewrite the exponent digits in place so the text can be parsed again.
		if (exponent < 10)
		{
			// eno + 2 is the first exponent digit, past the 'E' and its '-'. The current exponent
			// is written there and the parse stops after its last digit, so on the paths that
			// lowered it by 2 the text reads as value × 100.
			eno += 2;
			chars[eno] = (char) ('0' + exponent);
		}
		else if (exponent < 100)
		{
			eno += 3;
			chars[eno - 1] = (char) ('0' + exponent / 10);
			chars[eno] = (char) ('0' + (exponent % 10));
		}
		else
		{
			eno += 4;
			chars[eno - 2] = (char) ('0' + exponent / 100);

			exponent = exponent % 100;

			chars[eno - 1] = (char) ('0' + exponent / 10);
			chars[eno] = (char) ('0' + (exponent % 10));
		}

		// Flag 1 marks the parsed text as hundredths; if even that is not exact, the double parsed
		// above is stored.
		if (!tryPackScaled(DoubleText.parse(new String(chars, digitPos, eno + 1 - digitPos), Cultures.invariant()), result))
		{
			result.valueType = 1;
			result.value = v;
		}

		return true;
	}

	/**
	 * Tries the double itself, then value × 100 computed in binary as flag 1; otherwise stores the
	 * double.
	 */
	private static void packScaled(double value, PathDataView result)
	{
		long bits = Double.doubleToRawLongBits(value);
		if ((bits & 0x3FFFFFFFFL) == 0)
		{
			result.valueType = 6;
			result.value = (int) (bits >> 32);
			return;
		}

		bits = Double.doubleToRawLongBits(value * 100.0);
		if ((bits & 0x3FFFFFFFFL) == 0)
		{
			result.valueType = 6;
			result.value = ((int) (bits >> 32)) | 1;
			return;
		}

		result.valueType = 1;
		result.value = value;
	}

	/**
	 * Packs as flag 0 only when the low 34 bits are zero. On false, result is left unchanged.
	 */
	private static boolean tryPackExact(double value, PathDataView result)
	{
		long bits = Double.doubleToRawLongBits(value);
		if ((bits & 0x3FFFFFFFFL) != 0)
		{
			return false;
		}

		result.valueType = 6;
		result.value = (int) (bits >> 32);
		return true;
	}

	/**
	 * value is already in hundredths. It is tagged flag 1 when its high word is exact; otherwise
	 * result is left unchanged.
	 */
	private static boolean tryPackScaled(double value, PathDataView result)
	{
		long bits = Double.doubleToRawLongBits(value);
		if ((bits & 0x3FFFFFFFFL) != 0)
		{
			return false;
		}

		result.valueType = 6;
		result.value = ((int) (bits >> 32)) | 1;
		return true;
	}

	/**
	 * value is a count of hundredths. In the 30-bit range it becomes flag 3, e.g. 1250 →
	 * (1250<<2)|3 = 5003, which unpacks as 12.5. Otherwise its double, if exact in the high word,
	 * becomes flag 1.
	 */
	private static boolean tryPackLong(long value, PathDataView result)
	{
		if (value <= 0x1FFFFFFF && value >= -0x20000000)
		{
			result.valueType = 6;
			result.value = (((int) value) << 2) | 3;
			return true;
		}

		long bits = Double.doubleToRawLongBits(value);
		if ((bits & 0x3FFFFFFFFL) == 0)
		{
			result.valueType = 6;
			result.value = ((int) (bits >> 32)) | 1;
			return true;
		}

		return false;
	}

	/**
	 * text holds the value in hundredths without a point, and the hundredths forms are tried
	 * first.
	 */
	private static void packScaledText(String text, PathDataView result)
	{
		long bits;
		double value;

		if (fitsLongString(text))
		{
			long valueI = LongText.parse(text, Cultures.invariant());

			if (valueI <= 0x1FFFFFFF && valueI >= -0x20000000)
			{
				result.valueType = 6;
				result.value = (((int) valueI) << 2) | 3;
				return;
			}

			bits = Double.doubleToRawLongBits(valueI);
		}
		else
		{
			bits = Double.doubleToRawLongBits(DoubleText.parse(text, Cultures.invariant()));
		}

		if ((bits & 0x3FFFFFFFFL) == 0)
		{
			result.valueType = 6;
			result.value = ((int) (bits >> 32)) | 1;
			return;
		}

		// Failing those, the point is inserted two digits from the right to try the value itself,
		// e.g. "12345" → "123.45".
		value = DoubleText.parse(text.substring(0, text.length() - 2) + "." + text.substring(text.length() - 2), Cultures.invariant());

		if (value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL)
		{
			result.valueType = 6;
			result.value = 2;
			return;
		}

		bits = Double.doubleToRawLongBits(value);
		if ((bits & 0x3FFFFFFFFL) == 0)
		{
			result.valueType = 6;
			result.value = (int) (bits >> 32);
			return;
		}

		result.valueType = 1;
		result.value = value;
	}

	/**
	 * text is an integer string, possibly signed or with leading zeros. Strings that fit a long go
	 * to packLong. Others go through a double: tiny values become 0, then the exact form is tried,
	 * then text + "00" as hundredths.
	 */
	private static void packString(String text, PathDataView result)
	{
		long bits;
		double value;

		if (fitsLongString(text))
		{
			packLong(LongText.parse(text, Cultures.invariant()), result);
			return;
		}

		value = DoubleText.parse(text, Cultures.invariant());

		if (value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL)
		{
			result.valueType = 6;
			result.value = 2;
			return;
		}

		bits = Double.doubleToRawLongBits(value);
		if ((bits & 0x3FFFFFFFFL) == 0)
		{
			result.valueType = 6;
			result.value = (int) (bits >> 32);
			return;
		}

		// Appending "00" multiplies by 100 in text, and the bound keeps that product within the
		// double range.
		if (value <= 1.7976931348623156E306 && value >= -1.7976931348623156E306)
		{
			bits = Double.doubleToRawLongBits(DoubleText.parse(text + "00", Cultures.invariant()));
			if ((bits & 0x3FFFFFFFFL) == 0)
			{
				result.valueType = 6;
				result.value = ((int) (bits >> 32)) | 1;
				return;
			}
		}

		result.valueType = 1;
		result.value = value;
	}

	/**
	 * Decides by counting digits whether a signed digit string parses as a long without overflow.
	 * Fewer than 19 characters always fit. Nineteen significant digits fit only when the first is
	 * below 9, since Long.MAX_VALUE is 9223372036854775807. Leading zeros are not counted.
	 */
	private static boolean fitsLongString(String text)
	{
		if (text.length() < 19)
		{
			return true;
		}

		char ch;
		int pos = 0;

		if (text.charAt(0) == '-')
		{
			pos++;
		}
		ch = text.charAt(pos);
		// For example, "9223372036854775807" is rejected here and goes through a double instead.
		if (ch == '9')
		{
			return text.length() - pos < 19;
		}

		if (ch == '0')
		{
			pos++;
			while (pos < text.length())
			{
				ch = text.charAt(pos);
				if (ch == '9')
				{
					return text.length() - pos < 19;
				}
				if (ch != '0') return text.length() - pos < 20;

				pos++;
			}

			return true;
		}

		return text.length() - pos < 20;
	}
}
