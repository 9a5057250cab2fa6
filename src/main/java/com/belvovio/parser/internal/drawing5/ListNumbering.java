/*
 * Turns a list item number into label text in one of several schemes: Latin letters, Roman
 * numerals, decimal digits, Chinese digits, circled characters, Arabic letters and Hebrew letters.
 * Callers reach the schemes through getFormatters, an array of NumberingDelegate objects that each
 * pair an id string with a private helper, or through getArabicDelegate for plain decimal.
 * getFormatPatterns supplies wrapper strings that hold a {0} placeholder. All state lives in
 * static final tables shared by every caller. The traditional Chinese and abjad-dash entries
 * format through getArabicDelegate rather than through a script of their own.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Delegate;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class ListNumbering {
	/**
	 * Separate decimal delegate, returned by getArabicDelegate and reused by several helpers as
	 * their output.
	 */
	private static final NumberingDelegate arabicDelegate = new NumberingDelegate() {
		public String getDelegateId() {
			return "Aspose.Slides.TextLayoutParts.Numbering.ArabicNumbering(int)";
		}
		public String format(int x) {
			return arabicNumeral(x);
		}
	};

	/**
	 * 26 delegates in a fixed order; several positions share the same helper and id, for example
	 * three consecutive romanLower entries at indices 4 to 6.
	 */
	private static final NumberingDelegate[] formatters = {
			new NumberingDelegate() {
											  public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.AlphaLCNumbering(int)";
			}

											  public String format(int x) {
				return lowerAlpha(x);
			}
			},
				new NumberingDelegate() {
				public String getDelegateId() {
					return "Aspose.Slides.TextLayoutParts.Numbering.AlphaUCNumbering(int)";
				}

			  public String format(int x) {
				return upperAlpha(x);
			}
			},
				new NumberingDelegate() {
				public String getDelegateId() {
					return "Aspose.Slides.TextLayoutParts.Numbering.ArabicNumbering(int)";
				}

			  public String format(int x) {
				return arabicNumeral(x);
			}
			},
				new NumberingDelegate() {
											  public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.ArabicNumbering(int)";
			}

											  public String format(int x) {
				return arabicNumeral(x);
			}
											  },
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.RomanLCNumbering(int)";
			}

			  public String format(int x) {
				return romanLower(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.RomanLCNumbering(int)";
			}

			  public String format(int x) {
				return romanLower(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.RomanLCNumbering(int)";
			}

			  public String format(int x) {
				return romanLower(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.RomanUCNumbering(int)";
			}

			  public String format(int x) {
				return romanUpper(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.AlphaLCNumbering(int)";
			}

			  public String format(int x) {
				return lowerAlpha(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.AlphaLCNumbering(int)";
			}

			  public String format(int x) {
				return lowerAlpha(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.AlphaUCNumbering(int)";
			}

			  public String format(int x) {
				return upperAlpha(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.AlphaUCNumbering(int)";
			}

			  public String format(int x) {
				return upperAlpha(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.ArabicNumbering(int)";
			}

			  public String format(int x) {
				return arabicNumeral(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.ArabicNumbering(int)";
			}

			  public String format(int x) {
				return arabicNumeral(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.RomanUCNumbering(int)";
			}

			  public String format(int x) {
				return romanUpper(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.RomanUCNumbering(int)";
			}

			  public String format(int x) {
				return romanUpper(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.SimpChinNumbering(int)";
			}

			  public String format(int x) {
				return simplifiedChinese(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
																	   return "Aspose.Slides.TextLayoutParts.Numbering.SimpChinNumbering(int)";
																   }

			  public String format(int x) {
				return simplifiedChinese(x);
			}
	},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.CircleNumberDbPlainNumbering(int)";
			}

			  public String format(int x) {
				return circleNumberPlain(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.CircleNumberWdBlackNumbering(int)";
			}

			  public String format(int x) {
				return circleNumberBlack(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
																	   return "Aspose.Slides.TextLayoutParts.Numbering.CircleNumberWdWhiteNumbering(int)";
																   }

			  public String format(int x) {
				return circleNumberWhite(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
																	   return "Aspose.Slides.TextLayoutParts.Numbering.TradChinPlainNumbering(int)";
																   }

			  public String format(int x) {
				return tradChinPlain(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
																	   return "Aspose.Slides.TextLayoutParts.Numbering.TradChinPeriodNumbering(int)";
																   }

			  public String format(int x) {
				return tradChinPeriod(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
																	   return "Aspose.Slides.TextLayoutParts.Numbering.ArabicAlphaDashNumbering(int)";
																   }

			  public String format(int x) {
				return arabicAlphaDash(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.ArabicAbjadDashNumbering(int)";
			}

			  public String format(int x) {
				return arabicAbjadDash(x);
			}
			},
											  new NumberingDelegate() {
																   public String getDelegateId() {
				return "Aspose.Slides.TextLayoutParts.Numbering.HebrewNumbering(int)";
			}

			  public String format(int x) {
				return hebrewNumeral(x);
			}
	}
	};


	/**
	 * 38 wrapper strings, each holding a {0} placeholder with an optional period, parentheses or
	 * dash; the array has more entries than formatters.
	 */
	private static final String[] formatPatterns = {
			"{0}.",
			"{0}.",
			"{0})",
			"{0}.",
			"({0})",
			"{0})",
			"{0}.",
			"{0}.",
			"({0})",
			"{0})",
			"({0})",
			"{0})",
			"({0})",
			"{0}",
			"({0})",
			"{0})",
			"{0}",
			"{0}.",
			"{0}",
			"{0}",
			"{0}",
			"{0}",
			"{0}.",
			"{0}-",
			"{0}-",
			"{0}-",
			"{0}",
			"{0}.",
			"{0}",
			"{0}.",
			"{0}.",
			"{0})",
			"({0})",
			"{0}.",
			"{0})",
			"({0})",
			"{0}.",
			"{0}."
	};

	/**
	 * Index d holds the character for decimal digit d, and index 10 is the tens marker used by
	 * simplifiedChinese.
	 */
	private static final char[] chineseDigits = {
			'○', // 0x25CB;
			'一', // 0x4E00;
			'二', // 0x4E8C;
			'三', // 0x4E09;
			'四', // 0x56DB;
			'五', // 0x4e94;
			'六', // 0x516D;
			'七', // 0x4E03;
			'八', // 0x516B;
			'九', // 0x4E5D;
			'十', // 0x5341;
	};

	/**
	 * 28 letters; abjadNumeral maps 1 to index 0 and 28 to index 27.
	 */
	private static final char[] arabicLetters = {
			'أ', // 0x623;
			'ب', // 0x628;
			'ت', // 0x62A;
			'ث', // 0x62B;
			'ج', // 0x62C;
			'ح', // 0x62D;
			'خ', // 0x62E;
			'د', // 0x62F;
			'ذ', // 0x630;
			'ر', // 0x631;
			'ز', // 0x632;
			'س', // 0x633;
			'ش', // 0x634;
			'ص', // 0x635;
			'ض', // 0x636;
			'ط', // 0x637;
			'ظ', // 0x638;
			'ع', // 0x639;
			'غ', // 0x63A;
			'ف', // 0x641;
			'ق', // 0x642;
			'ك', // 0x643;
			'ل', // 0x644;
			'م', // 0x645;
			'ن', // 0x646;
			'ه', // 0x647;
			'و', // 0x648;
			'ي', // 0x64A
	};

	/**
	 * Returns the shared array itself, not a copy, so a write by any caller is seen by every other
	 * caller; getFormatters behaves the same way.
	 */
	public static String[] getFormatPatterns() {
		return formatPatterns;
	}

	public static NumberingDelegate[] getFormatters() {
		return formatters;
	}

	public static NumberingDelegate getArabicDelegate() {

		return arabicDelegate;
	}

/**
 * Repeats one letter, and the count grows by one every 26 values. Example: 1 gives "a", 26 gives
 * "z", 27 gives "aa", 28 gives "bb". Works for x of 1 or more.
 */
private static String lowerAlpha(int x)
	{
		char first = 'a';
		char lastCharacter = 'z';

		// Shifting to zero-based keeps 26 in the first cycle.
		x -= 1;

		int div = x / (lastCharacter - first + 1);
		int mod = x % (lastCharacter - first + 1);

		return StringHelper.repeat((char)(first + mod), div + 1);
	}

/**
 * Same cycle as lowerAlpha in capitals: 53 becomes 52, div 2, mod 0, giving "AAA".
 */
private static String upperAlpha(int x)
	{
		char first = 'A';
		char lastCharacter = 'Z';

		x -= 1;

		int div = x / (lastCharacter - first + 1);
		int mod = x % (lastCharacter - first + 1);

		return StringHelper.repeat((char)(first + mod), div + 1);
	}

/**
 * Passes the invariant culture so the digits do not follow the current locale.
 */
private static String arabicNumeral(int x)
	{
		return Int32.toString(x, Cultures.getInvariantCulture());
	}

/**
 * Greedy descending subtraction. The order matters because each step assumes the larger values are
 * already removed. Example: 1994 gives "m", leaves 994 for "cm", 94 for "xc" and 4 for "iv", so
 * the result is "mcmxciv". Zero yields an empty string, and thousands repeat without limit, so
 * 4000 gives "mmmm".
 */
private static String romanLower(int x)
	{
		if (x < 0)
		{
			throw new ArgumentException("Roman numbering for a negative number called");
		}

		TextBuilder2 ret = new TextBuilder2();
		if (x >= 1000)
		{
			ret.appendRepeat('m', x / 1000);
			x %= 1000;
		}
		// After a 900 step the remainder is below 100, so the 500 and 400 checks are skipped; each
		// subtractive pair therefore runs at most once.
		if (x >= 900)
		{
			ret.append("cm");
			x -= 900;
		}
		if (x >= 500)
		{
			ret.append('d');
			x -= 500;
		}
		if (x >= 400)
		{
			ret.append("cd");
			x -= 400;
		}
		if (x >= 100)
		{
			ret.appendRepeat('c', x / 100);
			x %= 100;
		}
		if (x >= 90)
		{
			ret.append("xc");
			x -= 90;
		}
		if (x >= 50)
		{
			ret.append('l');
			x -= 50;
		}
		if (x >= 40)
		{
			ret.append("xl");
			x -= 40;
		}
		if (x >= 10)
		{
			ret.appendRepeat('x', x / 10);
			x %= 10;
		}
		if (x >= 9)
		{
			ret.append("ix");
			x -= 9;
		}
		if (x >= 5)
		{
			ret.append('v');
			x -= 5;
		}
		if (x >= 4)
		{
			ret.append("iv");
			x -= 4;
		}
		if (x >= 1)
		{
			ret.appendRepeat('i', x);
		}
		return ret.toString();
	}

/**
 * Same algorithm as romanLower with capital letters: 49 gives "XL", leaves 9 for "IX", so the
 * result is "XLIX".
 */
private static String romanUpper(int x)
	{
		if (x < 0)
		{
			throw new ArgumentException("Roman numbering for a negative number called");
		}

		TextBuilder2 ret = new TextBuilder2();
		if (x >= 1000)
		{
			ret.appendRepeat('M', x / 1000);
			x %= 1000;
		}
		if (x >= 900)
		{
			ret.append("CM");
			x -= 900;
		}
		if (x >= 500)
		{
			ret.append('D');
			x -= 500;
		}
		if (x >= 400)
		{
			ret.append("CD");
			x -= 400;
		}
		if (x >= 100)
		{
			ret.appendRepeat('C', x / 100);
			x %= 100;
		}
		if (x >= 90)
		{
			ret.append("XC");
			x -= 90;
		}
		if (x >= 50)
		{
			ret.append('L');
			x -= 50;
		}
		if (x >= 40)
		{
			ret.append("XL");
			x -= 40;
		}
		if (x >= 10)
		{
			ret.appendRepeat('X', x / 10);
			x %= 10;
		}
		if (x >= 9)
		{
			ret.append("IX");
			x -= 9;
		}
		if (x >= 5)
		{
			ret.append('V');
			x -= 5;
		}
		if (x >= 4)
		{
			ret.append("IV");
			x -= 4;
		}
		if (x >= 1)
		{
			ret.appendRepeat('I', x);
		}
		return ret.toString();
	}

/**
 * Two modes. From 100 up, each decimal digit is replaced one for one, so 105 gives 一○五. Below 100,
 * tens and units are built around the tens marker: 10 gives 十, 12 gives 十二 and 35 gives 三十五. Zero
 * and any negative x give an empty string, because neither the tens branch nor the units branch
 * applies.
 */
private static String simplifiedChinese(int x)
	{
		String ret = "";
		if (x >= 100)
		{
			char[] digits = StringHelper.toCharArray(arabicNumeral(x));
			for (int i = 0; i < digits.length; i++)
			{
				// Subtracting '0' turns each digit character into its table index.
				digits[i] = chineseDigits[digits[i] - '0'];
			}
			ret = StringHelper.concat(digits);
		}
		else
		{
			int dg = x / 10;
			// A tens digit of 1 is written as the marker alone, without a leading 一.
			if (dg > 1)
			{
				ret = StringHelper.concat(new Object[]{CharHelper.toString(chineseDigits[dg]),
                        Character.valueOf(chineseDigits[10])});
			}
			else if (dg == 1)
			{
				ret = CharHelper.toString(chineseDigits[10]);
			}
			if (x % 10 > 0)
			{
				ret = StringHelper.append(ret, chineseDigits[x % 10]);
			}
		}
		return ret;
	}

/**
 * Up to 20 the result is the single char with code 9311 + x, so 5 gives code 9316; larger values
 * fall back to decimal.
 */
private static String circleNumberPlain(int x)
	{
		if (x <= 20)
		{
			return StringHelper.repeat((char)(9311 + x), 1);
		}
		return arabicNumeral(x);
	}

/**
 * Wraps every ten, so positive x maps into codes 9312 to 9321: 13 gives 9314 and 20 gives 9321.
 */
private static String circleNumberBlack(int x)
	{
		int module = x % 10;
		if (module == 0)
		{
			module = 10;
		}
		return StringHelper.repeat((char)(9311 + module), 1);
	}

/**
 * Same wrap as circleNumberBlack on base 10101: 10 gives code 10111.
 */
private static String circleNumberWhite(int x)
	{
		int module = x % 10;
		if (module == 0)
		{
			module = 10;
		}
		return StringHelper.repeat((char)(10101 + module), 1);
	}



	/**
	 * Values up to 22 map to one char counted from 1488. Larger values recurse on x - 22 and then
	 * append 'ת', so 25 gives the label for 3 followed by 'ת'.
	 */
	private static String hebrewNumeral(int x)
	{
		if (x > 22)
		{
			return StringHelper.concat(new Object[]{hebrewNumeral(x - 22),
                    Character.valueOf('ת')});
		}
		// Skip the final letter forms
		if (x >= 18)
		{
			x += 5;
		}
		else if (x >= 17)
		{
			x += 4;
		}
		else if (x >= 14)
		{
			x += 3;
		}
		else if (x >= 13)
		{
			x += 2;
		}
		else if (x >= 11)
		{
			x += 1;
		}

		// Example: 11 becomes 12 and then 11, giving code 1499; 22 becomes 27 and then 26, giving
		// code 1514, the same char appended for each extra 22.
		x--;
		return StringHelper.repeat((char)(1488 + x), 1);
	}

	/**
	 * Values 1 to 28 map to one letter each. Above 28, the label for x - 28 is followed by
	 * arabicLetters[x - 29], so 30 gives the letter for 2 followed by arabicLetters[1]. x must be
	 * at least 1.
	 */
	private static String abjadNumeral(int x)
	{
		if (x > 28)
		{
			return StringHelper.concat(new Object[]{abjadNumeral(x - 28),
                    Character.valueOf(arabicLetters[x - 29])});
		}

		return StringHelper.repeat(arabicLetters[x - 1], 1);
	}

	/**
	 * Like tradChinPeriod and arabicAbjadDash, this goes through getArabicDelegate, so its output
	 * matches arabicNumeral.
	 */
	private static String tradChinPlain(int x)
	{
		return getArabicDelegate().format(x);
	}

	private static String tradChinPeriod(int x)
	{
		return getArabicDelegate().format(x);
	}

	/**
	 * Letter-based abjad output comes from this entry, not from arabicAbjadDash.
	 */
	private static String arabicAlphaDash(int x)
	{
		return abjadNumeral(x);
	}
	private static String arabicAbjadDash(int x)
	{
		return getArabicDelegate().format(x);
	}

	/**
	 * Base for every numbering scheme; each anonymous subclass supplies format and a getDelegateId
	 * string.
	 */
	abstract static class NumberingDelegate extends Delegate
	{
		public abstract String format(int I);
	}

}
