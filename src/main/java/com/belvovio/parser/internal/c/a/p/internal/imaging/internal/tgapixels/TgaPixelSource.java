/*
 * Supplies the pixels of a raster image as ARGB32 rows to a pixel processor, and reports raw-data
 * access as unavailable. A call to loadPartialArgb32Pixels builds a PixelLoader bound to the
 * caller's processor. It first pushes the whole image bounds through that loader, then hands the
 * same loader, the requested rectangle and the stored settings to ImageProcessor.process. The
 * loader reads pixels through its base class from the owning source's image. It reports memory
 * estimates of four ARGB bytes plus the image's own bytes per pixel.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tgapixels;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ChunkLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.MemoryLimits;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels2.RasterReader;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterImage2;

public class TgaPixelSource extends DisposableResource implements DataLoader {
    /**
     * Passed unchanged to ImageProcessor.process on each partial load.
     */
    private final ImageSource settings;
    private final RasterImage2 image;

    public TgaPixelSource(RasterImage2 image, ImageSource settions)
    {
        this.image = image;
        this.settings = settions;
    }
     
    @Override
    public final boolean isRawDataAvailable() {
        // Because this returns false, getRawDataSettings gives null and loadRawData throws
        // NotSupportedException, so pixels come only through loadPartialArgb32Pixels.
        return false;
    }

     
    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return null;
    }

     
    @Override
    public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 dstRawDataSettings, ByteRowSink bytesRowSink) {
        throw new NotSupportedException();
    }

     
    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor2 pixelsRowSink) {
        // The whole image bounds are delivered to the processor before the requested rectangle is
        // handed to ImageProcessor.process with the same loader.
        PixelLoader loader = new PixelLoader(this, pixelsRowSink);
        loader.load(image.getBounds());

        ImageProcessor.process(rectangle, loader, this.settings);
    }
    
    
    
    /**
     * Gives the nested loader access to the owning source's image without the loader storing the
     * image itself.
     */
    private static class PixelSourceBase extends TextStyle {
        
        protected final TgaPixelSource owner;
        
        protected PixelSourceBase(TgaPixelSource owner) {
            this.owner = owner;
        }
        
        // reads the region of the owner's image as ARGB32 pixels
        protected final int[] readPixels(Rectangle2 rectangle)
        {
            return RasterReader.readPixelRegion(owner.image, rectangle);
        }
    }
    
    private static class PixelLoader extends PixelSourceBase implements ChunkLoader {
        private final PixelProcessor2 processor;

        public PixelLoader(TgaPixelSource owner, PixelProcessor2 processor)
        {
            super(owner);
            this.processor = processor;
        }

        @Override
        public final void load(Rectangle2 rectangle)
        {
            int pixelCount = rectangle.getWidth() * rectangle.getHeight();
            // A maximum of zero or less means no limit. Otherwise a region larger than the limit
            // fails with OutOfMemoryError before any pixel buffer is read.
            if (MemoryLimits.getMaxPixels() > 0 && pixelCount > MemoryLimits.getMaxPixels())
                throw new OutOfMemoryError();

            final int[] argb32Pixels = readPixels(rectangle);

            // The processor receives the pixel array together with the rectangle's location as the
            // start point and its right and bottom as the end point.
            processor.process(rectangle, argb32Pixels,
                    rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        @Override
        public final long estimateRegionBytes(Rectangle2 rectangle)
        {
            // Each pixel costs four bytes of ARGB32 output plus the image's own bytes per pixel,
            // so a 100x10 region of a 3-byte-per-pixel image estimates 4000 + 3000 = 7000 bytes.
            long argb32 = 4L;
            long byteCount = (long) (owner.image.getBytesPerPixel());
            return argb32 * rectangle.getWidth() * rectangle.getHeight() +
                    rectangle.getWidth() * rectangle.getHeight() * byteCount;
        }

        @Override
        public final long estimateRowBytes(Rectangle2 rectangle)
        {
            // Applies the same per-pixel cost to one row only, so a 100-pixel row at 3 bytes per
            // pixel estimates 400 + 300 = 700 bytes.
            long argb32 = 4L;
            long byteCount = (long) (owner.image.getBytesPerPixel());
            return argb32 * rectangle.getWidth() +
                    byteCount * rectangle.getWidth();
        }

        @Override
        public final long estimateBaseBytes()
        {
            // Gives the cost of a single pixel, for example 4 + 3 = 7 bytes.
            long argb32 = 4L;
            long byteCount = (long) (owner.image.getBytesPerPixel());
            return argb32 + byteCount;
        }
    }
}
