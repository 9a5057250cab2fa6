/*
 * Parses a culture-formatted number string into a double and builds two side products as it goes:
 * a format pattern in formatBuilder and a normalized digit text in digitBuilder, both stored on
 * the NumericFormat result. parseObject clears both builders and the result, then parseNumber
 * strips prefix and suffix symbols, reads the integer, group, decimal and fraction parts, and
 * hands any exponent to parseExponent. parseExponent uses findExponent to renormalize the digit
 * text. Symbols are recognised through the SymbolMatcher, and many malformed inputs return null.
 * Because the builders are shared fields, the parser handles one parse at a time, and getResult or
 * getFormat reflect the latest parse.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.support.lang.Graphics2;
import com.belvovio.parser.internal.chart.layout.support.lang.StringHelper;
import com.belvovio.parser.internal.chart.layout.support.lang.text.BuilderHelper;

class NumberFormatParser implements ICustomParser
{
	NumberFormatParser(CultureContext cultureOptions, ParseSettings options)
	{
		this.formatBuilder = new StringBuilder(50);
		this.digitBuilder = new StringBuilder(50);
		this.result = new NumericFormat();
		this.options = options;
		this.context = cultureOptions;
		this.fallbackParser = cultureOptions.getSymbolMatcher();
		// The culture's own matcher is preferred; a CultureSymbolMatcher built from the same
		// culture and settings is created only when the culture supplies none.
		if (this.fallbackParser == null)
		{
			this.fallbackParser = new CultureSymbolMatcher(cultureOptions, options);
		}
	}

	@Override
	public Object parseObject(String value)
	{
		// The builders and the result are cleared before the empty check, so a null or empty input
		// also leaves a reset result.
		this.formatBuilder.setLength(0);
		this.digitBuilder.setLength(0);
		this.result.reset();
		if (StringHelper.isNullOrEmpty(value))
		{
			return null;
		}
		char[] chars = value.toCharArray();
		return parseNumber(chars, 0, chars.length);
	}

	/**
	 * Works inward from both ends: formatStart advances past the prefix, end retreats past the
	 * suffix, and only the span between them is read as the number. Returns the signed value, or
	 * null for a repeated sign, a misplaced parenthesis, a badly sized group, or an unexpected
	 * character or exponent.
	 */
	private Object parseNumber(char[] chars, int formatStart, int end)
	{
		boolean hasParentheses = false;
		boolean isNegative = false;
		boolean hasSign = false;
		// leading signs, parentheses, blanks and currency symbol
		prefixLoop:
		for (; formatStart < end; formatStart++)
		{
			switch (chars[formatStart])
			{
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				break prefixLoop;
			// Only one sign marker is allowed, so a second '+' or '-', or a '(' after a sign,
			// returns null. Signs are not copied into the pattern, but '(' is.
			case '+':
				if (hasSign)
				{
					return null;
				}

				hasSign = true;
				continue;
			case '-':
				if (hasSign)
				{
					return null;
				}

				isNegative = true;
				hasSign = true;
				continue;
			case '(':
				if (!hasSign && this.context.allowsParenthesesForNegative())
				{
					hasParentheses = true;
					hasSign = true;
					this.formatBuilder.append('(');
					continue;
				}

				return null;
			case ' ':
				this.formatBuilder.append(' ');
				continue;
			default:
			{
				// A leading currency symbol is taken once and must leave at least one character
				// after it. The index moves by length minus one because the for loop adds the last
				// step.
				if (this.result.getCurrencySymbol() == null)
				{
					int symblLength = this.fallbackParser.matchCurrencySymbol(chars, formatStart, false);
					if (symblLength > 0)
					{
						if (formatStart + symblLength >= chars.length)
						{
							return null;
						}

						this.result.setCurrencySymbol(new String(chars, formatStart, symblLength));
						this.formatBuilder.append(chars, formatStart, symblLength);
						formatStart = formatStart + (symblLength - 1);
						continue;
					}
				}
				break prefixLoop;
			}
			}
		}
		int exponentIndex = 0;
		int currencyIndex = -1;

		// trailing blanks, closing parenthesis, currency and percent symbols
		while (end > formatStart)
		{
			// Trailing characters are only measured here, not copied; the whole tail from end
			// onward is appended to the pattern after the number is read.
			char lastChar = chars[end - 1];
			if (lastChar == ' ')
			{
				end--;
				continue;
			}

			if (lastChar == ')')
			{
				// A closing parenthesis is accepted only when an opening one was seen in the
				// prefix.
				if (hasParentheses && exponentIndex == 0)
				{
					end--;
					continue;
				}

				return null;
			}

			// Only one currency symbol is taken per input, and the scan stops after a percent
			// symbol, so at most one percent symbol is recognised.
			if (currencyIndex > -1 || this.result.getCurrencySymbol() != null)
			{
				break;
			}

			int symblLength = this.fallbackParser.matchCurrencySymbol(chars, end - 1, true);
			if (symblLength > 0)
			{
				end = end - symblLength;
				if (end <= formatStart)
				{
					return null;
				}

				this.result.setCurrencySymbol(new String(chars, end, symblLength));
				continue;
			}

			int sepSymblLength = this.fallbackParser.matchPercentSymbol(chars, end - 1, true);
			if (sepSymblLength <= 0)
			{
				break;
			}

			// currencyIndex records the index just past the percent symbol and later signals that
			// the value must be divided by 100.
			currencyIndex = end;
			end = end - sepSymblLength;
			if (end <= formatStart)
			{
				return null;
			}

			this.result.setPercentSymbol(new String(chars, end, sepSymblLength));
		}
		if (formatStart >= end)
		{
			return null;
		}

		// numberStart marks where the number's own placeholders begin, after any '(', blanks or
		// currency copied from the prefix. Length checks against it tell whether a placeholder has
		// been written yet.
		int numberStart = this.formatBuilder.length();
		boolean isZeroLeading = chars[formatStart] == '0';
		// A leading zero switches the pattern to zero placeholders. For '007' the pattern becomes
		// '000' and the digit text '7'; a lone '0' adds nothing here.
		if (isZeroLeading)
		{
			formatStart++;
			if (formatStart < end)
			{
				this.formatBuilder.append('0');
				do
				{
					if (chars[formatStart] != '0')
					{
						break;
					}

					this.formatBuilder.append('0');
					formatStart++;
				}
				while (formatStart != end);
			}
		}
		// isExponent is true while a percent symbol's division by 100 is still pending, and it is
		// cleared once that division has been applied.
		boolean isExponent = currencyIndex > -1;
		int numberLength = 0;
		double number = 0.0D;
		if (formatStart < end)
		{
			int decimals = 0;
			long decimal = 0L;
			int groupCount = -1;
			while (true)
			{
				char ch = chars[formatStart];
				integerPart:
				{
					if (ch >= '0' && ch <= '9')
					{
						// Only the first 15 significant digits go into decimal. Later digits
						// become '0' in the digit text and are counted in decimals to keep the
						// magnitude: 12345678901234567 keeps 123456789012345 with decimals 2.
						if (numberLength < 15)
						{
							this.digitBuilder.append(ch);
							decimal = decimal * 10L + (long) (ch - 48);
							numberLength++;
						}
						else
						{
							this.digitBuilder.append('0');
							decimals++;
						}

						if (isZeroLeading && groupCount < 0)
						{
							this.formatBuilder.append('0');
						}

						formatStart++;
						if (formatStart < end)
						{
							continue;
						}

						number = decimal;
						if (decimals > 0)
						{
							number = (double) decimal * Math.pow(10.0D, (double) decimals);
						}
					}
					else
					{
						// A decimal separator closes any open group, which must sit four positions
						// after the group separator. In '1,234.5' the group starts at 1 and the
						// separator is at 5, and 5 - 1 = 4 passes.
						int sepLength = this.fallbackParser.matchDecimalSeparator(chars, formatStart);
						if (sepLength > 0)
						{
							if (groupCount > -1)
							{
								if (formatStart - groupCount != 4)
								{
									return null;
								}

								groupCount = -1;
							}

							formatStart = formatStart + sepLength;
							if (numberLength < 15)
							{
								if (this.formatBuilder.length() > numberStart)
								{
									this.formatBuilder.append('.');
								}
								else if (numberStart > 0 || end < chars.length || formatStart == end || !isZeroLeading && numberLength < 1)
								{
									this.formatBuilder.append("#.");
								}
							}

							// With a pending percent, the digit text is shifted two places here.
							// For '12.5%' the text '12' becomes '0.12' and the number 0.12, and
							// the fraction is later scaled by two more places, giving 0.125.
							if (isExponent)
							{
								insertDecimalPoint();
								isExponent = false;
								if (decimals == 2)
								{
									number = (double) decimal;
								}
								else
								{
									number = (double) decimal * Math.pow(10.0D, (double) (decimals - 2));
								}
							}
							else if (numberLength < 1)
							{
								this.digitBuilder.append("0.");
							}
							else if (numberLength < 15)
							{
								number = (double) decimal;
								this.digitBuilder.append('.');
							}
							else if (decimals > 0)
							{
								number = (double) decimal * Math.pow(10.0D, (double) decimals);
							}
							else
							{
								number = (double) decimal;
							}
						}
						else
						{
							// If no digits have been read yet, only a leading-zero input may
							// continue past another character, and group separators are not
							// matched in that case.
							if (numberLength < 1)
							{
								if (!isZeroLeading)
								{
									return null;
								}
							}
							else
							{
								int groupLength = this.fallbackParser.matchGroupSeparator(chars, formatStart);
								if (groupLength > 0)
								{
									// The first group separator writes ',###' (',000' after a
									// leading zero), preceded by '#' unless one is already there.
									// Later groups must start four positions after the previous
									// one, and they add to the pattern only in the zero-leading
									// case.
									if (groupCount < 0)
									{
										if (!isZeroLeading && (this.formatBuilder.length() < 1 || this.formatBuilder.charAt(this.formatBuilder.length() - 1) != '#'))
										{
											this.formatBuilder.append('#');
										}

										this.formatBuilder.append(isZeroLeading ? ",000" : ",###");
									}
									else
									{
										if (formatStart - groupCount != 4)
										{
											return null;
										}

										if (isZeroLeading)
										{
											this.formatBuilder.append(",000");
										}
									}

									groupCount = formatStart;
									formatStart = formatStart + groupLength;
									// A group separator at the very end is rejected by the
									// completeness check after this block: for '1,' the gap is 2 -
									// 1 = 1, not 4.
									if (formatStart >= end)
									{
										number = (double) decimal;
										if (decimals > 0)
										{
											number = number * Math.pow(10.0D, (double) decimals);
										}

										break integerPart;
									}

									continue;
								}
							}

							if (groupCount > -1)
							{
								if (formatStart - groupCount != 4)
								{
									return null;
								}

								groupCount = -1;
							}

							// Anything left must be an exponent marker; OR-ing with 0x20 lets 'E'
							// and 'e' both match.
							if ((ch | 0x20) != 101)
							{
								return null;
							}

							if (this.formatBuilder.length() == numberStart)
							{
								this.formatBuilder.append("#");
							}

							double fractionpartDouble = (double) decimal;
							if (decimals > 0)
							{
								fractionpartDouble = fractionpartDouble * Math.pow(10.0D, (double) decimals);
							}

							// parseExponent sets the scientific flag only for a complete exponent
							// within its limit; otherwise this parse fails.
							number = parseExponent(chars, formatStart, end, fractionpartDouble, isExponent);
							if (!this.result.isScientific())
							{
								return null;
							}

							isExponent = false;
							formatStart = end;
						}
					}
				}

				// A group still open here must also be complete, so '12,34', which ends three
				// positions after its separator, is rejected.
				if (groupCount > -1 && formatStart - groupCount != 4)
				{
					return null;
				}

				if (formatStart >= end)
				{
					if (!isZeroLeading && !this.result.isScientific() && numberLength < 1)
					{
						return null;
					}

					break;
				}

				// fractional part
				long decimal2 = 0L;
				int fractionDigits = 0;
				do
				{
					char ch2 = chars[formatStart];
					if (ch2 < '0' || ch2 > '9')
					{
						if (!isZeroLeading && fractionDigits < 1 && numberLength < 1)
						{
							return null;
						}

						if ((ch2 | 0x20) != 101)
						{
							return null;
						}

						if (this.formatBuilder.length() == numberStart)
						{
							this.formatBuilder.append("#.");
						}

						// When a percent was already applied at the separator, two extra places
						// are divided off the fraction. The fraction placeholders are '0' if the
						// digit before the marker is '0', and '#' otherwise.
						double fractionpartDouble = number + (double) decimal2 / Math.pow(10.0D, isExponent || currencyIndex <= -1 ? (double) fractionDigits : (double) (fractionDigits + 2));
						BuilderHelper.appendRepeated(this.formatBuilder, chars[formatStart - 1] == '0' ? '0' : '#', fractionDigits);
						number = parseExponent(chars, formatStart, end, fractionpartDouble, isExponent);
						if (!this.result.isScientific())
						{
							return null;
						}

						formatStart = end;
						isExponent = false;
						break;
					}

					if (numberLength < 15)
					{
						this.digitBuilder.append(ch2);
						if (decimal2 > 0L)
						{
							decimal2 = decimal2 * 10L + (long) (ch2 - 48);
							numberLength++;
						}
						else
						{
							decimal2 = (long) (ch2 - 48);
							if (decimal2 > 0L || numberLength > 0)
							{
								numberLength++;
							}
						}

						fractionDigits++;
					}

					formatStart++;
				}
				while (formatStart < end);

				// For '1.50' the value is 1 + 50/100 = 1.5 and, because the last digit is '0', the
				// pattern becomes '#.00'. For '1.5' nothing is written, and no format is set.
				if (!this.result.isScientific())
				{
					number = number + (double) decimal2 / Math.pow(10.0D, isExponent || currencyIndex <= -1 ? (double) fractionDigits : (double) (fractionDigits + 2));
					if (chars[formatStart - 1] == '0')
					{
						if (this.formatBuilder.length() == numberStart)
						{
							this.formatBuilder.append("#.");
						}

						BuilderHelper.appendRepeated(this.formatBuilder, '0', fractionDigits);
					}
					else if (this.formatBuilder.length() > 0)
					{
						if (this.formatBuilder.length() == numberStart)
						{
							this.formatBuilder.append("#.");
						}

						BuilderHelper.appendRepeated(this.formatBuilder, '#', fractionDigits);
					}
				}

				break;
			}
		}

		// The two loops together copy every character from end to the input's end, so closing
		// parenthesis, blanks, currency and percent symbols reappear in the pattern. A '0'
		// placeholder comes first if the number wrote none.
		if (end < chars.length)
		{
			if (this.formatBuilder.length() == numberStart)
			{
				this.formatBuilder.append('0');
			}

			int symleIndex = end;
			int symlenIndex = chars.length;
			if (currencyIndex > -1)
			{
				if (this.result.isScientific())
				{
					symlenIndex = currencyIndex - this.result.getPercentSymbol().length();
				}
				else if (isExponent)
				{
					number = number / 100.0D;
					insertDecimalPoint();
				}

			}

			int length;
			for (length = symleIndex; length < symlenIndex; length++)
			{
				this.formatBuilder.append(chars[length]);
			}

			if (symlenIndex < chars.length)
			{
				length = chars.length;

				for (int i = symlenIndex; i < length; ++i)
				{
					this.formatBuilder.append(chars[i]);
				}
			}
		}

		if (this.formatBuilder.length() > 0)
		{
			if (this.formatBuilder.length() == numberStart)
			{
				this.formatBuilder.append('0');
			}

			this.result.setFormat(Graphics2.asString(this.formatBuilder));
			// A parenthesised input gets a two-section pattern: '(5)' first yields '(0)', then
			// '0;(0)'.
			if (hasParentheses)
			{
				BuilderHelper.replace(this.formatBuilder, "(", "");
				BuilderHelper.replace(this.formatBuilder, ")", "");
				this.formatBuilder.append(";");
				this.formatBuilder.append(this.result.getFormat());
				this.result.setFormat(Graphics2.asString(this.formatBuilder));
			}
		}

		// A zero-leading input with no significant digits, such as '0' or '-0', gets digit text
		// '0' and is never negated.
		if (isZeroLeading && numberLength < 1)
		{
			this.digitBuilder.append("0");
		}
		else if (isNegative || hasParentheses)
		{
			this.digitBuilder.insert(0, '-');
			number = -number;
		}

		this.result.setValueText(Graphics2.asString(this.digitBuilder));
		this.result.setValue((Double) number);
		return number;
	}

	NumericFormat getResult()
	{
		return this.result;
	}

	/**
	 * formatStart points at the exponent marker, and currencyIndex holds the caller's end. The
	 * method reads an optional sign and decimal digits and appends 'E+' with exponent
	 * placeholders. A missing or too large exponent, or a stray character, returns the mantissa
	 * unchanged without setting scientific. On success the digit text becomes a leading digit,
	 * point, remaining digits, then E and the exponent, and the mantissa is scaled by ten to the
	 * exponent.
	 */
	private double parseExponent(char[] chars, int formatStart, int currencyIndex, double number, boolean isExponent)
	{
		formatStart = formatStart + 1;
		if (formatStart == currencyIndex)
		{
			return number;
		}

		this.formatBuilder.append("E+");
		boolean checkNumberT = false;
		boolean hasLeadingZero = false;
		byte isInfinite = 0;
		switch (chars[formatStart])
		{
		case '+':
			formatStart++;
			if (formatStart == currencyIndex)
			{
				this.formatBuilder.setLength(0);
				return number;
			}

			if (chars[formatStart] == '0')
			{
				hasLeadingZero = true;
			}
			break;
		case '-':
			formatStart++;
			if (formatStart == currencyIndex)
			{
				return number;
			}

			checkNumberT = true;
			if (chars[formatStart] == '0')
			{
				hasLeadingZero = true;
			}
			break;
		case '0':
			hasLeadingZero = true;
		}

		// maxValue caps the exponent while its digits are read. It depends on the exponent sign, a
		// zero mantissa, the percent symbol and the pending percent flag, and for a nonzero
		// mantissa it is shifted by findExponent's count.
		int maxValue;
		if (number == 0.0D)
		{
			isInfinite = 1;
			if (checkNumberT)
			{
				maxValue = this.result.getPercentSymbol() == null ? 307 : 305;
			}
			else
			{
				maxValue = this.result.getPercentSymbol() == null ? 309 : 311;
			}
		}
		else if (checkNumberT)
		{
			maxValue = isExponent ? 307 : 309;
		}
		else
		{
			maxValue = isExponent ? 309 : 307;
		}

		int exponent = 0;
		int max = -1;
		int count = 0;

		while (formatStart < currencyIndex)
		{
			if (chars[formatStart] >= '0' && chars[formatStart] <= '9')
			{
				if (hasLeadingZero)
				{
					this.formatBuilder.append('0');
				}

				exponent = exponent * 10 + (chars[formatStart] - 48);
				if (max < 0)
				{
					if (isInfinite != 0)
					{
						max = maxValue;
					}
					else
					{
						count = findExponent();
						if (checkNumberT)
						{
							max = maxValue + count;
						}
						else
						{
							max = maxValue - count;
						}
					}
				}

				if (exponent > max)
				{
					this.formatBuilder.setLength(0);
					return number;
				}

				formatStart++;
				continue;
			}

			this.formatBuilder.setLength(0);
			return number;
		}

		// Without a leading zero in the exponent, one '0' placeholder follows 'E+'. With one, each
		// exponent digit already added a '0', so '1E+03' gives 'E+00'.
		this.result.setScientific(true);
		if (!hasLeadingZero)
		{
			this.formatBuilder.append("0");
		}

		if (isInfinite != 0)
		{
			this.digitBuilder.append('0');
			return number;
		}
		else
		{
			if (checkNumberT)
			{
				exponent = -exponent;
			}

			// A percent still pending is applied by lowering the exponent by two.
			if (isExponent)
			{
				exponent -= 2;
			}

			boolean isDigitImmediate;
			int i;
			// For '12.5E2', findExponent gives 1 and '12.5' becomes '1.25'. The exponent 2 + 1 = 3
			// gives '1.25E3', and the value is 12.5 / 10 * 1000 = 1250.
			if (count > 0)
			{
				isDigitImmediate = false;

				for (i = this.digitBuilder.length() - 1; i > 1; --i)
				{
					if (isDigitImmediate)
					{
						this.digitBuilder.setCharAt(i + 1, this.digitBuilder.charAt(i));
					}
					else if (this.digitBuilder.charAt(i) == '.')
					{
						isDigitImmediate = true;
					}
				}

				if (isDigitImmediate)
				{
					this.digitBuilder.setCharAt(2, this.digitBuilder.charAt(1));
					this.digitBuilder.setCharAt(1, '.');
				}
				else
				{
					this.digitBuilder.insert(1, '.');
				}

				exponent += count;
				this.digitBuilder.append('E');
				this.digitBuilder.append(exponent);
				number = number / Math.pow(10.0D, (double) count) * Math.pow(10.0D, (double) exponent);
			}
			else if (count < 0)
			{
				// For '0.00512', the leading '0.0' is deleted and the first two characters
				// rewritten, giving '5.12' before the exponent is appended.
				i = 0;

				char chr;
				while ((chr = this.digitBuilder.charAt(i)) == '0' || chr == '.')
				{
					i++;
				}

				int end = 0 + (i - 1);
				this.digitBuilder.delete(0, end);
				this.digitBuilder.setCharAt(0, this.digitBuilder.charAt(1));
				this.digitBuilder.setCharAt(1, '.');
				exponent += count;
				this.digitBuilder.append('E');
				this.digitBuilder.append(exponent);
				number = number / Math.pow(10.0D, (double) count) * Math.pow(10.0D, (double) exponent);
			}
			else
			{
				this.digitBuilder.append('E');
				this.digitBuilder.append(exponent);
				number = number * Math.pow(10.0D, (double) exponent);
			}

			return number;
		}
	}

	/**
	 * Returns the power of ten of the first significant digit in digitBuilder: '12.5' gives 1,
	 * '125' gives 2 and '0.005' gives 1 - 4 = -3. Whenever the text starts with '0', the second
	 * character is read.
	 */
	private int findExponent()
	{
		int length = this.digitBuilder.length();
		if (this.digitBuilder.charAt(0) == '0')
		{
			int index;
			if (this.digitBuilder.charAt(1) != '.')
			{
				boolean inLeadingZeros = true;
				int exponent = 0;
				index = 1;

				while (index < length)
				{
					if (inLeadingZeros)
					{
						if (this.digitBuilder.charAt(index) != '0')
						{
							if (this.digitBuilder.charAt(index) == '.')
							{
								break;
							}

							exponent = index;
							inLeadingZeros = false;
						}
					}
					else if (this.digitBuilder.charAt(index) == '.')
					{
						return index - exponent - 1;
					}

					index++;
				}

				if (!inLeadingZeros)
				{
					return index - exponent - 1;
				}
			}
			else
			{
				index = 2;
			}

			while (index < length && this.digitBuilder.charAt(index) == '0')
			{
				index++;
			}

			return 1 - index;
		}
		else
		{
			int index = 1;

			while (index < length)
			{
				if (this.digitBuilder.charAt(index) == '.')
				{
					return index - 1;
				}

				index++;
			}

			return length - 1;
		}
	}

	/**
	 * Divides the digit text by 100 as text, padding with zeros: '' becomes '0.00', '5' becomes
	 * '0.05', '12' becomes '0.12' and '1234' becomes '12.34'.
	 */
	private void insertDecimalPoint()
	{
		switch (this.digitBuilder.length())
		{
		case 0:
			this.digitBuilder.append("0.00");
			break;
		case 1:
			this.digitBuilder.insert(0, "0.0");
			break;
		case 2:
			this.digitBuilder.insert(0, "0.");
			break;
		default:
			this.digitBuilder.insert(this.digitBuilder.length() - 2, '.');
		}

	}

	@Override
	public String getFormat()
	{
		return this.result.getFormat();
	}

	/**
	 * Both builders hold state for the current parse only and are cleared at the start of
	 * parseObject.
	 */
	private StringBuilder formatBuilder;
	private StringBuilder digitBuilder;
	private NumericFormat result;
	private ParseSettings options;
	private CultureContext context;
	private SymbolMatcher fallbackParser;
}
