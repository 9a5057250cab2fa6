package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

/**
 * Specifies how to trim characters from a string that does not completely fit
 * into a layout shape.
 */

public final class StringTrimming extends EnumBase {
	static {
		// Registers names for EnumBase lookups; values must match the constants below, and
		// setTrimming relies on none..ellipsisPath being contiguous.
		EnumBase.register(new EnumRegistration(StringTrimming.class, Integer.class) {
			{
				addConstant("None", 0L);
				addConstant("Character", 1L);
				addConstant("Word", 2L);
				addConstant("EllipsisCharacter", 3L);
				addConstant("EllipsisWord", 4L);
				addConstant("EllipsisPath", 5L);
			}
		});
	}

	/**
	 * Indicates that no trimming is done.
	 */
	public static final int none = 0;
	
	/**
	 * Specifies that the text is trimmed to the nearest character.
	 */
	public static final int character = 1;

	/**
	 * Specifies that the text is trimmed to the nearest word.
	 */
	public static final int word = 2;

	/**
	 * Specifies that the text is trimmed to the nearest character, and an
	 * ellipsis is inserted at the end of a trimmed line.
	 */
	public static final int ellipsisCharacter = 3;


	/**
	 * Specifies that the text is trimmed to the nearest word, and an ellipsis
	 * is inserted at the end of a trimmed line.
	 */
	public static final int ellipsisWord = 4;

	/**
	 * Specifies that the center is removed from a string of text and an
	 * ellipsis is inserted in that position.
	 */
	public static final int ellipsisPath = 5;
}
