/*
 * Builds a new AsciiTagValue from count on every create call and returns it as TiffDataType2; no
 * fields, so each call is independent.
 */
package com.belvovio.parser.internal.factories;

import com.belvovio.parser.internal.common.lib.runtime.internal.elements.ElementFactory;
import com.belvovio.parser.internal.tifftagvalues.AsciiTagValue;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;

public class ElementFactory06 implements ElementFactory
{
	/* (non-Javadoc)
	 * @see com.belvovio.parser.internal.common.lib.runtime.internal.elements.ElementFactory#create(int)
	 */
	public TiffDataType2 create(int count)
	{
		return new AsciiTagValue(count);
	}
}
