package com.belvovio.parser.internal.c.a.s.internal.drawing;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.s.ms.System.DeepCloneable;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

/**
 * Encapsulates text layout information (such as alignment, trimming, tab
 * stops and measurable ranges). This class cannot be inherited.
*/
public final class StringFormat2 implements IDisposable, DeepCloneable,
		Cloneable
{
	private int alignment;
	private int lineAlignment;
	private int trimming;
	private int digitSubstitution;

	private int formatFlags;

	private int rangeStart;
	private int rangeCount;
	private LayoutRecordBase[] ranges;

	private float[] tabStops;
	private float firstTabOffset;

	private boolean genericTypographic = false;
	private boolean disposed = false;

	/**
	 * Initializes a new instance of the StringFormat class.
	 */

	public StringFormat2()
	{
		this(0, 0);
	}

	/**
	 * Initializes a new instance of the StringFormat class, using the specified
	 * StringFormatFlags enumeration.
	 * 
	 * @param options
	 *            The StringFormatFlags enumeration for the new StringFormat
	 *            object.
	 */

	public StringFormat2(int options)
	{
		this(options, 0);
	}

	/**
	 * Initializes a new instance of the StringFormat class, using the specified
	 * StringFormatFlags enumeration.
	 * 
	 * @param options
	 *            The StringFormatFlags enumeration for the new StringFormat
	 *            object.
	 * @param language
	 *            The language; not used.
	 */

	public StringFormat2(int options, int language)
	{

		this.alignment = 0;
		this.rangeStart = 0;
		this.rangeCount = 0;
		this.formatFlags = options;
		// Trimming starts at 1, while createGenericTypographic sets it to 0.
		this.trimming = 1;
		this.lineAlignment = 0;
		this.digitSubstitution = 0;
	}

	/**
	 * Initializes a new instance of the StringFormat class from the specified
	 * existing StringFormat object.
	 * 
	 * @param format
	 *            The StringFormat object from which to initialize the new
	 *            StringFormat object.
	 */

	public StringFormat2(StringFormat2 format)
	{
		// The copy constructor does not carry over ranges or tab stops. deepClone does.
		if (format == null)
		{
			throw new ArgumentNullException("format");
		}

		this.alignment = format.getAlignment();
		this.rangeStart = format.getRangeStart();
		this.rangeCount = format.getRangeCount();
		this.formatFlags = format.getFormatFlags();
		this.trimming = format.getTrimming();
		this.lineAlignment = format.getLineAlignment();
		this.digitSubstitution = format.getDigitSubstitution();
		this.genericTypographic = format.isGenericTypographic();
	}

	private void checkDisposed()
	{
		if (this.disposed)
		{
			throw new ArgumentException("Already disposed");
		}
	}

	/**
	 * Marks this object as disposed.
	 */
	public void dispose()
	{
		this.disposed = true;
	}

	/**
	 * Gets text alignment information on the horizontal plane.
	 */
	public int getAlignment()
	{
		checkDisposed();
		return this.alignment;
	}

	/**
	 * Sets StringAlignment.
	 */
	public void setAlignment(int value)
	{
		// The range is checked before the disposed check, so an out-of-range value throws
		// InvalidEnumArgumentException even on a disposed object.
		if (value < 0 || value > 2)
		{
			throw new InvalidEnumArgumentException("value");
		}
		checkDisposed();
		this.alignment = value;
	}

	/**
	 * Gets text alignment information on the vertical plane.
	 */
	public int getLineAlignment()
	{
		checkDisposed();
		return this.lineAlignment;
	}

	/**
	 * Sets lineAlignment
	 */
	public void setLineAlignment(int value)
	{
		if (value < 0 || value > 2)
		{
			throw new InvalidEnumArgumentException("value");
		}
		checkDisposed();
		this.lineAlignment = value;
	}

	/**
	 * Gets the StringFormatFlags enumeration for this StringFormat object.
	 */
	public int getFormatFlags()
	{
		checkDisposed();
		return this.formatFlags;
	}

	/**
	 * Sets formatFlags.
	 */
	public void setFormatFlags(int value)
	{
		checkDisposed();
		this.formatFlags = value;
	}

	/**
	 * Gets the trimming setting for this StringFormat object.
	 */
	public int getTrimming()
	{
		checkDisposed();
		return this.trimming;
	}

	/**
	 * Sets trimming.
	 */
	public void setTrimming(int value)
	{
		if (value < 0 || value > 5)
		{
			throw new InvalidEnumArgumentException("value");
		}
		checkDisposed();
		this.trimming = value;
	}

	/**
	 * Gets the digit substitution setting for this StringFormat object.
	 */
	public int getDigitSubstitution()
	{
		checkDisposed();
		return this.digitSubstitution;
	}

	/**
	 * Sets digitSubstitution.
	 */
	public void setDigitSubstitution(int value)
	{
		if (value < 0 || value > 2)
		{
			throw new InvalidEnumArgumentException("value");
		}
		checkDisposed();
		this.digitSubstitution = value;
	}

	/**
	 * Gets the number of characters in the measurable range.
	 */
	public int getRangeCount()
	{
		checkDisposed();

		return this.rangeCount;
	}

	/**
	 * Gets the index of the first character of the set of measurable
	 * characters.
	 */
	public int getRangeStart()
	{
		checkDisposed();

		return this.rangeStart;
	}

	/**
	 * Returns a default string format object.
	 */
	public static StringFormat2 createDefault()
	{
		return new StringFormat2();
	}

	public static StringFormat2 createGenericTypographic()
	{
		// The flags combined here are the same bits tested by isNoFitBlackBox (4), isNoClip
		// (16384) and isLineLimit (8192).
		StringFormat2 format = new StringFormat2(4 | 16384 | 8192, 0);
		format.setTrimming(0);
		format.genericTypographic = true;
		return format;
	}

	public boolean isNoWrap()
	{
		return (getFormatFlags() & 4096) != 0;
	}

	public boolean isDirectionVertical()
	{
		return (getFormatFlags() & 2) != 0;
	}

	public boolean isMeasureTrailingSpaces()
	{
		return (getFormatFlags() & 2048) != 0;
	}

	public boolean isLineLimit()
	{
		return (getFormatFlags() & 8192) != 0;
	}

	public boolean isNoClip()
	{
		return (getFormatFlags() & 16384) != 0;
	}

	public boolean isDirectionRightToLeft()
	{
		return (getFormatFlags() & 1) != 0;
	}

	public boolean isNoFitBlackBox()
	{
		return (getFormatFlags() & 4) != 0;
	}

	/**
	 * The stored array is returned directly, and it is null until a non-empty setRanges call.
	 */
	public LayoutRecordBase[] getRanges()
	{
		return this.ranges;
	}

	public boolean isGenericTypographic()
	{
		return genericTypographic;
	}

	public void setRanges(LayoutRecordBase[] range)
	{
		if (range == null)
			throw new NullReferenceException(
					"Value of 'range' cannot be null");
		// At most 32 entries are accepted. An empty array leaves the previous ranges in place
		// instead of clearing them.
		if (range.length > 32)
			throw new OverflowException("Value of 'range.length' should be less than 32");
		if (range.length == 0)
			return;
		// Only the array is copied. The LayoutRecordBase elements are still shared with the
		// caller.
		this.ranges = (LayoutRecordBase[]) range.clone();
	}

	/**
	 * Creates an exact copy of this StringFormat object.
	 */
	public Object deepClone()
	{
		// The base clone is shallow, so the range and tab arrays are cloned again here to keep the
		// copy independent of this object.
		StringFormat2 format = (StringFormat2) this.cloneInternal();

		if (this.ranges != null)
		{
			format.ranges = (LayoutRecordBase[]) ranges.clone();
		}

		if (this.tabStops != null)
		{
			format.tabStops = (float[]) tabStops.clone();
		}

		return format;
	}

	/**
	 * Converts StringFormatFlags to a string
	 */
	public String toString()
	{
		return "[StringFormat, FormatFlags=" + EnumHelper.format(
				ElementBase.class, getFormatFlags()) + "]";
	}

	private void applyTabStops(float firstTabOffset, float[] tabStops)
	{
		this.tabStops = null;
		// The length is never negative, so this always keeps the given offset, even when the tab
		// array is empty.
		this.firstTabOffset = (tabStops.length >= 0) ? firstTabOffset : 0;
		// An empty tab array clears the tab stops. getTabStops then reports offset 0 and an empty
		// array.
		if (tabStops.length <= 0)
		{
			this.tabStops = null;
			return;
		}

		this.tabStops = new float[tabStops.length];
		if (this.tabStops == null)
		{
			throw new OutOfMemoryException();
		}

		for (int i = 0; i < tabStops.length; ++i)
		{
			this.tabStops[i] = tabStops[i];
		}
	}

	public void setTabStops(float firstTabOffset, float[] tabStops)
	{
		if (tabStops == null)
			throw new NullReferenceException(
					"Value of 'tabStops' cannot be null");
		if (firstTabOffset < 0)
			throw new ArgumentException("Value of 'firstTabOffset' is invalid");

		applyTabStops(firstTabOffset, tabStops);
	}

	/**
	 * Neither start nor length is checked, and this setter skips the disposed check.
	 */
	public void setRange(int startPosition, int length)
	{
		this.rangeCount = length;
		this.rangeStart = startPosition;
	}

	/**
	 * firstTabOffset is an out parameter and must have at least one element. The result is a new
	 * copy of the tab stops.
	 */
	public float[] getTabStops(float[] firstTabOffset)
	{
		if (firstTabOffset == null)
			throw new ArgumentNullException(
					"Value of 'firstTabOffset' cannot be null");
		if (this.tabStops == null)
		{
			firstTabOffset[0] = 0;
			return new float[0];
		}

		firstTabOffset[0] = this.firstTabOffset;
		float[] result = new float[tabStops.length];
		for (int i = 0; i < tabStops.length; i++)
			result[i] = this.tabStops[i];
		return result;
	}
	
	/**
	 * Creates a new Object that is a copy of the current instance.
	 * 
	 * @return A new Object that is a copy of this instance.
	 */
	protected Object cloneInternal()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
