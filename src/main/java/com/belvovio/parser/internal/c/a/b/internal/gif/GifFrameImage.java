/*
 * Decodes one LZW-compressed, palette-indexed frame on demand from a stream offset recorded at
 * construction. decode seeks to that offset, builds an LzwDecoder and passes an LzwRowDecoder to
 * ImageWriter2; each released region is fully decoded, its pixel count is checked, and the part
 * inside the requested rectangle goes to a ByteRowFilter as palette-index bytes. readInto puts a
 * FrameSinkAdapter in that filter slot, which turns the index bytes into ARGB through the palette
 * and sends them through RowCopier to an IntPixelTransform. setContext must be called before
 * readInto for the graphic control's transparent colour to take effect.
 */
package com.belvovio.parser.internal.c.a.b.internal.gif;

import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette2;
import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeResult;
import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageSettings;
import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageWriter2;
import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.LookupCache;
import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.codec.image.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.compression.LzwDecoder;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.exceptions.LimitException;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.codec.image.base.internal.pixels.IndexedImageSource;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageReleasable;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.codec.image.base.internal.util.GeometryUtils;
import com.belvovio.parser.internal.gif.GifContext;
import com.belvovio.parser.internal.gif.GraphicControlExtension;

/// <summary>
/// Represents a single image data of all images of the gif container.
/// </summary>
public class GifFrameImage implements IndexedImageSource
{
    /**
     * Source of the compressed data; decode repositions it before every read, so its position when
     * decode is entered does not matter.
     */
    private final OffsetStream stream;
    private final IndexedPalette palette;
    private final int width;
    private final int height;
    /**
     * Initial LZW code size, handed unchanged to each new LzwDecoder.
     */
    private final int lzwMinCodeSize;
    /**
     * Chooses which ImageWriter2.write overload decode uses.
     */
    private final boolean interlaced;
    /**
     * Absolute offset of this frame's first compressed byte, used with seek origin 0.
     */
    private final long streamPosition;
    /**
     * Read only by FrameSinkAdapter to find the transparent index; while it is null the palette
     * colours are used unchanged.
     */
    private GifContext context;

    public GifFrameImage(OffsetStream loadPixelsDataStream, long dataPosition,
                         boolean interlaced, IndexedPalette pixelsPalette,
                         int width, int height, int lzwMinCodeSize)
    {
        // Only the stream and palette are checked; the numbers are stored as given, and width and
        // height are later read as unsigned 16-bit values.
        if (loadPixelsDataStream == null)
            throw new ArgumentNullException2("loadPixelsDataStream");
        if (pixelsPalette == null)
            throw new ArgumentNullException2("pixelsPalette");

        this.streamPosition = dataPosition;
        this.stream = loadPixelsDataStream;
        this.palette = pixelsPalette;
        this.width = width;
        this.height = height;
        this.lzwMinCodeSize = lzwMinCodeSize;
        this.interlaced = interlaced;

    }

    
    public boolean isReady()
    {
        return false;
    }
    public FrameFormat getFormat()
    {
        throw new NotImplementedException2();
    }
    public IndexedPalette getPalette()
    {
        return palette;
    }
    public void decode(Rectangle2 rectangle, FrameFormat format, ByteRowFilter sink)
    {
        throw new NotImplementedException2();
    }

    
    /**
     * Must be set before readInto for transparency to apply, because FrameSinkAdapter reads the
     * context on every row batch.
     */
    public void setContext(GifContext value)
    {
        context = value;
    }

    /**
     * decode overwrites its rectangle argument through copyTo, so it gets a copy and the caller's
     * rectangle stays unchanged; the adapter keeps its own copy as the area it writes to.
     */
    public void readInto(Rectangle2 rect, IntPixelTransform sink)
    {
        FrameSinkAdapter adapter = new FrameSinkAdapter(rect.copy(), this, sink);

        decode(rect.copy(), adapter);
    }

