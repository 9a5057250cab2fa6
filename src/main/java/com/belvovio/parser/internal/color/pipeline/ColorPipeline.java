/*
 * Holds a bitmap with two float offsets and writes the bitmap to a stream. When a vertical flip is
 * requested it writes through FlippedBitmapWriter; otherwise it writes directly in the default
 * pixel format.
 */
package com.belvovio.parser.internal.color.pipeline;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.PixelFormat2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.render.raster.core.internal.writers.FlippedBitmapWriter;

public class ColorPipeline {

    private final Bitmap2 transform;
    private final float leftOffset, topOffset;


    public ColorPipeline(Bitmap2 transform, float leftOffset, float topOffset) {
        this.transform = transform;
        this.leftOffset = leftOffset;
        this.topOffset = topOffset;
    }
    
    /**
     * Chooses the writer on each call, so one pipeline can emit both flipped and unflipped copies
     * of the same bitmap.
     */
    public void transferTo(AbstractStream output, boolean verticalFlip) {
        if (verticalFlip) {
            FlippedBitmapWriter.write(transform, output);
        } else {
            transform.writeTo(output, PixelFormat2.defaultFormat());
        }
    }
}
