/*
 * Writes an image to a stream as TIFF. After checking its arguments it wraps the stream, writes
 * the header and the first directory offset, then writes each frame of a MultiFrameImage or else
 * the single raster image. render passes an empty rectangle as the bounds.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff.export;

import com.belvovio.parser.internal.media.raster.engine.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.MultiFrameImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.media.raster.engine.internal.tiffio.TiffWriter;
import com.belvovio.parser.internal.media.raster.engine.internal.tiffio.TiffWriterFactory;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.callbacks.PaintCallback;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.media.raster.engine.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.ImageOptionsBase2;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.io.streams.AbstractStream;

class TiffImageExporter implements PaintCallback {

    @Override
    public final void render(Code39Decoder image, AbstractStream stream, ImageOptionsBase2 options) {
        renderWithBounds(image, stream, options, Rectangle2.EMPTY.copy());
    }

    public final void renderWithBounds(Code39Decoder image, AbstractStream stream, ImageOptionsBase2 optionsBase, Rectangle2 bounds) {
        if (image == null)
            throw new ArgumentNullException2("image");
        if (stream == null)
            throw new ArgumentNullException2("stream");
        if (optionsBase == null)
            throw new ArgumentNullException2("optionsBase");
        final TiffImageData rasterImage = TypeUtils.tryCast(image, TiffImageData.class);
        // Every image must be TiffImageData, multi-frame ones included, because this check runs
        // before the multi-frame branch.
        if (rasterImage == null)
            throw new ArgumentException2("Cannot export non raster images.", "image");
        final TiffOptions2 tiffOptions = TypeUtils.tryCast(optionsBase, TiffOptions2.class);
        if (tiffOptions == null)
            throw new ArgumentException2("Expected TiffOptions.", "optionsBase");
        // The wrapper is closed in the finally block, so it is released even when writing a frame
        // throws.
        final BaseStream baseStream = new BaseStream(stream);
        try {

            final TiffWriter writer = TiffWriterFactory.create(baseStream, tiffOptions.getByteOrder());
            // The header holds the byte order code from the options followed by the TIFF version
            // number 42.
            writer.writeHeader(new short[] {(short)tiffOptions.getByteOrder(), (short)42});
            // The first directory starts at offset 8, directly after the eight header bytes, so
            // nothing may be written between the header and the first frame.
            writer.writeFirstIfdOffset(8L);
            if (TypeUtils.isOfType(image, MultiFrameImage.class)) {
                final MultiFrameImage multiFrameImage = (MultiFrameImage)image;
                final TiffFrame2[] frames = multiFrameImage.getFrames();
                for (int i = 0; i < frames.length; i++) {
                    final TiffFrame2 frame2 = frames[i];
                    // Only the final frame is flagged as last; with three frames, only index 2
                    // passes true. Each frame gets its own copy of bounds, so writeFrame cannot
                    // change the rectangle seen by later frames.
                    TiffFrame2.writeFrame(frame2, writer, i == frames.length - 1, tiffOptions, frame2.syncScale(), frame2.getXmp(), bounds.copy());
                }
            }
            else {
                // A single image is always the last frame, and it has no scale or XMP to pass.
                TiffFrame2.writeFrame(rasterImage, writer, true, tiffOptions, null,null, bounds.copy());
            }
        } finally {
            if (baseStream != null)
                baseStream.close();
        }
    }

}
