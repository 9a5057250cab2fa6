/*
 * Converts between Java images and in-memory BMP files. The constructor serialises a BufferedImage
 * into a complete BMP byte array. readDib, setDib and readBitmapData build such an array from
 * bitmap bytes found inside a larger buffer. Every path fills the shared data array, whose first
 * 14 bytes are the file header, and records dataSize as the length after that header. getImage
 * decodes data lazily, first with ImageIO and then with decodeImage, which handles uncompressed,
 * bit-field and embedded JPEG/PNG bitmaps through createIndexedImage and createDirectImage. equals
 * and hashCode work on these bytes, so two objects match when their encoded files match.
 */
package com.belvovio.parser.internal.c.a.s.internal.brush;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;

/**
 * Holds one bitmap both as encoded BMP bytes and, once supplied or decoded, as a BufferedImage.
 */
public final class BmpImage2 {
    /**
     * Decoded picture; it stays null until it is supplied or decoded by getImage, and the read
     * paths clear it when they reject their input.
     */
    private BufferedImage image;
    /**
     * Complete BMP file: the 14-byte file header, then the info header, an optional palette or
     * masks, and then the pixels or an embedded compressed stream.
     */
    byte[] data;
    /**
     * Byte count after the 14-byte file header; readDib and setDib may leave padding bytes in data
     * beyond 14 + dataSize.
     */
    int dataSize;
    /**
     * Memoised hashCode where 0 means not yet computed, so a content hash of exactly 0 is
     * recomputed on every call.
     */
    private int hashCache = 0;

    /**
     * Creates an empty instance; data stays null until one of the read methods fills it.
     */
    public BmpImage2() {
    }

