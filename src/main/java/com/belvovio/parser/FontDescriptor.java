package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.BooleanExtensions;
import com.belvovio.parser.internal.c.a.ms.System.IEquatable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

/**
 * 
 * Represents a font descriptor
 * 
 */
final class FontDescriptor implements IEquatable<FontDescriptor>
{
	/**
	 * 
	 * A font descriptor with an empty name, zero size and no styles
	 * 
	 */
	public static final FontDescriptor DEFAULT = new FontDescriptor(null, 0.0, false, false);

	/**
	 * 
	 * Initializes a new instance of the FontDescriptor class from style flags only
	 * 
	 * @param isItalic A value indicating whether text is italic
	 * @param isBold A value indicating whether text is bold
	 * 
	 */
	public FontDescriptor(boolean isItalic, boolean isBold)
	{
		// Leaves the name empty and the size zero, so only the style flags tell such descriptors
		// apart.
		this(null, 0.0, isItalic, isBold);
	}

	/**
	 * 
	 * Initializes a new instance of the FontDescriptor class
	 * 
	 * @param name The font name
	 * @param size The font size
	 * @param isItalic A value indicating whether text is italic
	 * @param isBold A value indicating whether text is bold
	 * 
	 */
	public FontDescriptor(String name, double size, boolean isItalic, boolean isBold)
	{
		// A null name is stored as empty, so getName never returns null and hashCode can call
		// hashCode on it.
		this.setName(name == null ? StringExtensions.Empty : name);
		this.setSize(size);
		this.setItalic(isItalic);
		this.setBold(isBold);
	}

	/**
	 * 
	 * Gets the font name
	 * 
	 * @return The font name
	 * 
	 */
	public final String getName() 
	{
		return name;
	}

	/**
	 * 
	 * Sets the font name
	 * 
	 * @param value The font name
	 * 
	 */
	private void setName(String value) 
	{
		name = value;
	}

	/**
	 * 
	 * Defines the font name
	 * 
	 */
	private String name;

	/**
	 * 
	 * Gets the font size
	 * 
	 * @return The font size
	 * 
	 */
	public final double getSize() 
	{
		return size;
	}

	/**
	 * 
	 * Sets the font size
	 * 
	 * @param value The font size
	 * 
	 */
	private void setSize(double value) 
	{
		size = value;
	}

	/**
	 * 
	 * Defines the font size
	 * 
	 */
	private double size;

	/**
	 * 
	 * Gets a value indicating whether the font is italic
	 * 
	 * @return A value indicating whether the font is italic
	 * 
	 */
	public final boolean isItalic() 
	{
		return italic;
	}

	/**
	 * 
	 * Sets a value indicating whether the font is italic
	 * 
	 * @param value A value indicating whether the font is italic
	 * 
	 */
	private void setItalic(boolean value) 
	{
		italic = value;
	}

	/**
	 * 
	 * Defines a value indicating whether the font is italic
	 * 
	 */
	private boolean italic;

	/**
	 * 
	 * Gets a value indicating whether the font is bold
	 * 
	 * @return A value indicating whether the font is bold
	 * 
	 */
	public final boolean isBold() 
	{
		return bold;
	}

	/**
	 * 
	 * Sets a value indicating whether the font is bold
	 * 
	 * @param value A value indicating whether the font is bold
	 * 
	 */
	private void setBold(boolean value) 
	{
		bold = value;
	}

	/**
	 * 
	 * Defines a value indicating whether the font is bold
	 * 
	 */
	private boolean bold;

	/**
	 * 
	 * Determines whether another descriptor matches this descriptor
	 * 
	 * @param other The descriptor to compare with
	 * 
	 * @return True if the descriptors match; otherwise, false
	 * 
	 */
	public final boolean matches(FontDescriptor other)
	{
		if (other == null)
		{
			return false;
		}

		// Sizes closer than one millionth match, e.g. 12.0 and 12.0000005 match but 12.0 and
		// 12.00001 do not.
		double fontSizeTolerance = 1E-06;
		boolean sameName = StringExtensions.equals(this.getName(), other.getName());
		boolean closeSizes = msMath.abs(this.getSize() - other.getSize()) < fontSizeTolerance;
		// Both style flags must be equal; a bold italic font does not match a bold only one.
		boolean sameStyles = this.isItalic() == other.isItalic() && this.isBold() == other.isBold();
		return sameName && closeSizes && sameStyles;
	}

	/**
	 * 
	 * Determines whether this descriptor is equal to another object
	 * 
	 * @param obj The object to compare with
	 * 
	 * @return True if the descriptors match; otherwise, false
	 * 
	 */
	@Override
	public boolean equals(Object obj)
	{
		// A null or non-FontDescriptor argument becomes null here, and matches returns false for
		// null.
		return this.matches(Operators.as(obj, FontDescriptor.class));
	}

	/**
	 * 
	 * Returns a hash code based on the font name and styles
	 * 
	 * @return A hash code for this descriptor
	 * 
	 */
	@Override
	public int hashCode()
	{
		// Shifts bind tighter than XOR, so only the two style hashes are shifted, by 2 and 4 bits,
		// before all three parts are combined. The size is not hashed, since sizes that match
		// within the tolerance must give the same hash code.
		return this.getName().hashCode() ^ BooleanExtensions.getHashCode(this.isItalic()) << 2 ^ BooleanExtensions.getHashCode(this.isBold()) << 4;
	}
}
