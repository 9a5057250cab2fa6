/*
 * Implements ElementFactory by constructing a new DoubleArrayTagValue from count on each create
 * call and returning it as a TiffDataType2; with no fields, calls are independent.
 */
package com.belvovio.parser.internal.factories;

import com.belvovio.parser.internal.common.lib.runtime.internal.elements.ElementFactory;
import com.belvovio.parser.internal.tifftagvalues.DoubleArrayTagValue;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;

public class ElementFactory02 implements ElementFactory
{
	/* (non-Javadoc)
	 * @see com.belvovio.parser.internal.common.lib.runtime.internal.elements.ElementFactory#create(int)
	 */
	@Override
	public TiffDataType2 create(int count)
	{
		return new DoubleArrayTagValue(count);
	}
}
