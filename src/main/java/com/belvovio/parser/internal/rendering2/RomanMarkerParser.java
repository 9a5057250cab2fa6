package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayHelper2;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;

import java.util.HashMap;

class RomanMarkerParser extends MarkerParser
{
	private char separator;
	private char[] letters;
	private int numberStyle;
	private PatternWrapper pattern;
	
	RomanMarkerParser(char[] letterSet, char separator, int numberStyle)
	{
		super(false, false, numberStyle);

		if (letterSet == null)
		    throw new NullPointerException("Value cannot be null.\r\nParameter name: letterSet");
		
		letters = letterSet;
		this.separator = separator;
		this.numberStyle = numberStyle;
		
		switch (numberStyle)
		{
		    case 1: // upper case
		        // The lookahead requires at least one numeral, so an empty string never matches.
		        pattern = new PatternWrapper("(?=[MDCLXVI])M*(C[MD]|D?C{0,3})(X[CL]|L?X{0,3})(I[XV]|V?I{0,3})", 0);
		        break;
		    case 2: // lower case
		        pattern = new PatternWrapper("(?=[mdclxvi])m*(c[md]|d?c{0,3})(x[cl]|l?x{0,3})(i[xv]|v?i{0,3})", 0);
		        break;
		    default:
		        throw new IllegalArgumentException("numberStyle");
		}
	}

	@Override
	final MarkerResult parseMarker(String text)
	{
		// The result is null for empty text, for any character outside the letter set before the
		// separator, or when no separator exists.
		if (text.length() == 0)
		    return null;
		
		// Gather all characters of the current marker up to the separator.
		// If there are any characters that are not a part of this marker,
		// it is not applicable to the current text.
		StringBuilder numString = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
		    char c = text.charAt(i);
		
		    if (c == separator)
		    {
		        // We have encountered a separator, it is time to parse our
		        // current substring as roman number.
		        return parseWithSeparator(text, i, numString.toString());
		    }
		
		    if (ArrayHelper2.indexOf(letters, c, 0, letters.length) == -1)
		    {
		        // If we could not find a roman symbol of the letter set, this is not an applicable marker.
		        return null;
		    }
		
		    numString.append(c);
		}
		
		// No separator found.
		return null;
	}
	
	private MarkerResult parseWithSeparator(String text, int separator, String numString)
	{
		if (isValidNumeral(numString))
		{
		    // separator + 1 is the length of the marker including the separator.
		    String markerText = text.substring(0, 0 + (separator + 1));
		    return new MarkerResult(numString, MessageFormatter.measure(markerText));
		}
		return null;
	}

	@Override
	final String getNextMarker(String previous)
	{
		if (isValidNumeral(previous))
		{
		    return incrementNumeral(previous);
		}
		// A previous marker that isn't a valid numeral yields an empty marker.
		return "";
	}

	@Override
	final String getPlaceholder(int number)
	{
		// The number is ignored, and every placeholder is NUL followed by the separator.
		return new StringBuilder("\0").append(separator).toString();
	}

	@Override
	final boolean startsWithLetter(String previous)
	{
		if (previous.length() == 0)
		    return false;
		
		// An empty letter set fails here.
		return previous.charAt(0) == letters[0];
	}
	
	private boolean isValidNumeral(String numString)
	{
		return pattern.matches(numString);
	}
	
	private String incrementNumeral(String previous)
	{
		int num = romanToInt(previous);
		return intToRoman(num + 1);
	}

	private static int romanToInt(String s)
	{
		HashMap<Character, Integer> values = new HashMap<Character, Integer>();
		values.put('I', 1);
		values.put('V', 5);
		values.put('X', 10);
		values.put('L', 50);
		values.put('C', 100);
		values.put('D', 500);
		values.put('M', 1000);

		s = s.toUpperCase();

		int ret = 0;
		int sub = 0;

		for (int i = 0; i < s.length(); i++)
		{
			int curRet = values.get(s.charAt(i)) - sub;

			if (i < s.length() - 1 &&
				curRet + sub < values.get(s.charAt(i + 1)))
			{
				sub = curRet;
			}
			else
			{
				ret += curRet;
				sub = 0;
			}
		}

		return ret;
	}
	
	private String intToRoman(int num)
	{
		int values[] = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
		String[] literals = new String[] { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };
		StringBuilder sb = new StringBuilder();
		// Values are taken greedily from largest to smallest: 14 becomes "X" then "IV". A zero
		// gives an empty string.
		for (int i = 0; i < 13 && num != 0; i++)
		    while (num >= values[i])
		    {
		        num -= values[i];
		        NodeUtils.add(sb, literals[i]);
		    }
	
		if (numberStyle == 1)
		    return sb.toString();
	
		return sb.toString().toLowerCase();
	}
}