    /**
     * Encodes img into data and stores the chosen compression code in rawCodec[0] when an array is
     * given. Images with alpha become either a palette bitmap whose palette keeps alpha or a
     * 32-bit bit-field bitmap. Opaque images become embedded PNG or JPEG when useCodecs is set and
     * a writer exists, and otherwise a palette or 24-bit uncompressed bitmap.
     */
    public BmpImage2(BufferedImage img, boolean useCodecs, int[] rawCodec) throws ParseException2 {
        int codec = 0;

        // Must be set before the short writeInfoHeader overload runs, because that overload reads
        // the width and height from this field.
        this.image = img;

        ColorModel colorModel = img.getColorModel();

        if (colorModel.hasAlpha()) {
            // Only palettes of at most 8 bits are stored as a palette; any wider indexed model
            // falls to the 32-bit branch.
            if (colorModel instanceof IndexColorModel && ((IndexColorModel) colorModel).getPixelSize() <= 8) {
                IndexColorModel icm = (IndexColorModel) colorModel;
                int bits = icm.getPixelSize();
                // Depths 1 and 2 are kept, 3–4 become 4 and 5–8 become 8, so a 3-bit model is
                // written as 4 bits with a 16-entry palette.
                if (bits > 2) {
                    if (bits <= 4) {
                        bits = 4;
                    } else {
                        bits = 8;
                    }
                }
                int colors = 1 << bits;
                // Rows are padded to a multiple of 4 bytes: width 10 at 4 bits gives (40 + 31) /
                // 32 * 4 = 8 bytes per row.
                int imgPitch = (img.getWidth() * bits + 31) / 32 * 4;
                int pixelSize = imgPitch * img.getHeight();
                // Pixels start after the 14-byte file header, the 40-byte info header and 4 bytes
                // per palette entry, e.g. 54 + 16 * 4 = 118 for 4 bits.
                int pixelOffset = 14 + 40 + colors * 4;

                data = new byte[pixelOffset + pixelSize];
                // data must already be allocated, since the file size field is taken from
                // data.length.
                writeFileHeader(pixelOffset);

                writeInfoHeader(40, bits, codec, pixelSize, 0, 0);

                // palette entries keep their alpha
                int dataPos = 14 + 40;
                for (int i = 0; i < colors; i++) {
                    data[dataPos++] = (byte) icm.getBlue(i);
                    data[dataPos++] = (byte) icm.getGreen(i);
                    data[dataPos++] = (byte) icm.getRed(i);
                    data[dataPos++] = (byte) icm.getAlpha(i);
                }

                Raster raster = img.getRaster();
                int imgWidth = img.getWidth();
                int imgHeight = img.getHeight();
                int len = 14 + 40 + colors * 4;
                // Packs samples from the high bits down: at 4 bits the first sample shifts left 4
                // and the second 0. A full byte is flushed when the next pixel starts, and the
                // last partial byte is written after the loop.
                for (int y = 0; y < imgHeight; y++) {
                    int shift = 0;
                    int xpos = len + imgPitch * y;
                    byte pixelByte = 0;
                    for (int x = 0; x < imgWidth; x++) {
                        int sample = raster.getSample(x, y, 0);
                        if (shift >= 8) {
                            data[xpos++] = pixelByte;
                            pixelByte = 0;
                            shift = 0;
                        }
                        pixelByte |= sample << (8 - bits - shift);
                        shift += bits;
                    }
                    if (shift > 0) {
                        data[xpos] = pixelByte;
                    }
                }
            } else {
                int width = img.getWidth();
                int height = img.getHeight();

                // file header plus 108-byte info header
                int pixelOffset = 14 + 108;
                // Four bytes per pixel need no row padding, since every row is already a multiple
                // of 4 bytes.
                int pixelSize = width * height * 4;
                data = new byte[pixelOffset + pixelSize];

                writeFileHeader(pixelOffset);
                // Bit-field compression, so the masks written next say where each channel sits in
                // the 32-bit pixel.
                codec = 3;
                writeInfoHeader(108, 32, codec, pixelSize, 0, 0);

                // These masks match the ARGB int layout that getRGB returns. The argument order is
                // alpha first, while the helper stores red, green, blue and then alpha.
                writeColorSpaceHeader(0xFF000000, 0x00FF0000, 0x0000FF00, 0x000000FF);

                int currentOffset = pixelOffset;
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // getRGB converts each pixel to default ARGB, so every source color model
                        // yields the same 32-bit layout.
                        int pixelRgba = img.getRGB(x, y);
                        ByteReader.writeInt(data, currentOffset, pixelRgba);
                        currentOffset += 4;
                    }
                }
            }
        } else {
            boolean jpeg = false;
            boolean png = false;

            // Checking for writers first means no encode is attempted on a platform without the
            // plugin.
            if (useCodecs) {
                jpeg = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                png = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }

            byte[] encoded = null;
            if (jpeg || png) {
                try {
                    ByteArrayOutputStream encStream = new ByteArrayOutputStream();
                    // PNG is chosen for palette images or whenever no JPEG writer exists; every
                    // other opaque image becomes JPEG.
                    if (png && (colorModel instanceof IndexColorModel || !jpeg)) {
                        codec = 5;
                        ImageIO.write(img, "PNG", encStream);
                    } else {
                        codec = 4;
                        ImageIO.write(img, "JPEG", encStream);
                    }
                    // If writing throws, encoded stays null and control falls through to the
                    // uncompressed branches.
                    encoded = encStream.toByteArray();
                } catch (IOException e) {
                    // ignore
                }
            }

            if (encoded != null) {
                int encodedOffset = 14 + 40;
                data = new byte[encodedOffset + encoded.length];
                writeFileHeader(encodedOffset);
                // A bit depth of 0 plus the compression code marks the pixel area as an embedded
                // stream, whose length goes into the image size field.
                writeInfoHeader(40, 0, codec, encoded.length, 0, 0);
                for (int i = 0, idx = encodedOffset; i < encoded.length; i++, idx++) {
                    data[idx] = encoded[i];
                }
            } else if (colorModel instanceof IndexColorModel && ((IndexColorModel) colorModel).getPixelSize() <= 8) {
                IndexColorModel icm = (IndexColorModel) colorModel;
                int bits = icm.getPixelSize();
                if (bits > 2) {
                    if (bits <= 4) {
                        bits = 4;
                    } else {
                        bits = 8;
                    }
                }
                int colors = 1 << bits;
                int imgPitch = (img.getWidth() * bits + 31) / 32 * 4;
                int pixelSize = imgPitch * img.getHeight();
                int pixelOffset = 14 + 40 + colors * 4;

                data = new byte[pixelOffset + pixelSize];
                writeFileHeader(pixelOffset);

                writeInfoHeader(40, bits, codec, pixelSize, 0, 0);

                int dataPos = 14 + 40;
                for (int i = 0; i < colors; i++) {
                    data[dataPos++] = (byte) icm.getBlue(i);
                    data[dataPos++] = (byte) icm.getGreen(i);
                    data[dataPos++] = (byte) icm.getRed(i);
                    // This opaque path writes the fourth palette byte as 0 instead of the palette
                    // alpha.
                    data[dataPos++] = (byte) 0;
                }

                Raster raster = img.getRaster();
                int imgWidth = img.getWidth();
                int imgHeight = img.getHeight();
                int len = 14 + 40 + colors * 4;
                for (int y = 0; y < imgHeight; y++) {
                    int shift = 0;
                    int xpos = len + imgPitch * y;
                    byte pixelByte = 0;
                    for (int x = 0; x < imgWidth; x++) {
                        int sample = raster.getSample(x, y, 0);
                        if (shift >= 8) {
                            data[xpos++] = pixelByte;
                            pixelByte = 0;
                            shift = 0;
                        }
                        pixelByte |= sample << (8 - bits - shift);
                        shift += bits;
                    }
                    if (shift > 0) {
                        data[xpos] = pixelByte;
                    }
                }
            } else {
                // Here pixelSize is bits per pixel, not a byte count.
                int pixelSize = 24;

                int pixelOffset = 14 + 40;
                // Row stride is padded to 4 bytes: width 5 gives (120 + 31) / 32 * 4 = 16 bytes,
                // one of them padding.
                int sizeNoHdr = (img.getWidth() * pixelSize + 31) / 32 * 4;
                int pixelDataSize = sizeNoHdr * img.getHeight();

                data = new byte[pixelOffset + pixelDataSize];

                writeFileHeader(pixelOffset);
                codec = 0;
                writeInfoHeader(40, pixelSize, codec, pixelDataSize, 0, 0);

                // rows are stored top-down
                for (int y = 0; y < img.getHeight(); y++) {
                    int dataPos = 14 + 40 + y * sizeNoHdr;

                    for (int x = 0; x < img.getWidth(); x++) {
                        // Each pixel is stored as blue, green, red from the low byte up; the alpha
                        // byte of the ARGB value is dropped.
                        int pixel = img.getRGB(x, y);
                        data[dataPos++] = (byte) (pixel);
                        data[dataPos++] = (byte) (pixel >> 8);
                        data[dataPos++] = (byte) (pixel >> 16);
                    }
                }
            }
        }

        if (rawCodec != null) rawCodec[0] = codec;
        // dataSize excludes the 14-byte file header, matching what the read methods store.
        dataSize = data.length - 14;
    }

    /**
     * Builds a BMP file from a bitmap embedded in imageBuffer: the info header starts at
     * imageDataStart, its palette lies within headerSize bytes of that start, and the pixels lie
     * at bitmapOffset. Returns the position after the bitmap as counted by dataSize, or
     * imageDataStart unchanged when the input is rejected.
     */
    public int readDib(byte[] imageBuffer, int imageDataStart, int headerSize, int bitmapOffset, int bitmapSize) throws IOException {
        // The bitmap spans from the header start to the end of the pixels: start 100, bitmapOffset
        // 1178 and size 4000 give 5078.
        dataSize = (bitmapOffset + bitmapSize) - imageDataStart;
        // Rejects spans under 40 bytes, negative positions and pixel ranges past the buffer; the
        // long sum keeps the range check from overflowing.
        if (dataSize < 40 || imageDataStart < 0 || bitmapOffset < 0 || bitmapSize < 0
                || (long) bitmapOffset + bitmapSize > imageBuffer.length) {
            image = null;
            dataSize = 0;
            return imageDataStart;
        }

        // The bit count sits at offset 14 of the info header and the header size at offset 0.
        int nbits = ByteReader.readUnsignedShort(imageBuffer, imageDataStart + 14);
        int bmpHeaderSize = ByteReader.readInt(imageBuffer, imageDataStart);
        if (bmpHeaderSize < 0 || bmpHeaderSize > dataSize) {
            image = null;
            dataSize = 0;
            return imageDataStart;
        }
        int colorTableSize = 0;
        int codec = ByteReader.readInt(imageBuffer, imageDataStart + 16); // compression

        // Below 15 bits the palette size comes from the colors-used field at offset 32. A value of
        // 0 or above 1 << nbits means the full table, so 8 bits gives 256 entries and 1024 bytes.
        if (nbits < 15) {
            int nColors = ByteReader.readInt(imageBuffer, imageDataStart + 32);
            if (nColors == 0 || nColors > 1 << nbits) {
                nColors = 1 << nbits;
            }
            colorTableSize = nColors * 4;
        } else if (bmpHeaderSize == 40 && codec == 3) {
            colorTableSize = 4 * 3;
        }

        // make room for the full color table
        if (dataSize - bmpHeaderSize - bitmapSize < colorTableSize) {
            dataSize = bmpHeaderSize + bitmapSize + colorTableSize;
        }
        int totalSize = 14 + dataSize;
        // Rounds the file length up to a multiple of 4, e.g. 1145 becomes 1148.
        if (totalSize % 4 != 0) totalSize = (totalSize / 4 + 1) * 4;

        data = new byte[totalSize];

        // copy header
        for (int i = 0; i < bmpHeaderSize; i++) {
            data[14 + i] = imageBuffer[imageDataStart + i];
        }
        // correct actual image color count
        if (codec != 3) ByteReader.writeInt(data, 14 + 8 * 4, colorTableSize / 4);

        // headerSize covers the header plus the palette bytes present in the source, so the
        // difference is how many palette bytes can be copied.
        int availableSize = headerSize - bmpHeaderSize;
        // When the source holds fewer palette bytes than needed, a gray ramp is written: the three
        // color bytes are 255 * i / (table size − 4) and the fourth is 0, so a 2-entry table gets
        // 0 and 255.
        if (availableSize < colorTableSize) {
            // grayscale palette
            for (int i = 0; i < colorTableSize; i += 4) {
                byte clrValue = (byte) (0xFF * i / (colorTableSize - 4));
                data[14 + headerSize + i + 0] = clrValue;
                data[14 + headerSize + i + 1] = clrValue;
                data[14 + headerSize + i + 2] = clrValue;
                data[14 + headerSize + i + 3] = (byte) 0x0;
            }
        } else {
            // Otherwise exactly the table is copied, and any extra bytes between palette and
            // pixels are ignored.
            availableSize = colorTableSize;
        }

        int headerOffset = imageDataStart + bmpHeaderSize;
        int arrayOffset = 14 + bmpHeaderSize;

        // copy color table
        for (int i = 0; i < availableSize; i++) {
            data[arrayOffset + i] = imageBuffer[headerOffset + i];
        }

        // copy image data
        arrayOffset = 14 + bmpHeaderSize + colorTableSize;
        for (int i = 0; i < bitmapSize; i++) {
            data[arrayOffset + i] = imageBuffer[bitmapOffset + i];
        }

        // zero the padding
        for (int i = dataSize + 14; i < totalSize; i++) {
            data[i] = (byte) 0;
        }

        // write file header
        data[0] = 'B';
        data[1] = 'M';
        // The size field records the padded length, unlike setDib, which records 14 + dataSize.
        ByteReader.writeInt(data, 2, data.length);
        ByteReader.writeInt(data, 6, 0);
        ByteReader.writeInt(data, 10, arrayOffset);

        // A grown table pushes the returned position past the real end of the pixels.
        return imageDataStart + dataSize;
    }

    /**
     * Writes the 14-byte file header: the signature, the total size from data.length, a reserved
     * zero and the pixel offset. data must already have its final length.
     */
    private void writeFileHeader(int pixelOffset) {
        data[0] = 'B';
        data[1] = 'M';
        ByteReader.writeInt(data, 2, data.length);
        ByteReader.writeInt(data, 6, 0);
        ByteReader.writeInt(data, 10, pixelOffset);
    }

    /**
     * Takes the dimensions from image, so it is only usable after image is set.
     */
    private void writeInfoHeader(int headerSize, int pixelSize, int codec, int pixelSize2, int hResolution, int vResolution) {
        writeInfoHeader(headerSize, image.getWidth(), image.getHeight(), pixelSize, codec, pixelSize2, hResolution, vResolution);
    }

    /**
     * Writes the 40-byte info header at offset 14. pixelSize is bits per pixel and pixelSize2 is
     * the size of the pixel or compressed data.
     */
    private void writeInfoHeader(int headerSize, int width, int height, int pixelSize, int codec, int pixelSize2, int hResolution, int vResolution) {
        ByteReader.writeInt(data, 14 + 0, headerSize);
        ByteReader.writeInt(data, 14 + 4, width);
        // A negative height declares top-down rows, matching the writers here, which store image
        // row 0 first.
        ByteReader.writeInt(data, 14 + 8, -height); // top-down
        ByteReader.writeShort(data, 14 + 12, (short) 1);
        ByteReader.writeShort(data, 14 + 14, (short) pixelSize);
        ByteReader.writeInt(data, 14 + 16, codec);
        ByteReader.writeInt(data, 14 + 20, pixelSize2);
        ByteReader.writeInt(data, 14 + 24, hResolution);
        ByteReader.writeInt(data, 14 + 28, vResolution);
        ByteReader.writeInt(data, 14 + 32, 0); // colors count
        ByteReader.writeInt(data, 14 + 36, 0); // important colors count
    }

    /**
     * Fills the part of the 108-byte header that follows its first 40 bytes: four masks at offset
     * 54 in red, green, blue, alpha order, then a 4-byte color space value.
     */
    private void writeColorSpaceHeader(int alphaMask, int rMask, int gMask, int bMask) {
        int ps = 40 + 14; // first part of the header
        ByteReader.writeInt(data, ps + 0, rMask); // red channel
        ByteReader.writeInt(data, ps + 4, gMask); // green channel
        ByteReader.writeInt(data, ps + 8, bMask); // blue channel
        ByteReader.writeInt(data, ps + 12, alphaMask); // alpha channel
        ByteReader.writeInt(data, ps + 16, 0x206E6957); // color space
        // Clears bytes 74 to 107; the rest of the 122-byte header region is zero from allocation.
        Arrays.fill(data, ps + 20, ps + 54, (byte) 0);
    }

    /**
     * Wraps a complete bitmap of dibSize bytes by putting a file header in front of it, and
     * derives the pixel offset from the header size and color count. image is left unchanged
     * unless the input is under 40 bytes, in which case it is cleared.
     */
    public void setDib(byte[] imageBytes, int dibOffset, int dibSize, boolean removeLastColor) throws IOException {
        dataSize = dibSize;
        if (dataSize < 40) {
            image = null;
            dataSize = 0;
            return;
        }

        int totalSize = 14 + dataSize;
        // Adds padding: 14 + 41 = 55 gives (13 + 2) * 4 = 60, while an exact multiple of 4 is
        // kept.
        if (totalSize % 4 != 0) totalSize = (totalSize / 4 + 2) * 4;

        data = new byte[totalSize];

        for (int i = 0; i < dataSize; i++) {
            data[14 + i] = imageBytes[dibOffset + i];
        }

        for (int i = dataSize + 14; i < totalSize; i++) {
            data[i] = 0;
        }

        data[0] = 'B';
        data[1] = 'M';
        ByteReader.writeInt(data, 2, 14 + dataSize);
        ByteReader.writeInt(data, 6, 0);

        int headerSize = ByteReader.readInt(imageBytes, dibOffset);
        short nbit = ByteReader.readShort(imageBytes, dibOffset + 14);

        int nColors = ByteReader.readInt(imageBytes, dibOffset + 8 * 4);
        // A zero count at 8 bits or less means the full palette, e.g. 256 entries at 8 bits.
        if (nColors == 0 && nbit <= 8) nColors = 1 << nbit;

        // && binds tighter than ||, so the count becomes 0 for depths above 8 when removeLastColor
        // is set, and for any depth above 16.
        if (removeLastColor && nbit > 8 || nbit > 16) {
            nColors = 0;
        }

        // removeLastColor counts 2 bytes per entry instead of 4: header 40 with 256 colors gives
        // 14 + 40 + 512 = 566 rather than 1078.
        ByteReader.writeInt(data, 10, 14 + headerSize + nColors * (removeLastColor ? 2 : 4));
    }

    /**
     * Reads a 10-byte header at startIndex (16-bit type, width, height and row byte count, one
     * skipped byte, then a bit-depth byte) and turns the rows after it into a BMP with a gray
     * palette. Returns the bytes consumed from startIndex, or 0 with all state cleared when the
     * input is short or the rows would pass endIndex or the array.
     */
    public int readBitmapData(byte[] bitmapData, int startIndex, int endIndex) throws ParseException2 {
        int index = startIndex;
        int size = endIndex - startIndex;
        int width = 0;
        int height = 0;
        if (size < 16) {
            image = null;
            dataSize = 0;
            data = null;
            return 0;
        }
        int type = ByteReader.readShort(bitmapData, index);
        index += 2;
        width = ByteReader.readShort(bitmapData, index);
        index += 2;
        height = ByteReader.readShort(bitmapData, index);
        index += 2;
        int widthBytes = ByteReader.readShort(bitmapData, index);
        index += 2;

        // This byte is skipped without being read.
        index++;
        int nbits = bitmapData[index++];

        // Source rows are padded to 2 bytes and output rows to 4: width 10 at 1 bit gives srcPitch
        // 2 and dstPitch 4.
        int srcPitch = (width * nbits + 15) / 16 * 2;
        if (width < 0 || height < 0 || nbits < 0
                || (long) index + (long) srcPitch * height > Math.min(endIndex, bitmapData.length)) {
            image = null;
            dataSize = 0;
            data = null;
            return 0;
        }
        int dstPitch = (width * nbits + 31) / 32 * 4;
        // Only depths below 16 get a palette; 16 and above get none.
        int colors = nbits < 16 ? (0x0001 << nbits) : 0;
        int dstTotalChars = colors * 4 + 14 + 40;
        int sizeNoHdr = dstPitch * height;

        data = new byte[dstTotalChars + sizeNoHdr];
        dataSize = data.length - 14;
        writeFileHeader(dstTotalChars);
        // Uses the explicit-size overload, since this path does not set image. The height is
        // written negated, so the first source row is the top row.
        writeInfoHeader(40, width, height, nbits, 0, sizeNoHdr, 0, 0);

        // gray palette
        for (int i = 0; i < colors; i++) {
            // Gray ramp 255 * i / (colors − 1): 1 bit gives 0 and 255, and 2 bits give 0, 85, 170
            // and 255. Math.max keeps a 0-bit depth, with its single color, from dividing by zero.
            byte clrValue = (byte) (0xFF * i / Math.max(1, colors - 1));
            data[14 + 40 + i * 4] = clrValue;
            data[14 + 40 + i * 4 + 1] = clrValue;
            data[14 + 40 + i * 4 + 2] = clrValue;
        }

        for (int y = 0; y < height; y++) {
            int srcLine = y * srcPitch;
            int dstLine = y * dstPitch;
            // Copies srcPitch bytes into each dstPitch row; the remaining padding stays zero.
            System.arraycopy(bitmapData, index + srcLine, data, dstTotalChars + dstLine, srcPitch);
        }

        return index + srcPitch * height - startIndex;
    }

    static BufferedImage decodeImage(byte[] data) {
        return decodeImage(data, null);
    }

    /**
     * Parses the headers of a full BMP array and builds a BufferedImage for compression codes 0,
     * 3, 4 and 5. Other codes, and pixel ranges that do not fit, yield null. rawCodec[0] receives
     * the code when an array is given.
     */
    static BufferedImage decodeImage(byte[] data, int[] rawCodec) {
        BufferedImage result = null;
        ColorModel colorModel = null;

        int codec = 0;
        int size = 0;
        int width = 0;
        int height = 0;
        int depth = 0;
        int redMask = 0, greenMask = 0, blueMask = 0, alphaMask = 0;

        int bitmapOffset = ByteReader.readInt(data, 10);
        int headerOffset = 14;
        int headerSize = ByteReader.readInt(data, headerOffset);

        // The 12-byte header stores 16-bit dimensions and no compression field, so codec stays 0.
        if (headerSize == 12) {
            width = ByteReader.readShort(data, headerOffset + 4);
            height = ByteReader.readShort(data, headerOffset + 6);
            depth = ByteReader.readShort(data, headerOffset + 10);
        } else {
            width = ByteReader.readInt(data, headerOffset + 4);
            height = ByteReader.readInt(data, headerOffset + 8);
            depth = ByteReader.readShort(data, headerOffset + 14);
            codec = ByteReader.readInt(data, headerOffset + 16);
            size = ByteReader.readInt(data, headerOffset + 32);

            // Masks follow the first 40 header bytes, either inside a larger header or as the 12
            // bytes readDib reserves after a 40-byte bit-field header. Alpha is read only when the
            // header extends past 52 bytes.
            if (headerSize > 40 || codec == 3) { // channel masks
                redMask = ByteReader.readInt(data, headerOffset + 40);
                greenMask = ByteReader.readInt(data, headerOffset + 44);
                blueMask = ByteReader.readInt(data, headerOffset + 48);
                if (headerSize > 52) {
                    alphaMask = ByteReader.readInt(data, headerOffset + 52);
                }
            }
        }

        if (rawCodec != null) rawCodec[0] = codec;
        switch (codec) {
            case 0: // BI_RGB
            {
                // Row stride padded to 4 bytes, e.g. width 10 at 24 bits gives 32.
                int pitch = ((width * depth + 31) / 32 * 4);
                if (depth == 1) {
                    int nColors = 2;
                    byte[] rgb = new byte[nColors * 3 + 3];
                    int di = 0;
                    for (int i = 0; i < 3; i++) {
                        int si = headerOffset + headerSize + i * 4;
                        rgb[di++] = data[si + 2]; // red
                        rgb[di++] = data[si + 1]; // green
                        rgb[di++] = data[si + 0]; // blue
                    }
                    colorModel = new IndexColorModel(depth, nColors, rgb, 0, false);
                    result = createIndexedImage(colorModel, width, height, data, bitmapOffset, depth, pitch);
                } else if (depth <= 8) {
                    // The palette size is inferred from the gap between header end and pixels: a
                    // 40-byte header with pixels at 1078 gives (1078 − 54) / 4 = 256. Entries
                    // stored blue, green, red are reordered to red, green, blue.
                    int nColors = (bitmapOffset - headerOffset - headerSize) / 4;
                    byte[] rgb = new byte[nColors * 3 + 3];
                    int di = 0;
                    for (int i = 0; i < nColors; i++) {
                        int si = headerOffset + headerSize + i * 4;

                        rgb[di++] = data[si + 2]; // red
                        rgb[di++] = data[si + 1]; // green
                        rgb[di++] = data[si + 0]; // blue
                    }
                    colorModel = new IndexColorModel(depth, nColors, rgb, 0, false);
                    result = createIndexedImage(colorModel, width, height, data, bitmapOffset, depth, pitch);
                } else if (depth == 16) {
                    // These evaluate to 0x7C00, 0x03E0 and 0x001F, five bits per channel.
                    redMask = (0xFFFF >> 1) & 0xFC00;
                    greenMask = (0xFFFF >> 1) & 0x03E0;
                    blueMask = (0xFFFF >> 1) & 0x001F;
                    result = createDirectImage(width, height, data, bitmapOffset, depth, redMask, greenMask, blueMask, alphaMask, pitch);
                    result = normalizePng(result);
                } else if (depth == 24) {
                    // 24-bit pixels use three interleaved bytes; createIndexedImage reorders them
                    // to match this model.
                    colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                    result = createIndexedImage(colorModel, width, height, data, bitmapOffset, depth, pitch);
                } else {
                    // -1 >> 8 stays -1 under the sign-preserving shift, so the masks are
                    // 0x00FF0000, 0x0000FF00 and 0x000000FF.
                    redMask = (0xFFFFFFFF >> 8) & 0x00FF0000;
                    greenMask = (0xFFFFFFFF >> 8) & 0x0000FF00;
                    blueMask = (0xFFFFFFFF >> 8) & 0x000000FF;
                    result = createDirectImage(width, height, data, bitmapOffset, depth, redMask, greenMask, blueMask, 0, pitch);
                    result = normalizePng(result);
                }
                break;
            }
            case 3: // BI_BITFIELDS
            {
                int pitch = ((width * depth + 31) / 32 * 4);
                result = createDirectImage(width, height, data, bitmapOffset, depth, redMask, greenMask, blueMask, alphaMask, pitch);
                result = normalizePng(result);
                break;
            }
            case 4: // BI_JPEG
            case 5: // BI_PNG
            {
                try {
                    // The embedded stream runs from bitmapOffset to the end of the array.
                    ByteArrayInputStream bis = new ByteArrayInputStream(data, bitmapOffset, data.length - bitmapOffset);
                    result = ImageIO.read(bis);
                } catch (IOException e) {
                    // ignore
                }
                break;
            }
        }

        // Palette results are round-tripped through PNG here; the direct-color branches already
        // did so themselves.
        if (colorModel != null && colorModel instanceof IndexColorModel) {
            result = normalizePng(result);
        }

        return result;
    }

    /**
     * Encodes the image as PNG in memory and decodes it again, returning the re-read image. Null
     * input gives null. If an IOException or IndexOutOfBoundsException is thrown, the image last
     * held in result is returned.
     */
    private static BufferedImage normalizePng(BufferedImage result) {
        if (result == null) {
            return null;
        }
        ByteArrayOutputStream encStream = new ByteArrayOutputStream();
        try {
            ImageIO.write(result, "png", encStream);
            // Four zero bytes are appended after the PNG data before it is read back.
            encStream.write(0x00);
            encStream.write(0x00);
            encStream.write(0x00);
            encStream.write(0x00);
            result = ImageIO.read(new ByteArrayInputStream(encStream.toByteArray()));
        } catch (IOException e) {
            // ignore
        } catch (IndexOutOfBoundsException e) {
            // ignore
        }
        return result;
    }

    /**
     * Returns true only when width, height, depth and pitch are positive, the offset is
     * non-negative and the last row ends inside data. Offset 54, width 10 at 24 bits, pitch 32 and
     * height 3 need 54 + 64 + 30 = 148 bytes; longs keep the sum from overflowing.
     */
    private static boolean rowsFit(byte[] data, int offset, int width, int imageHeight, int bpp, int pitch) {
        if (width <= 0 || imageHeight <= 0 || bpp <= 0 || pitch <= 0 || offset < 0) {
            return false;
        }
        long rowBytes = ((long) width * bpp + 7) / 8;
        return offset + (long) pitch * (imageHeight - 1) + rowBytes <= data.length;
    }

    /**
     * Copies the rows top-down into a compact byte array and wraps it in a BufferedImage using the
     * given color model.
     */
    private static BufferedImage createIndexedImage(ColorModel colorModel, int width, int height, byte[] data, int offset, int bpp, int pitch) {
        int imageHeight = Math.abs(height);
        if (!rowsFit(data, offset, width, imageHeight, bpp, pitch)) {
            return null;
        }
        int imagePitch = (width * bpp + 15) / 16 * 2;
        // This equals imagePitch * imageHeight, with each row padded to 2 bytes.
        byte[] dataArray = new byte[(imagePitch * imageHeight * 4 + 3) / 4];

        int currentOffset;
        int nextOffset;
        // A positive height means rows are stored bottom-up, so reading starts at the last stored
        // row and steps back one pitch per row.
        if (height > 0) {
            currentOffset = offset + (imageHeight - 1) * pitch;
            nextOffset = -pitch;
        } else {
            currentOffset = offset;
            nextOffset = pitch;
        }

        int pos = 0;
        if (bpp <= 8) {
            // At 8 bits or less only the bytes holding pixels are copied, which drops the 4-byte
            // row padding.
            int bytesPerRow = (width * bpp + 7) / 8;
            for (int y = 0; y < imageHeight; y++) {
                int offset2 = currentOffset;
                for (int x = 0; x < bytesPerRow; x++) {
                    dataArray[pos++] = data[offset2++];
                }
                currentOffset += nextOffset;
            }
        } else if (bpp == 16) {
            for (int y = 0; y < imageHeight; y++) {
                int offset2 = currentOffset;
                for (int x = 0; x < width; x++) {
                    // For 16-bit data the two bytes of each pixel are swapped.
                    dataArray[pos++] = data[offset2 + 1];
                    dataArray[pos++] = data[offset2];
                    offset2 += 2;
                }
                currentOffset += nextOffset;
            }
        } else if (bpp == 24) {
            for (int y = 0; y < imageHeight; y++) {
                int offset2 = currentOffset;
                for (int x = 0; x < width; x++) {
                    // Stored blue, green, red becomes red, green, blue, the order the sRGB
                    // component model expects.
                    dataArray[pos++] = data[offset2 + 2];
                    dataArray[pos++] = data[offset2 + 1];
                    dataArray[pos++] = data[offset2];
                    offset2 += 3;
                }
                currentOffset += nextOffset;
            }
        } else if (bpp == 32) {
            for (int y = 0; y < imageHeight; y++) {
                int offset2 = currentOffset;
                for (int x = 0; x < width; x++) {
                    // For 32-bit data the four bytes of each pixel are reversed.
                    dataArray[pos++] = data[offset2 + 3];
                    dataArray[pos++] = data[offset2 + 2];
                    dataArray[pos++] = data[offset2 + 1];
                    dataArray[pos++] = data[offset2];
                    offset2 += 4;
                }
                currentOffset += nextOffset;
            }
        }

        DataBufferByte bufferByte = new DataBufferByte(dataArray, dataArray.length);
        // The sample model derived from the color model decides how dataArray is read as pixels.
        WritableRaster raster = WritableRaster.createWritableRaster(colorModel.createCompatibleSampleModel(width, imageHeight), bufferByte, null);
        return new BufferedImage(colorModel, raster, false, null);
    }

    /**
     * Unpacks pixels into one array element each for a DirectColorModel built from the masks; the
     * alpha variant is used only when alphaMask is nonzero. Depths other than up to 8, 16, 24 or
     * 32 give null.
     */
    private static BufferedImage createDirectImage(int width, int height, byte[] data, int offset, int bpp, int redMask, int greenMask, int blueMask, int alphaMask, int pitch) {
        boolean alpha = alphaMask != 0;
        // As in createIndexedImage, a positive height means bottom-up storage, read from the last
        // stored row backwards.
        int imageHeight = Math.abs(height);
        if (!rowsFit(data, offset, width, imageHeight, bpp, pitch)) {
            return null;
        }

        int currentOffset;
        int nextOffset;
        if (height > 0) {
            currentOffset = offset + (imageHeight - 1) * pitch;
            nextOffset = -pitch;
        } else {
            currentOffset = offset;
            nextOffset = pitch;
        }

        DirectColorModel colorModel = alpha
                ? new DirectColorModel(bpp, redMask, greenMask, blueMask, alphaMask)
                : new DirectColorModel(bpp, redMask, greenMask, blueMask);

        DataBuffer buffer = null;
        int step = bpp / 8;
        if (bpp <= 8) {
            byte[] targetArray = new byte[width * imageHeight];
            int targetOffset = 0;
            for (int y = 0; y < imageHeight; y++) {
                int offset2 = currentOffset;
                for (int x = 0; x < width; x++) {
                    targetArray[targetOffset++] = data[offset2];
                    offset2 += step;
                }
                currentOffset += nextOffset;
            }
            buffer = new DataBufferByte(targetArray, targetArray.length);
        } else if (bpp == 16) {
            short[] targetArray = new short[width * imageHeight];
            int targetOffset = 0;
            for (int y = 0; y < imageHeight; y++) {
                int offset2 = currentOffset;
                for (int x = 0; x < width; x++) {
                    // Each 16-bit pixel is read through ByteReader, which decides the byte order.
                    targetArray[targetOffset++] = ByteReader.readShort(data, offset2);
                    offset2 += step;
                }
                currentOffset += nextOffset;
            }
            buffer = new DataBufferUShort(targetArray, targetArray.length);
        } else if (bpp == 24) {
            int[] targetArray = new int[width * imageHeight];
            int targetOffset = 0;
            for (int y = 0; y < imageHeight; y++) {
                int offset2 = currentOffset;
                for (int x = 0; x < width; x++) {
                    // The stored blue, green and red bytes are combined as red << 16 plus green <<
                    // 8 plus blue.
                    targetArray[targetOffset++] = (data[offset2 + 2] << 16) + (data[offset2 + 1] << 8) + data[offset2 + 0];
                    offset2 += step;
                }
                currentOffset += nextOffset;
            }
            buffer = new DataBufferInt(targetArray, targetArray.length);
        } else if (bpp == 32) {
            int[] targetArray = new int[width * imageHeight];
            int targetOffset = 0;
            for (int y = 0; y < imageHeight; y++) {
                int offset2 = currentOffset;
                for (int x = 0; x < width; x++) {
                    // Each 32-bit pixel is read through ByteReader, and the masks then pick out
                    // its channels.
                    targetArray[targetOffset++] = ByteReader.readInt(data, offset2);
                    offset2 += step;
                }
                currentOffset += nextOffset;
            }
            buffer = new DataBufferInt(targetArray, targetArray.length);
        } else
            return null;

        WritableRaster raster = WritableRaster.createWritableRaster(colorModel.createCompatibleSampleModel(width, imageHeight), buffer, null);
        return new BufferedImage(colorModel, raster, false, null);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares dataSize first and then the first 14 + dataSize bytes; with a zero dataSize two
        // instances are equal without any byte comparison.
        if (obj == null || !(obj instanceof BmpImage2)) return false;
        BmpImage2 right = (BmpImage2) obj;
        if (dataSize != right.dataSize) return false;
        for (int i = 0; dataSize > 0 && i < dataSize + 14; i++) {
            if (data[i] != right.data[i]) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the first dataSize bytes, starting at index 0 rather than after the file header.
        if (hashCache == 0) {
            int hash = 0;
            for (int i = 0; i < dataSize; i++)
                hash = hash * 31 + data[i];
            hashCache = hash;
        }
        return hashCache;
    }

    /**
     * Decodes data lazily, trying ImageIO first and falling back to decodeImage. Exceptions from
     * either are swallowed, so the result is null when both fail; a successful result is cached in
     * image.
     */
    public BufferedImage getImage() {
        if (image == null) {
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                image = ImageIO.read(bis);
            } catch (Exception e) {
                // ignore
            }
            if (image == null) {
                try {
                    image = decodeImage(data);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return image;
    }

    /**
     * Replaces the cached image without touching data, so equals and hashCode still reflect the
     * earlier bytes.
     */
    public void setImage(BufferedImage image) {
        this.image = image;
    }
}
