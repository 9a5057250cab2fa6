/*
 * Supplies ICC profile data wrapped as StreamWrapper, either loaded from a bundled resource or
 * serialized from the JVM's built-in sRGB profile.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.ms.core.resources.ResourcesLoader;
import com.belvovio.parser.internal.c.a.e.internal.streamwrap.StreamWrapper;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.io.Stream;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;

public class IccProfiles
{

    public static StreamWrapper createSwopProfile()
	{
		return new StreamWrapper(loadProfileResource("rswop.icm"));
	}

	public static StreamWrapper createDefaultCmykProfile()
	{
		// Uses the standard sRGB profile; its raw bytes are copied into an in-memory stream.
		ICC_Profile profile = ICC_Profile
				.getInstance(ColorSpace.CS_sRGB);
		Stream stream = Stream.fromJava(new ByteArrayInputStream(
				profile.getData()));
		return new StreamWrapper(stream);
	}

	private static Stream loadProfileResource(String name)
	{
		return ResourcesLoader.loadResource("System.Drawing", name);
	}
}
