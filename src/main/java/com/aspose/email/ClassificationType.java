package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies type of folder for sender emails separation.
 */
public final class ClassificationType extends j {
	private ClassificationType() {
	}

	/**
	 * Email will be placed in Focused folder.
	 */

	public static final int Focused = 0;

	/**
	 * Email will be placed in Other folder.
	 */

	public static final int Other = 1;

	static {
		j.register(new j.e(ClassificationType.class, Integer.class) {
			{
				addConstant(ByteStringDecoder.decode(
						new byte[] {}), 0);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 1);
			}
		});
	}
}
