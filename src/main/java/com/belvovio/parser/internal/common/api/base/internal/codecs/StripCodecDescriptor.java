/*
 * Offers a strip decoder for TIFF options: accepts checks whether the options are a TiffOptions2,
 * getSource returns a new StripCodecFactory on each call, and getOffset always returns the fixed
 * value 32.
 */
package com.belvovio.parser.internal.common.api.base.internal.codecs;

import com.belvovio.parser.internal.callbacks.FilterWithSource;
import com.belvovio.parser.internal.callbacks.TileFilter;
import com.belvovio.parser.internal.common.api.base.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.imaging.ImageOptionsBase2;

class StripCodecDescriptor implements FilterWithSource {
    @Override
    public final long getOffset() {
        return 32;
    }

    @Override
    public final boolean accepts(ImageOptionsBase2 options) {
        return TypeUtils.isOfType(options, TiffOptions2.class);
    }

    @Override
    public final TileFilter getSource() {
        return new StripCodecFactory();
    }
}
