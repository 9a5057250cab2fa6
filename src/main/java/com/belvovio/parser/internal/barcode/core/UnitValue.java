/*
 * Stateless singleton: the private constructor leaves INSTANCE as the only instance.
 */
package com.belvovio.parser.internal.barcode.core;

@Marker
public class UnitValue {
	public static final UnitValue INSTANCE = new UnitValue();

	private UnitValue()
	{

	}
}