    public void decode(Rectangle2 rectangle, ByteRowFilter sink)
    {
        // origin 0: from the beginning of the stream
        this.stream.seek(streamPosition, 0);


        // A new decoder per call means LZW state starts over, and together with the seek above
        // each call decodes from the start of this frame's data.
        LzwDecoder decoder = new LzwDecoder(this.stream, lzwMinCodeSize);
        decoder.reset();
        // The adapter receives a copy of the requested rectangle before the next line overwrites
        // it, so cropping still uses the original request.
        LzwRowDecoder adapter = new LzwRowDecoder(decoder, sink, rectangle.copy());
        // The decode area becomes full width from the top down to the requested bottom, because an
        // LZW stream can only be decoded from its start; for example a request of (10,20)-(30,40)
        // on a 100-wide frame becomes (0,0)-(100,40).
        Rectangle2.fromLTRB(0, 0, width & 0xFFFF, rectangle.getBottom()).copyTo(rectangle);
        // Only the interlaced path also passes the frame dimensions; & 0xFFFF reads them as
        // unsigned 16-bit values.
        if (this.interlaced)
            ImageWriter2.write(rectangle.copy(), width & 0xFFFF, height & 0xFFFF, adapter);
        else
            ImageWriter2.write(rectangle.copy(), adapter);

    }

    /**
     * Turns ARGB pixels back into palette-index bytes with a LookupCache and passes them to a
     * ByteRowFilter, optionally through a remap table that sends one colour to a fixed transparent
     * index.
     */
    private static class IndexedPixelWriter implements IntPixelTransform
    {
        private final ByteRowFilter sink;
        private final LookupCache lookup;
        private final IndexedPalette palette;
        private final int[] remap;
        private boolean useRemap = true;
        private final byte transparentIndex;
        private final int transparentColor;

        public IndexedPixelWriter(ByteRowFilter sink, IndexedPalette palette,
                                  int[] remap, byte transparentIndex,
                                  int transparentColor)
        {
            this.sink = sink;
            this.palette = palette;
            this.lookup = new LookupCache(palette);
            this.remap = remap;
            this.transparentIndex = transparentIndex;
            this.transparentColor = transparentColor;
            if (this.remap == null)
            {
                useRemap = false;
            }
        }

        
        /**
         * Output has one byte per input pixel; with remap, a pixel equal to transparentColor
         * becomes transparentIndex and any other pixel becomes remap[lookup index], and without
         * remap the lookup index is used directly.
         */
        public void transformPixels(Rectangle2 sourceRectangle, int[] pixels,
                                    Point2 start, Point2 end)
        {
            byte[] bytes = new byte[pixels.length];
            if (useRemap)
            {
                for (int i = 0; i < pixels.length; i++)
                {
                    // The transparency test runs before the lookup, so the transparent colour
                    // never goes through remap, even if the palette also holds it.
                    if(pixels[i]==transparentColor)
                    {
                        bytes[i] = transparentIndex;
                    }
                    else
                    {
                        bytes[i] = (byte) remap[this.lookup.getIndex(pixels[i])];
                    }

                }
            }
            else
            {
                for (int i = 0; i < pixels.length; i++)
                {
                    // The cast keeps only the low 8 bits of the index, so an index of 256 or more
                    // would wrap.
                    bytes[i] = (byte) this.lookup.getIndex(pixels[i]);
                }
            }
            // The rectangle and points are passed through unchanged; only the pixel type changes.
            this.sink.processBytes(sourceRectangle.copy(), bytes, start.toPoint(), end.toPoint());
        }

        
    }

    /**
     * The ImageReleasable that ImageWriter2 calls with regions to produce; it decodes each
     * region's index bytes and forwards only the part that overlaps the originally requested
     * bounds.
     */
    private static class LzwRowDecoder implements ImageReleasable
    {
        private final LzwDecoder decoder;
        private final ByteRowFilter filter;
        private final IndexedPalette palette = null;
        private final ColorPalette2 colorPalette = null;
        private final int[] remap = null;
        private final byte transparentIndex = 0;
        private final int transparentColor = 0;
        private final int offset = 0;
        private final boolean useRemap = false;
        /**
         * The rectangle requested from decode, before it was widened to full frame width.
         */
        private final Rectangle2 bounds;

