/*
 * Encodes a BufferedImage as PNG through the Image I/O writer interface. write checks the stream
 * given to setOutput, normalizes the image, and builds a header and chunk set; the chunks come
 * from PngMetadata2 if present, else a palette from an indexed color model. It then streams the
 * rows through writeImageData. Images with more than 32 bits per pixel are first encoded into
 * memory, then read back by convert16BitPng and re-encoded at 16 bits per channel to the real
 * output. Every metadata hook returns null, so no default or converted metadata is offered.
 */
package com.belvovio.parser.internal.c.a.p.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.pngio.ImageHeader;
import com.belvovio.parser.internal.c.a.p.internal.pngio.PixelSampleConverter;
import com.belvovio.parser.internal.c.a.p.internal.pngio.PngEncoder;
import com.belvovio.parser.internal.c.a.p.internal.pngio.PngReader2;
import com.belvovio.parser.internal.c.a.p.internal.pngio.ScanLine;
import com.belvovio.parser.internal.c.a.p.internal.pngchunks.ChunkData;
import com.belvovio.parser.internal.c.a.p.internal.pngchunks.Palette;
import com.belvovio.parser.internal.c.a.p.internal.pngchunks.PngMetadata2;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.IccColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * PNG image writer implementation.
 */
public class PngImageWriter2 extends ImageWriter {

    /**
     * Set by setOutput and used by write; while it is still null, write throws.
     */
    private ImageOutputStream output;

    public PngImageWriter2(ImageWriterSpi provider) {
        super(provider);
    }

    @Override
    public void setOutput(Object output) {
        super.setOutput(output);
        // Any output that is not an ImageOutputStream fails this cast with ClassCastException.
        this.output = (ImageOutputStream) output;
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType,
            ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamData, IIOImage image, ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new ArgumentException2("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // Only BufferedImage sources work; any other RenderedImage fails this cast.
        BufferedImage img = (BufferedImage) image.getRenderedImage();

        //get bits per pixel and pixel format
        Object bpp = img.getProperty("bitspPixel");
        // When the image has no bitspPixel property, the color model's pixel size is used instead,
        // for example 32 for an int ARGB image.
        int bitsPerPixel = bpp.equals(BufferedImage.UndefinedProperty) ? img.getColorModel().getPixelSize() : (Integer) bpp;

        Object pixelFmt = img.getProperty("pixelFormat");
        // A missing pixelFormat property becomes 0 here, whereas normalizeImage substitutes 139273
        // for it.
        int pixelFormat = pixelFmt.equals(BufferedImage.UndefinedProperty) ? 0 : (Integer) pixelFmt;

        // Normalization runs before the header is built, so the header describes the converted
        // color model.
        img = normalizeImage(img, bitsPerPixel);

        // construct header
        ColorModel cm = img.getColorModel();
        // Bit depth per channel is pixel size divided by components, e.g. 32 / 4 = 8. An indexed
        // model has one index sample per pixel, so its bit depth is the whole pixel size.
        ImageHeader header = new ImageHeader(img.getWidth(), img.getHeight(),
                cm instanceof IndexColorModel ? cm.getPixelSize() : cm.getPixelSize() / cm.getNumComponents(), cm.hasAlpha(), false,
                cm instanceof IndexColorModel);
        // The chunk set starts with only the header; the branch below may replace it or add a
        // palette.
        ChunkData meta = new ChunkData(header);

        IIOMetadata metadata = image.getMetadata();
        // Chunks from PngMetadata2 replace the header-only chunk set entirely, so an indexed image
        // that carries such metadata gets no palette built here.
        if (metadata instanceof PngMetadata2) {
            PngMetadata2 mango = (PngMetadata2) metadata;
            meta = mango.getChunkData();
        } else if (cm instanceof IndexColorModel){
            applyPalette(header, meta, (IndexColorModel) cm);
        }

        // out may be redirected to memory below, while the output field stays the final
        // destination.
        ImageOutputStream out = output;
        ByteArrayOutputStream byteArrayOutputStream = null;

        // images deeper than 32 bits are first written to memory and then re-encoded as 16 bits per channel
        if (bitsPerPixel > 32) {
            byteArrayOutputStream = new ByteArrayOutputStream();
            out = new MemoryCacheImageOutputStream(byteArrayOutputStream);
        }
        writeImageData(out, header, meta, img);
        // The in-memory stream is flushed and closed before its bytes are read back, so the
        // re-encoder sees the complete PNG. I/O errors surface as IIOException with the original
        // cause kept.
        if (bitsPerPixel > 32) {
            try {
                out.flush();
                out.close();
                convert16BitPng(img, new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), output, pixelFormat);
            } catch (IOException e) {
                throw new IIOException(e.getMessage(), e);
            }
        }
    }

