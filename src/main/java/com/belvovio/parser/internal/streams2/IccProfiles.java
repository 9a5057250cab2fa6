/*
 * Supplies ICC color profiles as ImageStreamSource objects. The sRGB profile comes from the Java
 * platform's built-in profile, and the RSWOP profile is loaded by name from the "System.Drawing"
 * resource group.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.ported.imaging.runtime.internal.io.MemoryStream2;
import com.belvovio.parser.internal.ported.imaging.runtime.internal.io.SeekableStream;
import com.belvovio.parser.internal.ported.imaging.runtime.internal.sources.ImageStreamSource;
import com.belvovio.parser.internal.ported.imaging.runtime.ms.core.resources.ResourcesLoader;

import java.awt.color.ICC_Profile;

public class IccProfiles {
    /**
     * 1000 is ColorSpace.CS_sRGB. These bytes are read once at class load, and each
     * createSrgbProfile call wraps them in a new MemoryStream2.
     */
    private static final byte[] iccData = ICC_Profile.getInstance(1000).getData();

    public static ImageStreamSource createRswopProfile() {
        return new ImageStreamSource(loadResource("rswop.icm"));
    }

    public static ImageStreamSource createSrgbProfile() {
        return new ImageStreamSource(new MemoryStream2(iccData));
    }

    private static SeekableStream loadResource(String profile) {
        return ResourcesLoader.loadResource("System.Drawing", profile);
    }
}