        public LzwRowDecoder(LzwDecoder decoder, ByteRowFilter sink,
                             Rectangle2 rectangle)
        {
            bounds = new Rectangle2();
            rectangle.copyTo(bounds);
            this.decoder = decoder;
            this.filter = sink;
        }

        
        /**
         * The decoder fills exactly destWidth * destHeight bytes; anything shorter, or a stream
         * that has not finished, is rejected before any bytes reach the filter.
         */
        public void release(Rectangle2 destRect)
        {
            int destWidth = destRect.getWidth();
            int destHeight = destRect.getHeight();
            int pixelsCount = destWidth * destHeight;
            // A positive ImageSettings.getMaxPixels() caps the region size; for example, with a
            // cap of 1,000,000 a 1001x1000 region throws before any buffer is allocated.
            if (ImageSettings.getMaxPixels() > 0 && pixelsCount > ImageSettings.getMaxPixels())
                throw new OutOfMemoryException2();

            // The part of the decoded region that the caller asked for; it is empty when the
            // region lies wholly outside the request.
            Rectangle2 interRect = Rectangle2.intersect(destRect.copy(), bounds.copy()).copy();

            byte[] bytes = new byte[pixelsCount];

            // buffer for the cropped region, needed only when the frame is partially visible
            byte[] decompressed = null;
            // The crop buffer is allocated only when the overlap is non-empty and differs from the
            // region's size; otherwise null is passed to extractRegion.
            if ((interRect.getWidth() > 0) && (interRect.getHeight() > 0) && !interRect.equals(GeometryUtils.getSize(destRect)))
                decompressed = new byte[interRect.getWidth() * interRect.getHeight()];

            // The whole region is decoded even when only part of it is kept, because the LZW data
            // must be read in order.
            DecodeResult result = decoder.decode(bytes, bytes.length).getResult();

            int decodedLength = result.count;
            // For example, a 100x5 region that yields 480 bytes, or 500 bytes with the stream not
            // finished, fails here.
            if ((bytes.length != decodedLength) || !result.finished)
            {
                throw new LimitException(
                        "Found inconsistency in image data. The image data contained has incorrect pixels count.");
            }

            // process image only if some part of the requested rectangle is inside the frame rectangle
            if ((interRect.getWidth() > 0) && (interRect.getHeight() > 0))
            {
                // The overlap is rebased to the region's own origin for cropping: region (0,10)
                // 100x5 and request starting at x 20, 50 wide give an overlap of (20,10) 50x5 and
                // a relative rectangle of (20,0) 50x5.
                Rectangle2 interResRect = new Rectangle2(
                        interRect.getLeft() - destRect.getLeft(),
                        interRect.getTop() - destRect.getTop(),
                        interRect.getWidth(),
                        interRect.getHeight());

                // crop image
                byte[] interResult = ImageSettings.extractRegion(bytes, destWidth,
                        destHeight, decompressed, interResRect.copy(), false);
                // Shifts the cropped rectangle back to frame coordinates, turning (20,0) back into
                // (20,10) in the example above, before it is passed to the filter.
                interResRect.offset(destRect.getLocation().toPoint());

                // The end point is the exclusive right and bottom edge of the cropped rectangle.
                filter.processBytes(interResRect.copy(), interResult,
                        interResRect.getLocation().toPoint(),
                        new Point2(interResRect.getRight(), interResRect.getBottom()));
            }
        }
    }


    /**
     * Placed between decode and an IntPixelTransform by readInto; it turns each batch of index
     * bytes into ARGB through the palette and writes the result to the readInto rectangle through
     * RowCopier.
     */
    private static class FrameSinkAdapter implements ByteRowFilter
    {
        private final IntPixelTransform transform;
        private final GifFrameImage frame;
        private final Rectangle2 rect;

