/*
 * Decodes an image by trying TiffReader, JpegReader, PngDecoder and GifFrameReader in that order
 * and returning the first result that does not throw. The reader list is static, filled once at
 * class load and shared by all instances. decodeStream wraps a raw stream in an OffsetStream with
 * a fresh FrameData and hands both to convert.
 */
package com.belvovio.parser.internal.core.api.base.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ColorConverter;
import com.belvovio.parser.internal.c.a.b.internal.jpeg4.GifFrameReader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg4.JpegReader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg4.PngDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg4.TiffReader;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageBase;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.io.streams.AbstractStream;

import java.util.ArrayList;
import java.util.List;

public class CompositeDecoder implements ColorConverter {
    private static List<ColorConverter> decoders = new ArrayList<>();
    static {
        decoders.add(new TiffReader());
        decoders.add(new JpegReader());
        decoders.add(new PngDecoder());
        decoders.add(new GifFrameReader());
    }

    @Override
    public ImageBase convert(OffsetStream offsetStream, FrameData frameData) {
        for (ColorConverter decoder : decoders) {
            try {
                // The first reader that returns without throwing wins, even if it returns null;
                // the same OffsetStream object goes on to the next reader without being rewound
                // here.
                return decoder.convert(offsetStream, frameData);
            } catch (Exception e) {
                // try the next decoder
            }
        }
        // Reached only when every reader threw, so callers must handle a null image.
        return null;
    }

    public ImageBase decodeStream(AbstractStream abstractStream) {
        return this.convert(new OffsetStream(abstractStream), new FrameData());
    }
}
