package com.belvovio.parser.internal.c.a.s.internal.textio;

import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/** uri helper methods. */
public class UriHelper
{
	/**
	 is path absolute.
	 
	 @param path The path.
	 @return - True if the path is absolute.
	*/
	public static boolean isAbsolute(String path)
	{
		return isDriveRooted(path) || isUnc(path);
	}

	/** invalid uri chars. */
	private static final char[] invalidChars = new char[] { ' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"' };

	/**
	 directory separators.
	*/
	private static final char[] separators = new char[] { '/', '\\' };

	/**
	 is windows drive rooted path.
	 
	 @param path The path.
	 @return - True if the path is rooted to a drive.
	*/
	public static boolean isDriveRooted(String path)
	{
		// Needs at least three characters, for example "C:\" or "c:/"; "C:" on its own is not
		// treated as rooted.
		return path.length() > 2 && isAsciiLetter(path.charAt(0)) && path.charAt(1) == ':' && (path.charAt(2) == '\\' || path.charAt(2) == '/');
	}

	/**
	 is unc.
	 
	 @param path The path.
	 @return - True if the path is unc path.
	*/
	public static boolean isUnc(String path)
	{
		return StringHelper.startsWith(path, "\\\\");
	}

	/**
	 is ascii letter.
	 
	 @param c The char.
	 @return True if the charters is ascii letter.
	*/
	private static boolean isAsciiLetter(char c)
	{
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/**
	 combines two paths.
	 
	 @param p1 The first path.
	 @param p2 The second path.
	 @return The combined path.
	*/
	public static String combine(String p1, String p2)
	{
		// A null or empty first part returns p2 unchanged, so the result can be null.
		if (!(ListHelper.isNotNullOrEmpty(p1)))
		{
			return p2;
		}

		String separator;
		// The separator follows p1's style: any backslash in p1 selects "\\", otherwise "/".
		if (StringHelper.indexOf(p1, "\\") != -1)
		{
			separator = "\\";
		}
		else
		{
			separator = "/";
		}

		if (StringHelper.endsWith(p1, separator))
		{
			return StringHelper.concat(new String[] { p1, p2 });
		}

		return StringHelper.concat(new String[] { p1, separator, p2 });
	}

	/**
	 is uri fragment.
	 
	 @param uri The uri.
	 @return - True if the uri is uri fragment.
	*/
	public static boolean isFragment(String uri)
	{
		return StringHelper.startsWith(uri, "#");
	}

	/**
	 encodes the uri is needed.
	 
	 @param uri The uri to encoded.
	 @return The encoded uri.
	*/
	public static String encodeIfNeeded(String uri)
	{
		return needsEscape(uri) ? escape(uri) : uri;
	}

	/**
	 escapes uri.
	 
	 @param uri The uri to escape.
	 @return The escaped uri.
	*/
	public static String escape(String uri)
	{
		TextBuilder2 sb = new TextBuilder2();
		for (int i = 0; i < uri.length(); ++i)
		{
			char c = uri.charAt(i);
			if (needsEncoding(c))
			{
				appendEncoded(sb, c);
			}
			else
			{
				sb.append(c);
			}

		}

		return sb.toString();
	}

	/**
	 need to encode.
	 
	 @param c The char to encode.
	 @return - True if the char need to encode.
	*/
	private static boolean needsEncoding(char c)
	{
		// Also includes '%', unlike invalidChars, so escape encodes every percent, even one
		// already starting a valid escape such as "%20".
		return StringHelper.indexOf(" <>{}|^[]`\"%", c) >= 0;
	}

	/**
	 need escape.
	 
	 @param s The string to escape.
	 @return - True if string need escaping.
	*/
	private static boolean needsEscape(String s)
	{
		if (!(ListHelper.isNotNullOrEmpty(s)))
		{
			return false;
		}

		boolean result;
		// Drive-rooted and UNC paths are never reported as needing escape, even when they hold
		// spaces.
		if (!isDriveRooted(s) && !isUnc(s))
		{
			if (StringHelper.indexOfAny(s, invalidChars) >= 0)
			{
				return true;
			}

			for (int i = 0; i < s.length(); i++)
			{
				if (s.charAt(i) == '%')
				{
					// A '%' in the last two characters cannot start a full triplet and is skipped,
					// so "a%2" counts as not needing escape.
					if (i + 2 >= s.length())
					{
						continue;
					}

					String triple = StringHelper.substring(s, i, 3);
					if (!isPercentEncodedTriplet(triple))
					{
						return true;
					}
				}

			}
			result = false;
		}
		else
		{
			result = false;
		}

		return result;
	}

	/**
	 is triplet percent encoded.
	 
	 @param triplet The triplet string to check
	 @return - True if the string is triplet percent encoded.
	*/
	private static boolean isPercentEncodedTriplet(String triplet)
	{
		return triplet.length() == 3 && triplet.charAt(0) == '%' && ListHelper.isHexDigit(triplet.charAt(1)) && ListHelper.isHexDigit(triplet.charAt(2));
	}

	/**
	 append encoded char to text builder.
	 
	 @param sb The text builder.
	 @param c The char to encode.
	*/
	private static void appendEncoded(TextBuilder2 sb, char c)
	{
		sb.append('%');
		// The cast keeps only the low byte of the char; all characters passed here are ASCII, so '
		// ' becomes "%" followed by the hex of 0x20.
		sb.append(ListHelper.toHex((byte)(c)));
	}
}
