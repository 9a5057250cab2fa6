package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.b.internal.handles.DataHandle;

/**
 * Represents a time interval.
 */
public class TimeSpan2
{
	/**
	 * Holds the span as a handle. getTicks rebuilds a long from its key and offset parts.
	 */
	private final DataHandle value;

	public boolean isDefault()
	{
		// The default span is the one whose handle equals the empty handle.
		return DataHandle.EMPTY.equals(value);
	}

	/**
	 * Creates a time span from a packed long value.
	 */
	public TimeSpan2(long timeLong)
	{
	    this.value = DataHandle.unpack(timeLong);
	}

    /**
     * Creates a time span from a handle; null gives the empty handle.
     */
    public TimeSpan2(DataHandle handle)
    {
        // A null handle is replaced so that value is never null after construction.
        this.value = handle == null ? DataHandle.EMPTY : handle;
    }
	
	public static final TimeSpan2 DEFAULT = new TimeSpan2(DataHandle.EMPTY);

	/**
	 * Gets the size in bytes.
	 * 
	 * @return The size of the data type in bytes.
	 */
	public static int getSize()
	{
		// Returns 4 as written.
		return 4;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof TimeSpan2)
		{
			return TimeSpan2.isEqual(this, (TimeSpan2) obj);
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		return value != null ? value.hashCode() : 0;
	}

	/**
	 * Gets the ticks.
	 * 
	 * @return The timespan ticks.
	 */
	public long getTicks()
	{
		// The key becomes the high 32 bits and the offset is ORed into the low bits. The offset
		// is masked to 32 bits so that it does not sign-extend into the high bits.
		return Long.valueOf((long)this.value.getKey()) << 32 | ((long)this.value.getOffset() & 0xFFFFFFFFL);
	}

	/**
	 * Gets the long value.
	 * 
	 * @return The long value.
	 */
	public long getLongValue()
	{
		return this.getTicks();
	}

	public String toString()
	{
		return LongHelper.format(getTicks(),CultureInfo2.getFormatProvider());
	}

	public String format(String format)
	{
		return LongHelper.format(getTicks(), format, CultureInfo2.getFormatProvider());
	}

	/**
	 * From the long.
	 * 
	 * @param ticks
	 *            The packed long value.
	 * @return TimeSpan
	 */
	public static TimeSpan2 fromLong(long ticks)
	{
		return new TimeSpan2(ticks);
	}

	/**
	 * From the value.
	 * 
	 * @param value
	 *            The value.
	 * @return TimeSpan
	 */
	public static TimeSpan2 fromValue(DataHandle value)
	{
		return new TimeSpan2(value);
	}

	public static long getTicks(TimeSpan2 a)
	{
		return a.getTicks();
	}

	public static boolean isEqual(TimeSpan2 a, TimeSpan2 b)
	{
		// Both arguments must be non-null; handles are compared with equals.
		return a.value.equals(b.value);
	}

	public static boolean isNotEqual(TimeSpan2 a, TimeSpan2 b)
	{
		return !isEqual(a, b);
	}

	public static long getLongValue(TimeSpan2 a)
	{
		return a.getLongValue();
	}

    /**
     * Gets the underlying handle.
     * 
     * @param span
     *            The time span.
     * @return The handle of the span.
     */
    public static DataHandle valueOf(TimeSpan2 span)
    {
        return span.getValue();
    }

    public DataHandle getValue()
    {
        return value;
    }
    
}
