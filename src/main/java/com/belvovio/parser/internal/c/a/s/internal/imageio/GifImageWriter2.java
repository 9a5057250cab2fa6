/*
 * Writes GIF data through the ImageIO writer API to a SeekableStream, either as one image with
 * write or as a sequence with prepareWriteSequence, writeToSequence and endWriteSequence. Each
 * frame is made indexed if needed and its palette is padded to a power-of-two size. Then the
 * GifHeader, global palette, extension blocks, graphic control block and frame body go through a
 * SubStream over the output, closed by the 0x3B trailer. Sequence calls share the writer field and
 * the sequenceStarted and firstFrame flags, so setOutput must come before prepareWriteSequence,
 * and only the first frame of a sequence gets the header.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageio;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.buffers.SubStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.gif.DataBlocks;
import com.belvovio.parser.internal.c.a.s.internal.gif.Frame;
import com.belvovio.parser.internal.c.a.s.internal.gif.GifHeader;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.GifFrame;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.GraphicControlExtension;
import com.belvovio.parser.internal.c.a.s.internal.arrays.IntArrays;
import com.belvovio.parser.internal.c.a.s.internal.pixels.PixelUtils;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ArgbPixelData;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ColorUtil;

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

public class GifImageWriter2 extends ImageWriter {
    /**
     * Set only by setOutput with a SeekableStream; write and writeToSequence both reject a null
     * value before doing anything.
     */
    private SeekableStream output = null;
    private boolean sequenceStarted = false;
    /**
     * True from prepareWriteSequence until the first writeToSequence, which is the only call in a
     * sequence that writes the header, palette and extensions.
     */
    private boolean firstFrame = false;
    /**
     * SubStream shared by a sequence: created in prepareWriteSequence, used by each
     * writeToSequence and by writeExtensions, and disposed in endWriteSequence or dispose.
     */
    private SubStream writer;

    public GifImageWriter2(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // Any other kind of output object is ignored, leaving the previous stream in place.
        if (output instanceof SeekableStream) {
            this.output = (SeekableStream) output;
        }
    }

    @Override
    public void reset() {
        // Clears the sequence flags and the output but leaves the writer field alone; dispose is
        // what releases it.
        sequenceStarted = false;
        firstFrame = false;
        output = null;
    }

    @Override
    public void dispose() {
        if (this.writer != null) {
            this.writer.dispose();
            this.writer = null;
        }
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata iioMetadata) throws IOException {
        sequenceStarted = true;
        firstFrame = true;
        // Every frame of the sequence goes through this single SubStream; endWriteSequence writes
        // the trailer into it and flushes it.
        this.writer = new SubStream(output);
    }

    @Override
    public void writeToSequence(IIOImage iioImage, ImageWriteParam imageWriteParam) throws IOException {
        if (output == null)
            throw new InvalidOperationException("output == null!");

        if (iioImage == null)
            throw new IllegalArgumentException("image == null!");

        if (iioImage.hasRaster())
            throw new NotSupportedException("canWriteRasters() == false!");

        if (!sequenceStarted)
            throw new InvalidOperationException("prepareWriteSequence() was not invoked!");

        RenderedImage image = iioImage.getRenderedImage();
        GifFrameMetadata imageMetadata = ObjectCasts.castTo(iioImage.getMetadata(), GifFrameMetadata.class);

        // Header, palette and extensions are written only for the first frame, and no trailer is
        // written here, since endWriteSequence adds it once after the last frame.
        writeFrame(this.writer, image, imageMetadata, firstFrame, false);

        firstFrame = false;
    }

    @Override
    public void endWriteSequence() throws IOException {
        // The trailer goes into the shared SubStream before it is disposed, so the sequence ends
        // with a single 0x3B byte.
        writeTrailer(this.writer);

        if (this.writer != null)
            this.writer.dispose();

        sequenceStarted = false;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam imageWriteParam) {
        // Stream metadata is not supported; this method and both convert methods return null.
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam imageWriteParam) {
        // Default per-image metadata is an empty GifFrameMetadata with no blocks.
        return new GifFrameMetadata();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata iioMetadata, ImageWriteParam imageWriteParam) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata iioMetadata, ImageTypeSpecifier imageType, ImageWriteParam imageWriteParam) {
        return null;
    }

    @Override
    public void write(IIOMetadata iioMetadata, IIOImage iioImage, ImageWriteParam imageWriteParam) throws IOException {
        if (output == null)
            throw new InvalidOperationException("output == null!");

        if (iioImage == null)
            throw new IllegalArgumentException("iioimage == null!");

        if (iioImage.hasRaster())
            throw new NotSupportedException("canWriteRasters() == false!");

        RenderedImage image = iioImage.getRenderedImage();
        GifFrameMetadata imageMetadata = ObjectCasts.castTo(iioImage.getMetadata(), GifFrameMetadata.class);

        // With metadata whose raw flag is off, its pixel bytes are copied to the output as they
        // are, with no header or trailer added; otherwise the image is encoded as a complete
        // one-frame GIF from header to trailer, and the metadata is not used.
        if (this.useRawData(imageMetadata)) {
            byte[] data = imageMetadata.getPixelData();
            output.write(data, 0, data.length);
            output.flush();
        } else {
            // A fresh SubStream per call keeps single writes apart from any sequence writer, and
            // the finally block disposes it even if encoding throws.
            SubStream writer = new SubStream(this.output);
            try {
                writeFrame(writer, image, null, true, true);
            } finally {
                writer.dispose();
            }
        }
    }

    private boolean useRawData(GifFrameMetadata imageMetadata) {
        // True only for non-null metadata whose isRawPixels flag is false; null metadata always
        // leads to encoding.
        return imageMetadata != null && !imageMetadata.isRawPixels();
    }

    private void writeFrame(SubStream writer, RenderedImage image, GifFrameMetadata imageMetadata, boolean writeHeader, boolean writeTrailer) throws IOException {
        // Non-indexed input is first turned into an indexed BufferedImage, so the palette and
        // transparency steps below can read an IndexColorModel; the cast requires a BufferedImage
        // in that case.
        if (needsQuantization(image)) image = toIndexedImage((BufferedImage) image);
        IndexMap globalPalette = buildPalette(image, imageMetadata);
        // Header order is fixed: descriptor first, then the global palette its flags announce,
        // then the copied extension blocks, and only after them the frame data.
        if (writeHeader) {
            writeImageDescriptor(image, imageMetadata, globalPalette, writer);
            writePalette(globalPalette, writer);
            writeExtensions(imageMetadata);
        }
        writeImageData(image, imageMetadata, globalPalette, writer);
        if (writeTrailer)
            writeTrailer(writer);
    }

    private RenderedImage toIndexedImage(BufferedImage bufferedImage) {
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        // A LinkedHashSet keeps each distinct ARGB value once, in first-seen scan order, and that
        // order becomes the palette order.
        Set<Integer> colors = new LinkedHashSet<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                colors.add(bufferedImage.getRGB(x, y));
            }
        }
        // A GIF palette holds at most 256 entries, so an image with 257 or more distinct colours
        // goes to the octree quantizer instead.
        if (colors.size() > 256)
            return OctreeQuantizer.quantize(bufferedImage);
        // Each palette entry keeps alpha as well, e.g. 0x80FF0000 splits into a=0x80, r=0xFF, g=0
        // and b=0.
        byte[] a = new byte[colors.size()];
        byte[] r = new byte[colors.size()];
        byte[] g = new byte[colors.size()];
        byte[] b = new byte[colors.size()];
        int j = 0;
        for (int i : colors) {
            a[j] = (byte) (i >> 24 & 0xff);
            r[j] = (byte) (i >> 16 & 0xff);
            g[j] = (byte) (i >> 8 & 0xff);
            b[j] = (byte) (i >> 0 & 0xff);
            j++;
        }
        IndexColorModel icm = new IndexColorModel(8, colors.size(), r, g, b, a);
        BufferedImage imageIndex = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, icm);
        for (int y = 0; y < bufferedImage.getHeight(); y++) {
            for (int x = 0; x < bufferedImage.getWidth(); x++) {
                // Each source pixel's ARGB value has its own entry in the palette built above, so
                // setRGB has a matching entry for every pixel.
                imageIndex.setRGB(x, y, bufferedImage.getRGB(x, y));
            }
        }
        return imageIndex;
    }

    private boolean needsQuantization(RenderedImage image) {
        SampleModel sm = image.getSampleModel();
        ColorModel cm = image.getColorModel();
        // An image counts as indexed only with one band, samples and components of at most 8
        // bits and an indexed colour model.
        return sm.getNumBands() != 1 || sm.getSampleSize()[0] > 8 || cm.getComponentSize()[0] > 8 || !(cm instanceof IndexColorModel);
    }

    private IndexMap buildPalette(RenderedImage image, GifFrameMetadata imageMetadata) {
        IndexMap globalPaletteEntries;
        if (imageMetadata != null) {
            // With metadata, the logical screen's palette is taken as it is and may be null;
            // without metadata, each colour-model entry is packed into one ARGB int.
            globalPaletteEntries = imageMetadata.getLogicalScreen().getPalette();
        } else {
            IndexColorModel cm = (IndexColorModel) image.getColorModel();
            int[] colors = new int[cm.getMapSize()];
            for (int i = 0; i < colors.length; i++) {
                int a = cm.getAlpha(i);
                int r = cm.getRed(i);
                int g = cm.getGreen(i);
                int b = cm.getBlue(i);
                colors[i] = ColorUtil.toArgb(new Color(r, g, b, a));
            }
            globalPaletteEntries = new ArgbPixelData(colors);
        }
        // Normalising pads the palette to the next power of two, e.g. 5 entries become 8 and 1
        // entry becomes 2; a null palette passes through as null.
        return new PaletteInfo((byte) 0, globalPaletteEntries).normalize().getPalette();
    }

    private byte getPaletteBits(IndexMap globalPaletteEntries) {
        // Rebuilds the normalised state only to read the bit depth: 8 entries give 3, any palette
        // of 4 or fewer entries gives 2, and null gives 0.
        return new PaletteInfo((byte) 0, globalPaletteEntries).normalize().getBitDepth();
    }

    private void writeImageDescriptor(RenderedImage image, GifFrameMetadata imageMetadata, IndexMap globalPaletteEntries, SubStream writer) {
        // A GifHeader stored in the metadata is written unchanged; otherwise one is built from the
        // image size, with packed fields announcing a global palette of the palette's length, or
        // no palette when it is null.
        GifHeader imageDesc = imageMetadata != null ? imageMetadata.getGraphicControl() : null;
        if (imageDesc == null) {
            byte fieldFlags;
            if (globalPaletteEntries == null)
                fieldFlags = GifHeader.buildPackedFields(0, false, false, (byte) 0);
            else
                fieldFlags = GifHeader.buildPackedFields(globalPaletteEntries.getLength(), true, false, (byte) 0);
            imageDesc = new GifHeader(image.getWidth(), image.getHeight(), fieldFlags, (byte) 0xFF, (byte) 0);
        }
        imageDesc.write(writer);
    }

    private void writePalette(IndexMap globalPaletteEntries, SubStream writer) {
        // Nothing is written for a null palette, matching the descriptor flags set for that case.
        if (globalPaletteEntries != null)
            DataBlocks.writePalette(writer, globalPaletteEntries);
    }

    private void writeImageData(RenderedImage image, GifFrameMetadata imageMetadata, IndexMap globalPaletteEntries, SubStream writer) throws IOException {
        if (imageMetadata != null) {
            GifFrame currentFrame = imageMetadata.getImageDescriptor();
            // The stored frame's own graphic control extension, if it has one, is written before
            // its body.
            GraphicControlExtension gce = currentFrame.findGraphicControl();
            if (gce != null)
                gce.writeTo(writer.getStream());
            currentFrame.writeBody(writer.getStream());
        } else {
            // getTransparentPixel gives -1 when the colour model has no transparent index, so
            // hasTransparency is false in that case.
            int transparentIndex = ((IndexColorModel) image.getColorModel()).getTransparentPixel();
            boolean hasTransparency = transparentIndex >= 0;
            // Transparency is flagged only when an index exists; the last argument is 2 only then.
            GraphicControlExtension gce = new GraphicControlExtension(0, hasTransparency, (byte) transparentIndex, false, hasTransparency ? 2 : 0);
            gce.writeTo(writer.getStream());

            // Pixel values come from the indexed image and are framed at its minimum x and y with
            // the normalised global palette and its bit depth; the frame is disposed even when
            // writing throws.
            int[] imageData = PixelUtils.getPixels((BufferedImage) image);
            GifFrame currentFrame = null;
            try {
                currentFrame = new GifFrame(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight(), globalPaletteEntries, false, false, getPaletteBits(globalPaletteEntries));
                currentFrame.setPixelData(currentFrame.getPixelBuffer(), imageData);
                currentFrame.writeBody(writer.getStream());
            } finally {
                if (currentFrame != null)
                    currentFrame.dispose();
            }
        }
    }

    private void writeExtensions(GifFrameMetadata imageMetadata) {
        if (imageMetadata != null) {
            // Every logical-screen block except graphic control extensions and frames is copied,
            // since writeImageData writes those per frame. Output goes to the sequence writer
            // field, and write reaches this method only with null metadata, so write copies
            // nothing here.
            for (Frame block : imageMetadata.getLogicalScreen().getBlocks()) {
                if (block instanceof GraphicControlExtension) continue;
                if (block instanceof GifFrame) continue;
                block.writeTo(this.writer.getStream());
            }
        }
    }

    private void writeTrailer(SubStream writer) {
        // 0x3B is the GIF trailer byte; the buffered bytes are then flushed so the whole stream
        // reaches the output.
        writer.writeByte((byte) 0x3B);
        writer.flushBuffered(writer.getBufferedCount());
    }

    private static class PaletteInfo {
        private byte bitDepth;
        private IndexMap palette;

        public PaletteInfo(byte bitDepth, IndexMap palette) {
            this.bitDepth = bitDepth;
            this.palette = palette;
        }

        public byte getBitDepth() {
            return bitDepth;
        }

        public IndexMap getPalette() {
            return palette;
        }

        /**
         * Finds the smallest power-of-two length of at least 2 that covers the palette, counting
         * doublings in bitDepth: for 5 entries the length goes 2, 4, 8 and the depth ends at 3.
         */
        public PaletteInfo normalize() {
            if (palette != null) {
                bitDepth = 1;
                int length = 2;
                while (length < palette.getLength()) {
                    length <<= 1;
                    bitDepth++;
                }

                // Above 256 entries the size is capped at 256 with depth 8, so 300 entries keep
                // only the first 256.
                if ((bitDepth & 0xFF) > 8) {
                    bitDepth = 8;
                    length = 256;
                }

                // The palette is replaced only when its length changes; the copy stops at the
                // shorter array, so it either pads or truncates.
                if (length != palette.getLength()) {
                    int[] sourcePalette = palette.getValues();
                    int[] normalizedPalette = IntArrays.newArray(length);
                    System.arraycopy(sourcePalette, 0, normalizedPalette, 0, Math.min(normalizedPalette.length, sourcePalette.length));
                    palette = new ArgbPixelData(normalizedPalette);
                }

                // A 2-entry palette leaves the loop at depth 1 and is reported as depth 2, while
                // its length stays 2.
                if ((bitDepth & 0xFF) < 2)
                    bitDepth = 2;
            }

            return this;
        }
    }
}
