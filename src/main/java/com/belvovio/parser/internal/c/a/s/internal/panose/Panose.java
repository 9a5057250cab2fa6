/*
 * Wraps a ten-byte font classification and reads each byte as an unsigned value from 0 to 255.
 * toString turns all ten bytes into labelled lines through the enum classes registered with
 * EnumBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.panose;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.NewLine;

public class Panose {
	/**
	 * Holds the caller's array itself, not a copy made here, so later changes to that array show
	 * through the getters.
	 */
	private byte[] data;
	
	public Panose(byte[] data) {
		if (data == null)
			throw new ArgumentNullException("data");
		
		// Any length other than exactly 10 is refused, which keeps every index from 0 to 9 in the
		// getters in range.
		if (data.length != 10)
			throw new ArgumentException("data");
		
		this.data = data;
	}
	
	public int getFamilyType() {
		// The 0xFF mask turns a signed byte such as -56 into 200.
		return this.data[0] & 0xFF;
	}
	
	public int getSerifStyle() {
		return this.data[1] & 0xFF;
	}
	
	public int getWeight() {
		return this.data[2] & 0xFF;
	}
	
	public int getProportion() {
		return this.data[3] & 0xFF;
	}
	
	public int getContrast() {
		return this.data[4] & 0xFF;
	}
	
	public int getStrokeVariation() {
		return this.data[5] & 0xFF;
	}
	
	public int getArmStyle() {
		return this.data[6] & 0xFF;
	}
	
	public int getLetterform() {
		return this.data[7] & 0xFF;
	}
	
	public int getMidline() {
		return this.data[8] & 0xFF;
	}
	
	public int getXHeight() {
		return this.data[9] & 0xFF;
	}
	
	@Override
	public String toString() {
		// Each of the ten lines, the last one included, ends with NewLine.value.
		return "FamilyType: " + EnumBase.getName(FamilyType.class, this.getFamilyType()) + NewLine.value +
				"SerifStyle: " + EnumBase.getName(SerifStyle.class, this.getSerifStyle()) + NewLine.value +
				"Weight: " + EnumBase.getName(Weight.class, this.getWeight()) + NewLine.value +
				"Proportion: " + EnumBase.getName(Proportion.class, this.getProportion()) + NewLine.value +
				
				"Contrast: " + EnumBase.getName(Contrast.class, this.getContrast()) + NewLine.value +
				"StrokeVariation: " + EnumBase.getName(StrokeVariation.class, this.getStrokeVariation()) + NewLine.value +
				"ArmStyle: " + EnumBase.getName(ArmStyle.class, this.getArmStyle()) + NewLine.value +
				"Letterform: " + EnumBase.getName(Letterform.class, this.getLetterform()) + NewLine.value +
				
				"Midline: " + EnumBase.getName(Midline.class, this.getMidline()) + NewLine.value +
				"XHeight: " + EnumBase.getName(XHeight.class, this.getXHeight()) + NewLine.value;
	}
}
