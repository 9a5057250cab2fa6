/*
 * Copies decoder state to a target codec. A TiffTileReader target gets data, or the source codec's
 * data when data is null and the source is also a tile reader. A TiffJpegDecoder target gets
 * ifdEntries by the same rule. The two checks are independent, so a target of both kinds receives
 * both.
 */
package com.belvovio.parser.internal.c.a.s.internal.copying;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.tiff2.TiffJpegDecoder;
import com.belvovio.parser.internal.c.a.s.internal.tiff2.TiffTileReader;
import com.belvovio.parser.internal.tiff4.TiffCodec2;
import com.belvovio.parser.internal.tiff4.TiffDataType2;

public class FontTableCopier
{
	public static void copyTables(TiffCodec2 target, TiffCodec2 codec, byte[] data, TiffDataType2[] ifdEntries)
	{
		TiffTileReader tileReader = ObjectCasts.castTo(target, TiffTileReader.class);

		if (tileReader != null)
		{
			// Fall back to the source codec's data when none is given
			if (data == null && ObjectCasts.is(codec, TiffTileReader.class))
			{
				TiffTileReader extractedCodec = (TiffTileReader)codec;
				data = extractedCodec.getData();
			}
			tileReader.setData(data);
		}

		TiffJpegDecoder jpegTarget = ObjectCasts.castTo(target, TiffJpegDecoder.class);
		if (jpegTarget != null)
		{
			if (ifdEntries == null && ObjectCasts.is(codec, TiffJpegDecoder.class))
			{
				TiffJpegDecoder extractedCodec = (TiffJpegDecoder)codec;
				ifdEntries = extractedCodec.getIfdEntries();
			}
			jpegTarget.setIfdEntries(ifdEntries);
		}
	}
}
