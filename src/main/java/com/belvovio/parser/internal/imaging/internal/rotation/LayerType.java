package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.core.modules.psd.internal.system.EnumBase;

/**
 * Holder for the layer type codes 1 to 5 as plain bytes. It has no instances.
 */
public final class LayerType {
	/**
	 * Represents the regular layer.
	 */
	public static final byte REGULAR = 1;

	/**
	 * Represents the text layer.
	 */
	public static final byte TEXT = 2;

	/**
	 * Represents the adjustment layer, pertains to layers that contain no
	 * pixels of their own, instead describing operations applied to the layers
	 * below.
	 */
	public static final byte ADJUSTMENT = 3;

	/**
	 * Solid color, gradient, or pattern layer.
	 */
	public static final byte FILL = 4;

	/**
	 * Represents the smart object layer.
	 */
	public static final byte SMART_OBJECT = 5;

	static {
		// Runs once when the class loads, so the names below are known to EnumBase before any
		// lookup by name.
		EnumBase.register(new TypeRegistrar());
	}

	private LayerType() {
	}

	private static final class TypeRegistrar extends EnumBase.EnumRegistration {
		TypeRegistrar() {
			// Each name is paired with its byte constant. Adding a constant without a line here
			// leaves it unnamed to EnumBase.
			super(LayerType.class, Byte.class);
			addConstant("Regular", REGULAR);
			addConstant("Text", TEXT);
			addConstant("Adjustment", ADJUSTMENT);
			addConstant("Fill", FILL);
			addConstant("SmartObject", SMART_OBJECT);
		}
	}
}
