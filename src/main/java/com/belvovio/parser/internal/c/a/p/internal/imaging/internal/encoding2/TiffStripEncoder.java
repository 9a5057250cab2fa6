/*
 * Collects the pixel regions of one frame into a TiffFrameEncoder and writes the finished TIFF
 * bytes once the whole frame has arrived. A pixel countdown starts at width times height, and each
 * writeRows call encodes its region and subtracts the region's area. Only when the count reaches
 * exactly zero is the frame encoded into a memory stream, handed to the writer and finished with
 * the frame height.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.PhotometricConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.PixelRegion;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FrameDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.settings.TiffSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.settings.TiffWriteSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffwriting.ResolutionSetting;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffwriting.TiffFrameEncoder;
import com.belvovio.parser.internal.c.a.p.internal.iostreams.MemoryBufferStream;

public class TiffStripEncoder {
    private final int width;
    private final int height;
    private final FrameDataWriter writer;
    private final TiffFrameEncoder encoder;
    /**
     * Pixels not yet received; a 100 by 50 frame written in regions of 100 by 10 reaches zero on
     * the fifth call.
     */
    private int remainingPixels;

    public TiffStripEncoder(int width, int height, FrameDataWriter writer, TiffSettings options) {
        this.width = width;
        this.height = height;
        this.writer = writer;
        this.remainingPixels = this.height * this.width;
        TiffWriteSettings tiffTags = new TiffWriteSettings();
        // Only the photometric interpretation comes from the given settings; resolution gets a
        // default ResolutionSetting.
        tiffTags.setPhotometric(PhotometricConverter.convert(options.getPhotometric()));
        this.encoder = new TiffFrameEncoder(tiffTags, width, height);
        this.encoder.setResolution(new ResolutionSetting());
    }

    public void writeRows(int[] theData, PixelRegion region) {
        this.encoder.encodeRegion(region.getBounds(), theData);
        this.remainingPixels -= region.getWidth() * region.getHeight();
        if (this.remainingPixels == 0) {
            MemoryBufferStream tempStream = new MemoryBufferStream();
            try {
                this.encoder.encodeTo(tempStream);
                byte[] imageData = tempStream.getBuffer();
                this.writer.write(imageData, (int)tempStream.getLength());
                this.writer.finish(this.height);
            } finally {
                tempStream.dispose();
            }
        }
    }
}
