/*
 * Holds five public static int values; none is final, so any caller can reassign them.
 */
package com.belvovio.parser.internal.core.shared.base.internal.imaging;

public class GridConstants {
	public static int KIND_A = 3;
	public static int KIND_B = 3;
	public static int KIND_C = 5;
	public static int KIND_D = 1;
	public static int KIND_E = 2;
}
