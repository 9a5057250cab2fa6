package com.belvovio.parser.internal.c.a.e.internal.guid;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ShortConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.vendor.dotnet.imaging.system.Struct;

/**
 * Represents a globally unique identifier (GUID).
 * 
 */
public class Guid extends Struct {
	private int data1;
	private short data2;
	private short data3;
	private long data4;

	public Guid() {
	}

	public Guid(int data1, short data2, short data3, long data4) {
		this();
		setData1(data1);
		setData2(data2);
		setData3(data3);
		setData4(data4);
	}

	/**
	 * Gets/sets the first part of this {@link Guid}
	 * 
	 * @return
	 */
	public final int getData1() {
		return this.data1;
	}

	public final void setData1(int value) {
		this.data1 = value;
	}

	/**
	 * Gets/sets the second part of this {@link Guid}
	 * 
	 * @return
	 */
	public final short getData2() {
		return this.data2;
	}

	public final void setData2(short value) {
		this.data2 = value;
	}

	/**
	 * Gets/sets the third part of this {@link Guid}
	 * 
	 * @return
	 */
	public final short getData3() {
		return this.data3;
	}

	public final void setData3(short value) {
		this.data3 = value;
	}

	/**
	 * Gets/sets the fourth part of this {@link Guid}
	 * 
	 * @return
	 */
	public final long getData4() {
		return this.data4;
	}

	public final void setData4(long value) {
		this.data4 = value;
	}

	/**
	 * The GUID represented by the {@link Guid} instance as a string of 32
	 * hexadecimal digits in the format:
	 * <CODE>"{00000000-0000-0000-0000-000000000000}".<CODE>
	 * 
	 */
	public String toString() {
		// mask is never read; the masking on the next lines uses its own literals.
		long mask = 281474976710655L;
		// The top 16 bits of data4 form the fourth group.
		short data5 = (short) (getData4() >>> 48);
		// Keeps the low 48 bits of data4, printed as the twelve-digit last group.
		long data6 = getData4() & 0x00000000FFFFFFFFFFFFL;
		// The doubled braces produce the literal outer braces around the five hex groups.
		return StringHelper.format("{{{0}-{1}-{2}-{3}-{4}}}", IntConverter.formatInt(getData1(), "X8"), ShortConverter.formatShort(getData2(), "X4"), ShortConverter.formatShort(getData3(), "X4"), ShortConverter.formatShort(data5, "X4"), LongParser.format(data6, "X12"));

	}

	/**
	 * copyFields copies nothing, so duplicate() and clone() return a Guid whose four parts are all
	 * zero.
	 */
	public void copyFields(Guid device) {
	}

	public Guid duplicate() {
		Guid device = new Guid();
		copyFields(device);
		return device;
	}

	@Override
	public Object clone() {
		return duplicate();
	}

	/**
	 * Returns true when all four parts of the given Guid match those of this one.
	 */
	private boolean equalsStruct(Guid other) {
		return getData1() == other.getData1() && getData2() == other.getData2()
				&& getData3() == other.getData3() && getData4() == other.getData4();
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument is never equal; the same reference always is.
		if (ObjectHelper.referenceEquals(null, obj))
	            return false;
	        if (ObjectHelper.referenceEquals(this, obj))
	            return true;

	        if (!(obj instanceof Guid))
	            return false;
	        return equalsStruct((Guid)(obj));
	}

	@Override
	public Object Clone() {
		return duplicate();
	}

	@Override
	public void CloneTo(Object ms) {
		copyFields ((Guid)ms);
	}
}