    /**
     * Builds a palette chunk sized to the color map. getRGBs fills one packed ARGB int per map
     * entry, and setEntries takes that array as is.
     */
    private void applyPalette(ImageHeader header, ChunkData meta, IndexColorModel indexed) {
        Palette palette = new Palette(header);
        palette.setEntryCount(indexed.getMapSize());

        int[] rgb = new int[indexed.getMapSize()];
        indexed.getRGBs(rgb);
        palette.setEntries(rgb);
        meta.addChunk(palette, 2);
    }


    /**
     * Writes the chunks, then every raster row from top to bottom tagged with its row index, then
     * ends the encoder.
     */
    private void writeImageData(ImageOutputStream out, ImageHeader header, ChunkData meta, BufferedImage img) throws IOException {
        PngEncoder encoder = new PngEncoder(out, header);

        // Rows are handed over strictly in sequence, so interlacing is turned off.
        encoder.setInterlaced(false);


        encoder.writeChunks(meta, 8);

        // Now dump BufferedImage to the ImageOutputStream
        int bands = img.getColorModel().getNumComponents();

        // One row holds width times component-count samples, and getPixels refills and returns
        // this same buffer on each pass.
        int[] pixelArray = new int[img.getWidth() * bands];
        Raster raster = img.getRaster();

        for (int y = 0; y < img.getHeight(); ++y) {
            pixelArray = raster.getPixels(0, y, img.getWidth(), 1, pixelArray);
            encoder.writePixels(pixelArray, y);
        }
        encoder.end();
    }

     /**
      * Returns either the input image or a new one. A 32-bit, three-color direct image with the
      * default pixel format is reinterpreted with an alpha mask and forced opaque. An image whose
      * color space is an IccColorSpace is then converted to linear RGB.
      */
     private BufferedImage normalizeImage(BufferedImage img, int bitsPerPixel) {
        BufferedImage converted = img;

        ColorModel cm = img.getColorModel();

        if (cm instanceof DirectColorModel) {
            DataBuffer dataBuffer = img.getRaster().getDataBuffer();
            DirectColorModel dcm = (DirectColorModel) cm;

            DirectColorModel colorModel = null;
            SinglePixelPackedSampleModel sppsm = null;
            WritableRaster writableRaster = null;
            Object pixelFmt = img.getProperty("pixelFormat");
            // A missing pixelFormat defaults to 139273 here, so an image without the property
            // qualifies for the branch below.
            int pixelFormat = pixelFmt.equals(BufferedImage.UndefinedProperty) ? 139273 : (Integer) img.getProperty("pixelFormat");

            if (dcm.getNumColorComponents() == 3 && bitsPerPixel == 32 && pixelFormat == 139273) {
                //BufferedImage.TYPE_INT_ARGB
                colorModel = new DirectColorModel(32,
                        dcm.getRedMask(),
                        dcm.getGreenMask(),
                        dcm.getBlueMask(),
                        0xff000000);
                // The band masks follow the new model's order of red, green, blue and alpha, so
                // band 3 reads the top byte of each int.
                int[] bandMasks = new int[4];
                bandMasks[0] = colorModel.getRedMask();
                bandMasks[1] = colorModel.getGreenMask();
                bandMasks[2] = colorModel.getBlueMask();
                bandMasks[3] = colorModel.getAlphaMask();
                sppsm = new SinglePixelPackedSampleModel(
                        DataBuffer.TYPE_INT, img.getWidth(), img.getHeight(), bandMasks);

                // The new raster wraps the original data buffer, so the setRGB loop below also
                // changes the source image's pixels.
                writableRaster =
                        Raster.createWritableRaster(sppsm, dataBuffer, null);
                converted = new BufferedImage(colorModel, writableRaster, img.isAlphaPremultiplied(), null);
                for (int w = 0; w < img.getWidth(); w++) {
                    for (int h = 0; h < img.getHeight(); h++) {
                        // ORing in 0xff000000 makes every pixel fully opaque; without it, whatever
                        // the source held in the top byte would be read as alpha.
                        converted.setRGB(w, h, converted.getRGB(w, h) | 0xff000000);
                    }
                }
            }
        }

        ColorSpace cs = cm.getColorSpace();
        // The check uses the original model's color space even if the image was replaced above.
        // filter with a null destination creates a new image.
        if (cs instanceof IccColorSpace) {
            ColorSpace t =
                    ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB);
            ColorConvertOp cco = new ColorConvertOp(cs, t, null);
            converted = cco.filter(converted, null);
        }

