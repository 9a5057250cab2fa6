/*
 * Enumeration held as int constants, ENCODED 0 and LITERAL 1. The static block registers the same
 * numbers with EnumBase under the names "Encoded" and "Literal", and the private constructor
 * blocks instantiation.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Enum with text encoding kinds.
 */
final class TextEncodingKind extends EnumBase {

	/**
	 * Text with encoded entities.
	 */
	public static final int ENCODED = 0;
	/**
	 * Literal text.
	 */
	public static final int LITERAL = 1;

	private TextEncodingKind() {
	}
	
	static {
        EnumBase.register(new EnumBase.EnumEntry(TextEncodingKind.class, Integer.class) {
            {
                this.addValue("Encoded", 0L);
                this.addValue("Literal", 1L);
            }
        });
    }
}
