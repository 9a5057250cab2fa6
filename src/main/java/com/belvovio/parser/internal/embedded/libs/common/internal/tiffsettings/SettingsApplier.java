/*
 * Copies strip data and directory entries onto a target image. A TiffStripImage target gets data,
 * or the source's data when data is null. A TiffPage target loads entries, or the source's entries
 * when entries is null. Both branches run for a target of both types.
 */
package com.belvovio.parser.internal.embedded.libs.common.internal.tiffsettings;

import com.belvovio.parser.internal.ccitt.TiffPage;
import com.belvovio.parser.internal.ccitt.TiffStripImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.StripImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class SettingsApplier
{
	public static void applySettings(StripImage target, StripImage source, byte[] data, TiffDataType2[] entries)
	{
		TiffStripImage stripImage = TypeUtils.castTo(target, TiffStripImage.class);
		if (stripImage != null)
		{
			byte[] data1 = data;
			if (data1 == null)
				data1 = TypeUtils.isInstance(source, TiffStripImage.class) ? ((TiffStripImage) (source)).getData() : null;
			stripImage.setData(data1);
		}

		TiffPage page = TypeUtils.castTo(target, TiffPage.class);
		if (page != null)
		{
			TiffDataType2[] entries1 = entries;
			if (entries1 == null)
				entries1 = TypeUtils.isInstance(source, TiffPage.class) ? ((TiffPage) (source)).getEntries() : null;
			page.loadEntries(entries1);
		}
	}
}
