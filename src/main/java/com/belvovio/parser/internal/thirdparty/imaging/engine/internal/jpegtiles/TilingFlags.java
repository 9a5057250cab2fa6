/*
 * Holds a single compile-time boolean switch, fixed at false.
 */
package com.belvovio.parser.internal.thirdparty.imaging.engine.internal.jpegtiles;

public class TilingFlags
{
	public static final boolean enabled = false;
}
