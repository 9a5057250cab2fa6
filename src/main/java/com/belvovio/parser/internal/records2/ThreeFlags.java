/*
 * Packs three booleans into bits 0x1, 0x2 and 0x4 of a 16-bit word. The word can be read from a
 * stream, written back, and copied through copy or cloneT.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ThreeFlags implements IGenericCloneable {
	
	public ThreeFlags() {
		setFirstFlag(false);
		setSecondFlag(false);
		setThirdFlag(false);
	}
	
	public ThreeFlags(StreamReader2 dataStream) {
		read(dataStream);
	}
	
	public ThreeFlags(boolean flag1, boolean flag2, boolean flag3) {
		setFirstFlag(flag1);
		setSecondFlag(flag2);
		setThirdFlag(flag3);
	}

	void read(StreamReader2 dataStream) {
		// Bits other than the low three are ignored, so they are written back as zero.
		int value = dataStream.readInt16();
		setFirstFlag((value & 1) != 0);
		setSecondFlag((value & 2) != 0);
		setThirdFlag((value & 4) != 0);
	}
	
	void write(StreamWriter2 writer) {
		int value = 0;
		if (isFirstFlag())
			value |= 1;
		if (isSecondFlag())
			value |= 2;
		if (isThirdFlag())
			value |= 4;
		// For example, the first and third flags set give 1 | 4 = 5.
		writer.writeUInt16(value);
	}
	
	int getSize() {
		return Short.BYTES;
	}
	
	/**
	 * other must not be null; the flags are compared one by one, and a mismatch returns false at
	 * once.
	 */
	boolean isSameAs(ThreeFlags other) {
		if (isFirstFlag() != other.isFirstFlag())
			return false;
		if (isSecondFlag() != other.isSecondFlag())
			return false;
		if (isThirdFlag() != other.isThirdFlag())
			return false;
		return true;
	}
	
	/**
	 * Returns a new, independent instance, so changing the copy leaves this one unchanged.
	 */
	public ThreeFlags copy() {
		return new ThreeFlags(isFirstFlag(), isSecondFlag(), isThirdFlag());
	}

	public boolean isFirstFlag() {
		return firstFlag;
	}
	public void setFirstFlag(boolean value) {
		firstFlag = value;
	}
	private boolean firstFlag;	
	
	public boolean isSecondFlag() {
		return secondFlag;
	}
	public void setSecondFlag(boolean value) {
		secondFlag = value;
	}
	private boolean secondFlag;
	
	public boolean isThirdFlag() {
		return thirdFlag;
	}
	public void setThirdFlag(boolean value) {
		thirdFlag = value;
	}
	private boolean thirdFlag;

	@Override
	public Object cloneT() {
		return copy();
	}
}
