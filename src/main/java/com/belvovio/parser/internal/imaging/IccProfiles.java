/*
 * Builds ReferenceSpec wrappers around ICC profile data: a SWOP profile read from a bundled
 * resource on each call, and an sRGB profile whose bytes come from the Java runtime.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.cache.lookup.internal.ms.core.resources.ResourcesLoader;
import com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

public class IccProfiles {
    private static final String swopProfileName = "rswop.icm";
    private static final String srgbProfileName = "sRGB_v4_ICC_preference_displayclass.icc";

    /**
     * US Web Coated (SWOP) ICC profile
     */
    public static ReferenceSpec createSwopProfile() {
        return new ReferenceSpec(loadProfileResource(swopProfileName));
    }

    /**
     * sRGB ICC profile
     */
    public static ReferenceSpec createDefaultProfile() {
        return new ReferenceSpec(new ByteArrayStream(defaultProfileData));
    }

    private static AbstractStream loadProfileResource(String fileName) {
        return ResourcesLoader.loadResource("System.Drawing", fileName);
    }

    /**
     * Read once during class initialization from the runtime's built-in sRGB profile; each
     * createDefaultProfile call wraps these bytes in a new ByteArrayStream.
     */
    private static final byte[] defaultProfileData = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
}
