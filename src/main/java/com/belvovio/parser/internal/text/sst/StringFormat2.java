/*
 * Holds the layout settings for drawing text: alignment, line alignment, format flags, hotkey
 * prefix, trimming, a start/length range, an array of LineFilter ranges and tab stops. Most
 * getters and setters of the scalar settings fail once dispose has been called. The has... methods
 * test single bits of the format flags.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidEnumException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NullReferenceException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;

public final class StringFormat2 implements Disposable, DeepCloneable, Cloneable {

	private int alignment;
	private boolean genericTypographic = false;

	private boolean disposed = false;
	private int formatFlags;
	private int hotkeyPrefix;
	private int lineAlignment;
	private int trimming;
	private int rangeLength;
	private int rangeStart;

	private LineFilter[] ranges;
	private float firstTabOffset;
	private float[] tabStops;

	/**
	 * Guards the scalar accessors against use after dispose. The ranges, tab stops, range setter
	 * and genericTypographic accessors skip this check, so they still work after dispose.
	 */
	private void checkNotDisposed() {
		if (disposed)
			throw new ArgumentException2("Already disposed");
	}

	public StringFormat2() {
		this(0, 0);
	}

	public StringFormat2(int options) {
		this(options, 0);
	}

	/**
	 * The language argument is not stored. A new format starts with trimming 1 and every other
	 * setting 0.
	 */
	public StringFormat2(int options, int language) {
		alignment = 0;
		rangeLength = 0;
		rangeStart = 0;
		this.formatFlags = options;
		hotkeyPrefix = 0;
		lineAlignment = 0;
		trimming = 1;
	}

	/**
	 * Reads the source through its getters, so it throws if the source is disposed. Ranges, tab
	 * stops and the first tab offset are not copied.
	 */
	public StringFormat2(StringFormat2 format) {
		if (format == null) {
			throw new ArgumentNullException2("format");
		}
		this.alignment = format.getAlignment();
		this.rangeLength = format.getRangeLength();
		this.rangeStart = format.getRangeStart();
		this.formatFlags = format.getFormatFlags();
		this.hotkeyPrefix = format.getHotkeyPrefix();
		this.lineAlignment = format.getLineAlignment();
		this.trimming = format.getTrimming();
		this.genericTypographic = format.isGenericTypographic();
	}

	public void dispose() {
		disposed = true;
	}

	public int getAlignment() {
		checkNotDisposed();
		return alignment;
	}

	/**
	 * The value is range-checked before the disposed check, so an out-of-range value on a disposed
	 * object raises InvalidEnumException rather than ArgumentException2.
	 */
	public void setAlignment(int value) {
		if (value < 0 || value > 2) {
			throw new InvalidEnumException("value");
		}
		checkNotDisposed();
		alignment = value;
	}

	public int getLineAlignment() {
		checkNotDisposed();
		return lineAlignment;
	}

	public void setLineAlignment(int value) {
		if (value < 0 || value > 2) {
			throw new InvalidEnumException("value");
		}
		checkNotDisposed();
		lineAlignment = value;
	}

	public int getFormatFlags() {
		checkNotDisposed();
		return formatFlags;
	}

	public void setFormatFlags(int value) {
		checkNotDisposed();
		formatFlags = value;
	}

	public int getHotkeyPrefix() {
		checkNotDisposed();
		return hotkeyPrefix;
	}

	public void setHotkeyPrefix(int value) {
		if (value < 0 || value > 2) {
			throw new InvalidEnumException("value");
		}
		checkNotDisposed();
		hotkeyPrefix = value;
	}

	public int getTrimming() {
		checkNotDisposed();
		return trimming;
	}

	public void setTrimming(int value) {
		if (value < 0 || value > 5) {
			throw new InvalidEnumException("value");
		}
		checkNotDisposed();
		trimming = value;
	}

	public int getRangeLength() {
		checkNotDisposed();
		return rangeLength;
	}

	public int getRangeStart() {
		checkNotDisposed();
		return rangeStart;
	}

	public static StringFormat2 create() {
		return new StringFormat2();
	}

	public static StringFormat2 createGenericTypographic() {
		// 16384 | 8192 | 4 is 0x4000 | 0x2000 | 4, so hasNoClip, hasLineLimit and hasNoFitBlackBox
		// all return true for this format. The genericTypographic field is set directly because
		// there is no setter for it.
		StringFormat2 format = new StringFormat2(16384 | 8192 | 4);
		format.setTrimming(0);
		format.genericTypographic = true;
		return format;
	}

	/**
	 * Each flag test goes through getFormatFlags, so it throws once the format is disposed.
	 */
	public boolean hasNoWrap() {
		return (getFormatFlags() & 0x1000) != 0;
	}

	public boolean hasDirectionVertical() {
		return (getFormatFlags() & 2) != 0;
	}

	public boolean hasMeasureTrailingSpaces() {
		return (getFormatFlags() & 0x800) != 0;
	}

	public boolean hasLineLimit() {
		return (getFormatFlags() & 0x2000) != 0;
	}

	public boolean hasNoClip() {
		return (getFormatFlags() & 0x4000) != 0;
	}

	public boolean hasDirectionRightToLeft() {
		return (getFormatFlags() & 1) != 0;
	}

	public boolean hasNoFitBlackBox() {
		return (getFormatFlags() & 4) != 0;
	}

	public LineFilter[] getRanges() {
		return ranges;
	}

	public boolean isGenericTypographic() {
		return genericTypographic;
	}

	/**
	 * Null and arrays longer than 32 are rejected, and a length of exactly 32 is accepted. An
	 * empty array leaves the current ranges as they were. Otherwise a copy of the array is stored,
	 * while the LineFilter objects in it stay shared.
	 */
	public void setRanges(LineFilter[] range) {
		if (range == null) {
			throw new NullReferenceException2("Value of 'range' cannot be null");
		}
		if (range.length > 32) {
			throw new ArithmeticOverflowException("Value of 'range.length' should be less than 32");
		}
		if (range.length == 0) {
			return;
		}
		ranges = (LineFilter[]) range.clone();
	}

	@Override
	public Object deepClone() {
		// Object.clone copies every field, including disposed. The arrays are then copied again so
		// the clone and this object do not share them, but the LineFilter elements are still
		// shared.
		StringFormat2 res = (StringFormat2) cloneShallow();
		if (ranges != null) {
			res.ranges = (LineFilter[]) ranges.clone();
		}
		if (tabStops != null) {
			res.tabStops = (float[]) tabStops.clone();
		}
		return res;
	}

	@Override
	public String toString() {
		return "[StringFormat, FormatFlags=" + EnumHelper.format(StringFormatFlags.class, getFormatFlags()) + "]";
	}

	/**
	 * Copies the tab stops element by element, so later changes to the caller's array do not reach
	 * this object. An empty array clears the tab stops. After that, getTabStops reports offset 0
	 * whatever offset was passed here.
	 */
	private void storeTabStops(float initialTabOffset, float[] tabArray) {
		tabStops = null;
		this.firstTabOffset = tabArray.length >= 0 ? initialTabOffset : 0;
		if (tabArray.length <= 0) {
			tabStops = null;
			return;
		}
		tabStops = new float[tabArray.length];
		if (tabStops == null)
			throw new OutOfMemoryException2();
		for (int i = 0; i < tabArray.length; ++i) {
			tabStops[i] = tabArray[i];
		}
	}

	public void setTabStops(float firstTabOffset, float[] tabStops) {
		if (tabStops == null) {
			throw new NullReferenceException2("Value of 'tabStops' cannot be null");
		}
		if (firstTabOffset < 0) {
			throw new ArgumentException2("Value of 'firstTabOffset' is invalid");
		}

		storeTabStops(firstTabOffset, tabStops);
	}

	/**
	 * The length comes first and the start second, which is the reverse of how the fields are
	 * declared.
	 */
	public void setRange(int length, int start) {
		rangeStart = start;
		rangeLength = length;
	}

	/**
	 * The first tab offset is returned through element 0 of the caller's array, so that array
	 * needs at least one element. For example, after setTabStops(5, {10, 20}) this returns a new
	 * array {10, 20} and sets firstTabOffset[0] to 5.
	 */
	public float[] getTabStops(float[] firstTabOffset) {
		if (firstTabOffset == null) {
			throw new ArgumentNullException2("Value of 'firstTabOffset' cannot be null");
		}
		if (tabStops == null) {
			firstTabOffset[0] = 0;
			return new float[0];
		}
		firstTabOffset[0] = this.firstTabOffset;
		float[] res = new float[tabStops.length];
		for (int i = 0; i < tabStops.length; ++i) {
			res[i] = tabStops[i];
		}
		return res;
	}

	protected Object cloneShallow() {
		try {
			// The class implements Cloneable, so clone() is not expected to throw here. If it
			// does, the checked exception is wrapped in an unchecked IllegalStateException.
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
	
	
}
