/*
 * Supplies default color profiles wrapped in PixelSourceFactory. The CMYK profile is read from a
 * bundled resource through ResourcesLoader under the "System.Drawing" group, and the RGB profile
 * is built from the JDK's built-in sRGB ICC profile.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.shaded.barcode.engine.internal.imaging.PixelSourceFactory;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.cache.lookup.internal.ms.core.resources.ResourcesLoader;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

public class IccProfileHelper
{
	private static final String CMYK_PROFILE_RESOURCE = "rswop.icm";
	private static final String RGB_PROFILE_RESOURCE = "sRGB_v4_ICC_preference_displayclass.icc";
	private static final byte[] SRGB_PROFILE_DATA;

	static
	{

		// Read once at class initialization; each getDefaultRGBProfile call wraps this same byte
		// array in a new stream.
		SRGB_PROFILE_DATA = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
	}

	public static PixelSourceFactory getDefaultCmykProfile()
	{
		return new PixelSourceFactory(loadResource("rswop.icm")); //$NON-NLS-1$
	}

	public static PixelSourceFactory getDefaultRGBProfile()
	{
		return new PixelSourceFactory(new ByteArrayStream(SRGB_PROFILE_DATA));
	}

	private static AbstractStream loadResource(String resourceName)
	{
		return ResourcesLoader.loadResource("System.Drawing", resourceName); //$NON-NLS-1$
	}
}
