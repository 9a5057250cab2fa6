/*
 * Caps unlicensed metadata at the evaluation item limit by copying items into a new list, which
 * ends with a watermark item when more items remain; null input or a licensed run returns the
 * input as is.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.util.Iterator;

class MetadataLimiter
{
	public static Iterable<MetadataItem> limitMetadata(Iterable<MetadataItem> metadata)
	{
		if ((metadata == null) || LicenseChecker.isLicensed())
		{
			return metadata;
		}

		List<MetadataItem> limitedMetadata = new List<MetadataItem>();
		Iterator<MetadataItem> iterator = metadata.iterator();

		try
		{
			while (iterator.hasNext())
			{
				MetadataItem item = iterator.next();

				// With a limit of 5, items one to five pass, and a sixth adds the watermark item
				// instead, so the result holds at most six entries.
				if (!LicenseChecker.isWithinMetadataLimit(limitedMetadata.size() + 1))
				{
					limitedMetadata.addItem(new MetadataItem(
							WatermarkProvider.getWatermark(),
							WatermarkProvider.getMetadataLimitWatermark()));
					break;
				}

				limitedMetadata.addItem(item);
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		return limitedMetadata;
	}
}
