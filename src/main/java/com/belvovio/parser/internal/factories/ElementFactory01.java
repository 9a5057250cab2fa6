/*
 * Supplies a new UShortArrayTagValue, built from the given count, on every create call, typed as
 * TiffDataType2; the factory keeps no state between calls.
 */
package com.belvovio.parser.internal.factories;

import com.belvovio.parser.internal.common.lib.runtime.internal.elements.ElementFactory;
import com.belvovio.parser.internal.tifftagvalues.UShortArrayTagValue;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;

public class ElementFactory01 implements ElementFactory
{
	/* (non-Javadoc)
	 * @see com.belvovio.parser.internal.common.lib.runtime.internal.elements.ElementFactory#create(int)
	 */
	@Override
	public TiffDataType2 create(int count)
	{
		return new UShortArrayTagValue(count);
	}
}
