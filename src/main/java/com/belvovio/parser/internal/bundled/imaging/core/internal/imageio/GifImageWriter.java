package com.belvovio.parser.internal.bundled.imaging.core.internal.imageio;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.bundled.imaging.core.internal.conversion.ImageConverter;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorHelper2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Palette2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.gif2.GifBlockNode;
import com.belvovio.parser.internal.gif2.GifScreenDescriptor;
import com.belvovio.parser.internal.gif2.GifStreamHelper;
import com.belvovio.parser.internal.gif.internal.block.GifGraphicControlExtension;
import com.belvovio.parser.internal.gif.internal.block.GifImageFrame;
import com.belvovio.parser.internal.pixel.ArrayUtils;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.bundled.imaging.core.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.bundled.imaging.core.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.bundled.imaging.core.system.io.Stream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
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

/// <summary>
/// Creates an ImageWriter according to Gif image specifications
/// </summary>
public class GifImageWriter extends ImageWriter {
    /**
     * Defaults for computed screen descriptors and frames. They are static, so every writer
     * instance shares them, and nothing shown here changes them.
     */
    private static byte colorResolution = 0;
    private static byte aspectRatio = 0;
    private static byte backgroundIndex = -1;
    private static boolean interlaced = false;
    private Stream output = null;
    private boolean sequencePrepared = false;
    private boolean firstImage = false;
    private StreamSlice sequenceStream;

    /// <summary>
    /// Constructs Gif Image Writer.
    /// </summary>
    /// <param name="originatingProvider">Originating image writer specification.</param>
    public GifImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    /// <summary>
    /// Sets the output of the writer.
    /// </summary>
    /// <param name="output">Output object.</param>
    @Override
    public void setOutput(Object output) {
        // Any output that is not a Stream is ignored and the previous output stays in place. The
        // write methods fail only when no Stream was ever set.
        if (output != null && output instanceof Stream) {
            this.output = (Stream) output;
        }
    }

    /// <summary>
    /// Indicates if writer supports writing images sequence or not.
    /// </summary>
    /// <returns>True if write sequence operation is supported, false otherwise.</returns>
    @Override
    public boolean canWriteSequence() {
        return true;
    }