        return converted;
    }

    /**
     * Reads a PNG from png in unpacked mode and re-encodes it to the given stream as 16-bit RGB,
     * or as RGBA when the high byte of pixelFormat exceeds 48. Chunks are copied before and after
     * the pixel rows. Each source pixel spans four samples; the first three, plus the fourth when
     * alpha is present, are converted by PixelSampleConverter and then multiplied by 256.
     */
    public static void convert16BitPng(BufferedImage img, InputStream png, ImageOutputStream input, int pixelFormat) {
        // For example, a pixelFormat of 0x4000 gives 64, which is above 48, so the header declares
        // alpha.
        int bitsPerPixel = extractHighByte(pixelFormat);
        PngReader2 reader = new PngReader2(png, "png64input");
        ImageHeader header = new ImageHeader(img.getWidth(null), img.getHeight(null), 16, bitsPerPixel > 48);

        PngEncoder encoder = new PngEncoder(input, header);
        encoder.setInterlaced(false);

        // Unpacked mode is set before chunks are copied and rows are read, so each row comes back
        // with one sample per slot.
        reader.setUnpackedMode(true);
        encoder.copyChunks(reader, 4);

        for (int row = 0; row < reader.componentPixels.rows; ++row) { // iterate over all the rows
            ScanLine line = reader.readRow(row);
            ScanLine converted = new ScanLine(header);
            // Above 48 bits the header declares alpha and 4 channels; otherwise RGB with 3 channels.
            int channelsCount = bitsPerPixel > 48 ? 4 : 3;
            // The source index advances by four per pixel even when only three channels are
            // written.
            for (int src = 0, dest = 0; src < line.getScanline().length; src += 4, dest += channelsCount) {
                converted.getScanline()[dest + 0] = PixelSampleConverter.convert((byte) line.getScanline()[src + 0], pixelFormat, false);
                converted.getScanline()[dest + 1] = PixelSampleConverter.convert((byte) line.getScanline()[src + 1], pixelFormat, false);
                converted.getScanline()[dest + 2] = PixelSampleConverter.convert((byte) line.getScanline()[src + 2], pixelFormat, false);
                if (bitsPerPixel > 48) {
                    // Only the alpha sample passes true to the converter.
                    converted.getScanline()[dest + 3] = PixelSampleConverter.convert((byte) line.getScanline()[src + 3], pixelFormat, true);
                }

                // Multiplying by 65536 / 256, that is by 256, moves an 8-bit value into the 16-bit
                // range; for example, 255 becomes 65280.
                converted.getScanline()[dest + 0] = (int) (converted.getScanline()[dest + 0] * 65536. / 256.);
                converted.getScanline()[dest + 1] = (int) (converted.getScanline()[dest + 1] * 65536. / 256.);
                converted.getScanline()[dest + 2] = (int) (converted.getScanline()[dest + 2] * 65536. / 256.);
                if (bitsPerPixel > 48) {
                    converted.getScanline()[dest + 3] = (int) (converted.getScanline()[dest + 3] * 65536. / 256.);
                }
            }
            encoder.writeRow(converted, row);
        }
        // Chunks that follow the image data are copied after the last row, and the reader is ended
        // before the encoder.
        encoder.copyRemainingChunks(reader, 4);
        reader.end();
        encoder.end();
    }

     /**
      * Returns bits 8 to 15 of value, or 0 when those bits are all zero; for example, 0x3012 gives
      * 0x30, which is 48.
      */
     static public int extractHighByte(int value) {
        if ((value & 0xff00) > 0) {
            return value >> 8 & 0xff;
        } else {
            return 0;
        }
    }
}
