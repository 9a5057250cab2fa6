/*
 * Holds text layout settings as plain ints, floats and arrays: alignment, line alignment,
 * trimming, digit substitution, format flag bits, measurable character ranges, a range start and
 * length pair, and tab stops. Setters for enumerated settings reject values outside fixed ranges.
 * The getters and setters for alignment, line alignment, trimming, digit substitution and flags,
 * and the two range getters, call checkNotDisposed, so after dispose they throw ArgumentException.
 * The is* methods test single bits of the flags through getFormatFlags, and deepClone gives the
 * copy its own ranges and tab-stop arrays.
 */
package com.belvovio.parser.internal.bitmap;

import com.belvovio.parser.internal.vendor.common.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.vendor.common.mapi.system.IDisposable;
import com.belvovio.parser.internal.vendor.common.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.common.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.common.mapi.system.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.vendor.common.mapi.system.exceptions.NullReferenceException;
import com.belvovio.parser.internal.vendor.common.mapi.system.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.vendor.common.mapi.system.exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.e.internal.util.DeepCloneable;

public final class StringFormat2  implements DeepCloneable, IDisposable, Cloneable
{

	/**
	 * Valid values are 0 to 2, enforced by setAlignment; lineAlignment and trimming use the same
	 * range through their setters.
	 */
	private int alignment;
	private int lineAlignment;
	private int trimming;
	/**
	 * Bit set read by the is* methods: 0x1 right-to-left, 0x2 vertical, 0x4 fit black box, 0x800
	 * measure trailing spaces, 0x1000 no wrap, 0x2000 line limit, 0x4000 no clip.
	 */
	private int formatFlags;

	/**
	 * Null until setMeasurableCharacterRanges receives a non-empty array; after that it holds 1 to
	 * 32 entries.
	 */
	private IntPoint[] ranges;
	/**
	 * Written together by setRange, which stores both values exactly as given.
	 */
	private int rangeStart, rangeLength;

	/**
	 * Range 0 to 5, enforced by setDigitSubstitution; it defaults to 1, and
	 * createGenericTypographic sets it to 0.
	 */
	private int digitSubstitution;
	private float firstTabOffset;
	/**
	 * Null means no tab stops, and getTabStops then reports offset 0 and an empty array.
	 */
	private float[] tabStops;
	/**
	 * Set only by createGenericTypographic; isGenericTypographic reads it without
	 * checkNotDisposed, so it stays readable after dispose.
	 */
	private boolean genericTypographic = false;

        /**
         * Once true it never returns to false, and shallowCopy carries it into copies.
         */
        private boolean disposed = false;
        

	public StringFormat2()
	{
		this(0, 0);
	}

	/**
	 * Only formatFlags comes from the arguments; every other scalar starts at 0 except digit
	 * substitution, which starts at 1, and ranges and tab stops stay null.
	 */
	public StringFormat2(int formatFlags, int language)
	{
		alignment = 0;
		rangeStart = 0;
		rangeLength = 0;
		this.formatFlags = formatFlags;
		trimming = 0;
		lineAlignment = 0;
		digitSubstitution = 1;
	}

    private void checkNotDisposed() {
        if (disposed) {
            throw new ArgumentException("Already disposed");
        }
    }
    
    /**
     * Only sets the flag, so calling it twice does no harm; the arrays are left in place.
     */
    @Override
    public void dispose()
    {
        disposed = true;
    }
    
	public int getAlignment() {
		checkNotDisposed();
		return alignment;
	}

	public void setAlignment(int alignment) {
		// The range check runs before checkNotDisposed, so an out-of-range value on a disposed
		// object raises InvalidEnumArgumentException rather than ArgumentException.
		if (alignment < 0 || alignment > 2) {
			throw new InvalidEnumArgumentException("value");
		}

                checkNotDisposed();
		this.alignment = alignment;
	}

	public int getLineAlignment() {
                checkNotDisposed();
		return lineAlignment;
	}

	public void setLineAlignment(int lineAlignment) {
		if (lineAlignment < 0 || lineAlignment > 2) {
			throw new InvalidEnumArgumentException("value");
		}

                checkNotDisposed();
		this.lineAlignment = lineAlignment;
	}

	public int getFormatFlags() {
                checkNotDisposed();
		return formatFlags;
	}

	/**
	 * Any int is accepted, including bits that none of the is* methods test.
	 */
	public void setFormatFlags(int formatFlags) {
                checkNotDisposed();
		this.formatFlags = formatFlags;
	}

	public int getTrimming() {
                checkNotDisposed();
		return trimming;
	}

	public void setTrimming(int trimming) {
		if (trimming < 0 || trimming > 2) {
			throw new InvalidEnumArgumentException("value");
		}

                checkNotDisposed();
		this.trimming = trimming;
	}

	public int getDigitSubstitution() {
                checkNotDisposed();
		return digitSubstitution;
	}

	public void setDigitSubstitution(int digitSubstitution) {
		if (digitSubstitution < 0 || digitSubstitution > 5) {
			throw new InvalidEnumArgumentException("value");
		}

                checkNotDisposed();
		this.digitSubstitution = digitSubstitution;
	}
        
        public int getRangeStart() {
                checkNotDisposed();            
		return rangeStart;
	}
        
        public int getRangeLength() {
                checkNotDisposed();
		return rangeLength;
	}
        
