package com.belvovio.parser.internal.c.a.p.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.colors.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.colors.ConversionContext;
import com.belvovio.parser.internal.c.a.p.internal.colors.PixelLoader;
import com.belvovio.parser.internal.c.a.p.internal.colors.RawDataLoader;
import com.belvovio.parser.internal.c.a.p.internal.colors.ThresholdedDataLoader;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.c.a.p.internal.gif.ColorTableWriter;
import com.belvovio.parser.internal.c.a.p.internal.gif.GifBlock;
import com.belvovio.parser.internal.c.a.p.internal.gif.GifBlockContainer;
import com.belvovio.parser.internal.c.a.p.internal.gif.GifImage;
import com.belvovio.parser.internal.c.a.p.internal.gifexceptions.GifOperationException;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ArrayAllocator;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.DisposableObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ImageFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.PaletteColorMapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ThresholdingData;
import com.belvovio.parser.internal.c.a.p.internal.lzw.LzwEncoder;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;

/**
 * <p>
 * Represents GIF image data block. Image blocks are stored into the
 * {@link GifBlockContainer}.
 */

public final class GifImageBlock extends RasterImage2 implements GifBlock {
    /**
     * The image separator which begins the image block.
     */

    public static final int imageSeparator = 0x2c;
    /**
     * The block size in bytes excluding the actual image raw data.
     */
    public static final int blockSize = 10;
    /**
     * Number of bits per pixel.
     */
    private byte bitsPerPixel;
    /**
     * Width of the image block.
     */
    private int width;
    /**
     * Height of the image block.
     */
    private int height;
    /**
     * Gets/sets left border.
     */
    private int left;
    /**
     * Image top margin in pixels relative to logical screen.
     */
    private int top;
    /**
     * Image descriptor flags.
     */
    private byte flags;

