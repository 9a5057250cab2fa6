package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumNames;

/**
 * Holds text layout settings as int enum values; getters and most setters throw once dispose has
 * been called.
 */
public final class StringFormat2 implements DeepCloneable, Disposable, Cloneable {
	private int alignment;

	private int lineAlignment;

	private int formatFlags;

	private int hotkeyPrefix;

	private int trimming;

	/**
	 * Set only by the copy constructor and setRangeStartAndLength, which accepts any values
	 * without checks.
	 */
	private int rangeStart;

	private int rangeLength;

	/**
	 * Stays null until setRanges receives a non-empty array.
	 */
	private Point2[] ranges;

	private boolean genericTypographic = false;
	
	public StringFormat2() {
		this(0, 0);
	}

	public StringFormat2(int formatFlags) {
		this(formatFlags, 0);
	}

	/**
	 * The language argument is ignored.
	 */
	public StringFormat2(int formatFlags, int language) {
		this.alignment = StringAlignment.near;
		this.rangeStart = 0;
		this.rangeLength = 0;

		this.formatFlags = formatFlags;
		this.hotkeyPrefix = 0;
		this.lineAlignment = StringAlignment.near;
		this.trimming = StringTrimming.character;
	}

	/**
	 * Ranges and tab stops are not copied here; the new format starts with none of either.
	 */
	public StringFormat2(StringFormat2 format) {
		if ((format) == null) {
			throw new ArgumentNullException("format");
		}

		this.alignment = format.getAlignment();
		this.rangeStart = format.getRangeStart();
		this.rangeLength = format.getRangeLength();
		this.formatFlags = format.getFormatFlags();
		this.hotkeyPrefix = format.getHotkeyPrefix();
		this.lineAlignment = format.getLineAlignment();
		this.trimming = format.getTrimming();
		this.genericTypographic = format.isGenericTypographic();
	}

	private void checkNotDisposed() {

		if (disposed) {
			throw new ArgumentException("Already disposed");
		}
	}
	
	private boolean disposed = false;

	@Override
	public void dispose() {
		disposed = true;
	}
			

	/**
	 * Gets string alignment.
	 *
	 * @return StringAlignment value.
	 */
	public int getAlignment() {
		checkNotDisposed();
		return alignment;
	}

	/**
	 * Sets string alignment.
	 *
	 * @param value
	 *            The StringAlignment value.
	 */
	public void setAlignment(int value) {
		// The range is checked before the disposed check, so a bad value throws
		// InvalidEnumArgumentException even on a disposed format.
		if (value < StringAlignment.near || value > StringAlignment.far) {
			throw new InvalidEnumArgumentException("value");
		}

		this.checkNotDisposed();
		alignment = value;
	}

	/**
	 * Gets line alignment.
	 *
	 * @return StringAlignment value.
	 */
	public int getLineAlignment() {
		this.checkNotDisposed();
		return lineAlignment;
	}

	/**
	 * Sets line alignment.
	 *
	 * @param value
	 *            The StringAlignment value.
	 */
	public void setLineAlignment(int value) {
		if (value < StringAlignment.near || value > StringAlignment.far) {
			throw new InvalidEnumArgumentException("value");
		}

		this.checkNotDisposed();
		this.lineAlignment = value;
	}

	/**
	 * Gets string format flags.
	 * 
	 * @return FormatFlags value.
	 */
	public int getFormatFlags() {
		this.checkNotDisposed();
		return formatFlags;
	}

	/**
	 * Sets string format flags.
	 * 
	 * @param value
	 *            The StringFormatFlags value.
	 */
	public void setFormatFlags(int value) {
		// Any int is accepted; flags are not checked against StringFormatFlags.
		this.checkNotDisposed();
		this.formatFlags = value;
	}

	/**
	 * Gets string hotkey prefix.
	 *
	 * @return HotkeyPrefix.
	 */
	public int getHotkeyPrefix() {
		this.checkNotDisposed();
		return hotkeyPrefix;
	}

	/**
	 * Sets string hotkey prefix.
	 *
	 * @param value
	 *            The HotkeyPrefix.
	 */
	public void setHotkeyPrefix(int value) {
		// Accepts 0 through 2 only.
		if (value < 0 || value > 2) {
			throw new InvalidEnumArgumentException("value");
		}

		this.checkNotDisposed();
		this.hotkeyPrefix = value;
	}

	/**
	 * Gets string trimming.
	 *
	 * @return StringTrimming.
	 */
	public int getTrimming() {
		this.checkNotDisposed();
		return trimming;
	}

	/**
	 * Sets string trimming.
	 *
	 * @param value
	 *            The StringTrimming.
	 */
	public void setTrimming(int value) {
		// Accepts values from none (0) through ellipsisPath (5).
		if (value < StringTrimming.none || value > StringTrimming.ellipsisPath) {
			throw new InvalidEnumArgumentException("value");
		}

		this.checkNotDisposed();
		this.trimming = value;
	}

	/**
	 * Gets character range start.
	 *
	 * @return The range start.
	 */
	public int getRangeStart() {
		this.checkNotDisposed();
		return rangeStart;
	}

	/**
	 * Gets character range length.
	 *
	 * @return The range length.
	 */
	public int getRangeLength() {
		this.checkNotDisposed();
		return rangeLength;
	}

	public static StringFormat2 defaultFormat() {
		return new StringFormat2();
	}
	
