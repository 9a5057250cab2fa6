/*
 * Describes a font by name, size, italic and bold, with private setters so the values are fixed at
 * construction. Equality tolerates tiny differences in size.
 */
package com.belvovio.parser.legacy;

public final class Font
{
	public Font(boolean italic, boolean bold)
	{
		// Style-only fonts have an empty name and size 0, the same as EMPTY apart from the flags.
		this(null, 0, italic, bold);
	}
	
	public Font(String name, double size, boolean italic, boolean bold)
	{
		// A null name is stored as empty, so getName and hashCode never see null.
		this.setName(name == null ? com.belvovio.parser.internal.core.compat.ms.System.Strings.Empty : name);
		this.setSize(size);
		this.setItalic(italic);
		this.setBold(bold);
	}
	
	public String getName()
	{
		return this.fontName;
	}
	
	private void setName(String value)
	{
		this.fontName = value;
	}
	
	public double getSize()
	{
		return this.fontSize;
	}
	
	private void setSize(double value)
	{
		this.fontSize = value;
	}
	
	public boolean isItalic()
	{
		return this.italic;
	}
	
	private void setItalic(boolean value)
	{
		this.italic = value;
	}
	
	public boolean isBold()
	{
		return this.bold;
	}
	
	private void setBold(boolean value)
	{
		this.bold = value;
	}
	
	public boolean equals(Font other)
	{
		if (other == null)
		{
			return false;
		}

		// Sizes count as equal when they differ by less than 0.000001; for example, 12.0 and
		// 12.0000005 match, but 12.0 and 12.00001 do not.
		final double FONT_SIZE_DELTA = 0.000001;
		
		boolean isEqual = com.belvovio.parser.internal.core.compat.ms.System.Strings.equals(this.getName(), other.getName());
		isEqual = isEqual && com.belvovio.parser.internal.core.compat.ms.System.Maths.abs(this.getSize() - other.getSize()) < FONT_SIZE_DELTA;
		isEqual = isEqual && this.isItalic() == other.isItalic() && this.isBold() == other.isBold();

		return  isEqual;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		return this.equals(com.belvovio.parser.internal.core.compat.ms.lang.Operators.as(obj, Font.class));
	}
	
	@Override
	public int hashCode()
	{
		// The flag hashes are shifted by 2 and 4 bits so that italic and bold do not cancel each
		// other out in the XOR.
		return this.getName().hashCode()
				^ com.belvovio.parser.internal.core.compat.ms.System.Doubles.getHashCode(this.getSize())
				^ com.belvovio.parser.internal.core.compat.ms.System.Booleans.getHashCode(this.isItalic()) << 2
				^ com.belvovio.parser.internal.core.compat.ms.System.Booleans.getHashCode(this.isBold()) << 4;
	}
	
	public final static Font EMPTY = new Font(null, 0, false, false);
	
	private String fontName;
	private double fontSize;
	private boolean italic;
	private boolean bold;
}