    /// <summary>
    /// Is called before writing of the sequence.
    /// </summary>
    /// <param name="streamMetadata">Stream metadata information.</param>
    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        sequencePrepared = true;
        firstImage = true;
        // All frames of a sequence go through this one slice, and endWriteSequence disposes it.
        // setOutput must therefore come before prepareWriteSequence.
        sequenceStream = new StreamSlice(output);
    }

    /// <summary>
    /// Writes an image to the sequence.
    /// </summary>
    /// <param name="iioimage">Image to be added to the sequence.</param>
    /// <param name="param">Image writing parameters</param>
    @Override
    public void writeToSequence(javax.imageio.IIOImage iioimage, javax.imageio.ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (iioimage == null) {
            throw new IllegalArgumentException("image == null!");
        }

        if (iioimage.hasRaster()) {
            throw new NotSupportedException("canWriteRasters() == false!");
        }

        if (!sequencePrepared) {
            throw new InvalidOperationException("prepareWriteSequence() was not invoked!");
        }

        java.awt.image.RenderedImage image = iioimage.getRenderedImage();
        // When the metadata is a BmpMetadata, the palette, header and frame are taken from it, and
        // the pixels of image are not written.
        BmpMetadata metadata = TypeHelper.cast(iioimage.getMetadata(), BmpMetadata.class);

        if (needsConversion(image)) {
            // The cast requires the rendered image to be a BufferedImage. Images with at most 256
            // colours keep their exact colours.
            image = convertToIndexed((BufferedImage) image);
        }

        HuffmanTable palette = createPalette(image, metadata);

        // The header, global palette and extra blocks are written once, from the first frame.
        // Later frames add only their control block and frame.
        if (firstImage) {
            writeScreenDescriptor(image, metadata, palette, sequenceStream);
            writeGlobalPalette(palette, sequenceStream);
            // Extra blocks must follow the global palette and precede the first frame, as GIF
            // block order requires.
            writeMetadataBlocks(metadata);
            firstImage = false;
        }

        writeImage(image, metadata, palette, sequenceStream);
    }

    /**
     * Builds an 8-bit indexed copy whose palette holds every distinct ARGB value in first-seen
     * order, with per-entry alpha. Above 256 distinct values it falls back to octree quantization,
     * which is lossy. For example, a two-colour image gets a 2-entry palette.
     */
    private RenderedImage convertToIndexed(BufferedImage image) {
        RenderedImage reducedImage;
        int width = image.getWidth();
        int height = image.getHeight();

        Set<Integer> uniqueColors = new LinkedHashSet<Integer>();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                uniqueColors.add(rgb);
            }
        }

        // 256 is the most that an 8-bit index and a GIF colour table can hold.
        if (uniqueColors.size() > 256)
            return OctreeQuantizer.quantize(image);

        byte[] cA = new byte[uniqueColors.size()]; //Alpha
        byte[] cR = new byte[uniqueColors.size()]; //Red
        byte[] cG = new byte[uniqueColors.size()]; //Green
        byte[] cB = new byte[uniqueColors.size()]; //Blue
        int i = 0;

        // Unpacks ARGB with alpha in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7. For
        // example, 0x80FF0000 gives A=0x80, R=0xFF, G=0 and B=0.
        for (int c : uniqueColors) {
            cA[i] = (byte) ((c >> 24) & 0xff);
            cR[i] = (byte) ((c >> 16) & 0xff);
            cG[i] = (byte) ((c >> 8) & 0xff);
            cB[i] = (byte) ((c >> 0) & 0xff);
            ++i;
        }

        IndexColorModel cm = new IndexColorModel(8, uniqueColors.size(), cR, cG, cB, cA);
        BufferedImage indexedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, cm);

        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int a = image.getRGB(x, y);
                // setRGB picks the closest palette entry, which here is always the exact colour,
                // because every colour is in the palette.
                indexedImage.setRGB(x, y, a);
            }
        }

        reducedImage = indexedImage;

        return reducedImage;
    }

    /// <summary>
    /// Ends image sequence writing.
    /// </summary>
    @Override
    public void endWriteSequence() throws IOException {
        // The trailer goes through the same slice, which also cuts the stream to the written
        // length.
        writeTrailer(sequenceStream);
        if (sequenceStream != null) {
            sequenceStream.dispose();
        }

        sequencePrepared = false;
    }


    /// <summary>
    /// Returns default stream metadata.
    /// </summary>
    /// <param name="param">Writing parameters.</param>
    /// <returns>Stream Metadata object.</returns>
    @Override
    public javax.imageio.metadata.IIOMetadata getDefaultStreamMetadata(javax.imageio.ImageWriteParam param) {
        // We don't support stream metadata...
        return null;
    }


    /// <summary>
    /// Returns default image metadata for the specific image type.
    /// </summary>
    /// <param name="imageType">Image type specifier.</param>
    /// <param name="param">Writing parameters.</param>
    /// <returns>Default image metadata for the specific image type.</returns>
    @Override
    public javax.imageio.metadata.IIOMetadata getDefaultImageMetadata(javax.imageio.ImageTypeSpecifier imageType, javax.imageio.ImageWriteParam param) {
        // Callers can fill the returned BmpMetadata with a header, frame and image, which the
        // write methods then use instead of the pixels.
        return new BmpMetadata();
    }


    /// <summary>
    /// Converts stream metadata.
    /// </summary>
    /// <param name="inData">Metadata object to convert.</param>
    /// <param name="param">Writing parameters.</param>
    /// <returns>Converted stream metadata object.</returns>
    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        // We don't support stream metadata...
        return null;
    }

    /// <summary>
    /// Converts image metadata.
    /// </summary>
    /// <param name="inData">Metadata object to convert.</param>
    /// <param name="imageType">Image type specifier.</param>
    /// <param name="param">Writing parameters.</param>
    /// <returns>Converted image metadata object.</returns>
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }


    /// <summary>
    /// Writes an image to the output stream.
    /// </summary>
    /// <param name="streamMetadata">Stream metadata.</param>
    /// <param name="iioimage">Image to be written to the stream.</param>
    /// <param name="param">Image write parameters.</param>
    @Override
    public void write(IIOMetadata streamMetadata, IIOImage iioimage, ImageWriteParam param) throws IOException {
        // Test for invalid parameter states
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (iioimage == null) {
            throw new IllegalArgumentException("iioimage == null!");
        }
        if (iioimage.hasRaster()) {
            throw new NotSupportedException("canWriteRasters() == false!");
        }

        java.awt.image.RenderedImage image = iioimage.getRenderedImage();
        BmpMetadata metadata = TypeHelper.cast(iioimage.getMetadata(), BmpMetadata.class);

        // The metadata carries a complete image, so it is saved as is and the pixels of iioimage
        // are ignored.
        if (metadata != null) {
            // Write contents of metadata instead of image data:
            metadata.getImage().save(output);
            output.flush();
        } else {
            // Make sure image data is GIF compatible:
            if (needsConversion(image)) {
                // Unlike the sequence path, this always goes through OctreeQuantizer.quantize
                // rather than convertToIndexed.
                image = OctreeQuantizer.quantize(image);
            }

            // A single image is written as header, global palette, frame and trailer. The finally
            // block disposes the slice even if a step throws.
            StreamSlice slice = new StreamSlice(output);

            try {
                HuffmanTable palette = createPalette(image, null);
                writeScreenDescriptor(image, null, palette, slice);
                writeGlobalPalette(palette, slice);
                writeImage(image, null, palette, slice);
                writeTrailer(slice);
            } finally {
                slice.dispose();
            }
        }
    }

    /**
     * Uses the metadata palette when there is one; otherwise it converts every IndexColorModel
     * entry to ARGB. A non-indexed colour model throws ClassCastException. The result is resized
     * to a power of two, capped at 256 entries.
     */
    private HuffmanTable createPalette(RenderedImage image, BmpMetadata metadata) {
        HuffmanTable palette = null;
        if (metadata != null) {
            palette = metadata.getImage().getPalette();
        } else {
            IndexColorModel colorModel = (IndexColorModel) image.getColorModel();
            int[] rgbValues = new int[colorModel.getMapSize()];
            for (int i = 0; i < rgbValues.length; i++) {
                int a = colorModel.getAlpha(i);
                int r = colorModel.getRed(i);
                int g = colorModel.getGreen(i);
                int b = colorModel.getBlue(i);
                Color color = new Color(r, g, b, a);
                rgbValues[i] = ColorHelper2.toArgb(color);
            }
            palette = new Palette2(rgbValues);
        }
        PaletteSizer psize = new PaletteSizer((byte) 0, palette).normalize();

        return psize.getPalette();
    }

    /**
     * Returns the bit count of the normalized palette, never below 2. For example, 5 entries give
     * 3 bits and 2 entries give 2 bits.
     */
    private byte getMinBitDepth(HuffmanTable palette) {
        PaletteSizer psize = new PaletteSizer((byte) 0, palette).normalize();

        return psize.getBits();
    }

    private void writeScreenDescriptor(RenderedImage image, BmpMetadata metadata, HuffmanTable palette, StreamSlice slice) {
        GifScreenDescriptor screenDescriptor = null;
        if (metadata != null) {
            screenDescriptor = metadata.getHeader();
        }

        // If there was no screen descriptor in the data, compute default
        // values for it
        if (screenDescriptor == null) {
            // The packed fields flag a global colour table only when a palette exists, and its
            // size is taken from the normalized palette.
            byte packedFields = 0;
            if (palette == null) {
                packedFields = GifScreenDescriptor.computePackedFields(0, false, false, colorResolution);
            } else {
                packedFields = GifScreenDescriptor.computePackedFields(palette.getSize(), true, false, colorResolution);
            }
            screenDescriptor = new GifScreenDescriptor(image.getWidth(), image.getHeight(), packedFields, backgroundIndex, aspectRatio);
        }

        screenDescriptor.write(slice);
    }

    private void writeGlobalPalette(HuffmanTable palette, StreamSlice slice) {
        if (palette != null) {
            GifStreamHelper.writePalette(slice, palette);
        }
    }

    private void writeImage(RenderedImage image, BmpMetadata metadata, HuffmanTable palette, StreamSlice slice) throws IOException {
        if (metadata != null) {
            GifImageFrame frame = metadata.getFrame();
            GifGraphicControlExtension graphicExtension = frame.getGraphicControlBlock();
            if (graphicExtension != null) {
                // The graphic control extension must precede its frame. Both are written straight
                // to the slice's base stream.
                graphicExtension.write(slice.getBaseStream());
            }

            frame.write(slice.getBaseStream());
        } else {
            int transparentIndex = ((java.awt.image.IndexColorModel) image.getColorModel()).getTransparentPixel();
            boolean hasTransparency = transparentIndex >= 0;

            // Write graphic control block for each image
            GifGraphicControlExtension gcb =
                    new GifGraphicControlExtension(0, hasTransparency, (byte) transparentIndex, false, hasTransparency ? 2 : 0);

            gcb.write(slice.getBaseStream());

            GifImageFrame frame = new GifImageFrame(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight(), palette, false, interlaced, getMinBitDepth(palette));

            // The cast requires a BufferedImage. resolvePalette maps the ARGB pixels back to
            // indices of the frame palette.
            int[] colors = ImageConverter.getArgbPixels((BufferedImage) image);
            frame.resolvePalette(frame.getPalette(), colors);

            frame.write(slice.getBaseStream());
        }
    }

    private void writeMetadataBlocks(BmpMetadata metadata) {
        if (metadata != null) {
            // Writes every other block of the metadata image once, between the global palette and
            // the first frame.
            for (GifBlockNode node : metadata.getImage().getBlocks()) {

                // We have already written frame and graphic blocks along with
                // the rest of the image data, so we don't write them here...
                if (node instanceof GifGraphicControlExtension || node instanceof GifImageFrame) {
                    continue;
                }

                node.write(sequenceStream.getBaseStream());
            }
        }
    }

    /// <summary>
    /// Writes terminator character.
    /// </summary>
    private void writeTrailer(StreamSlice slice) {
        // 0x3B is the GIF trailer byte. Setting the length to the position drops any older bytes
        // beyond it.
        slice.writeByte((byte) 0x3B);
        slice.setLength(slice.getPosition());
    }

    /**
     * Conversion is needed unless the image has one band with at most 8 bits per sample and an
     * indexed colour model. For example, 3-band RGB or 16-bit grey both need it.
     */
    private boolean needsConversion(RenderedImage image) {
        SampleModel sm = image.getSampleModel();
        ColorModel cm = image.getColorModel();

        return (sm.getNumBands() != 1 || sm.getSampleSize()[0] > 8 ||
                cm.getComponentSize()[0] > 8 || !(cm instanceof IndexColorModel));
    }

    /// <summary>
    /// Reset the writer instance.
    /// </summary>
    @Override
    public void reset() {
        sequencePrepared = false;
        firstImage = false;
        output = null;
    }

    /// <summary>
    /// Palette sizes guesser.
    /// </summary>
    private class PaletteSizer {
        private byte bits;
        private HuffmanTable palette;

        public PaletteSizer(byte bits, HuffmanTable palette) {
            this.bits = bits;
            this.palette = palette;
        }

        public byte getBits() {
            return this.bits;
        }

        public HuffmanTable getPalette() {
            return this.palette;
        }

        /**
         * Rounds the palette size up to a power of two, because GIF colour tables hold 2^n
         * entries. Sizes above 256 are cut to the first 256 colours, and added entries keep the
         * new array's initial values. For example, 5 colours give size 8 and 3 bits, and 300
         * colours give 256 and 8 bits. A null palette leaves bits unchanged.
         */
        public PaletteSizer normalize() {
            if (palette != null) {
                bits = 1;

                int size = 2;
                while (size < palette.getSize()) {
                    size *= 2;
                    ++bits;
                }

                if ((bits & 0xff) > 8) {
                    bits = 8;
                    size = 256;
                }

                if (size != palette.getSize()) {
                    // We need to resize palette
                    int[] colors = palette.getValues();
                    int[] scaled = ArrayUtils.createIntArray(size);

                    System.arraycopy(colors, 0, scaled, 0, Math.min(scaled.length, colors.length));
                    palette = new Palette2(scaled);
                }

                // The LZW minimum code size in GIF is at least 2, so bits has a floor of 2 while a
                // 2-entry palette keeps its size.
                if ((bits & 0xff) < 2) {
                    bits = 2;
                }
            }

            return this;
        }
    }
}
