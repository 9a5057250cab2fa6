/*
 * Pairs a mode string and a quality string, and names itself by joining them with a colon and
 * ending with a semicolon.
 */
package com.belvovio.parser.internal.bundled.library.core.internal.values;

import com.belvovio.parser.internal.barcode.core.StringUtils;

public final class Rendition extends com.belvovio.parser.internal.external.graphics.metafiles.internal.names.NamedBase {

	private String mode;

	public final String getMode() {
		return mode;
	}

    public final void setMode(String mode) {
		this.mode = mode;
	}

	private String quality;

    public final String getQuality() {
		return quality;
	}

	public final void setQuality(String quality) {
		this.quality = quality;
	}

    public Rendition() {
    }

    public Rendition(String mode, String quality) {
        setMode(mode);
        setQuality(quality);
    }

    @Override
    public String getName() {
        // Mode print and quality draft give print:draft; and the trailing semicolon is part of the
        // fixed pattern.
        return StringUtils.format("{0}:{1};", new Object[] { getMode(), getQuality() });
    }

    /**
     * Quality strings in alphabetical order; nothing in this class checks setQuality against them,
     * so any string is accepted.
     */
    public static final String[] QUALITY_PRESETS = {
            "default",
            "draft",
            "low-res",
            "proof",
            "screen",
            "thumbnail"
    };
}
