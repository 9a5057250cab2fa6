/*
 * Registers eight Integer-typed constants for ItemKind with the shared Enum registry when the
 * class is first loaded; the class holds no state and cannot be instantiated.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

/**
 * Item kind.
 */
final class ItemKind extends Enum
{
	/**
	 * Registers the constants of the ItemKind class.
	 */
	static {
		Enum.register(new SimpleEnum(ItemKind.class, Integer.class) {
			{
				// Constants take the values 0 through 7 in the order they are added here.
				addConstant(ByteStringDecoder.decode(new byte[]{}), 0L);
				addConstant(ByteStringDecoder.decode(new byte[]{}), 1L);
				addConstant(ByteStringDecoder.decode(new byte[]{}), 2L);
				addConstant(ByteStringDecoder.decode(new byte[]{}), 3L);
				addConstant(ByteStringDecoder.decode(new byte[]{}), 4L);
				addConstant(ByteStringDecoder.decode(new byte[]{}), 5L);
				addConstant(ByteStringDecoder.decode(new byte[]{}), 6L);
				addConstant(ByteStringDecoder.decode(new byte[]{}), 7L);
			}});
	}

	/**
	 * Forbids instantiation of the ItemKind class.
	 */
	private ItemKind() {
	}
}
