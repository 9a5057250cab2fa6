/*
 * Immutable pair of bold and italic flags with value equality. The four shared constants cover
 * every combination, but new instances with the same flags compare equal to them through isSameAs,
 * so callers can compare styles by value rather than by reference.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.BooleanExtensions;
import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

final class FontStyle2
{
	public static final FontStyle2 PLAIN = new FontStyle2();
	public static final FontStyle2 BOLD = new FontStyle2(true, false);
	public static final FontStyle2 ITALIC = new FontStyle2(false, true);
	public static final FontStyle2 BOLD_ITALIC = new FontStyle2(true, true);

	// private fields
	private final boolean bold;
	private final boolean italic;

	// public constructors

	public FontStyle2()
	{
		this(false, false);
	}
	public FontStyle2(boolean isBold, boolean isItalic)
	{
		this.bold = isBold;
		this.italic = isItalic;
	}

	// public methods

	public final boolean isBold()
	{
		return bold;
	}

	public final boolean isItalic()
	{
		return italic;
	}

	/**
	 * True when both arguments are the same reference, including both null. A null first argument
	 * with a non-null second gives false; otherwise the two flags decide.
	 */
	public static boolean areEqual(FontStyle2 style1, FontStyle2 style2)
	{
		return
			ObjectExtensions.referenceEquals(style1, style2) ||
			!ObjectExtensions.referenceEquals(style1, null) &&
			style1.isSameAs(style2);
	}

	public final boolean isSameAs(FontStyle2 other)
	{
		return (!ObjectExtensions.referenceEquals(other, null) && (this.isBold() == other.isBold() && this.isItalic() == other.isItalic()));
	}

	@Override
	public boolean equals(Object obj)
	{
		return this.isSameAs(Operators.as(obj, FontStyle2.class));
	}

	@Override
	public int hashCode()
	{
		// Both flags feed the hash, so styles that are equal under isSameAs produce the same code.
		return BooleanExtensions.getHashCode(isBold()) | BooleanExtensions.getHashCode(isItalic());
	}
}
