/*
 * Defines subtotal codes where every value except NONE is one distinct bit, so several kinds can
 * be combined into one int with bitwise OR and tested with AND; for example SUM | COUNT gives 0x6.
 */
package com.belvovio.parser.internal.chart.layout;

public final class PivotFieldSubtotalType
{
	public static final int NONE 	= 0x00000000;
	public static final int AUTOMATIC 	= 0x00000001;
	public static final int SUM 			= 0x00000002;
	public static final int COUNT 		= 0x00000004;
	public static final int AVERAGE 		= 0x00000008;
	public static final int MAX 			= 0x00000010;
	public static final int MIN 			= 0x00000020;
	public static final int PRODUCT 		= 0x00000040;
	public static final int COUNT_NUMS 	= 0x00000080;
	public static final int STDEV 		= 0x00000100;
	public static final int STDEVP 		= 0x00000200;
	public static final int VAR 			= 0x00000400;
	public static final int VARP 			= 0x00000800;

	/**
	 * Private so no instances can be created.
	 */
	private PivotFieldSubtotalType()
	{
	}
}
