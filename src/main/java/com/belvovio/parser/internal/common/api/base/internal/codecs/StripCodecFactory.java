/*
 * Builds the decoder for one x, y position when the options are a TiffOptions2. It wraps a
 * TiffFrame2, made from those options and coordinates, in a MultiFrameImage; for any other options
 * it returns null.
 */
package com.belvovio.parser.internal.common.api.base.internal.codecs;

import com.belvovio.parser.internal.callbacks.TileFilter;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.MultiFrameImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.common.api.base.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.common.api.base.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.ImageOptionsBase2;

class StripCodecFactory implements TileFilter {
    @Override
    public final Code39Decoder create(BaseStream s, ImageOptionsBase2 options, int x, int y) {
        MultiFrameImage tiffCodec = null;
        // The stream argument s is never read here; the frame gets only the options and
        // coordinates.
        TiffOptions2 tiffOptions = TypeUtils.castTo(options, TiffOptions2.class);
        // If the cast yields null, tiffCodec stays null and that null is returned, so callers must
        // check for it.
        if (tiffOptions != null) {
            tiffCodec = new MultiFrameImage(new TiffFrame2(tiffOptions, x, y));
        }

        return tiffCodec;
    }
}