	/**
	 * Uses lineLimit|noClip|fitBlackBox, which is 0x2000|0x4000|0x4, giving 0x6004, with no
	 * trimming.
	 */
	public static StringFormat2 genericTypographicFormat() {
		StringFormat2 format = new StringFormat2(
				StringFormatFlags.lineLimit 
				| StringFormatFlags.noClip
				| StringFormatFlags.fitBlackBox, 
				0);

        format.setTrimming(StringTrimming.none);
        format.genericTypographic = true;

        return format;
	}

	public boolean isNoWrap() {
		return (getFormatFlags() & StringFormatFlags.noWrap) != 0;
    }

	public boolean isDirectionVertical() {
		return (getFormatFlags() & StringFormatFlags.directionVertical) != 0;
    }

	public boolean isMeasureTrailingSpaces() {
		return (getFormatFlags() & StringFormatFlags.measureTrailingSpaces) != 0;
    }

	public boolean isLineLimit() {
		return (getFormatFlags() & StringFormatFlags.lineLimit) != 0;
    }

	public boolean isNoClip() {
		return (getFormatFlags() & StringFormatFlags.noClip) != 0;
    }

	public boolean isDirectionRightToLeft() {
		return (getFormatFlags() & StringFormatFlags.directionRightToLeft) != 0;
    }

	public boolean isFitBlackBox() {
		return (getFormatFlags() & StringFormatFlags.fitBlackBox) != 0;
    }

	/**
	 * Returns the stored array itself, not a copy.
	 */
	Point2[] getRanges() {
		return this.ranges;
	}	

	public boolean isGenericTypographic() {
		return genericTypographic;
	}

	/**
	 * Arrays longer than 32 throw; an empty array leaves the previous ranges unchanged. The array
	 * is copied shallowly, so the Point2 elements are shared.
	 */
	public void setRanges(Point2[] range) {
		if(range == null)
        {
            throw new NullReferenceException("Value of 'range' cannot be null");
        }
        if (range.length > 32)
        {
            throw new OverflowException("Value of 'range.length' should be less than 32");
        }
        if (range.length == 0)
        {
            return;
        }
        ranges = range.clone();
    }
	
	@Override
	public Object deepClone() {
		// Object.clone copies fields shallowly, so the arrays are then copied so the clone does
		// not share them.
		StringFormat2 format = (StringFormat2) cloneFormat();		
		
		// Copy of ranges array
		if (this.ranges != null)
			format.ranges = this.ranges.clone();
		// Copy of tabStops array
		if (this.tabStops != null)
			format.tabStops = this.tabStops.clone();

		return format;
	}

	@Override
	public String toString() {
		return "[StringFormat, FormatFlags=" + EnumNames.ObserverRegistry(StringFormatFlags.class, this.getFormatFlags()) + "]";
	}

	/**
	 * Current tab stops
	 */
	private float[] tabStops;

	/**
	 * Offset of first tab stop
	 */
	private float firstTabOffset;

	/**
	 * Set of tab stops to be applied to strings of this {@link StringFormat2} object.
	 *
	 * @param firstTabOffset Float value representing the distance between the origin of each line of text and the
	 *                       first tab stop.
	 * @param tabStops       an array of float values representing the tab stops.
	 */
	private void applyTabStops(float firstTabOffset, float[] tabStops) {
		this.tabStops = null;
		// length is never negative, so the offset is always kept, even for an empty array.
		this.firstTabOffset =
				tabStops.length >= 0
				? firstTabOffset
				: 0;
		// An empty array leaves tabStops null, which getTabStops reports as no tab stops with an
		// offset of 0.
		if (tabStops.length <= 0) {
			return;
		}
		this.tabStops = new float[tabStops.length];
		System.arraycopy(tabStops, 0, this.tabStops, 0, tabStops.length);
	}

	/**
	 * Specifies an array of floating-point values that specify the locations of tab stops. This sets these tab stops
	 * for the {@link StringFormat2} object.
	 *
	 * @param firstTabOffset Float value representing the distance between the origin of each line of text and the
	 *                       first tab stop.
	 * @param tabStops                an array of float values representing the tab stops.
	 */
	public void setTabStops(float firstTabOffset, float[] tabStops) {

		if (tabStops == null) {
			throw new NullReferenceException("Value of 'tabStops' cannot be null");
		}
		// A negative offset is rejected before any state changes.
		if (firstTabOffset < 0) {
			throw new ArgumentException("Value of 'firstTabOffset' is invalid");
		}
		applyTabStops(firstTabOffset, tabStops);
	}

	
	public void setRangeStartAndLength(int start, int length) {
		this.rangeLength = length;
        this.rangeStart = start;
	}	

	/**
	 * The offset is returned through firstTabOffset[0], so the array needs at least one element.
	 * The returned tab stops are a copy.
	 */
	public float[] getTabStops(float[] firstTabOffset)
	{

		if (firstTabOffset == null) {
			throw new ArgumentNullException("Value of 'firstTabOffset' cannot be null");
		}

		if (this.tabStops == null) {
			firstTabOffset[0] = 0;
			return new float[0];
		}

		firstTabOffset[0] = this.firstTabOffset;
		float[] tabStops = new float[this.tabStops.length];
		System.arraycopy(this.tabStops, 0, tabStops, 0, this.tabStops.length);

		return tabStops;
	}	
	

	/**
	 * The class implements Cloneable, so the catch is never reached.
	 */
	protected Object cloneFormat() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException ex) {
			// Not possible
			throw new IllegalStateException(ex);
		}
	}
}
