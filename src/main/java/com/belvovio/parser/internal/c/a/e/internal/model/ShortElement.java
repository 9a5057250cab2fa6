/*
 * Short-valued record whose getter defers to BaseRecordD and whose setter passes only zero on to
 * it.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.vendor.graphics.metafile.system.exceptions.ArgumentOutOfRangeException;

public class ShortElement extends BaseRecordD
{
	public ShortElement(Record recordA)
	{
		super(recordA);
	}

	@Override
	public short getValue()
	{
		return super.getValue();
	}

	// Only zero is accepted
	@Override
	public void setValue(short value)
	{
		// The check runs before the base call, so a rejected value leaves the stored value
		// untouched.
		if (value != 0)
		{
			throw new ArgumentOutOfRangeException("value");
		}

		super.setValue(value);
	}
}
