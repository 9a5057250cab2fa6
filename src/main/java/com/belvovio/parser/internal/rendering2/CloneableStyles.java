/*
 * Holds a StyleSet and makes copies of it through Object.clone.
 */
package com.belvovio.parser.internal.rendering2;

class CloneableStyles extends StyleContainer implements Cloneable
{

	private StyleSet styles = new StyleSet();

	CloneableStyles()
	{
		this(new StyleSet());
        }

	CloneableStyles(StyleSet styles)
	{
		this.styles = styles;
	}

	@Override
	final StyleContainer copy()
	{
		// The shallow clone still shares the original's StyleSet reference, so it is replaced with
		// styles.deepClone(). A null set is left as it is.
		CloneableStyles newStyles = (CloneableStyles)memberwiseClone();
		if (styles != null)
		{
			newStyles.styles = styles.deepClone();
		}
		return newStyles;
	}

	final StyleSet getStyles()
	{
		return styles;
	}
        
        private Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Since the class implements Cloneable, clone should not throw here. The checked
			// exception is wrapped so that copy need not declare it.
			throw new IllegalStateException(e);
		}
	}
        
}
