/*
 * Offers a tile decoder for ImageOptions: accepts checks the options type, getSource returns a new
 * TileCodecFactory on each call, and getOffset always returns 8.
 */
package com.belvovio.parser.internal.common.api.base.internal.codecs;

import com.belvovio.parser.internal.callbacks.FilterWithSource;
import com.belvovio.parser.internal.callbacks.TileFilter;
import com.belvovio.parser.internal.common.api.base.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions;
import com.belvovio.parser.internal.imaging.ImageOptionsBase2;

public class TileCodecDescriptor implements FilterWithSource {
    @Override
    public final long getOffset() {
        return 8;
    }

    @Override
    public final boolean accepts(ImageOptionsBase2 options) {
        return TypeUtils.isOfType(options, ImageOptions.class);
    }

    @Override
    public final TileFilter getSource() {
        return new TileCodecFactory();
    }
}
