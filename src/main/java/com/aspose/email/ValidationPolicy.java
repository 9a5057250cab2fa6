/*
 * Two validation levels as integer constants, SyntaxOnly 0 and SyntaxAndDomain 1, registered by
 * name. The private constructor leaves the class usable only through its static values.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Defines validation policies.
 * 
 */
public final class ValidationPolicy extends j {
	static {
		j.register(new j.e(ValidationPolicy.class, Integer.class) {
			{
				addConstant(StringDecoder.decode(new byte[] {}), ValidationPolicy.SyntaxOnly);
				addConstant(StringDecoder.decode(new byte[] {}), ValidationPolicy.SyntaxAndDomain);

			}
		});
	}

	private ValidationPolicy() {
	}

	public static final int SyntaxOnly = 0;

	public static final int SyntaxAndDomain = 1;
}
