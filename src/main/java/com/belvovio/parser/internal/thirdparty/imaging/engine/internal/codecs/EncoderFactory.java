package com.belvovio.parser.internal.thirdparty.imaging.engine.internal.codecs;

import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;

/**
 * Creates instances for a registered type code.
 */
public interface EncoderFactory
{
	/**
	 * Creates an instance for the given sub type.
	 * 
	 * @param subType The sub type.
	 * @return {@link TiffDataType2} The created instance.
	 */
	TiffDataType2 create(int subType);
}
