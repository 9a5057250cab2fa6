/*
 * Creates a JpegFrame for one x, y position when the options are an ImageOptions, and returns null
 * for options of any other type.
 */
package com.belvovio.parser.internal.common.api.base.internal.codecs;

import com.belvovio.parser.internal.callbacks.TileFilter;
import com.belvovio.parser.internal.common.api.base.internal.jpeg.JpegFrame;
import com.belvovio.parser.internal.common.api.base.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.common.api.base.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.ImageOptionsBase2;

class TileCodecFactory implements TileFilter {

    @Override
    public final Code39Decoder create(BaseStream s, ImageOptionsBase2 options, int x, int y) {
        JpegFrame jpgCodec = null;
        // The stream parameter s is ignored; only the cast options and the coordinates reach the
        // frame.
        ImageOptions jpegOptions = TypeUtils.castTo(options, ImageOptions.class);
        // A null cast result skips construction, and null goes back to the caller.
        if (jpegOptions != null) {
            jpgCodec = new JpegFrame(jpegOptions, x, y);
        }

        return jpgCodec;
    }
}