    /**
     * The image data writer. Provides lzw compression of the image data.
     */
    private static class ImageDataWriter extends DisposableObject implements PixelLoader, RawDataLoader,
            ThresholdedDataLoader, ConversionContext {
        private final ByteWriter2 bitWriter;
        private final ColorMap palette;
        private final PaletteColorMapper colorMapper;
        private final LzwEncoder lzwEncoder;
        private final int imageHeight;
        /**
         * Buffers the pixel data.
         */
        private byte[] buffer = null;
        private final RasterImage3 sourceBlock;
        /**
         * Buffer position.
         */
        private int bufferPosition;
        /**
         * Determines number of pixels remaining to process.
         */
        private int remainingPixels;


        /**
         * Initializes a new instance of the {@link ImageDataWriter} class.
         *
         * @param source       The block to write image data to.
         * @param writer       The bit writer.
         * @param palette      The palette.
         * @param bitsPerPixel The bits per pixel.
         * @param width        Image width in pixels.
         * @param imageHeight  Image height in pixels.
         */
        public ImageDataWriter(RasterImage3 source, ByteWriter2 writer,
                               ColorMap palette, int bitsPerPixel, int width, int imageHeight) {
            sourceBlock = source;
            this.palette = palette;
            this.colorMapper = new PaletteColorMapper(palette);
            // Output goes through a separate ByteWriter2 on the caller's stream. That is the
            // writer this object disposes when it is released.
            this.bitWriter = new ByteWriter2(writer.getStream());
            bitWriter.reset();

            // The encoder gets this instance and is started before any pixels are delivered. Its
            // compressed bytes come back through saveData.
            this.lzwEncoder = new LzwEncoder(this, bitsPerPixel);
            lzwEncoder.start();

            this.imageHeight = imageHeight;
            // This counts down across processPixels or processRawData calls; reaching zero
            // triggers the final flush. For example, a 10 x 4 block starts at 40.
            this.remainingPixels = width * imageHeight;
            // Palette-backed sources never reach processPixels, so the mapping buffer is skipped
            // for them. For other sources it holds every pixel of the image (width * height
            // bytes).
            if (!hasPaletteSource()) {
                this.buffer = ArrayAllocator.allocateBytes((long) remainingPixels);
            }
        }

        /**
         * Takes the data from image pointed to by 'area' parameter put it to
         * specified rectangle with respect to specified palette.
         *
         * @param area       The area to take data from.
         * @param input      The data collector.
         * @param nextPixel2 A pointer pointing to location within the input data
         *                   array which will be pointing to next pixel after the last touched
         *                   pixel within the handled rectangle.
         * @param endPixel2  A pointer pointing to end of the input data block.
         */
        @Override
        public void processPixels(Rectangle2 area, int[] input, Dimensions2 nextPixel2,
                       Dimensions2 endPixel2) {
            int i = 0;
            int length = MathHelper.min(buffer.length - bufferPosition,
                    input.length);
            // Mapped indices fill the buffer until it is full or the input runs out. A full buffer
            // is handed to the encoder and reused from position 0. The loop ends once every input
            // value has been copied.
            do {
                for (int j = 0; j < length; j++) {
                    buffer[bufferPosition++] =
                            TypeHelper.castToByte(Integer.valueOf(colorMapper.mapColor(input[i++])), 9);
                }
                if (buffer.length - bufferPosition == 0) {
                    lzwEncoder.encode(buffer, bufferPosition);
                    bufferPosition = 0;
                }

                length = MathHelper.min(buffer.length - bufferPosition,
                        input.length - i);
            } while (length > 0);

            this.remainingPixels -= input.length;
            // The encoder is finished exactly once, when the pixel count reaches zero. Before
            // that, any bytes left in the buffer are flushed.
            if (remainingPixels == 0) {
                lzwEncoder.encode(buffer, bufferPosition);

                lzwEncoder.finish(imageHeight);
            }

        }

        /**
         * Takes raw data from image and puts it to pre-allocated data array. 'area' parameter specifies rectangle area
         * within the image to take data from. If specified area is the
         * whole image then 'data' array could be the same array as image
         * actually stores.
         *
         * @param area       The area of pixels to take data from.
         * @param data       Preallocated data array to put data to.
         * @param nextPixel2 A pointer pointing to location within the image
         *                   pixels data array which will be pointing to next pixel after the
         *                   last touched pixel.
         * @param endPixel2  A pointer pointing to end of the pixel data block.
         */
        @Override
        public void processRawData(Rectangle2 area, byte[] data, Dimensions2 nextPixel2,
                       Dimensions2 endPixel2) {
            // The data already holds palette indices, so it is encoded as-is without mapping or
            // buffering. The encoder is finished when the last pixel is counted.
            lzwEncoder.encode(data, data.length);

            this.remainingPixels -= data.length;
            if (remainingPixels == 0) {
                lzwEncoder.finish(imageHeight);
            }
        }

        /**
         * Takes raw data from image and puts it to pre-allocated data array. 'area' parameter specifies rectangle area
         * within the image to take data from. If specified area is the
         * whole image then 'data' array could be the same array as image
         * actually stores.
         *
         * @param area         The area of pixels to take data from.
         * @param data         Preallocated data array to put data to.
         * @param nextPixel    A pointer pointing to location within the image
         *                     pixels data array which will be pointing to next pixel after the
         *                     last touched pixel.
         * @param endPixel     A pointer pointing to end of the pixel data block.
         * @param thresholding Thresholding data.
         */
        @Override
        public void processThresholdedData(Rectangle2 area, byte[] data,
                       Dimensions2 nextPixel, Dimensions2 endPixel,
                       ThresholdingData thresholding) {
            // Thresholded input cannot be written to a GIF block. Any such call throws
            // NotSupportedException2.
            throw new NotSupportedException2();
        }

        /**
         * Saves the specified buffer to the data block.
         *
         * @param buffer The buffer.
         * @param count  Number of bytes in buffer to save.
         */
        @Override
        public void saveData(byte[] buffer, int count) {
            // Compressed bytes from the encoder are written in the order they arrive, starting at
            // offset 0 of the given buffer.
            bitWriter.write(buffer, 0, count);
        }

        /**
         * No resources to close.
         */
        @Override
        public void close() {
        }

        /**
         * Works with deferred palette. Sets current pass being processing.
         *
         * @param passNumber Current pass number.
         */
        @Override
        public void setCurrentPass(int passNumber) {
            // this parameter is not used since nothing to do regarding
            // passing through the image and taking pixels from lines
        }

        /**
         * Some components, including container itself, rely this method
         * output pixels to, however deferred palette implementation may
         * "replace" the handler. Deferred palette handler takes pixel colors and
         * translates them using proper palette.
         *
         * @param area The area this method should process.
         */
        @Override
        public void processArea(Rectangle2 area) {
            // Palette-backed GIF blocks hand over ready palette indices through loadIndexedPixels,
            // which arrive in processRawData. Any other source delivers ARGB pixels to
            // processPixels, which has to map them to indices first. The area is copied so the
            // loader never alters the caller's rectangle.
            if (hasPaletteSource()) {
                ((GifImage) ((GifImageBlock) sourceBlock).getDataLoader()).loadIndexedPixels(
                        area.copy(), this);
            } else {
                sourceBlock.loadPixels(area.copy(), this);
            }
        }

        @Override
        protected void releaseResources() {
            // Only the internal writer is disposed here, before the base class releases its own
            // resources.
            bitWriter.dispose();

            super.releaseResources();
        }

        /**
         * Determines whether a source pixels are with palette and contain palette information.
         *
         * @return {@code true} if contains palette to be used; otherwise, {@code false}.
         */
        private boolean hasPaletteSource() {
            // This must give the same answer here and in the constructor. processPixels relies on
            // the buffer, which is allocated only when this returned false.
            return TypeHelper.isInstance(sourceBlock,
                     GifImageBlock.class) && TypeHelper.isInstance(TypeHelper.as(sourceBlock,
                     GifImageBlock.class).getDataLoader(), GifImage.class);
        }


    }


