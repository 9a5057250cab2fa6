/*
 * Writes images as GIF data to a Stream through the ImageIO ImageWriter interface. A single
 * write() either saves the GIF image held in GifImageMetadata unchanged, or builds the file
 * itself. To build it, write() converts the image to an indexed one when needed, derives a palette
 * padded to a power of two, and writes the header, global palette, one control block and frame,
 * and the trailer. Sequence writing shares streamContainer and two flags. The calls must come in
 * order: setOutput, prepareWriteSequence, any number of writeToSequence calls, then
 * endWriteSequence. The first writeToSequence call alone writes the header and palette.
 * PaletteProcessor does the padding and computes the bits per pixel that header and frame need.
 */
package com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.gif;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.AsposeMsArrayHelper;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.AwtUtils;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ColorHelper;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ColorPalette;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifHeader;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifHelper;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.IGifBlock;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.GifFrameBlock;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.GifGraphicsControlBlock;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

/**
 * Describes gif image writer.
 */
public class GifImageWriter extends ImageWriter {
    /**
     * Passed to GifHeader.generateFlags whenever a new logical screen descriptor is built because
     * no metadata header is available.
     */
    private static byte DEFAULT_COLOR_RESOLUTION = 0;
    private static byte DEFAULT_PIXEL_ASPECT_RATIO = 0;
    /**
     * Background colour index, 0xff read as unsigned is index 255, written into every header this
     * class creates itself.
     */
    private static byte DEFAULT_BACKGROUND_COLOR_INDEX = (byte) 0xff;
    /**
     * Passed as the interlace argument of every frame built from image pixels rather than from
     * metadata.
     */
    private static boolean DEFAULT_INTERLACED = false;

    /**
     * Target for all writes; set only by setOutput when given a Stream, and cleared by reset.
     */
    private Stream stream = null;
    /**
     * Guards writeToSequence; true from prepareWriteSequence until endWriteSequence or reset.
     */
    private boolean isWritingSequence = false;
    /**
     * True between prepareWriteSequence and the first writeToSequence, so header, global palette
     * and non-frame blocks are written once and later calls append frames only.
     */
    private boolean writeHeader = false;

    /**
     * Created by prepareWriteSequence around the current stream and shared by every sequence call,
     * including writeNotGraphicsControlAndNotFrameBlocks; write() uses its own local container
     * instead.
     */
    private StreamContainer streamContainer;

