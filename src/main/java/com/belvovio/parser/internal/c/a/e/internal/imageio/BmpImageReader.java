/*
 * Adapts an input stream to the javax.imageio reader API, parsing it lazily into frames that are
 * returned as BufferedImages. setInput must be called first: it stores the stream and clears all
 * parsed state. Every query then calls parseImage, which loads the image once through
 * JpegImageLoader, collects its frame blocks and records which frame each transparent palette
 * index belongs to. When there are several frames and either every block is a frame or some frame
 * has transparency, the reader switches to combined mode and returns 4-byte ABGR images. Otherwise
 * each frame becomes an indexed image built from its own palette or the shared one, drawn at its
 * offset on a canvas the size of the header.
 */
package com.belvovio.parser.internal.c.a.e.internal.imageio;

import com.belvovio.parser.internal.gif.internal.block.GifGraphicControlExtension;
import com.belvovio.parser.internal.gif.internal.block.GifImageFrame;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.gif2.DateParser;
import com.belvovio.parser.internal.gif2.GifBlockNode;
import com.belvovio.parser.internal.gif2.GifScreenDescriptor;
import com.belvovio.parser.internal.c.a.e.internal.imaging.BufferedImageFactory;
import com.belvovio.parser.internal.c.a.e.internal.tiff3.JpegImageLoader;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.streams.StreamAdapter;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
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

public class BmpImageReader extends ImageReader {
    /**
     * Source set by setInput; parseImage refuses to run while it is null.
     */
    private Stream stream = null;
    /**
     * Set once parseImage has loaded the input, so later queries reuse the parsed frames; setInput
     * clears it.
     */
    private boolean initialized = false;

    private DateParser image = null;
    private GifScreenDescriptor header;
    private List<GifImageFrame> frames = new List<GifImageFrame>();
    /**
     * Number of frame blocks seen so far; during parsing it is also the index of the next frame,
     * which keys transparentIndexes.
     */
    private int frameCount = 0;

    /**
     * True when images are returned as 4-byte ABGR instead of indexed color.
     */
    private boolean combined = false;
    /**
     * Maps a frame index to its transparent palette index in the range 0 to 255; a frame with no
     * entry has no transparent color.
     */
    private Map<Integer, Integer> transparentIndexes = new HashMap<Integer, Integer>();

    public BmpImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // All parsed state is reset so that a new input is parsed from scratch on the next query.
        initialized = false;
        image = null;
        header = null;
        frames = new List<GifImageFrame>();
        frameCount = 0;
        combined = false;
        transparentIndexes.clear();
        if (input instanceof Stream) {
            this.stream = (Stream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.stream = StreamAdapter.fromImageInputStream((ImageInputStream) input);
            } catch (IOException ex) {
                this.stream = null;
            }
        }

