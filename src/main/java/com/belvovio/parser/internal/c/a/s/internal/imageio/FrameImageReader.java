/*
 * Turns GIF-style data into Java Image I/O pages. setInput copies the input into memory, and every
 * query then calls loadDocument, which parses the records once. When there are several image
 * frames and nothing else, loadDocument first flattens them into one composite page. It then
 * collects the pages and their transparent indices and builds a PaletteFactory and a FrameRenderer
 * that share that state. read renders page 0 directly and wraps each later page in a
 * PageImageSource, which renders through the same FrameRenderer on demand.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageio;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.GifFrame;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.GraphicControlExtension;
import com.belvovio.parser.internal.c.a.s.internal.gif.Frame;
import com.belvovio.parser.internal.c.a.s.internal.gif.GifHeader;
import com.belvovio.parser.internal.c.a.s.internal.gif.GifImage;
import com.belvovio.parser.internal.c.a.s.internal.loaders.RecordSequenceReader;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.buffers.SubStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamUtils;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class FrameImageReader extends ImageReader {

    /**
     * In-memory copy of the input made by setInput; rawBytes is its byte array, passed to each
     * page's metadata object.
     */
    private MemoryStream2 data = null;
    private byte[] rawBytes = null;
    /**
     * Set once loadDocument has parsed data; setInput clears it so the next query parses the new
     * input.
     */
    private boolean initialized = false;

    private GifImage document = null;
    private GifHeader colorInfo = null;
    private List<GifFrame> pages = null;
    /// <summary>
    /// Number of pages.
    /// </summary>
    private int pageCount = 0;
    /**
     * True when there is more than one page or frames were merged; it switches output from indexed
     * color to 4-byte ARGB.
     */
    private boolean multiPage = false;
    /**
     * True when loadDocument merged several frames into one composite page.
     */
    private boolean hasSubImages = false;

    /**
     * Maps a page index to the palette index that the preceding transparent control extension
     * marks; pages without one have no entry.
     */
    private Map<Integer, Integer> transparentIndices = new HashMap<>();
    private PaletteFactory paletteFactory = null;
    private FrameRenderer frameRenderer = null;

    public FrameImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // Both accepted kinds are copied fully into memory, so later parsing does not depend on
        // the caller's stream; a failed ImageInputStream copy sets data to null and is rejected
        // below.
        if (input instanceof SeekableStream) {
            data = StreamUtils.toMemoryStream((SeekableStream) input);
        } else if (input instanceof ImageInputStream) {
            try {
                data = ColorTables.copyFromImageInputStream((ImageInputStream) input);
            } catch (IOException e) {
                data = null;
            }
        }

        if (data == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }

        rawBytes = data.toArray();
        // pageCount must restart at zero because loadDocument increments it while counting pages.
        initialized = false;
        pageCount = 0;
        multiPage = false;
        hasSubImages = false;
        transparentIndices = new HashMap<>();
    }

    @Override
    public void dispose() {
        data = null;
        rawBytes = null;
        document = null;
        colorInfo = null;
        pages = null;
        transparentIndices = null;
        paletteFactory = null;
        frameRenderer = null;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // allowSearch is not used because loadDocument parses the whole document at once.
        loadDocument();
        return pageCount;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadDocument();
        // This is the frame's own width, not the width of the full canvas that read renders onto.
        return pages.get_Item(imageIndex).getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadDocument();
        return pages.get_Item(imageIndex).getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadDocument();
        java.util.List<ImageTypeSpecifier> list = new ArrayList<>(1);
        // Multi-page documents report ABGR to match FrameRenderer's direct-color path; a single
        // page reports an indexed type built from its palette.
        if (multiPage) {
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        } else {
            FrameColorInfo paletteInfo = paletteFactory.getPaletteInfo(imageIndex);
            byte[] t = null;
            // The alpha array is opaque everywhere except for a zero at the transparent entry; for
            // example, transparentIndex 3 gives 255 in every entry but entry 3.
            if (paletteInfo.transparentIndex >= 0) {
                t = new byte[paletteInfo.size];
                Arrays.fill(t, (byte) 0xFF);
                t[paletteInfo.transparentIndex] = 0;
            }
            list.add(ImageTypeSpecifier.createIndexed(paletteInfo.red, paletteInfo.green, paletteInfo.blue, t, paletteInfo.bitDepth, DataBuffer.TYPE_BYTE));
        }
        return list.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadDocument();
        GifFrame frame = pages.get_Item(imageIndex);
        // transparentIndices.get yields null for a page with no transparent extension, and that
        // null is passed on unchanged.
        return new GifFrameMetadata(document, colorInfo, frame, transparentIndices.get(imageIndex), this.rawBytes, hasSubImages);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        loadDocument();

        if (param == null) {
            // param is defaulted here but is not read afterwards, so the whole page is always
            // returned.
            param = getDefaultReadParam();
        }

        if (imageIndex >= pages.size()) {
            return null;
        }

        BufferedImage image = null;
        // Only page 0 is rendered eagerly; the proxies for other pages are sized to the header's
        // logical screen.
        if (imageIndex == 0) {
            image = frameRenderer.renderPage(imageIndex);
        } else {
            // Later pages are wrapped in a proxy that renders them on demand
            image = new PageImageSource(colorInfo.getWidth(), colorInfo.getHeight(),
                    frameRenderer.getBackgroundColor(), imageIndex, frameRenderer);
        }
        return image;
    }

    /**
     * Synchronized so that concurrent callers cannot parse twice or see a half-built page list.
     * Every public query calls it first, so pages, paletteFactory and frameRenderer are valid only
     * after it has returned.
     */
    private synchronized void loadDocument() {
        if (initialized == false) {
            if (data == null) {
                throw new IllegalArgumentException("input object was not set");
            }

            SubStream stream = new SubStream(data);
            document = (GifImage) new RecordSequenceReader().readRecords(stream, null);
            colorInfo = document.getHeader();

            Frame[] frames = document.getBlocks();

            // When every block is an image frame and there are at least two, they are replaced by
            // a new control extension followed by one composite frame, so the reader then exposes
            // a single page.
            if (allPagesRaster(frames) && frames.length > 1) {
                document.clearBlocks();

                document.addBlock(new GraphicControlExtension());
                document.addBlock(compositeFrames(document, frames));
                hasSubImages = true;
            }

            frames = document.getBlocks();

            pages = new List<>();
            // A control extension applies to the next image, so it is keyed by pageCount before
            // that image increments it: blocks [transparent extension with index 5, frame, frame]
            // give {0: 5}. The & 0xFF reads the index byte as a value from 0 to 255.
            for (Frame frame : frames) {
                if (frame instanceof GifFrame) {
                    pages.addItem((GifFrame) frame);
                    pageCount++;
                } else if (frame instanceof GraphicControlExtension) {
                    if (((GraphicControlExtension) frame).isTransparent()) {
                        transparentIndices.put(pageCount,
                                (int) (((GraphicControlExtension) frame).getTransparentColorIndex() & 0xFF));
                    }
                }
            }

            // hasSubImages sets multiPage even though the composite leaves one page, so that page
            // renders in ARGB.
            if (pages.size() > 1 || hasSubImages) {
                multiPage = true;
            }

            // Both helpers share the same document, page list and transparency map, so they must
            // be built after the loop has filled them.
            paletteFactory = new PaletteFactory(document, pages, transparentIndices);
            frameRenderer = new FrameRenderer(document, pages, multiPage, paletteFactory);

            initialized = true;
        }
    }

    /**
     * An empty array also yields true, but the length check in loadDocument keeps it from being
     * composited.
     */
    private boolean allPagesRaster(Frame[] frames) {
        for (Frame frame : frames) {
            if (!(frame instanceof GifFrame)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Later frames overwrite earlier ones where they overlap, and canvas pixels that no frame
     * covers stay 0. Example of clipping: on a 10x10 canvas, a frame of width 4 at left 8, top -1,
     * height 3 gives startX 8, endX 10, rowLength 2 and rows 0 to 1; row 0 starts at source index
     * (0+1)*4+0 = 4.
     */
    private GifFrame compositeFrames(GifImage source, Frame[] frames) {
        GifFrame composite = new GifFrame(source.getWidth(), source.getHeight());
        int canvasWidth = source.getWidth();
        int canvasHeight = source.getHeight();
        int[] cds = new int[canvasWidth * canvasHeight];

        // Copy every frame row by row into its position on the full canvas
        for (Frame frame : frames) {
            if (frame instanceof GifFrame) {
                GifFrame gif = (GifFrame) frame;
                int[] pixels = gif.decodePixels(gif.getPixelBuffer());
                int frameWidth = gif.getWidth();
                int top = gif.getTop();
                int bottom = Math.min(gif.getHeight() + top, canvasHeight);
                int left = gif.getLeft();
                int startX = Math.max(left, 0);
                int endX = Math.min(frameWidth + left, canvasWidth);
                int rowLength = endX - startX;
                // Skips frames that lie entirely to the left or right of the canvas, or that
                // decode to nothing.
                if (rowLength <= 0 || pixels == null) {
                    continue;
                }

                for (int y = Math.max(top, 0); y < bottom; y++) {
                    int srcIndex = (y - top) * frameWidth + (startX - left);
                    // Stops copying this frame when a row would read past the decoded pixels,
                    // which happens when decoding returns fewer than width times height values.
                    if (srcIndex < 0 || srcIndex + rowLength > pixels.length) {
                        break;
                    }
                    System.arraycopy(pixels, srcIndex, cds, y * canvasWidth + startX, rowLength);
                }
            }
        }

        composite.setPixels(composite.getPixelBuffer(), cds);
        return composite;
    }

    /**
     * Only negative indexes are rejected here; read checks the upper bound and returns null past
     * the last page.
     */
    private void checkImageIndex(final int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }
}
