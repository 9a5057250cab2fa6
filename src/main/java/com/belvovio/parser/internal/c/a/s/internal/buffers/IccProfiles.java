/*
 * Supplies colour profiles wrapped as IccProfile objects: one read from a bundled resource stream,
 * one built from the JVM's standard sRGB profile bytes. Each call creates a new IccProfile.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.internal.icc.IccProfile;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.core.resources.ResourcesLoader;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

public class IccProfiles {
	/**
	 * Fetched once at class initialisation; each getEmbeddedProfile call passes this same array to
	 * a fresh memory stream.
	 */
	private static final byte[] PROFILE_DATA = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();

	public static IccProfile getSwopProfile() {
		return new IccProfile(loadResource("rswop.icm"));
	}

	public static IccProfile getEmbeddedProfile() {
		return new IccProfile(new MemoryStream2(PROFILE_DATA));
	}

	private static SeekableStream loadResource(String resName) {
		return ResourcesLoader.loadResource("System.Drawing", resName);
	}
}