        // Reached when no usable stream is held, including when adapting an ImageInputStream
        // failed.
        if (stream == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // The allowSearch flag is ignored and the whole input is parsed; after frames are composed
        // the count is 1.
        parseImage();
        return frameCount;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        parseImage();
        return frames.get_Item(imageIndex).getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        parseImage();
        return frames.get_Item(imageIndex).getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        parseImage();
        java.util.List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);
        // Combined frames carry full ARGB color, so no palette is involved.
        if (combined) {
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        } else {
            PaletteInfo paletteInfo = buildPaletteInfo(imageIndex);
            // All values are fully opaque (0xFF);
            byte[] alpha = null;
            // With no transparent entry the alpha table stays null, and the indexed type treats
            // every entry as opaque; otherwise only the transparent index gets alpha 0.
            if (paletteInfo.transparentIndex >= 0) {
                alpha = new byte[paletteInfo.entryCount];
                Arrays.fill(alpha, (byte) 0xFF);
                alpha[paletteInfo.transparentIndex] = 0x00;
            }
            list.add(ImageTypeSpecifier.createIndexed(paletteInfo.redTable, paletteInfo.greenTable,
                    paletteInfo.blueTable, alpha, paletteInfo.bitsPerPixel, DataBuffer.TYPE_BYTE));
        }
        return list.iterator();
    }

    private IndexColorModel createColorModel(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        PaletteInfo paletteInfo = buildPaletteInfo(imageIndex);
        // A transparentIndex of -1 lies outside the palette, so IndexColorModel marks no entry as
        // transparent.
        return new IndexColorModel(
                paletteInfo.bitsPerPixel,
                paletteInfo.entryCount,
                paletteInfo.redTable,
                paletteInfo.greenTable,
                paletteInfo.blueTable,
                paletteInfo.transparentIndex);
    }

    private PaletteInfo buildPaletteInfo(int imageIndex) {
        int bitsPerPixel;
        HuffmanTable palette = null;

        // A frame's own palette takes precedence over the image-wide palette.
        if (frames.get_Item(imageIndex).getPalette() != null) {
            palette = frames.get_Item(imageIndex).getPalette();
        } else {
            palette = image.getPalette();
        }

        if (palette == null) {
            throw new IllegalArgumentException("palette == null");
        }

        // The tables always hold 256 entries, so every byte-sized pixel index has a slot, and
        // entries beyond the palette's getEntryCount stay 0, which is black. With entryCount fixed
        // at 256, the chain below yields 8 bits per pixel.
        int entryCount = 256;
        byte[] redTable = new byte[entryCount];
        byte[] greenTable = new byte[entryCount];
        byte[] blueTable = new byte[entryCount];

        for (int i = 0; i < palette.getEntryCount(); i++) {
            // Colors are packed as 0xRRGGBB, so 0x336699 splits into red 0x33, green 0x66 and blue
            // 0x99.
            int color = palette.getColor(i);
            redTable[i] = (byte) (color >> 16 & 0xFF);
            greenTable[i] = (byte) (color >> 8 & 0xFF);
            blueTable[i] = (byte) (color >> 0 & 0xFF);
        }

        if (entryCount == 2) {
            bitsPerPixel = 1;
        } else if (entryCount == 4) {
            bitsPerPixel = 2;
        } else if (entryCount == 8 || entryCount == 16) {
            bitsPerPixel = 4;
        } else {
            bitsPerPixel = 8;
        }

        boolean hasTransparency = transparentIndexes.containsKey(imageIndex);
        PaletteInfo paletteInfo = new PaletteInfo();
        paletteInfo.transparentIndex = hasTransparency ? transparentIndexes.get(imageIndex) : -1;
        paletteInfo.redTable = redTable;
        paletteInfo.greenTable = greenTable;
        paletteInfo.blueTable = blueTable;
        paletteInfo.entryCount = entryCount;
        paletteInfo.bitsPerPixel = bitsPerPixel;

        return paletteInfo;
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // No stream-level metadata is offered.
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        parseImage();
        GifImageFrame frame = frames.get_Item(imageIndex);
        // get returns null for a frame without transparency, and BmpMetadata turns that into -1.
        return new BmpMetadata(transparentIndexes.get(imageIndex), frame, header, image);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        parseImage();

        if (param == null) {
            param = getDefaultReadParam();
        }

        // checkImageIndex only rejects negative indexes, so the upper bound is handled here by
        // returning null.
        if (imageIndex >= frames.size()) {
            return null;
        }

        GifImageFrame frame = frames.get_Item(imageIndex);
        // The pixels are indexed below in row-major order over the frame's own width and height.
        int[] pixels = frame.loadArgbPixels(frame.getBounds());

        BufferedImage image = null;

        if (combined) {
            // The canvas takes the header's size, not the frame's, so a frame smaller than the
            // screen leaves the pixels around it untouched.
            image = BufferedImageFactory.createImage(header.getWidth(), header.getHeight(), 2498570);
        } else {
            IndexColorModel cm = createColorModel(imageIndex);
            // setRGB below goes through this color model, which maps each color to a palette
            // index.
            image = new BufferedImage(cm, cm.createCompatibleWritableRaster(header.getWidth(), header.getHeight()), false, null);
        }

        int top = frame.getTop();
        int bottom = frame.getHeight() + top;
        int left = frame.getLeft();
        int right = frame.getWidth() + left;

        // Each frame pixel lands at its offset on the canvas: with left 10, top 5 and width 20,
        // canvas point (12, 7) reads pixels[2 + 2 * 20], which is pixels[42].
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                image.setRGB(x, y, pixels[x - left + (y - top) * frame.getWidth()]);
            }
        }

        return image;
    }

    private void parseImage() throws IOException {
        if (!initialized) {
            if (stream == null) {
                throw new IllegalArgumentException("input object was not set");
            }

            // The local stream shadows the field; the loader reads through a StreamSlice that
            // wraps the input.
            StreamSlice stream = new StreamSlice(this.stream);

            JpegImageLoader loader = new JpegImageLoader();
            image = (DateParser) loader.readImage(stream, null);
            header = image.getHeader();

            GifBlockNode[] blocks = image.getBlocks();
            // Inputs with several frames made only of frame blocks are flattened: the blocks are
            // replaced by a new graphic control extension followed by one composed frame the size
            // of the canvas.
            if (isAllBitmapFrames(blocks) && blocks.length > 1) {
                image.clearBlocks();

                image.addBlock(new GifGraphicControlExtension());
                image.addBlock((GifBlockNode) composeFrames(image, blocks));
                combined = true;
            }

            // A graphic control extension applies to the frame that follows it, so its transparent
            // index is stored under the count of frames seen so far; the blocks [extension(index
            // 5), frame, frame] give {0: 5}.
            for (GifBlockNode block : image.getBlocks()) {
                if (block instanceof GifImageFrame) {
                    frames.addItem((GifImageFrame) block);
                    frameCount++;
                } else if (block instanceof GifGraphicControlExtension) {
                    if (((GifGraphicControlExtension) block).hasTransparentColor()) {
                        // Masking with 0xFF keeps the stored index within 0 to 255.
                        transparentIndexes.put(frameCount, ((GifGraphicControlExtension) block).getTransparentColorIndex() & 0xFF);
                    }
                }
            }

            // Transparency across several frames also forces combined mode, though here the frames
            // stay separate.
            if (!transparentIndexes.isEmpty() && frames.size() > 1) {
                combined = true;
            }

            initialized = true;
        }
    }

    /**
     * Returns true for an empty array as well, which the length check in parseImage guards
     * against.
     */
    private boolean isAllBitmapFrames(GifBlockNode[] blocks) {
        for (GifBlockNode block : blocks) {
            if (!(block instanceof GifImageFrame)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Frames are pasted in block order onto a zeroed array the size of the canvas, so later frames
     * overwrite earlier ones where they overlap.
     */
    private GifImageFrame composeFrames(DateParser image, GifBlockNode[] blocks) {
        GifImageFrame result = new GifImageFrame(image.getWidth(), image.getHeight());

        int[] pixels = new int[image.getWidth() * image.getHeight()];

        for (GifBlockNode block : blocks) {
            if (block instanceof GifImageFrame) {
                GifImageFrame frame = (GifImageFrame) block;

                int[] framePixels = frame.loadPixels(frame.getBounds());

                int top = frame.getTop();
                int bottom = frame.getHeight() + top;
                int left = frame.getLeft();
                int right = frame.getWidth() + left;

                // dest starts at the frame's top-left corner in the canvas array.
                int dest = left + top * result.getWidth();
                int src = 0;

                for (int y = top; y < bottom; y++) {
                    System.arraycopy(framePixels, src, pixels, dest, frame.getWidth());

                    src += frame.getWidth();
                    // Since right equals left plus width, this advances by exactly the canvas
                    // width: with canvas 100, left 10 and width 20, it adds 20 + 10 + 70 = 100.
                    dest += frame.getWidth() + (left + (result.getWidth() - right)); // skip stride
                }
            }
        }

        result.savePixels(result.getBounds(), pixels);
        return result;
    }

    private void checkImageIndex(int imageIndex) {
        // Only negative indexes are rejected here; indexes past the last frame are left to the
        // callers.
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

    /**
     * Holds the palette tables and derived settings shared by getImageTypes and createColorModel;
     * a transparentIndex of -1 means no transparent entry.
     */
    private static class PaletteInfo {
        private int transparentIndex;
        private byte[] redTable;
        private byte[] greenTable;
        private byte[] blueTable;
        private int entryCount;
        private int bitsPerPixel;

        private PaletteInfo() {
            transparentIndex = -1;
        }
    }
}