	public static StringFormat2 create()
	{
		return new StringFormat2();
	}

	/**
	 * 24580 is 0x6004, the sum of the 0x4000, 0x2000 and 0x4 bits, so isNoClip, isLineLimit and
	 * isFitBlackBox all return true on the result.
	 */
	public static StringFormat2 createGenericTypographic()
	{
		StringFormat2 result = new StringFormat2(24580, 0);
		result.setDigitSubstitution(0);
		result.genericTypographic = true;

		return result;
	}

	/**
	 * Each flag test goes through getFormatFlags and so throws once the object is disposed; for
	 * example, flags 0x1004 make both isNoWrap and isFitBlackBox true.
	 */
	public boolean isNoWrap() {
		return (getFormatFlags() & 0x1000) != 0;
	}
        
	public boolean isDirectionVertical() {
		return (getFormatFlags() & 0x2) != 0;
	}
        
	public boolean isMeasureTrailingSpaces() {
		return (getFormatFlags() & 0x800) != 0;
	}
        
	public boolean isLineLimit() {
		return (getFormatFlags() & 0x2000) != 0;
	}

	public boolean isNoClip() {
		return (getFormatFlags() & 0x4000) != 0;
	}

	public boolean isDirectionRightToLeft() {
		return (getFormatFlags() & 0x1) != 0;
	}
        
	public boolean isFitBlackBox() {
		return (getFormatFlags() & 0x4) != 0;
	}
       
	public boolean isGenericTypographic() {
            return genericTypographic;
        }

	public void setMeasurableCharacterRanges(IntPoint[] range) {
		// Null throws NullReferenceException, and arrays of 33 or more entries throw
		// OverflowException; exactly 32 entries is accepted.
		if (range == null) {
			throw new NullReferenceException("Value of 'range' cannot be null");
		}

		if (range.length > 32) {
			throw new OverflowException("Value of 'range.length' should be less than 32");
		}


		// An empty array returns early and leaves any previously stored ranges in place rather
		// than clearing them.
		if (range.length == 0) {
			return;
		}

		// The array is cloned so later changes to the caller's array do not reach this object,
		// although the IntPoint elements themselves are shared.
		ranges = ((IntPoint[])(range.clone()));
	}

    @Override
	public Object deepClone() {
		// shallowCopy copies every field, including the disposed flag, so the arrays are replaced
		// below to keep the copy from sharing them with this object.
		StringFormat2 result = (StringFormat2)shallowCopy();
		if (ranges != null) {
			result.ranges = ((IntPoint[])(ranges.clone()));
		}

		if (tabStops != null) {
			result.tabStops = ((float[])(tabStops.clone()));
		}

		return result;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[StringFormat, FormatFlags=");
		// The flags are read through getFormatFlags, so toString throws after dispose.
		result.append(EnumExtensions.toString(StringFormatFlags.class, getFormatFlags()));
		result.append("]");
		return result.toString();
	}

	private void setTabStopsUnchecked(float firstTabOffset, float[] tabStops) {
		// The previous tab stops are dropped first, so an empty input leaves none stored while the
		// offset is still recorded.
		this.tabStops = null;
		this.firstTabOffset = tabStops.length >= 0 ? firstTabOffset : 0;
		if (tabStops.length <= 0) {
			this.tabStops = null;
			return;
		}

		this.tabStops = new float[tabStops.length];
		if (this.tabStops == null) {
			throw new OutOfMemoryException();
		}

		// The element-wise copy keeps the caller's array separate from the stored one.
		for (int i = 0; i < tabStops.length; i++) {
			this.tabStops[i] = tabStops[i];
		}
	}

	/**
	 * Null tabStops and negative offsets are rejected here, before the unchecked copy; for
	 * example, setTabStops(10f, new float[]{20f, 40f}) stores offset 10 and a new two-element
	 * array.
	 */
	public void setTabStops(float firstTabOffset, float[] tabStops)
	{
		if (tabStops == null) {
			throw new NullReferenceException("Value of 'tabStops' cannot be null");
		}

		if (firstTabOffset < 0) {
			throw new ArgumentException("Value of 'firstTabOffset' is invalid");
		}

		setTabStopsUnchecked(firstTabOffset, tabStops);
	}


        public void setRange(int start, int length)
        {
            rangeLength = length;
            rangeStart = start;
        }
        
	public float[] getTabStops(float[] firstTabOffset) {
		// firstTabOffset is an out parameter: index 0 receives the offset, so the array needs at
		// least one element.
		if (firstTabOffset == null) {
			throw new ArgumentNullException("Value of 'firstTabOffset' cannot be null");
		}

		// With no stops stored, the reported offset is 0 even if setTabStops was called with an
		// empty array and a nonzero offset.
		if (tabStops == null) {
			firstTabOffset[0] = 0;
			return new float[0];
		}

		firstTabOffset[0] = this.firstTabOffset;
		// A copy is returned so the caller cannot change the stored stops.
		float[] result = new float[tabStops.length];
		for (int i = 0; i < tabStops.length; i++) {
			result[i] = tabStops[i];
		}

		return result;
	}
        
	/**
	 * Because the class implements Cloneable, Object.clone does not throw
	 * CloneNotSupportedException here; the catch only satisfies the checked exception.
	 */
	protected Object shallowCopy() {
            try {
                return this.clone();
            }
            catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex); 
            }
	}
}