    /**
     * The provider is only handed to the base class; no output is attached until setOutput.
     */
    public GifImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // Outputs of any type other than Stream leave the previous stream in place, and the base
        // class's output is not set here, so the write methods test the stream field instead.
        if (output != null) {
            if (output instanceof Stream) {
                stream = (Stream) output;
            }
        }
    }

    @Override
    public boolean canWriteSequence() {
        // Enables the prepareWriteSequence, writeToSequence and endWriteSequence path for
        // multi-frame output.
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        // streamMetadata is not read. setOutput must come first, because the container below wraps
        // whatever stream holds at this moment.
        isWritingSequence = true;

        writeHeader = true;
        streamContainer = new StreamContainer(stream);
    }

    @Override
    public void writeToSequence(IIOImage iioimage, ImageWriteParam param) throws IOException {
        // Checks run in this order: output set, image present, not raster-only, sequence prepared;
        // the first failure throws.
        if (this.stream == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (iioimage == null) {
            throw new IllegalArgumentException("image == null!");
        }
        // Only images with a RenderedImage are accepted; a Raster-only IIOImage cannot supply a
        // colour model for the palette.
        if (iioimage.hasRaster()) {
            throw new NotSupportedException("canWriteRasters() == false!");
        }

        if (!isWritingSequence) {
            throw new InvalidOperationException("prepareWriteSequence() was not invoked!");
        }

        RenderedImage renderedImage = iioimage.getRenderedImage();
        // When gifMetadata is null, the header, palette and frame are all derived from the image
        // itself.
        GifImageMetadata gifMetadata = Operators.as(iioimage.getMetadata(), GifImageMetadata.class);

        // The cast means a non-indexed image here must be a BufferedImage. The sequence path
        // builds its palette from the exact colours when 256 or fewer are used.
        if (needToCreateIndex(renderedImage)) {
            renderedImage = createIndexedImage((BufferedImage) renderedImage);
        }
        // Either the metadata palette or one read from the indexed colour model, padded to a
        // power-of-two size in both cases.
        IColorPalette palette = this.getPalette(renderedImage, gifMetadata);

        // Only the first image of a sequence defines the logical screen size, unless metadata
        // supplies a header, and the global palette. Later images reuse them, so their palettes
        // are not written globally.
        if (writeHeader) {
            this.writeHeader(renderedImage, gifMetadata, palette, streamContainer);
            this.writePalette(palette, streamContainer);
            writeNotGraphicsControlAndNotFrameBlocks(gifMetadata);
            writeHeader = false;
        }
        // Runs for every image, the first included, after the one-time header stage above.
        this.writeFrame(renderedImage, gifMetadata, palette, streamContainer);
    }

    /**
     * Collects distinct ARGB values in first-seen order. With 256 or fewer it builds an exact
     * IndexColorModel, alpha included. For example, pixels red, white, red give a two-entry map
     * with red at index 0 and white at index 1. Larger colour sets go to PaletteBuilder.
     */
    private java.awt.image.RenderedImage createIndexedImage(BufferedImage src) {
        int width = src.getWidth();
        int height = src.getHeight();

        Set<Integer> colors = new LinkedHashSet<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                colors.add(src.getRGB(x, y));
            }
        }

        // An 8-bit index can address at most 256 entries, so an exact map is impossible beyond
        // that.
        if (colors.size() > 256) {
            return PaletteBuilder.createIndexedImage(src);
        }

        byte[] aReds = new byte[colors.size()];
        byte[] aGreens = new byte[colors.size()];
        byte[] aBlues = new byte[colors.size()];
        byte[] aAlphas = new byte[colors.size()];

        int i = 0;
        for (Integer color : colors) {
            // Splits each packed ARGB int into its bytes; for 0x80FF0000 alpha is 0x80, red 0xFF,
            // green and blue 0.
            aAlphas[i] = (byte) ((color >> 24) & 0xFF);
            aReds[i] = (byte) ((color >> 16) & 0xFF);
            aGreens[i] = (byte) ((color >> 8) & 0xFF);
            aBlues[i] = (byte) ((color >> 0) & 0xFF);
            i++;
        }

        // Always 8 bits per index, while the map size is the number of distinct colours, from 1 to
        // 256.
        IndexColorModel cm = new IndexColorModel(8, colors.size(), aReds, aGreens, aBlues, aAlphas);
        BufferedImage bid = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, cm);

        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                // setRGB looks each colour up in the indexed colour model; every source colour is
                // in the map, so each pixel finds its own entry.
                bid.setRGB(x, y, src.getRGB(x, y));
            }
        }
        return bid;
    }

    @Override
    public void endWriteSequence() throws IOException {
        // prepareWriteSequence must have run first, because writeEnd uses streamContainer before
        // the null check below.
        this.writeEnd(streamContainer);

        if (streamContainer != null) {
            streamContainer.dispose();
        }

        // Another sequence needs a new prepareWriteSequence call, which also sets writeHeader
        // again.
        isWritingSequence = false;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        // No stream-level metadata is supported, so callers get null here.
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // A fresh GifImageMetadata each call; it is the type that write and writeToSequence look
        // for in an IIOImage.
        return new GifImageMetadata();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        // Conversion of stream metadata is not supported and yields null.
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Conversion of image metadata is not supported and yields null; callers must supply
        // GifImageMetadata directly.
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage iioimage, ImageWriteParam param) throws IOException {
        // streamMetadata and param are not read; only the output and the IIOImage shape the
        // result.
        if (this.stream == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (iioimage == null) {
            throw new IllegalArgumentException("iioimage == null!");
        }
        else if (iioimage.hasRaster()) {
            throw new NotSupportedException("canWriteRasters() == false!");
        }

        RenderedImage renderedImage = iioimage.getRenderedImage();
        GifImageMetadata gifMetadata = Operators.as(iioimage.getMetadata(), GifImageMetadata.class);

        // if metadata contains gif image - write it as is
        if (gifMetadata != null) {
            // The rendered image's pixels are not used in this branch; the whole GIF held by the
            // metadata goes to the stream, which is then flushed.
            gifMetadata.getGifImage().save(stream);
            stream.flush();
        }
        // if metadata does not contains gif the custom logic should be used
        else {
            if (this.needToCreateIndex(renderedImage)) {
                // Unlike writeToSequence, this path always uses PaletteBuilder, even when the
                // image has few colours.
                renderedImage = PaletteBuilder.createIndexedImage(renderedImage);
            }
            // A local container keeps this single write independent of any sequence state in the
            // streamContainer field; finally disposes it even when a step throws.
            StreamContainer streamContainer = new StreamContainer(this.stream);
            try {
                // With null metadata, getPalette casts the colour model to IndexColorModel, so the
                // image must be indexed by this point.
                IColorPalette palette = this.getPalette(renderedImage, null);
                this.writeHeader(renderedImage, null, palette, streamContainer);
                this.writePalette(palette, streamContainer);
                this.writeFrame(renderedImage, null, palette, streamContainer);
                // The trailer comes last, after the single frame, and also trims the stream
                // length.
                this.writeEnd(streamContainer);
            }
            finally {
                streamContainer.dispose();
            }
        }
    }

    /// <summary>
    /// Gets the color palette from the metadata, or builds it from the image's indexed color model,
    /// padded to a power-of-two size.
    /// </summary>
    private IColorPalette getPalette(RenderedImage image, GifImageMetadata gifMetadata) {
        // A null metadata palette stays null through PaletteProcessor. writeHeader then clears the
        // global table flag and writePalette writes nothing.
        IColorPalette palette = null;
        if (gifMetadata != null) {
            palette = gifMetadata.getGifImage().getPalette();
        }
        else {
            // Precondition: with no metadata the image must carry an IndexColorModel, or the cast
            // throws.
            IndexColorModel indexColorModel = (IndexColorModel) image.getColorModel();
            int[] colors = new int[indexColorModel.getMapSize()];

            for (int i = 0; i < colors.length; i++) {
                int alpha = indexColorModel.getAlpha(i);
                int r = indexColorModel.getRed(i);
                int g = indexColorModel.getGreen(i);
                int b = indexColorModel.getBlue(i);

                // Entries keep colour-model order, so index i in the palette equals pixel index i
                // in the image data.
                colors[i] = ColorHelper.toArgb(new Color(r, g, b, alpha));
            }
            palette = new ColorPalette(colors);
        }

        // Pads, for example, a 5-entry palette to 8; the bit count computed here is discarded and
        // recomputed by getBits.
        return new PaletteProcessor((byte) 0, palette).invoke().getPalette();
    }

    /**
     * Re-runs the processor on an already padded palette, so only the bit count changes: 8 entries
     * give 3, 256 give 8. Any size up to 4 gives 2, and a null palette gives 0.
     */
    private byte getBits(IColorPalette palette) {
        PaletteProcessor processor = new PaletteProcessor((byte) 0, palette).invoke();
        return processor.getBits();
    }

    /**
     * A header from metadata is written unchanged; otherwise a new one is sized from the image and
     * flagged from the padded palette.
     */
    private void writeHeader(RenderedImage image, GifImageMetadata gifMetadata, IColorPalette palette, StreamContainer streamContainer) {
        GifHeader header = gifMetadata != null ? gifMetadata.getHeader() : null;
        if (header == null) {
            byte flags;
            if (palette == null) {
                // Without a palette the flags mark no global colour table.
                flags = GifHeader.generateFlags(0, false, false, DEFAULT_COLOR_RESOLUTION);
            }
            else {
                // Uses the padded entry count, so the table size in the flags matches the entries
                // writePalette emits.
                flags = GifHeader.generateFlags(palette.getEntriesCount(), true, false, DEFAULT_COLOR_RESOLUTION);
            }

            // Creating new logical screen descriptor
            header = new GifHeader(image.getWidth(), image.getHeight(), flags, DEFAULT_BACKGROUND_COLOR_INDEX, DEFAULT_PIXEL_ASPECT_RATIO);
        }

        // Output header
        header.writeHeader(streamContainer);
    }

    /**
     * Writes the global colour table right after the header; a null palette writes nothing,
     * matching the header flags.
     */
    private void writePalette(IColorPalette palette, StreamContainer streamContainer) {
        if (palette != null) {
            GifHelper.savePalette(streamContainer, palette);
        }
    }

    /**
     * With metadata, the metadata's current frame and its control block are written and the image
     * argument is not read. Without metadata, a control block and frame are built from the indexed
     * image's pixels.
     */
    private void writeFrame(RenderedImage image, GifImageMetadata gifMetadata, IColorPalette palette, StreamContainer streamContainer) throws IOException {
        if (gifMetadata != null) {
            GifFrameBlock currentFrame = gifMetadata.getCurrentFrame();
            GifGraphicsControlBlock controlBlock = currentFrame.getControlBlock();
            if (controlBlock != null) {
                controlBlock.save(streamContainer.getStream());
            }

            // Saving Frame
            currentFrame.save(streamContainer.getStream());
        }
        else {
            // getTransparentPixel returns -1 when the colour model has no transparent index; the
            // cast needs an indexed image.
            int transparentIndex = ((IndexColorModel) image.getColorModel()).getTransparentPixel();
            boolean hasTransparency = transparentIndex >= 0;

            // Transparency and the disposal value 2 are used only when the colour model has a
            // transparent index, read as an int so that indices from 128 to 255 count.
            GifGraphicsControlBlock globalControlBlock = new GifGraphicsControlBlock(0, hasTransparency, (byte) transparentIndex, false, hasTransparency ? 2 : 0);
            // The control block precedes its frame in the output, as it does in the metadata
            // branch.
            globalControlBlock.save(streamContainer.getStream());

            // Placed at the image's minX and minY with bits from getBits; for example, a 256-entry
            // palette gives 8.
            GifFrameBlock globalFrame = new GifFrameBlock(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight(), palette, false, DEFAULT_INTERLACED, (byte) this.getBits(palette));
            
            // The image must be a BufferedImage; its ARGB pixels fill the whole frame bounds
            // before the frame is saved.
            int[] argb = AwtUtils.getColors((BufferedImage) image);
            globalFrame.savePixels(globalFrame.getBounds(), argb);
            globalFrame.save(streamContainer.getStream());
        }
    }

    /**
     * Copies every block of the metadata's GIF image except control and frame blocks, which
     * writeFrame writes per image. It writes to the field streamContainer, so it only works after
     * prepareWriteSequence.
     */
    private void writeNotGraphicsControlAndNotFrameBlocks(GifImageMetadata gifMetadata) {
        if (gifMetadata != null) {
            for (IGifBlock gifBlock : gifMetadata.getGifImage().getBlocks()) {
                if (!(gifBlock instanceof GifGraphicsControlBlock) && !(gifBlock instanceof GifFrameBlock)) {
                    gifBlock.save(this.streamContainer.getStream());
                }
            }
        }
    }

    /**
     * 0x3b is the GIF trailer byte. Setting the length to the current position drops any bytes
     * that were already in the stream beyond this point.
     */
    private void writeEnd(StreamContainer streamContainer) {
        // End marker
        streamContainer.writeByte((byte) 0x3b);

        // Set Length
        streamContainer.setLength(streamContainer.getPosition());
    }

    /**
     * Indexing is needed unless the image has a single band of at most 8 bits and an indexed
     * color model. Only the first color component size is checked.
     */
    private boolean needToCreateIndex(RenderedImage image) {
        SampleModel sampleModel = image.getSampleModel();
        ColorModel colorModel = image.getColorModel();
        // TYPE_BYTE_INDEXED has 1 band of 8 bits and an IndexColorModel, so it returns false.
        // TYPE_INT_RGB has 3 bands and TYPE_BYTE_GRAY has no IndexColorModel, so both return true.
        return ((sampleModel.getNumBands() != 1) || (sampleModel.getSampleSize()[0] > 8) || (colorModel.getComponentSize()[0] > 8) || !(colorModel instanceof IndexColorModel));
    }

    /**
     * Gets 8-bit color palette.
     * 
     * @return Palette of 256 colors.
     */
    private static IColorPalette create8Bit() {
        // Every one of the 256 entries is opaque (alpha 255) and is stored as a packed ARGB int in
        // table order.
        int[] cplPalette = {
            ColorHelper.toArgb(fromArgb(255, 0, 0, 0)),
            ColorHelper.toArgb(fromArgb(255, 128, 0, 0)),
            ColorHelper.toArgb(fromArgb(255, 0, 128, 0)),
            ColorHelper.toArgb(fromArgb(255, 128, 128, 0)),
            ColorHelper.toArgb(fromArgb(255, 0, 0, 128)),
            ColorHelper.toArgb(fromArgb(255, 128, 0, 128)),
            ColorHelper.toArgb(fromArgb(255, 0, 128, 128)),
            ColorHelper.toArgb(fromArgb(255, 192, 192, 192)),
            ColorHelper.toArgb(fromArgb(255, 160, 160, 160)),
            ColorHelper.toArgb(fromArgb(255, 240, 240, 240)),
            ColorHelper.toArgb(fromArgb(255, 64, 32, 0)),
            ColorHelper.toArgb(fromArgb(255, 96, 32, 0)),
            ColorHelper.toArgb(fromArgb(255, 128, 32, 0)),
            ColorHelper.toArgb(fromArgb(255, 160, 32, 0)),
            ColorHelper.toArgb(fromArgb(255, 192, 32, 0)),
            ColorHelper.toArgb(fromArgb(255, 224, 32, 0)),
            ColorHelper.toArgb(fromArgb(255, 0, 64, 0)),
            ColorHelper.toArgb(fromArgb(255, 32, 64, 0)),
            ColorHelper.toArgb(fromArgb(255, 64, 64, 0)),
            ColorHelper.toArgb(fromArgb(255, 96, 64, 0)),
            ColorHelper.toArgb(fromArgb(255, 128, 64, 0)),
            ColorHelper.toArgb(fromArgb(255, 160, 64, 0)),
            ColorHelper.toArgb(fromArgb(255, 192, 64, 0)),
            ColorHelper.toArgb(fromArgb(255, 224, 64, 0)),
            ColorHelper.toArgb(fromArgb(255, 0, 96, 0)),
            ColorHelper.toArgb(fromArgb(255, 32, 96, 0)),
            ColorHelper.toArgb(fromArgb(255, 64, 96, 0)),
            ColorHelper.toArgb(fromArgb(255, 96, 96, 0)),
            ColorHelper.toArgb(fromArgb(255, 128, 96, 0)),
            ColorHelper.toArgb(fromArgb(255, 160, 96, 0)),
            ColorHelper.toArgb(fromArgb(255, 192, 96, 0)),
            ColorHelper.toArgb(fromArgb(255, 224, 96, 0)),
            ColorHelper.toArgb(fromArgb(255, 0, 128, 0)),
            ColorHelper.toArgb(fromArgb(255, 32, 128, 0)),
            ColorHelper.toArgb(fromArgb(255, 64, 128, 0)),
            ColorHelper.toArgb(fromArgb(255, 96, 128, 0)),
            ColorHelper.toArgb(fromArgb(255, 128, 128, 0)),
            ColorHelper.toArgb(fromArgb(255, 160, 128, 0)),
            ColorHelper.toArgb(fromArgb(255, 192, 128, 0)),
            ColorHelper.toArgb(fromArgb(255, 224, 128, 0)),
            ColorHelper.toArgb(fromArgb(255, 0, 160, 0)),
            ColorHelper.toArgb(fromArgb(255, 32, 160, 0)),
            ColorHelper.toArgb(fromArgb(255, 64, 160, 0)),
            ColorHelper.toArgb(fromArgb(255, 96, 160, 0)),
            ColorHelper.toArgb(fromArgb(255, 128, 160, 0)),
            ColorHelper.toArgb(fromArgb(255, 160, 160, 0)),
            ColorHelper.toArgb(fromArgb(255, 192, 160, 0)),
            ColorHelper.toArgb(fromArgb(255, 224, 160, 0)),
            ColorHelper.toArgb(fromArgb(255, 0, 192, 0)),
            ColorHelper.toArgb(fromArgb(255, 32, 192, 0)),
            ColorHelper.toArgb(fromArgb(255, 64, 192, 0)),
            ColorHelper.toArgb(fromArgb(255, 96, 192, 0)),
            ColorHelper.toArgb(fromArgb(255, 128, 192, 0)),
            ColorHelper.toArgb(fromArgb(255, 160, 192, 0)),
            ColorHelper.toArgb(fromArgb(255, 192, 192, 0)),
            ColorHelper.toArgb(fromArgb(255, 224, 192, 0)),
            ColorHelper.toArgb(fromArgb(255, 0, 224, 0)),
            ColorHelper.toArgb(fromArgb(255, 32, 224, 0)),
            ColorHelper.toArgb(fromArgb(255, 64, 224, 0)),
            ColorHelper.toArgb(fromArgb(255, 96, 224, 0)),
            ColorHelper.toArgb(fromArgb(255, 128, 224, 0)),
            ColorHelper.toArgb(fromArgb(255, 160, 224, 0)),
            ColorHelper.toArgb(fromArgb(255, 192, 224, 0)),
            ColorHelper.toArgb(fromArgb(255, 224, 224, 0)),
            ColorHelper.toArgb(fromArgb(255, 0, 0, 64)),
            ColorHelper.toArgb(fromArgb(255, 32, 0, 64)),
            ColorHelper.toArgb(fromArgb(255, 64, 0, 64)),
            ColorHelper.toArgb(fromArgb(255, 96, 0, 64)),
            ColorHelper.toArgb(fromArgb(255, 128, 0, 64)),
            ColorHelper.toArgb(fromArgb(255, 160, 0, 64)),
            ColorHelper.toArgb(fromArgb(255, 192, 0, 64)),
            ColorHelper.toArgb(fromArgb(255, 224, 0, 64)),
            ColorHelper.toArgb(fromArgb(255, 0, 32, 64)),
            ColorHelper.toArgb(fromArgb(255, 32, 32, 64)),
            ColorHelper.toArgb(fromArgb(255, 64, 32, 64)),
            ColorHelper.toArgb(fromArgb(255, 96, 32, 64)),
            ColorHelper.toArgb(fromArgb(255, 128, 32, 64)),
            ColorHelper.toArgb(fromArgb(255, 160, 32, 64)),
            ColorHelper.toArgb(fromArgb(255, 192, 32, 64)),
            ColorHelper.toArgb(fromArgb(255, 224, 32, 64)),
            ColorHelper.toArgb(fromArgb(255, 0, 64, 64)),
            ColorHelper.toArgb(fromArgb(255, 32, 64, 64)),
            ColorHelper.toArgb(fromArgb(255, 64, 64, 64)),
            ColorHelper.toArgb(fromArgb(255, 96, 64, 64)),
            ColorHelper.toArgb(fromArgb(255, 128, 64, 64)),
            ColorHelper.toArgb(fromArgb(255, 160, 64, 64)),
            ColorHelper.toArgb(fromArgb(255, 192, 64, 64)),
            ColorHelper.toArgb(fromArgb(255, 224, 64, 64)),
            ColorHelper.toArgb(fromArgb(255, 0, 96, 64)),
            ColorHelper.toArgb(fromArgb(255, 32, 96, 64)),
            ColorHelper.toArgb(fromArgb(255, 64, 96, 64)),
            ColorHelper.toArgb(fromArgb(255, 96, 96, 64)),
            ColorHelper.toArgb(fromArgb(255, 128, 96, 64)),
            ColorHelper.toArgb(fromArgb(255, 160, 96, 64)),
            ColorHelper.toArgb(fromArgb(255, 192, 96, 64)),
            ColorHelper.toArgb(fromArgb(255, 224, 96, 64)),
            ColorHelper.toArgb(fromArgb(255, 0, 128, 64)),
            ColorHelper.toArgb(fromArgb(255, 32, 128, 64)),
            ColorHelper.toArgb(fromArgb(255, 64, 128, 64)),
            ColorHelper.toArgb(fromArgb(255, 96, 128, 64)),
            ColorHelper.toArgb(fromArgb(255, 128, 128, 64)),
            ColorHelper.toArgb(fromArgb(255, 160, 128, 64)),
            ColorHelper.toArgb(fromArgb(255, 192, 128, 64)),
            ColorHelper.toArgb(fromArgb(255, 224, 128, 64)),
            ColorHelper.toArgb(fromArgb(255, 0, 160, 64)),
            ColorHelper.toArgb(fromArgb(255, 32, 160, 64)),
            ColorHelper.toArgb(fromArgb(255, 64, 160, 64)),
            ColorHelper.toArgb(fromArgb(255, 96, 160, 64)),
            ColorHelper.toArgb(fromArgb(255, 128, 160, 64)),
            ColorHelper.toArgb(fromArgb(255, 160, 160, 64)),
            ColorHelper.toArgb(fromArgb(255, 192, 160, 64)),
            ColorHelper.toArgb(fromArgb(255, 224, 160, 64)),
            ColorHelper.toArgb(fromArgb(255, 0, 192, 64)),
            ColorHelper.toArgb(fromArgb(255, 32, 192, 64)),
            ColorHelper.toArgb(fromArgb(255, 64, 192, 64)),
            ColorHelper.toArgb(fromArgb(255, 96, 192, 64)),
            ColorHelper.toArgb(fromArgb(255, 128, 192, 64)),
            ColorHelper.toArgb(fromArgb(255, 160, 192, 64)),
            ColorHelper.toArgb(fromArgb(255, 192, 192, 64)),
            ColorHelper.toArgb(fromArgb(255, 224, 192, 64)),
            ColorHelper.toArgb(fromArgb(255, 0, 224, 64)),
            ColorHelper.toArgb(fromArgb(255, 32, 224, 64)),
            ColorHelper.toArgb(fromArgb(255, 64, 224, 64)),
            ColorHelper.toArgb(fromArgb(255, 96, 224, 64)),
            ColorHelper.toArgb(fromArgb(255, 128, 224, 64)),
            ColorHelper.toArgb(fromArgb(255, 160, 224, 64)),
            ColorHelper.toArgb(fromArgb(255, 192, 224, 64)),
            ColorHelper.toArgb(fromArgb(255, 224, 224, 64)),
            ColorHelper.toArgb(fromArgb(255, 0, 0, 128)),
            ColorHelper.toArgb(fromArgb(255, 32, 0, 128)),
            ColorHelper.toArgb(fromArgb(255, 64, 0, 128)),
            ColorHelper.toArgb(fromArgb(255, 96, 0, 128)),
            ColorHelper.toArgb(fromArgb(255, 128, 0, 128)),
            ColorHelper.toArgb(fromArgb(255, 160, 0, 128)),
            ColorHelper.toArgb(fromArgb(255, 192, 0, 128)),
            ColorHelper.toArgb(fromArgb(255, 224, 0, 128)),
            ColorHelper.toArgb(fromArgb(255, 0, 32, 128)),
            ColorHelper.toArgb(fromArgb(255, 32, 32, 128)),
            ColorHelper.toArgb(fromArgb(255, 64, 32, 128)),
            ColorHelper.toArgb(fromArgb(255, 96, 32, 128)),
            ColorHelper.toArgb(fromArgb(255, 128, 32, 128)),
            ColorHelper.toArgb(fromArgb(255, 160, 32, 128)),
            ColorHelper.toArgb(fromArgb(255, 192, 32, 128)),
            ColorHelper.toArgb(fromArgb(255, 224, 32, 128)),
            ColorHelper.toArgb(fromArgb(255, 0, 64, 128)),
            ColorHelper.toArgb(fromArgb(255, 32, 64, 128)),
            ColorHelper.toArgb(fromArgb(255, 64, 64, 128)),
            ColorHelper.toArgb(fromArgb(255, 96, 64, 128)),
            ColorHelper.toArgb(fromArgb(255, 128, 64, 128)),
            ColorHelper.toArgb(fromArgb(255, 160, 64, 128)),
            ColorHelper.toArgb(fromArgb(255, 192, 64, 128)),
            ColorHelper.toArgb(fromArgb(255, 224, 64, 128)),
            ColorHelper.toArgb(fromArgb(255, 0, 96, 128)),
            ColorHelper.toArgb(fromArgb(255, 32, 96, 128)),
            ColorHelper.toArgb(fromArgb(255, 64, 96, 128)),
            ColorHelper.toArgb(fromArgb(255, 96, 96, 128)),
            ColorHelper.toArgb(fromArgb(255, 128, 96, 128)),
            ColorHelper.toArgb(fromArgb(255, 160, 96, 128)),
            ColorHelper.toArgb(fromArgb(255, 192, 96, 128)),
            ColorHelper.toArgb(fromArgb(255, 224, 96, 128)),
            ColorHelper.toArgb(fromArgb(255, 0, 128, 128)),
            ColorHelper.toArgb(fromArgb(255, 32, 128, 128)),
            ColorHelper.toArgb(fromArgb(255, 64, 128, 128)),
            ColorHelper.toArgb(fromArgb(255, 96, 128, 128)),
            ColorHelper.toArgb(fromArgb(255, 128, 128, 128)),
            ColorHelper.toArgb(fromArgb(255, 160, 128, 128)),
            ColorHelper.toArgb(fromArgb(255, 192, 128, 128)),
            ColorHelper.toArgb(fromArgb(255, 224, 128, 128)),
            ColorHelper.toArgb(fromArgb(255, 0, 160, 128)),
            ColorHelper.toArgb(fromArgb(255, 32, 160, 128)),
            ColorHelper.toArgb(fromArgb(255, 64, 160, 128)),
            ColorHelper.toArgb(fromArgb(255, 96, 160, 128)),
            ColorHelper.toArgb(fromArgb(255, 128, 160, 128)),
            ColorHelper.toArgb(fromArgb(255, 160, 160, 128)),
            ColorHelper.toArgb(fromArgb(255, 192, 160, 128)),
            ColorHelper.toArgb(fromArgb(255, 224, 160, 128)),
            ColorHelper.toArgb(fromArgb(255, 0, 192, 128)),
            ColorHelper.toArgb(fromArgb(255, 32, 192, 128)),
            ColorHelper.toArgb(fromArgb(255, 64, 192, 128)),
            ColorHelper.toArgb(fromArgb(255, 96, 192, 128)),
            ColorHelper.toArgb(fromArgb(255, 128, 192, 128)),
            ColorHelper.toArgb(fromArgb(255, 160, 192, 128)),
            ColorHelper.toArgb(fromArgb(255, 192, 192, 128)),
            ColorHelper.toArgb(fromArgb(255, 224, 192, 128)),
            ColorHelper.toArgb(fromArgb(255, 0, 224, 128)),
            ColorHelper.toArgb(fromArgb(255, 32, 224, 128)),
            ColorHelper.toArgb(fromArgb(255, 64, 224, 128)),
            ColorHelper.toArgb(fromArgb(255, 96, 224, 128)),
            ColorHelper.toArgb(fromArgb(255, 128, 224, 128)),
            ColorHelper.toArgb(fromArgb(255, 160, 224, 128)),
            ColorHelper.toArgb(fromArgb(255, 192, 224, 128)),
            ColorHelper.toArgb(fromArgb(255, 224, 224, 128)),
            ColorHelper.toArgb(fromArgb(255, 0, 0, 192)),
            ColorHelper.toArgb(fromArgb(255, 32, 0, 192)),
            ColorHelper.toArgb(fromArgb(255, 64, 0, 192)),
            ColorHelper.toArgb(fromArgb(255, 96, 0, 192)),
            ColorHelper.toArgb(fromArgb(255, 128, 0, 192)),
            ColorHelper.toArgb(fromArgb(255, 160, 0, 192)),
            ColorHelper.toArgb(fromArgb(255, 192, 0, 192)),
            ColorHelper.toArgb(fromArgb(255, 224, 0, 192)),
            ColorHelper.toArgb(fromArgb(255, 0, 32, 192)),
            ColorHelper.toArgb(fromArgb(255, 32, 32, 192)),
            ColorHelper.toArgb(fromArgb(255, 64, 32, 192)),
            ColorHelper.toArgb(fromArgb(255, 96, 32, 192)),
            ColorHelper.toArgb(fromArgb(255, 128, 32, 192)),
            ColorHelper.toArgb(fromArgb(255, 160, 32, 192)),
            ColorHelper.toArgb(fromArgb(255, 192, 32, 192)),
            ColorHelper.toArgb(fromArgb(255, 224, 32, 192)),
            ColorHelper.toArgb(fromArgb(255, 0, 64, 192)),
            ColorHelper.toArgb(fromArgb(255, 32, 64, 192)),
            ColorHelper.toArgb(fromArgb(255, 64, 64, 192)),
            ColorHelper.toArgb(fromArgb(255, 96, 64, 192)),
            ColorHelper.toArgb(fromArgb(255, 128, 64, 192)),
            ColorHelper.toArgb(fromArgb(255, 160, 64, 192)),
            ColorHelper.toArgb(fromArgb(255, 192, 64, 192)),
            ColorHelper.toArgb(fromArgb(255, 224, 64, 192)),
            ColorHelper.toArgb(fromArgb(255, 0, 96, 192)),
            ColorHelper.toArgb(fromArgb(255, 32, 96, 192)),
            ColorHelper.toArgb(fromArgb(255, 64, 96, 192)),
            ColorHelper.toArgb(fromArgb(255, 96, 96, 192)),
            ColorHelper.toArgb(fromArgb(255, 128, 96, 192)),
            ColorHelper.toArgb(fromArgb(255, 160, 96, 192)),
            ColorHelper.toArgb(fromArgb(255, 192, 96, 192)),
            ColorHelper.toArgb(fromArgb(255, 224, 96, 192)),
            ColorHelper.toArgb(fromArgb(255, 0, 128, 192)),
            ColorHelper.toArgb(fromArgb(255, 32, 128, 192)),
            ColorHelper.toArgb(fromArgb(255, 64, 128, 192)),
            ColorHelper.toArgb(fromArgb(255, 96, 128, 192)),
            ColorHelper.toArgb(fromArgb(255, 128, 128, 192)),
            ColorHelper.toArgb(fromArgb(255, 160, 128, 192)),
            ColorHelper.toArgb(fromArgb(255, 192, 128, 192)),
            ColorHelper.toArgb(fromArgb(255, 224, 128, 192)),
            ColorHelper.toArgb(fromArgb(255, 0, 160, 192)),
            ColorHelper.toArgb(fromArgb(255, 32, 160, 192)),
            ColorHelper.toArgb(fromArgb(255, 64, 160, 192)),
            ColorHelper.toArgb(fromArgb(255, 96, 160, 192)),
            ColorHelper.toArgb(fromArgb(255, 128, 160, 192)),
            ColorHelper.toArgb(fromArgb(255, 160, 160, 192)),
            ColorHelper.toArgb(fromArgb(255, 192, 160, 192)),
            ColorHelper.toArgb(fromArgb(255, 224, 160, 192)),
            ColorHelper.toArgb(fromArgb(255, 0, 192, 192)),
            ColorHelper.toArgb(fromArgb(255, 32, 192, 192)),
            ColorHelper.toArgb(fromArgb(255, 64, 192, 192)),
            ColorHelper.toArgb(fromArgb(255, 96, 192, 192)),
            ColorHelper.toArgb(fromArgb(255, 128, 192, 192)),
            ColorHelper.toArgb(fromArgb(255, 160, 192, 192)),
            ColorHelper.toArgb(fromArgb(255, 255, 251, 240)),
            ColorHelper.toArgb(fromArgb(255, 160, 160, 164)),
            ColorHelper.toArgb(fromArgb(255, 128, 128, 128)),
            ColorHelper.toArgb(fromArgb(255, 255, 0, 0)),
            ColorHelper.toArgb(fromArgb(255, 0, 255, 0)),
            ColorHelper.toArgb(fromArgb(255, 255, 255, 0)),
            ColorHelper.toArgb(fromArgb(255, 0, 0, 255)),
            ColorHelper.toArgb(fromArgb(255, 255, 0, 255)),
            ColorHelper.toArgb(fromArgb(255, 0, 255, 255)),
            ColorHelper.toArgb(fromArgb(255, 255, 255, 255))
        };

        return new ColorPalette(cplPalette);
    }

    /**
     * Takes alpha first in ARGB order and reorders the arguments for Color's red, green, blue,
     * alpha constructor.
     */
    private static Color fromArgb(int alpha, int red, int green, int blue) {
        return new Color(red, green, blue, alpha);
    }

    /**
     * For DirectColorModel images with at most 256 pixels, it gives each pixel its own palette
     * entry, duplicates included. A 10x20 image therefore gets a 200-entry map. Any other image is
     * returned unchanged.
     */
    private BufferedImage processGif(BufferedImage img) {
        ColorModel cm = img.getColorModel();
        if ((cm instanceof DirectColorModel) &&
            img.getWidth() * img.getHeight() <= 256) {
            DirectColorModel dm =
                    (DirectColorModel) cm;

            byte reds[] = new byte[img.getWidth() * img.getHeight()];
            byte greens[] = new byte[img.getWidth() * img.getHeight()];
            byte blues[] = new byte[img.getWidth() * img.getHeight()];

            for (int x = 0; x < img.getWidth(); x++) {
                for (int y = 0; y < img.getHeight(); y++) {

                    int rgb = img.getRGB(x, y);

                    // Row-major index, even though x is the outer loop, so entry order follows
                    // rows.
                    int index = y * img.getWidth() + x;
                    reds[index] = (byte) ((rgb >> 16) & 0xFF);
                    greens[index] = (byte) ((rgb >> 8) & 0xFF);
                    blues[index] = (byte) ((rgb >> 0) & 0xFF);

                }
            }

            // No alpha array is given, so every entry is opaque; the pixel count, at most 256, is
            // the map size.
            IndexColorModel icm = new IndexColorModel(8, img.getWidth() * img.getHeight(), reds, greens, blues);
            BufferedImage im = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, icm);

            Graphics2D g2d = im.createGraphics();
            // Drawing maps each source pixel through the indexed colour model into the new image.
            g2d.drawImage(img, 0, 0, null);
            g2d.dispose();
            return im;
        }
        else {
            return img;
        }
    }

    @Override
    public void reset() {
        // Clears the sequence flags and output; streamContainer keeps its last value until the
        // next prepareWriteSequence.
        this.isWritingSequence = false;
        this.writeHeader = false;
        this.stream = null;
    }

    /**
     * Rounds a palette up to the smallest power of two from 2 to 256 entries. It pads or truncates
     * the entries to that size and computes the matching bits per pixel, with a minimum of 2.
     */
    private class PaletteProcessor {

        /**
         * Holds the constructor value until invoke runs on a non-null palette; every caller in
         * this class starts it at 0.
         */
        private byte bits;
        private IColorPalette palette;

        public PaletteProcessor(byte bits, IColorPalette palette) {
            this.bits = bits;
            this.palette = palette;
        }

        public byte getBits() {
            return bits;
        }

        public IColorPalette getPalette() {
            return palette;
        }

        /**
         * For 5 entries, count goes 2, 4, 8 and bits 1, 2, 3, so the palette grows to 8 entries
         * with bits 3. For 300 entries, bits reaches 9 and is clamped to 8 with count 256, keeping
         * only the first 256 entries.
         */
        public PaletteProcessor invoke() {
            if (palette != null) {
                bits = (byte) 1;
                int count = 2;
                while (count < this.palette.getEntriesCount()) {
                    count <<= 1;
                    bits++;
                }
                // 8 bits is the largest index width a GIF colour table can use, so larger palettes
                // are capped at 256 entries.
                if ((bits & 0xFF) > 8) {
                    bits = (byte) 8;
                    count = 256;
                }
                // A palette whose size is already a power of two in range is kept as the same
                // object; otherwise the original entries are copied into a new array of count
                // entries.
                if (count != this.palette.getEntriesCount()) {
                    int[] oldEntries = this.palette.getArgb32Entries();
                    int[] newEntries = AsposeMsArrayHelper.getColors(count);
                    System.arraycopy(oldEntries, 0, newEntries, 0, Math.min(newEntries.length, oldEntries.length));
                    this.palette = new ColorPalette(newEntries);
                }
                // A 1- or 2-entry palette keeps 2 entries but reports 2 bits.
                if ((bits & 0xFF) < 2) {
                    bits = (byte) 2;
                }
            }
            // Returns itself so a caller can chain getPalette or getBits.
            return this;
        }
    }

}
