/*
 * A TableBase whose constructor always passes 0x200 to the base.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

public class LargeTable extends TableBase
{
	public LargeTable()
	{
		super(0x200);
	}

}