    /**
     * Initializes a new instance of the {@link GifImageBlock} class.
     *
     * @param width  Width of the image block.
     * @param height Height of the image block.
     */
    public GifImageBlock(int width, int height) {
        this(0, 0, width, height);
    }

    /**
     * Initializes a new instance of the {@link GifImageBlock} class.
     *
     * @param left   Gets/sets left border.
     * @param top    Image top margin in pixels relative to logical screen.
     * @param width  Width of the image block.
     * @param height Height of the image block.
     */
    public GifImageBlock(int left, int top, int width, int height) {
        // Blocks created this way have no palette and no parent, so the first palette lookup
        // throws GifOperationException until a palette is set.
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the {@link GifImageBlock} class.
     *
     * @param left         Gets/sets left border.
     * @param top          Image top margin in pixels relative to logical screen.
     * @param width        Width of the image block.
     * @param height       Height of the image block.
     * @param palette      Color palette for the block.
     * @param isSorted     Indicates whether the color table is sorted in descending
     *                     order of importance.
     * @param isInterlaced Indicates whether data is interlaced.
     * @param bitsPerPixel The bits per pixel, clamped to the range from 2 to 8.
     */
    public GifImageBlock(int left, int top, int width, int height,
                         ColorMap palette, boolean isSorted, boolean isInterlaced,
                         byte bitsPerPixel) {
        this(null, left, top, width, height, palette, isSorted, isInterlaced,
                bitsPerPixel);
    }

    /**
     * Initializes a new instance of the {@link GifImageBlock} class.
     *
     * @param image Image data to be placed into the block.
     */
    public GifImageBlock(RasterImage3 image) {
        this(image, 0, 0, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the {@link GifImageBlock} class.
     *
     * @param image Image data to be placed into the block.
     * @param left  Gets/sets left border.
     * @param top   Image top margin in pixels relative to logical screen.
     */
    public GifImageBlock(RasterImage3 image, int left, int top) {
        this(image, left, top, false, false, (byte) 8);
    }

    /**
     * Initializes a new instance of the {@link GifImageBlock} class.
     *
     * @param image        Image data to be placed into the block.
     * @param left         Gets/sets left border.
     * @param top          Image top margin in pixels relative to logical screen.
     * @param isSorted     Indicates whether the color table is sorted in descending
     *                     order of importance.
     * @param isInterlaced Indicates whether data is interlaced.
     * @param bitsPerPixel The bits per pixel, clamped to the range from 2 to 8.
     */
    public GifImageBlock(RasterImage3 image, int left, int top,
                         boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        // The null check comes first so no ImageFrame is created for a missing image.
        if (image == null) {
            throw new ArgumentNullException2("image");
        }
        initFromImage(new ImageFrame(image), left, top, isSorted, isInterlaced,
                bitsPerPixel);
    }

    /**
     * Initializes a new instance of the {@link GifImageBlock} class.
     *
     * @param parent       Optional reference to the {@link GifImage}
     *                     which will hold the current block.
     * @param left         Gets/sets left border.
     * @param top          Image top margin in pixels relative to logical screen.
     * @param width        Width of the image block.
     * @param height       Height of the image block.
     * @param palette      Color palette for the block.
     * @param isSorted     Indicates whether the color table is sorted in descending
     *                     order of importance.
     * @param isInterlaced Indicates whether data is interlaced.
     * @param bitsPerPixel The bits per pixel, clamped to the range from 2 to 8.
     */

    public GifImageBlock(GifImage parent, int left, int top, int width,
                         int height, ColorMap palette, boolean isSorted, boolean isInterlaced,
                         byte bitsPerPixel) {
        super(palette);
        initialize(palette, left, top, TypeHelper.castToInt(Integer.valueOf(width), 8),
                TypeHelper.castToInt(Integer.valueOf(height), 8), isSorted, isInterlaced, bitsPerPixel);

        // The block is fully initialized before it adds itself to the parent. Without a parent it
        // stays detached, and setting transparency then throws ImageException2.
        if (parent != null) {
            setCacheImage(parent);
            parent.addBlock(this);
        }
    }

    /**
     * Gets the width of the image.
     *
     * @return The width of the image.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Gets the height of the image.
     *
     * @return The height of the image.
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Gets the bits per pixel value.
     *
     * @return The bits per pixel value.
     */
    @Override
    public int getBitsPerPixel() {
        verifyNotDisposed();
        return TypeHelper.castToInt(bitsPerPixel, 6);
    }

    /**
     * Indicates whether data is interlaced.
     *
     * @return Indicated whether data is interlaced
     */
    public boolean isInterlaced() {

        verifyNotDisposed();
        return (TypeHelper.castToInt(Byte.valueOf(flags), 6) & 0x40) != 0;
    }

    /**
     * Indicates whether data is interlaced.
     *
     * @param value Indicated whether data is interlaced
     */
    public void setInterlaced(boolean value) {

        verifyNotDisposed();
        // 0xbf clears only the interlace bit (0x40) and leaves the palette, sort and size bits
        // unchanged.
        this.flags = value ? (byte) (TypeHelper.castToInt(flags, 6) |
                0x40)
                : (byte) (TypeHelper.castToInt(flags, 6) &
                0xbf);
    }

    /**
     * Indicates whether the color table is sorted in descending order of
     * importance.
     *
     * @return Indicates whether the color table is sorted in descending order of
     * importance.
     */
    public boolean isSorted() {

        verifyNotDisposed();
        return (TypeHelper.castToInt(Byte.valueOf(flags), 6) & 0x20) != 0;
    }

    /**
     * Indicates whether the color table is sorted in descending order of
     * importance.
     *
     * @param value Indicates whether the color table is sorted in descending order of
     *              importance.
     */
    public void setSorted(boolean value) {

        verifyNotDisposed();
        // 0xdf clears only the sort bit (0x20).
        this.flags = value ? (byte) (TypeHelper.castToInt(flags, 6) |
                0x20)
                : (byte) (TypeHelper.castToInt(flags, 6) &
                0xdf);
    }

    /**
     * Packed value.
     *
     * @return The packed bits per pixel.
     */
    public byte getPackedBitsPerPixel() {

        verifyNotDisposed();
        return bitsPerPixel;
    }

    /**
     * Packed value.
     *
     * @param value The packed bits per pixel.
     * @throws ArgumentException4 if value is too big or too small.
     */

    public void setBitsPerPixel(byte value) {

        verifyNotDisposed();
        // Valid values are 2 through 8 inclusive. Unlike the constructors, this setter throws
        // instead of clamping.
        if (TypeHelper.castToInt(value, 6) > 8) {
            throw new ArgumentException4("value",
                    "Too big bits per pixel. The maximal allowed is 8 bits.");
        } else if (TypeHelper.castToInt(value, 6) < 2) {
            throw new ArgumentException4("value",
                    "Too small bits per pixel. The minimal allowed is 2 bits.");
        }
        this.bitsPerPixel = value;
    }

    /**
     * Image left border.
     *
     * @return Image left border.
     */
    public int getLeft() {

        verifyNotDisposed();
        return left;
    }

    /**
     * Image left border.
     *
     * @param value Image left border.
     */
    public void setLeft(int value) {

        verifyNotDisposed();
        this.left = value;
    }

    /**
     * Image top margin in pixels relative to logical screen.
     *
     * @return Image top margin in pixels relative to logical screen.
     */
    public int getTop() {

        verifyNotDisposed();
        return top;
    }

    /**
     * Image top margin in pixels relative to logical screen.
     *
     * @param value Image top margin in pixels relative to logical screen.
     */
    public void setTop(int value) {

        verifyNotDisposed();
        this.top = value;
    }

    /**
     * Image descriptor flags.
     *
     * @return Image descriptor flags.
     */
    public byte getFlags() {

        verifyNotDisposed();
        return flags;
    }

    /**
     * Image descriptor flags.
     *
     * @param value Image descriptor flags.
     * @throws ArgumentException4 Attempt to set inconsistent flags to the image descriptor.
     */

    public void setFlags(byte value) {
        verifyNotDisposed();
        // Setting the current value again skips validation entirely. A changed value must agree
        // with the palette: the 0x80 bit set exactly when a local palette exists.
        if (TypeHelper.castToInt(Byte.valueOf(flags), 6) != TypeHelper.castToInt(Byte.valueOf(value), 6)) {
            if ((TypeHelper.castToInt(value, 6) & 0x80) > 0 && getPalette() == null) {
                throw new ArgumentException4("value",
                        "The flags are incorrect since palette is not present but flags indicate it is.");
            } else if ((TypeHelper.castToInt(Byte.valueOf(value), 6) & 0x80) == 0 && getPalette() != null) {
                throw new ArgumentException4("value",
                        "The flags are incorrect since palette is present but flags indicate it is not.");
            } else if (getPalette() != null && getPalette().getEntriesCount() != (2 << (TypeHelper
                    .castToInt(Byte.valueOf(value), 6) & 7))) {
                throw new ArgumentException4("value",
                        "The flags are incorrect since palette entries count do not correspond to flags entries count.");
            }
            this.flags = value;
        }
    }

    /**
     * Retrieves graphic control block which is normally precedes this block in parent collection. If no graphic
     * control block present - returns {@code null} (normally this used in
     * GIF animation where each frame is represented by this class and each
     * frame may be preceded by graphic control block).
     *
     * @return {@link GraphicControlExtension}
     */
    public GraphicControlExtension getGraphicControlBlock() {

        // Only the block immediately before this one is checked. An extension further back, or a
        // block not found in the parent, yields null.
        GraphicControlExtension gce = null;
        if (TypeHelper.isInstance(getParent(), GifBlockContainer.class)) {
            GifBlock[] blocks = TypeHelper.as(getParent(),
                    GifBlockContainer.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0 && TypeHelper.isInstance(blocks[i - 1],
                            GraphicControlExtension.class)) {
                        gce = (GraphicControlExtension) blocks[i - 1];
                    }
                    break;
                }
            }
        }

        return gce;
    }

    /**
     * Indicates whether transparent color exists.
     *
     * @return Indicates whether transparent color exists.
     */
    @Override
    public boolean isTransparent() {

        GraphicControlExtension gce = getGraphicControlBlock();
        return gce != null ? gce.hasTransparentColor() : false;
    }

    /**
     * Indicates whether transparent color exists.
     *
     * @param value Indicates whether transparent color exists.
     * @throws ImageException2 The block does not
     *             belong to any image and transparent color could not be set.
     */
    @Override
    public void setTransparent(boolean value) {

        // Only the extension directly preceding this block is treated as its graphic control
        // block.
        if (getGraphicControlBlock() != null) {
            getGraphicControlBlock().setTransparentColor(value);
        } else if (TypeHelper.isInstance(getParent(),
                GifBlockContainer.class)) {
            // With no extension in front of the block, one is created and inserted immediately
            // before it. This only works while the block belongs to a GifBlockContainer.
            GifBlock[] blocks = TypeHelper.as(getParent(),
                    GifBlockContainer.class).getBlocks();
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    GifBlockContainer container = TypeHelper.as(getParent(),
                            GifBlockContainer.class);
                    GraphicControlExtension gce = new GraphicControlExtension();
                    gce.setTransparentColor(value);
                    container.insertBlock(i, gce);
                }
            }
        } else {
            throw new ImageException2(
                    "The block does not belong to any image and transparent color could not be set.");
        }
    }

    /**
     * Gets the transparent color for the image.
     *
     * @return The transparent color for the image.
     */
    @Override
    public int getTransparentColor() {

        // With no control extension the result is 0. It is also 0 when the stored index lies
        // outside the effective palette, for example index 20 with a 16-entry palette.
        GraphicControlExtension gce = getGraphicControlBlock();
        if (gce == null) {
            return 0;
        }

        ColorMap palette = getEffectivePalette();
        if (palette != null && TypeHelper.castToInt(gce.getTransparentColorIndex(), 6) < palette.getEntriesCount()) {
            return palette.getArgbColor(TypeHelper.castToInt(Byte.valueOf(gce.getTransparentColorIndex()), 6));
        }

        return 0;
    }

    /**
     * Sets the transparent color for the image.
     *
     * @param value The transparent color for the image.
     * @throws ImageException2 The block does not
     *             belong to any image and transparent color could not be set.
     */
    @Override
    public void setTransparentColor(int value) {
        GraphicControlExtension gce = getGraphicControlBlock();
        // The palette is resolved before the parent check. A block with no palette of its own and
        // no parent palette therefore fails with GifOperationException, not ImageException2.
        ColorMap palette = getEffectivePalette();

        final int finalColor = value;
        if (gce == null) {
            if (TypeHelper.isInstance(getParent(),
                    GifBlockContainer.class)) {
                GifBlock[] blocks = TypeHelper.as(getParent(),
                        GifBlockContainer.class).getBlocks();
                for (int i = 0; i < blocks.length; i++) {
                    if (blocks[i] == this) {
                        GifBlockContainer container = TypeHelper.as(getParent(),
                                GifBlockContainer.class);
                        GraphicControlExtension newGce = new GraphicControlExtension();
                        // Transparency is stored as the index of the nearest palette entry, so a
                        // color missing from the palette is replaced by its closest match.
                        newGce.setTransparentColorIndex(TypeHelper.castToByte(
                                Integer.valueOf(palette.getNearestColorIndex(finalColor)), 9));
                        newGce.setTransparentColor(true);
                        // The new extension is inserted at this block's own index. That places it
                        // directly before the block, where getGraphicControlBlock looks for it.
                        container.insertBlock(i, newGce);

                        return;
                    }
                }
            } else {
                throw new ImageException2(
                        "The block does not belong to any image and transparent color could not be set.");
            }
        }

        if (palette != null) {
            gce.setTransparentColorIndex(TypeHelper.castToByte(Integer.valueOf(palette
                    .getNearestColorIndex(finalColor)), 9));
        }
    }

    /**
     * Determines which color palette to use.
     *
     * @param localPalette Block local palette reference.
     * @param imagePalette Image global palette reference.
     * @return The selected palette.
     * @throws GifOperationException If both palettes are null.
     */
    public static ColorMap selectPalette(ColorMap localPalette,
                                             ColorMap imagePalette) {
        ColorMap palette = null;
        // A block's local palette always takes precedence over the image's global palette.
        if (localPalette != null) {
            palette = localPalette;
        } else if (imagePalette != null) {
            palette = imagePalette;
        }

        // When neither palette exists there is nothing to map pixels against, so the call fails
        // instead of returning null.
        if (palette == null) {
            throw new GifOperationException(
                    "Cannot work with GIF frame pixels since palette is not present "
                            + "neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }

        return palette;
    }


    /**
     * Computes the packed flags.
     *
     * @param palette      The palette.
     * @param isSorted     Indicates whether the color table is sorted in descending
     *                     order of importance.
     * @param isInterlaced Indicates whether data is interlaced.
     * @return The packed flags.
     */
    public static byte computePackedFlags(ColorMap palette,
                                          boolean isSorted, boolean isInterlaced) {
        // Without a palette, neither the 0x80 bit nor a size is set, so only the sort and
        // interlace bits can appear.
        byte flags = 0;

        if (palette != null) {
            // A single-entry palette has to be rejected explicitly. The loop below would accept it
            // with a size field of 0, which declares 2 entries.
            if (palette.getEntriesCount() == 1) {
                throw new ArgumentException4("colorPalette",
                        "The color palette must contain entries count "
                                + "equal to the power of 2. Minimal entries count are 2 and "
                                + "maximal 256.");
            }

            // Get table size
            byte lenBits = 0;
            // Each halving adds one to the size field, and an odd value above 2 means the count is
            // not a power of two. For example, 256 halves seven times to 2, giving 7 (2 << 7 =
            // 256). A count of 6 becomes 3 and is rejected.
            for (int n = palette.getEntriesCount(); n > 2; n >>= 1) {
                if ((n & 1) == 1) {
                    throw new ArgumentException4("colorPalette",
                            "The color palette must contain entries count "
                                    + "equal to the power of 2. Minimal entries count are 2 "
                                    + "and maximal 256.");
                }
                lenBits++;
            }

            // Set appropriate length and mark that this palette is used
            flags = (byte) (TypeHelper.castToInt((byte) (TypeHelper.castToInt(flags, 6)
                    | TypeHelper.castToInt(lenBits, 6)), 6) | 0x80);
        }

        if (isSorted) {
            flags = (byte) (TypeHelper.castToInt(flags, 6) | 0x20);
        }

        if (isInterlaced) {
            flags = (byte) (TypeHelper.castToInt(flags, 6) | 0x40);
        }

        return flags;
    }

    /**
     * Writes the image descriptor.
     *
     * @param writer   The output stream writer.
     * @param rect     The rectangle to write as image descriptor.
     * @param blockSpecificFlags The block specific flags.
     */

    static void writeImageDescriptor(ByteWriter2 writer, Rectangle2 rect,
                                     byte blockSpecificFlags) {
        // The descriptor is the separator, then left, top, width and height as 16-bit values, then
        // the packed flags. That is 1 + 4 * 2 + 1 = 10 bytes, matching blockSize.
        writer.writeByte(((byte) 0x2c));
        writer.writeBytes(ByteConverter2.getBytes(TypeHelper.castToShort(Integer.valueOf(rect.getX()), 9)));
        writer.writeBytes(ByteConverter2.getBytes(TypeHelper.castToShort(Integer.valueOf(rect.getY()), 9)));
        writer.writeBytes(ByteConverter2.getBytes(TypeHelper.castToShort(Integer.valueOf(rect.getWidth()), 9)));
        writer.writeBytes(ByteConverter2.getBytes(TypeHelper.castToShort(Integer.valueOf(rect.getHeight()), 9)));
        writer.writeByte(blockSpecificFlags);
    }

    /**
     * Writes the image block.
     *
     * @param imgSource    The block to write.
     * @param writer       The output writer.
     * @param palette      The palette to to be written as local color palette.
     * @param bitsPerPixel The bits per pixel.
     * @param isInterlaced Indicates whether data is interlaced.
     */
    static void writeImageBlock(RasterImage3 imgSource,
                                ByteWriter2 writer, ColorMap palette, byte bitsPerPixel,
                                boolean isInterlaced) {
        // A palette is required because every pixel written must be mapped to one of its indices.
        if (palette == null) {
            throw new ArgumentNullException2("palette");
        }

        // In GIF the image data starts with the LZW minimum code size byte. Here that is the bits
        // per pixel, kept within 2 to 8 by initialize and setBitsPerPixel.
        writer.writeByte(bitsPerPixel);

        writeImageData(imgSource, writer, palette, bitsPerPixel,
                isInterlaced);
    }

    /**
     * Overridden. Saves the image block data to the specified stream.
     *
     * @param chunkOutput The stream to save the block to.
     */
    @Override
    protected void writeContent(Stream chunkOutput) {
        verifyNotDisposed();
        final ByteWriter2 writer = new ByteWriter2(chunkOutput);

        try {
            // The order must stay descriptor, optional local color table, then code size and image
            // data. The writer is disposed even if writing fails.
            Rectangle2 zoneRect = new Rectangle2(TypeHelper.castToInt(Integer.valueOf(left), 8),
                    TypeHelper.castToInt(Integer.valueOf(top), 8), width, height);
            writeImageDescriptor(writer, zoneRect, flags);

            ColorMap palette = getPalette();
            // A local color table is written only when the block has its own palette. This matches
            // the 0x80 flag kept by computePackedFlags.
            if (palette != null) {
                ColorTableWriter.write(writer, palette);
            }

            // Pixel data is mapped against the effective palette, which may be the parent's global
            // palette when the block has none of its own.
            writeImageBlock(this, writer, getEffectivePalette(), bitsPerPixel,
                    isInterlaced());
        }

        finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    /**
     * Overridden. Sets width and height for this block.
     *
     * @param width  New block width.
     * @param height New block height.
     */
    @Override
    protected void initCache(int width, int height) {
        // Only the block's own dimensions are updated; left, top and flags stay as they were.
        this.width = width;
        this.height = height;
    }

    /**
     * Overridden. Recomputes the packed flags for the new palette.
     *
     * @param oldPalette The previous palette.
     * @param newPalette The new palette.
     */
    @Override
    protected void copyCacheState(ColorMap oldPalette, ColorMap newPalette) {
        // The palette presence and size bits depend on the new palette and are rebuilt here, while
        // the existing sort and interlace bits are kept. An invalid palette count throws before
        // the base class adopts the new palette.
        this.flags = computePackedFlags(newPalette,
                (TypeHelper.castToInt(Byte.valueOf(flags), 6) & 0x20) > 0,
                (TypeHelper.castToInt(Byte.valueOf(flags), 6) & 0x40) > 0);
        super.copyCacheState(oldPalette, newPalette);
    }

    /**
     * Writes the image data to the specified output writer.
     *
     * @param source       The block to be saved to output.
     * @param writer       The output writer.
     * @param palette      The palette to used during the write out.
     * @param bitsPerPixel The bits per pixel.
     * @param isInterlaced Indicates whether data is interlaced.
     */
    private static void writeImageData(RasterImage3 source,
                                       ByteWriter2 writer, ColorMap palette, byte bitsPerPixel,
                                       boolean isInterlaced) {
        ImageDataWriter imageDataWriter = new ImageDataWriter(source, writer,
                palette, TypeHelper.castToInt(bitsPerPixel, 6), source.getWidth(), source.getHeight());

        try {
            if (isInterlaced) {

                // Interlaced blocks go through the interlaced dispatcher with the full block
                // dimensions. Other blocks are processed in a single pass over their bounds.
                Dispatcher.processInterlaced(source.getBounds().copy(),
                        source.getWidth(), source.getHeight(), imageDataWriter);
            } else {


                Dispatcher.process(source.getBounds().copy(), imageDataWriter);
            }
        }

        finally {
            // The data writer is disposed whether or not processing completes.
            if (imageDataWriter != null) {
                imageDataWriter.dispose();
            }
        }
    }

    /**
     * Provides access to the effective palette - either local color palette of the block or global image palette if
     * present. Throws {@link GifOperationException} in case both palettes are null.
     *
     * @return Reference to the effictive palette.
     */
    private ColorMap getEffectivePalette() {

        ColorMap imagePalette = null;
        // Without a parent, only the block's own palette is considered.
        if (getParent() != null) {
            imagePalette = getParent().getPalette();
        }

        return selectPalette(getPalette(), imagePalette);
    }

    /**
     * Initializes this block.
     *
     * @param palette      The palette.
     * @param left         Image left border.
     * @param top          Image top margin.
     * @param width        Image width.
     * @param height       Image height.
     * @param isSorted     Indicates whether the color table is sorted in descending
     *                     order of importance.
     * @param isInterlaced Indicates whether data is interlaced.
     * @param bitsPerPixel The bits per pixel, clamped to the range from 2 to 8.
     */

    private void initialize(ColorMap palette, int left, int top, int width,
                            int height, boolean isSorted, boolean isInterlaced, byte bitsPerPixel) {
        // The flags are computed before any field is assigned, so an invalid palette count fails
        // before the block is partly set up.
        flags = computePackedFlags(palette, isSorted, isInterlaced);
        this.left = left;
        this.top = top;
        // Out-of-range values are clamped here instead of rejected, so 1 becomes 2 and 12 becomes
        // 8. setBitsPerPixel throws for the same values.
        if (TypeHelper.castToInt(bitsPerPixel, 6) > 8) {
            this.bitsPerPixel = (byte) 8;
        } else if (TypeHelper.castToInt(bitsPerPixel, 6) < 2) {
            this.bitsPerPixel = (byte) 2;
        } else {
            this.bitsPerPixel = bitsPerPixel;
        }

        this.width = width;
        this.height = height;
    }

    /**
     * Initializes the specified block from image.
     *
     * @param imageFrame   Frame providing the source image.
     * @param left         The left.
     * @param top          The top.
     * @param isSorted     Indicates whether the color table is sorted in descending
     *                     order of importance.
     * @param isInterlaced Indicates whether data is interlaced.
     * @param bitsPerPixel The bits per pixel.
     */
    private void initFromImage(ImageFrame imageFrame, int left,
                               int top, boolean isSorted, boolean isInterlaced,
                               byte bitsPerPixel) {
        try {
            // The source image's palette becomes the block's local palette, and its size fixes the
            // block's width and height.
            initialize(imageFrame.getImage().getPalette(), left, top,
                    imageFrame.getImage().getWidth(), imageFrame.getImage().getHeight(),
                    isSorted, isInterlaced, bitsPerPixel);
            setPalette(imageFrame.getImage().getPalette());
            setCacheImage(imageFrame);
        } catch (RuntimeException e) {
            // On failure the frame is disposed here before the exception propagates. On success it
            // is passed to setCacheImage and left open.
            imageFrame.dispose();
            throw e;
        }
    }

}
