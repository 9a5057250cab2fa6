package com.belvovio.parser.internal.c.a.s.internal.x509;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.asn.AttributeValue;
import com.belvovio.parser.internal.c.a.s.internal.asn.XmlReaderAdapter;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.NewLine;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Represents an X.500 distinguished name (DN).
 */
public final class DistinguishedName extends AttributeValue
{
	//#region Fields

	private String name;

	//#endregion

	//#region Constructors

	/**
	 * Initializes a new instance of the <see cref="DistinguishedName"/> class.
	 *
	 * @param encodedDistinguishedName A byte array that represents the encoded data.
	 */
	public DistinguishedName(byte[] encodedDistinguishedName)
	{
		// Null is rejected, but an empty array is accepted and gives an empty name without
		// parsing.
		if (encodedDistinguishedName == null)
		{
			throw new ArgumentNullException("encodedDistinguishedName");
		}

		// The adapter and raw data must be set before parseName, because parseName reads
		// getRawData.
		super.setReaderAdapter(new XmlReaderAdapter());
		super.setRawData(encodedDistinguishedName);
		if (encodedDistinguishedName.length > 0)
		{
			this.parseName();
		}
		else
		{
			this.name = StringHelper.EMPTY;
		}
	}

	//#endregion

	//#region Properties

	/**
	 * Gets the distinguished name parsed from the encoded data.
	 *
	 * @return The distinguished name, or an empty string when the data is too short.
	 */
	public String getName()
	{
		return this.name;
	}

	//#endregion

	//#region Methods

	/**
	 * Returns a <see cref="String"/> representation of the distinguished name using the specified name flags.
	 *
	 * @param flags The name flags that select order, separator and quoting.
	 * @return A <see cref="String"/> that represents the distinguished name using the specified format.
	 * @throws ArgumentException flags is not zero and contains none of the supported flags.
	 */
	public String format(
		int flags)
	{
		if (flags != 0)
		{
			// Zero means default formatting. A nonzero value must share at least one bit with this
			// mask. The bits 1, 0x10, 0x40, 0x80 and 0x100 used below are all in it.
			int mask = 0x71f1;

			if ((flags & mask) == 0)
			{
				throw new ArgumentException("flag");
			}
		}

		if (this.getRawData().length == 0)
		{
			return StringHelper.EMPTY;
		}

		// Bit 1 reverses the element order, and bit 0x40 turns value quoting off.
		boolean reversed = (flags & 1) != 0;
		boolean valueQuoting = (flags & 0x40) == 0;
		String delimiter = getSeparator(flags);

		return com.belvovio.parser.internal.c.a.s.internal.naming.NameFormatter.format(
			new com.belvovio.parser.internal.c.a.s.internal.der.DerNode(this.getRawData()),
			reversed,
			delimiter,
			valueQuoting);
	}

	/**
	 * Returns a <see cref="String"/> representation of the current distinguished name.
	 *
	 * @param multiLine <b>true</b> if the elements should be separated by line breaks; otherwise, <b>false</b>.
	 * @return A <see cref="String"/> representation of the current distinguished name.
	 * <remarks>
	 * If the <b>multiLine</b> parameter is <b>false</b>, a comma and a space separate the elements.
	 * If the <b>multiLine</b> parameter is <b>true</b>, the elements are separated by the platform line separator,
	 * which is also appended to a non-empty result.
	 * </remarks>
	 */
	@Override
	public String format(boolean multiLine)
	{
		if (multiLine)
		{
			// 0x100 puts one element per line, and a non-empty result also ends with the platform
			// line separator.
			String name = this.format(0x100);
			if (name.length() > 0)
			{
				return StringHelper.concat(new String[] { name, NewLine.getPlatformName() });
			}
			else
			{
				return name;
			}
		}

		// 0x80 joins the elements with ", ".
		return this.format(0x80);
	}

	private static String getSeparator(int flags)
	{
		// If several separator bits are set, 0x10 wins over 0x80, which wins over 0x100. With none
		// of them set, ", " is used.
		if ((flags & 0x10) != 0)
		{
			return "; ";
		}
		else if ((flags & 0x80) != 0)
		{
			return ", ";
		}
		else if ((flags & 0x100) != 0)
		{
			return NewLine.getPlatformName();
		}
		else
		{
			return ", ";
		}
	}

	private void parseName()
	{
		// Data shorter than 3 bytes gives an empty name instead of being parsed. The constructor
		// already handles length 0, so lengths 1 and 2 end up here.
		if (this.getRawData() == null || this.getRawData().length < 3)
		{
			this.name = StringHelper.EMPTY;
		}
		else
		{
			// The cached name is reversed, joined with ", " and quoted, the same as format(0x81)
			// without the checks.
			this.name = com.belvovio.parser.internal.c.a.s.internal.naming.NameFormatter.format(
				new com.belvovio.parser.internal.c.a.s.internal.der.DerNode(this.getRawData()),
				true,
				", ",
				true);
		}
	}

	// Keeps the text up to '=' and appends the rest character by character, collapsing runs of whitespace.
	private static String normalizeValue(String value)
	{
		int equalsIndex = StringHelper.indexOf(value, '=');
		TextBuilder2 normalizedValue = new TextBuilder2(StringHelper.substring(value, 0, equalsIndex + 1));
		
		int i = equalsIndex + 1;
		// Skips the whitespace right after '=', so the value starts at its first non-space
		// character.
		while (i < value.length() && CharHelper.isWhiteSpace(value, i))
		{
			i++;
		}

		value = StringHelper.trim(value, new char[] {});

		boolean spaceFollowing = false;
		while (i < value.length())
		{
			// A whitespace character that follows a kept whitespace is dropped, so runs collapse
			// to one. The text before '=' keeps its case and only the value is lowercased. For
			// example, "CN=  Foo   Bar" gives "CN=foo bar".
			if (spaceFollowing && CharHelper.isWhiteSpace(value, i))
			{
				i++;
				continue;
			}

			spaceFollowing = CharHelper.isWhiteSpace(value, i);

			normalizedValue.append(CharHelper.toLowerInvariant(value.charAt(i)));
			i++;
		}

		return normalizedValue.toString();
	}

	/// <summary>
	/// Determines whether two distinguished names are the same by comparing their normalized elements in order.
	/// </summary>
	/// <param name="x">The first distinguished name.</param>
	/// <param name="y">The second distinguished name.</param>
	/// <returns><b>true</b> if both are null or have the same elements; otherwise, <b>false</b>.</returns>
	public static boolean isSameName(DistinguishedName x, DistinguishedName y)
	{
		// Two nulls count as the same name, while null and non-null never do.
		if (x == null)
		{
			return y == null;
		}

		if (y == null)
		{
			return false;
		}

		// 320 is 0x100 | 0x40, which means one element per line and no value quoting, so splitting
		// on the line separator yields the raw elements.
		String[] elements1 = StringHelper.split(
			x.format(320),
			new String[] { NewLine.getPlatformName() },
			1);

		String[] elements2 = StringHelper.split(
			y.format(320),
			new String[] { NewLine.getPlatformName() },
			1);

		// Names with different element counts never match. Elements are then compared by position,
		// so the same elements in a different order do not match.
		if (elements1.length != elements2.length)
		{
			return false;
		}
		else
		{
			for (int i = 0; i < elements1.length; i++)
			{
				if (!StringHelper.equals(normalizeValue(elements1[i]), normalizeValue(elements2[i])))
				{
					return false;
				}
			}

			return true;
		}
	}

	//#endregion
}
