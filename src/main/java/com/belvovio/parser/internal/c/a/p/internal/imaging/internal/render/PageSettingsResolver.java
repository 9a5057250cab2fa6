/*
 * Chooses the RenderSettings for a settings holder. Image info comes first and is copied into
 * fresh settings; otherwise the holder's own settings are used, or new default settings when it
 * has none.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render;

import com.belvovio.parser.internal.imaging.internal.rendering.RenderSettings;
import com.belvovio.parser.internal.c.a.p.internal.info.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.options.SettingsHolder;

public final class PageSettingsResolver {

    /**
     * When image info exists, any render settings already on the holder are ignored; the holder's
     * settings are returned as the same object, not a copy.
     */
    public static RenderSettings resolveSettings(SettingsHolder imageOptions) {
        final RenderSettings result;

        if (imageOptions.getImageInfo() != null) {
            // recreate settings from the image info
            result = fromImageInfo(imageOptions.getImageInfo());
        } else if (imageOptions.getRenderSettings() == null) {
            result = new RenderSettings();
        } else {
            result = imageOptions.getRenderSettings();
        }

        return result;
    }

    /**
     * Copies smoothing, page source, transparency, quality and offset into new settings; all other
     * settings keep their defaults.
     */
    public static RenderSettings fromImageInfo(ImageInfo imageInfo) {
        RenderSettings result = new RenderSettings();
        result.setSmoothing(imageInfo.getSmoothing());
        result.setPageSource(imageInfo.getPageSource());
        result.setTransparency(imageInfo.getTransparency());
        result.setQuality(imageInfo.getQuality());
        result.setOffset(imageInfo.getOffset());

        return result;
    }

    private PageSettingsResolver() {
    }
}