        private FrameData frameData;


        public FrameSinkAdapter(Rectangle2 rect, GifFrameImage frame,
                                IntPixelTransform sink)
        {
            this.rect = new Rectangle2();
            rect.copyTo(this.rect);
            this.frame = frame;
            this.transform = sink;
        }

        
        public void processBytes(Rectangle2 rect, byte[] bytes, Point2 start,
                                 Point2 end)
        {

            // When the graphic control marks a transparent index, that palette entry's alpha byte
            // is cleared in the array returned by getValues before the bytes are converted.
            final int[] colors = this.frame.getPalette().getValues();
            if (frame.context != null)
                {
                    GraphicControlExtension gce = frame.context.getGraphicControl();
                    if (gce != null && gce.getTransparentFlag())
                    {
                        // & 0xFF reads the signed index byte as 0..255, and the length check skips
                        // indices past the end of a smaller palette.
                        int index = gce.getTransparentColorIndex() & 0xFF;
                        // Masking with 0xFFFFFF keeps the RGB and clears alpha, so 0xFF336699
                        // becomes 0x00336699.
                        if (index >= 0 && index < colors.length)
                            colors[index] = colors[index] & 0xFFFFFF;
                    }
                }

            // The copier uses the rectangle that came with these bytes to place them, while the
            // write below covers the rectangle given to readInto.
            RowCopier copier = new RowCopier(bytes, rect.copy(), colors, transform);
            ImageWriter2.write(this.rect.copy(), copier);
        }

        
        public void processBytesWithOptions(Rectangle2 rect, byte[] bytes,
                                            Point2 start, Point2 end, FrameData options)
        {
            throw new NotImplementedException2();
        }
    }

    /**
     * Maps a block of index bytes, laid out as rows of bounds.getWidth(), to ARGB through a colour
     * table, and passes the part overlapping each released rectangle to an IntPixelTransform.
     */
    private static class RowCopier implements ImageReleasable
    {
        private final byte[] pixels;
        private final int[] colors;
        private Rectangle2 bounds;
        private final IntPixelTransform transform;

        public RowCopier(byte[] pixels, Rectangle2 rect, int[] colors,
                         IntPixelTransform transform)
        {
            bounds = new Rectangle2();
            this.colors = colors;
            this.pixels = pixels;

            rect.copyTo(bounds);

            this.transform = transform;
        }

        
        /**
         * Pixels are indexed as rows of bounds.getWidth() starting at bounds.getTop(); columns
         * are offset by the intersection's left edge relative to bounds.
         */
        public void release(Rectangle2 rect)
        {
            // Only pixels inside both the byte block and the released rectangle are converted; if
            // the overlap is empty nothing is sent.
            Rectangle2 interRect = Rectangle2.intersect(bounds.copy(), rect.copy()).copy();
            if (!interRect.isEmpty())
            {
                int[] transformed = new int[interRect.getWidth() * interRect.getHeight()];

                for (int y = interRect.getTop(); y < interRect.getBottom(); y++)
                {
                    // Offset of the row's first needed byte: with bounds at (10,5), 8 wide, and an
                    // overlap starting at x 12, row y 6 starts at (6-5)*8 + (12-10) = 10.
                    int inputY = (y - bounds.getTop()) * bounds.getWidth() + (interRect.getLeft() - bounds.getLeft());
                    int interY = (y - interRect.getTop()) * interRect.getWidth();
                    for (int x = 0; x < interRect.getWidth(); x++)
                    {
                        // & 0xFF turns the signed byte into an index 0..255, so the colour table
                        // must have an entry for every index that occurs.
                        transformed[x + interY] = this.colors[this.pixels[x + inputY] & 0xFF];
                    }
                }

                // The output array is packed with the overlap's width and covers the overlap
                // exactly.
                this.transform.transformPixels(interRect.copy(), transformed,
                        interRect.getLocation().toPoint(),
                        new Point2(interRect.getRight(), interRect.getBottom()));
            }
        }
    }
}
