/*
 * Converts between text-warp preset names and small integer codes, where each code is the position
 * of its name in one static table of 41 entries.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public  class TextWarpPresets
{
	
	
	private final static StringIndexTable presetNames;
	
	static {
		String noShape = "textNoShape";
		String plain = "textPlain";
		String stop = "textStop";
		String triangle = "textTriangle";
		String triangleInverted = "textTriangleInverted";
		String chevron = "textChevron";
		String chevronInverted = "textChevronInverted";
		String ringInside = "textRingInside";
		String ringOutside = "textRingOutside";
		String archUp = "textArchUp";
		String archDown = "textArchDown";
		String circle = "textCircle";
		String button = "textButton";
		String archUpPour = "textArchUpPour";
		String archDownPour = "textArchDownPour";
		String circlePour = "textCirclePour";
		String buttonPour = "textButtonPour";
		String curveUp = "textCurveUp";
		String curveDown = "textCurveDown";
		String canUp = "textCanUp";
		String canDown = "textCanDown";
		String wave1 = "textWave1";
		String wave2 = "textWave2";
		String doubleWave1 = "textDoubleWave1";
		String wave4 = "textWave4";
		String inflate = "textInflate";
		String deflate = "textDeflate";
		String inflateBottom = "textInflateBottom";
		String deflateBottom = "textDeflateBottom";
		String inflateTop = "textInflateTop";
		String deflateTop = "textDeflateTop";
		String deflateInflate = "textDeflateInflate";
		String deflateInflateDeflate = "textDeflateInflateDeflate";
		String fadeRight = "textFadeRight";
		String fadeLeft = "textFadeLeft";
		String fadeUp = "textFadeUp";
		String fadeDown = "textFadeDown";
		String slantUp = "textSlantUp";
		String slantDown = "textSlantDown";
		String cascadeUp = "textCascadeUp";
		String cascadeDown = "textCascadeDown";
		// Array order defines the codes: "textNoShape" is 0, "textPlain" is 1 and
		// "textCascadeDown" is 40. Inserting or reordering a name changes every later code and
		// breaks any value already stored as a byte.
		presetNames = new StringIndexTable(new String[] { noShape, plain, stop, triangle, triangleInverted, chevron, chevronInverted, ringInside, 
				ringOutside, archUp, archDown, circle, button, archUpPour, archDownPour, circlePour, buttonPour, curveUp, 
				curveDown, canUp, canDown, wave1, wave2, doubleWave1, wave4, inflate, deflate, inflateBottom, 
				deflateBottom, inflateTop, deflateTop, deflateInflate, deflateInflateDeflate, fadeRight, fadeLeft, fadeUp, fadeDown, slantUp, 
				slantDown, cascadeUp, cascadeDown });
	}
	
	
	/** 
	 Converts the element name to a value.
	 
	 @param value The element name.
	 @return The underlying implementation value.
	*/
	public static byte toCode(String value)
	{
		// Returns the table index narrowed to byte. The 41 positions run from 0 to 40 and fit in a
		// byte unchanged, so toCode("textStop") gives 2.
		return (byte)presetNames.indexOf(value);
	}
	
	/** 
	 Translates a value into an enumeration member name.
	 
	 @param value The integer value.
	 @return The element name as a string.
	*/
	public static String toName(byte value)
	{
		// Looks up the name at the given position, the reverse of toCode; toName((byte)2) returns
		// "textStop".
		return presetNames.nameAt(value);
	}
}
