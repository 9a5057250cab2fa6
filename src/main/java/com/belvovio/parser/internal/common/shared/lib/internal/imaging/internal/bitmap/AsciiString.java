/*
 * Holds a bitmap as a byte array in BMP file layout, kept in data, next to a decoded
 * BufferedImage, and converts between the two. The constructors and the read methods fill data
 * from encoded image bytes, from a BufferedImage, or from DIB and bitmap records inside a larger
 * buffer. The writeFileHeader and writeInfoHeader helpers stamp the headers into data.
 * decodeImageWithType parses those bytes back into a BufferedImage through createIndexedImage or
 * createDirectImage, and most results are re-encoded through PNG. dataLength counts the bytes
 * after the 14-byte file header, and the size, copy, equals and hash methods all read that count.
 */
package com.belvovio.parser.internal.common.shared.lib.internal.imaging.internal.bitmap;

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
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;

import com.belvovio.parser.internal.common.shared.lib.internal.imaging.internal.binary.BinaryIo;
import com.belvovio.parser.internal.common.shared.lib.internal.imaging.internal.errors.ImagingException;

/**
 * Writers fill data before reading it back. Methods that use image dimensions (getFileSize,
 * writeCoreHeaderTo, the short writeInfoHeader) need image set.
 */
public final class AsciiString {
    static final boolean DEBUG_ENABLED = false;
    static final int FILE_HEADER_SIZE = 14;
    static final int WIN_COLOR_SIGNATURE = 0x206E6957; // 'Win '
    static final int SRGB_SIGNATURE = 0x42475273; // 'sRGB'
    /**
     * Compression codes written at info-header offset 16 and reported to callers through the
     * one-element type arrays.
     */
    static final int COMPRESSION_RGB = 0;
    static final int COMPRESSION_RLE8 = 1;
    static final int COMPRESSION_RLE4 = 2;
    static final int COMPRESSION_BITFIELDS = 3;
    static final int COMPRESSION_JPEG = 4;
    static final int COMPRESSION_PNG = 5;
    /**
     * Decoded form of data. It may be null until getImage decodes it lazily.
     */
    private BufferedImage image;

    /**
     * Bytes 0 to 13 are the BMP file header and the DIB follows from offset 14. readBitmap leaves
     * those 14 bytes zero.
     */
    byte data[];
    /**
     * Byte count after the file header that copyDibTo, copyDataTo, equals and hashCode work over.
     * It is 0 after the no-argument and raw-bytes constructors.
     */
    int dataLength;

    /**
     * Cached hash, where 0 means not yet computed. A real hash of 0 is therefore recomputed on
     * every call.
     */
    private int hashValue = 0;

    public AsciiString() {}

    /**
     * Keeps the caller's array as it is, without parsing. dataLength stays 0, so the size and copy
     * methods report nothing, while getImage can still decode the bytes.
     */
    public AsciiString(byte[] rawdata) {
        data = rawdata;
    }

    /**
     * Only the first ImageIO reader returned is used, because the loop returns after one pass. BMP
     * input is kept unchanged. PNG and JPEG input is wrapped in a BMP whose pixel data is the
     * original stream. Any other format that a reader accepts sets image but leaves data null.
     * With no reader at all, the bytes are kept and decoded by this class's own BMP parser.
     */
    public AsciiString(byte[] imageBytes, int[] type) throws ImagingException {
        try {
            ImageInputStream stream = ImageIO.createImageInputStream(new ByteArrayInputStream(imageBytes));

            Iterator<ImageReader> readers = ImageIO.getImageReaders(stream);
            while (readers.hasNext()) {
                ImageReader reader = readers.next();
                String format = reader.getFormatName();
                reader.setInput(stream);
                // Decodes before the format check, so image is set for every format a reader
                // accepts.
                image = reader.read(0);
                if (format.equalsIgnoreCase("BMP")) {
                    data = imageBytes;
                    dataLength = data.length - FILE_HEADER_SIZE;
                } else if (format.equalsIgnoreCase("PNG") || format.equalsIgnoreCase("JPEG") || format.equalsIgnoreCase("JPG")) {
                    // JPEG and JPG map to COMPRESSION_JPEG; everything else reaching here is PNG.
                    int t = (format.equalsIgnoreCase("JPEG") || format.equalsIgnoreCase("JPG")) ? COMPRESSION_JPEG : COMPRESSION_PNG;
                    if (type != null) {
                        type[0] = t;
                    }
                    // A 14-byte file header plus a 40-byte info header, with no palette.
                    int headerSize = 14 + 40;
                    data = new byte[headerSize + imageBytes.length];
                    // data must already have its final size, because writeFileHeader stores
                    // data.length as the file size. writeInfoHeader needs image already set,
                    // because it reads the width and height from it.
                    writeFileHeader(headerSize);
                    // Bit count 0 and image size equal to the embedded stream length. For a
                    // 1000-byte PNG, data is 1054 bytes, the pixel offset is 54 and dataLength is
                    // 1040.
                    writeInfoHeader(40, 0, t, imageBytes.length, 0, 0);
                    
                    for (int i = 0, offset = headerSize; i < imageBytes.length; ++i, ++offset) {
                        data[offset] = imageBytes[i];
                    }
                    dataLength = data.length - FILE_HEADER_SIZE;
                }
                return;
            }
            int[] imgType = new int[1];
            // Fallback parse: imgType receives the compression code from the header. image may be
            // null, but data keeps the input either way.
            image = decodeImageWithType(imageBytes, imgType);
            int t0 = (image != null && imgType[0] != COMPRESSION_JPEG && imgType[0] != COMPRESSION_PNG) ? 1 : 0;
            data = imageBytes;
            dataLength = data.length - FILE_HEADER_SIZE;
        } catch (IOException e) {
            // Every IOException from ImageIO becomes an ImagingException with a fixed message.
            throw new ImagingException("Can't read image");
        }
    }

    /**
     * Chooses among four encodings. An image with alpha becomes either an indexed palette with
     * alpha (8 bits or fewer) or 32-bit BITFIELDS with a 108-byte header. An opaque image becomes
     * an embedded PNG or JPEG when convertIndex is set and a writer exists, otherwise an indexed
     * palette or 24-bit BGR rows. type[0] receives the chosen code.
     */
    public AsciiString(BufferedImage img, boolean convertIndex, int[] type) throws ImagingException {
        int t = COMPRESSION_RGB;
        image = img;
        ColorModel colorModel = image.getColorModel();
        if (colorModel.hasAlpha()) {
            if (colorModel instanceof IndexColorModel && ((IndexColorModel) colorModel).getPixelSize() <= 8) {
                t = COMPRESSION_RGB;
                IndexColorModel indexModel = (IndexColorModel) colorModel;
                int pixelSize = indexModel.getPixelSize();
                // Rounds the index width to a BMP depth: 1 and 2 stay as they are, 3 and 4 become
                // 4, and 5 to 8 become 8.
                if (pixelSize > 2) {
                    if (pixelSize <= 4) pixelSize = 4;
                    else pixelSize = 8;
                }
                // The palette always has 2^pixelSize entries, so 4 bits gives 16 entries or 64
                // bytes.
                int numColors = 1 << pixelSize;
                // Each row is padded to a 4-byte boundary. Width 10 at 4 bits is 40 bits, and
                // (40+31)/32 = 2 words, so the row takes 8 bytes.
                int stride = ((image.getWidth() * pixelSize + 31) / 32) * 4;
                // For 4 bits this is 14 + 40 + 64 = 118, which is the offset stored for the pixel
                // data.
                int headerSize = FILE_HEADER_SIZE + 40 + numColors * 4;
                data = new byte[headerSize + stride * image.getHeight()];
                writeFileHeader(headerSize);
                writeInfoHeader(40, pixelSize, t, stride * image.getHeight(), 0, 0);
                int offset = FILE_HEADER_SIZE + 40;
                // Palette entries are stored in BMP order blue, green, red, with the model's alpha
                // in the fourth byte.
                for (int i = 0; i < numColors; ++i) {
                    data[offset++] = (byte) indexModel.getBlue(i);
                    data[offset++] = (byte) indexModel.getGreen(i);
                    data[offset++] = (byte) indexModel.getRed(i);
                    data[offset++] = (byte) indexModel.getAlpha(i);
                }
                Raster raster = image.getRaster();
                int bitsOffset = 8 / pixelSize;
                int imageWidth = image.getWidth();
                int imageHeight = image.getHeight();
                offset = FILE_HEADER_SIZE + 40 + numColors * 4;
                // Rows are written top row first, which matches the negative height that
                // writeInfoHeader stores. Each row starts at its own stride boundary.
                for (int h = 0; h < imageHeight; ++h) {
                    int count = 0;
                    int dataOffset = offset + stride * h;
                    int pixels = 0;
                    for (int w = 0; w < imageWidth; ++w) {
                        int pixel = raster.getSample(w, h, 0);
                        if (count >= 8) {
                            data[dataOffset++] = (byte) pixels;
                            pixels = 0;
                            count = 0;
                        }
                        // Pixels fill each byte from the high bits down. At 4 bits the first pixel
                        // shifts by 4 into the high nibble and the second by 0. A full byte is
                        // flushed before the next pixel is added.
                        pixels |= (pixel << (8 - pixelSize - count));
                        count += pixelSize;
                    }
                    // Flushes the last byte of a row even when it is only partly filled.
                    if (count > 0) {
                        data[dataOffset] = (byte) pixels;
                    }
                }
            } else {
                // Any non-indexed image with alpha is stored as 32-bit pixels with explicit
                // channel masks.
                t = COMPRESSION_BITFIELDS;
                // The 108-byte header is the 40-byte info header plus the masks and colour-space
                // block filled by writeExtendedHeader.
                int headerSize = FILE_HEADER_SIZE + 108;
                // This allocates 4 bytes per pixel. 32-bit rows are already 4-byte aligned, so no
                // padding is needed.
                data = new byte[headerSize + 3 * image.getWidth() * image.getHeight() + image.getWidth() * image.getHeight()];
                writeFileHeader(headerSize);
                writeInfoHeader(108, 32, COMPRESSION_BITFIELDS, image.getWidth() * image.getHeight() * 4, 0, 0);
                // The masks give alpha the top byte, then red, green and blue. This is the layout
                // of the int that getRGB returns, which is stored below as it is.
                writeExtendedHeader(0xff << 24, 0xff << 16, 0xff << 8, 0xff);
                int offset = FILE_HEADER_SIZE + 108;
                for (int h = 0; h < image.getHeight(); ++h) {
                    for (int w = 0; w < image.getWidth(); ++w) {
                        int pixel = image.getRGB(w, h);
                        BinaryIo.writeInt(data, offset, pixel);
                        offset += 4;
                    }
                }
            }
        } else {
            boolean isJpeg = false;
            boolean isPng = false;
            // Encoders are looked up only when convertIndex is set. Otherwise both flags stay
            // false and the raw paths below are used.
            if (convertIndex) {
                Iterator<ImageWriter> iteratorJpeg = ImageIO.getImageWritersByFormatName("JPEG");
                isJpeg = iteratorJpeg.hasNext();
                Iterator<ImageWriter> iteratorPng = ImageIO.getImageWritersByFormatName("PNG");
                isPng = iteratorPng.hasNext();
            }
            byte[] buff = null;
            if (isJpeg || isPng) {
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is chosen for indexed images or when no JPEG writer exists; everything
                    // else goes to JPEG. For example, an RGB image with both writers present
                    // becomes JPEG.
                    if (isPng && (colorModel instanceof IndexColorModel || !isJpeg)) {
                        t = COMPRESSION_PNG;
                        ImageIO.write(image, "PNG", stream);
                    } else {
                        t = COMPRESSION_JPEG;
                        ImageIO.write(image, "JPEG", stream);
                    }
                    buff = stream.toByteArray();
                } catch (IOException e) {
                }
            }
            // Wraps the encoded stream after a 54-byte header, in the same way as the byte-array
            // constructor.
            if (buff != null) {
                int headerSize = FILE_HEADER_SIZE + 40;
                data = new byte[headerSize + buff.length];
                writeFileHeader(headerSize);
                writeInfoHeader(40, 0, t, buff.length, 0, 0);
                for (int i = 0, offset = headerSize; i < buff.length; ++i, ++offset) {
                    data[offset] = buff[i];
                }
            } else if (colorModel instanceof IndexColorModel && ((IndexColorModel) colorModel).getPixelSize() <= 8) {
                IndexColorModel indexModel = (IndexColorModel) colorModel;
                int pixelSize = indexModel.getPixelSize();
                if (pixelSize > 2) {
                    if (pixelSize <= 4) pixelSize = 4;
                    else pixelSize = 8;
                }
                int numColors = 1 << pixelSize;
                int stride = ((image.getWidth() * pixelSize + 31) / 32) * 4;
                int headerSize = FILE_HEADER_SIZE + 40 + numColors * 4;
                data = new byte[headerSize + stride * image.getHeight()];
                writeFileHeader(headerSize);
                writeInfoHeader(40, pixelSize, t, stride * image.getHeight(), 0, 0);
                int offset = FILE_HEADER_SIZE + 40;
                for (int i = 0; i < numColors; ++i) {
                    data[offset++] = (byte) indexModel.getBlue(i);
                    data[offset++] = (byte) indexModel.getGreen(i);
                    data[offset++] = (byte) indexModel.getRed(i);
                    data[offset++] = 0; // alpha part
                }
                Raster raster = image.getRaster();
                int bitsOffset = 8 / pixelSize;
                int imageWidth = image.getWidth();
                int imageHeight = image.getHeight();
                offset = FILE_HEADER_SIZE + 40 + numColors * 4;
                for (int h = 0; h < imageHeight; ++h) {
                    int count = 0;
                    int dataOffset = offset + stride * h;
                    int pixels = 0;
                    for (int w = 0; w < imageWidth; ++w) {
                        int pixel = raster.getSample(w, h, 0);
                        if (count >= 8) {
                            data[dataOffset++] = (byte) pixels;
                            pixels = 0;
                            count = 0;
                        }
                        pixels |= (pixel << (8 - pixelSize - count));
                        count += pixelSize;
		    }
                    if (count > 0) {
                        data[dataOffset] = (byte) pixels;
                    }
                }
            } else {
                // Last resort: 24-bit rows stored as blue, green, red triples.
                t = COMPRESSION_RGB;
                int bits = 24;
                // Width 5 needs 15 bytes and (120+31)/32 = 4 words, so the row takes 16 bytes. The
                // spare byte stays zero from the new array.
                int rowSize = ((image.getWidth() * bits + 31) / 32) * 4;
                int headerSize = FILE_HEADER_SIZE + 40;
                data = new byte[headerSize + rowSize * image.getHeight()];
                writeFileHeader(headerSize);
                writeInfoHeader(40, bits, t, rowSize * image.getHeight(), 0, 0);
                for (int h = 0; h < image.getHeight(); ++h) {
                    // Each row starts at its aligned offset, so padding bytes are skipped rather
                    // than written.
                    int offset = headerSize + h * rowSize;
                    for (int w = 0; w < image.getWidth(); ++w) {
                        int pixel = image.getRGB(w, h);
                        data[offset++] = (byte) pixel; // blue
                        data[offset++] = (byte) (pixel >> 8); // green
                        data[offset++] = (byte) (pixel >> 16); // red
                    }
                }
            }
        }
        if (type != null) {
            type[0] = t;
        }
        // All bytes after the file header count as the DIB.
        dataLength = data.length - FILE_HEADER_SIZE;
    }

    /**
     * Rebuilds a BMP from a DIB whose header starts at start in buff. The pixel bits sit at
     * dibEndIndex and run for endIndex bytes. dibIndex minus the header size gives the number of
     * palette bytes actually present. The result returns the position after the DIB, computed from
     * the possibly enlarged dataLength. Fewer than 40 bytes clears the image and returns start
     * unchanged.
     */
    public int readDib(byte buff[], int start, int dibIndex, int dibEndIndex, int endIndex) throws IOException {
        dataLength = dibEndIndex + endIndex - start;
        if (dataLength < 40) {
            image = null;
            dataLength = 0;
            return start;
        }
        int bitcount = BinaryIo.readUShort(buff, start + 14);
        int headerSize = BinaryIo.readInt(buff, start);
        int t = BinaryIo.readInt(buff, start + 16);
        int paletteSize = 0;
        // Below 15 bits a palette is expected. Its size comes from the colours-used field, capped
        // at and defaulting to 2^bitcount entries of 4 bytes. A 40-byte BITFIELDS header is
        // followed by three 4-byte masks instead.
        if (bitcount < 15) {
            int numColors = BinaryIo.readInt(buff, start + 32);
            if (numColors == 0 || numColors > (1 << bitcount)) {
                numColors = (1 << bitcount);
            }
            paletteSize = numColors * 4;
        } else if (headerSize == 40 && t == COMPRESSION_BITFIELDS) {
            paletteSize = 12;
        }
        // Grows the span when it cannot hold header, palette and bits. With header 40, bits 100,
        // palette 1024 and span 200, the check 200-40-100 = 60 is less than 1024, so dataLength
        // becomes 1164.
        if (dataLength - headerSize - endIndex < paletteSize) {
            dataLength = headerSize + endIndex + paletteSize;
        }
        // Rounds the file up to a multiple of 4, so 14 + 1164 = 1178 becomes 1180.
        int headerLength = 14 + dataLength;
        if (headerLength % 4 != 0) {
            headerLength = (headerLength / 4 + 1) * 4;
        }
        data = new byte[headerLength];
        for (int i = 0; i < headerSize; ++i) {
            data[FILE_HEADER_SIZE + i] = buff[start + i];
        }
        // Rewrites colours-used as the real entry count. BITFIELDS is excluded so that the three
        // masks are not recorded as three colours.
        if (t != COMPRESSION_BITFIELDS) {
            int colorUsed = paletteSize / 4;
            BinaryIo.writeInt(data, FILE_HEADER_SIZE + 32, colorUsed);
        }
        int paletteBytes = dibIndex - headerSize;
        // Too few palette bytes present: a gray ramp is written. For 1 bit (8 bytes) the entries
        // are 0 and 255. For 8 bits, i = 4 gives 4*255/1020 = 1.
        if (paletteBytes < paletteSize) {
            // missing palette entries are filled with a gray ramp
            for (int i = 0; i < paletteSize; i += 4) {
                byte color = (byte) (i * 255 / (paletteSize - 4));
                int offset = FILE_HEADER_SIZE + dibIndex + i;
                data[offset] = (byte) color; // blue
                data[offset + 1] = (byte) color; // green
                data[offset + 2] = (byte) color; // red
                data[offset + 3] = 0; // alpha
            }
        } else {
            paletteBytes = paletteSize;
        }
        // Copies the palette bytes that are present over the start of the palette area.
        for (int i = 0; i < paletteBytes; ++i) {
            data[FILE_HEADER_SIZE + headerSize + i] = buff[start + headerSize + i];
        }
        // Pixel data always lands right after the full palette, wherever it sat in buff.
        int bitsOffset = FILE_HEADER_SIZE + headerSize + paletteSize;
        for (int i = 0; i < endIndex; ++i) {
            data[bitsOffset + i] = buff[dibEndIndex + i];
        }
        for (int i = dataLength + FILE_HEADER_SIZE; i < headerLength; ++i) {
            data[i] = 0x0;
        }
        data[0] = 0x42; // B
        data[1] = 0x4d; // M
        // The file size is the padded array length, not 14 + dataLength.
        BinaryIo.writeInt(data, 2, data.length); // file size
        BinaryIo.writeInt(data, 6, 0); // reserved
        BinaryIo.writeInt(data, 10, bitsOffset); // index
        return start + dataLength;
    }

    /**
     * The argument is the pixel data offset. It must be called after data is allocated at its
     * final size, because the file size comes from data.length.
     */
    private void writeFileHeader(int offset) {
        data[0] = 0x42; // B
        data[1] = 0x4d; // M
        BinaryIo.writeInt(data, 2, data.length); // file size
        BinaryIo.writeInt(data, 6, 0); // reserved
        BinaryIo.writeInt(data, 10, offset); // index
    }

    /**
     * Fills the fields that follow the 40-byte info header in the 108-byte header: the red, green,
     * blue and alpha masks, the colour-space type, and zeros after it.
     */
    private void writeExtendedHeader(int alpha, int red, int green, int blue) {
        // color order
        BinaryIo.writeInt(data, 14 + 40, red);
	BinaryIo.writeInt(data, 14 + 44, green);
	BinaryIo.writeInt(data, 14 + 48, blue);
        //alpha mask
	BinaryIo.writeInt(data, 14 + 52, alpha);
        // color space
	BinaryIo.writeInt(data, 14 + 56, WIN_COLOR_SIGNATURE);
        // color space info
        Arrays.fill(data, 14 + 60, 14 + 94, (byte)0);
    }

    /**
     * Takes width and height from image, so image must be set first. The stride argument goes into
     * the image-size field at offset 20.
     */
    private void writeInfoHeader(int headerSize, int bitCount, int type, int stride, int xpels, int ypels) {
        writeInfoHeader(headerSize, image.getWidth(), image.getHeight(), bitCount, type, stride, xpels, ypels);
    }

    /**
     * Writes the 40-byte info header. Height is negated so rows run top-down. Colours-used and
     * important-colours are always written as 0; readDib overwrites colours-used afterwards.
     */
    private void writeInfoHeader(int headerSize, int width, int height, int bitCount, int type, int stride, int xpels, int ypels) {
        BinaryIo.writeInt(data, FILE_HEADER_SIZE, headerSize);
        BinaryIo.writeInt(data, FILE_HEADER_SIZE + 4, width);
        BinaryIo.writeInt(data, FILE_HEADER_SIZE + 8, -height); // negative value means pixels started from top
        BinaryIo.writeShort(data, FILE_HEADER_SIZE + 12, (short) 1); // planes
        BinaryIo.writeShort(data, FILE_HEADER_SIZE + 14, (short) bitCount);
        BinaryIo.writeInt(data, FILE_HEADER_SIZE + 16, type);
        BinaryIo.writeInt(data, FILE_HEADER_SIZE + 20, stride);
        BinaryIo.writeInt(data, FILE_HEADER_SIZE + 24, xpels);
        BinaryIo.writeInt(data, FILE_HEADER_SIZE + 28, ypels);
        BinaryIo.writeInt(data, FILE_HEADER_SIZE + 32, 0); // colors used
        BinaryIo.writeInt(data, FILE_HEADER_SIZE + 36, 0);
    }
    
    /**
     * Wraps raw DIB bytes (of length raw) from imageBytes at offset behind a file header. The
     * pixel offset is computed from the palette size, with 2-byte entries when useShort is set and
     * 4-byte entries otherwise. Fewer than 40 bytes clears the image and data is left unchanged.
     */
    public void setDibData(byte[] imageBytes, int offset, int raw, boolean useShort) throws IOException {
        dataLength = raw;
        if (dataLength < 40) {
            image = null;
            dataLength = 0;
            return;
        }
        int headerLength = FILE_HEADER_SIZE + dataLength;
        // A length not divisible by 4 is rounded up with 4 more bytes added. For raw 41, 55 gives
        // (13+2)*4 = 60. Exact multiples are left as they are.
        if (headerLength % 4 != 0) {
            headerLength = (headerLength / 4 + 2) * 4;
        }
        data = new byte[headerLength];
        for (int i = 0; i < dataLength; ++i) {
            data[FILE_HEADER_SIZE + i] = imageBytes[offset + i];
        }
        for (int i = dataLength + FILE_HEADER_SIZE; i < headerLength; ++i) {
            data[i] = 0x0;
        }
        data[0] = 0x42; // B
        data[1] = 0x4d; // M
        // Unlike readDib, the size stored here excludes the alignment padding.
        BinaryIo.writeInt(data, 2, FILE_HEADER_SIZE + dataLength); // file size
        BinaryIo.writeInt(data, 6, 0); // reserved

        int headerSize = BinaryIo.readInt(imageBytes, offset);
        short bitcount = BinaryIo.readShort(imageBytes, offset + 14);
        int numColors = BinaryIo.readInt(imageBytes, offset + 32);
        // Colours-used 0 means a full palette when the depth is 8 bits or fewer.
        if (numColors == 0 && bitcount <= 8) {
            numColors = (1 << bitcount);
        }
        // Deep pixels have no palette: more than 16 bits, or more than 8 bits when useShort is
        // set. Otherwise the colours-used value is kept, even at 16 bits.
        if ((useShort && bitcount > 8) || bitcount > 16) {
            numColors = 0;
        }
        // For 8 bits with a 40-byte header and colours-used 0, this gives 14 + 40 + 1024 = 1078,
        // or 14 + 40 + 512 = 566 when useShort is set.
        BinaryIo.writeInt(data, 10, FILE_HEADER_SIZE + headerSize + numColors * (useShort ? 2 : 4));
    }

    /**
     * Reads an 8-byte header of width, height, planes and bits per pixel as unsigned shorts, then
     * 16-bit-aligned rows. It decodes them to a BGR image and keeps the raw record bytes after an
     * empty 14-byte prefix. It returns the bytes consumed, or 0 when fewer than 16 bytes are
     * available.
     */
    public int readBitmap(byte buff[], int start, int endIndex) throws ImagingException {
        int offset = start;
        if (endIndex - offset < 16) {
            image = null;
            dataLength = 0;
            return 0;
        }
        int w = BinaryIo.readUShort(buff, offset); offset += 2;
        int h = BinaryIo.readUShort(buff, offset); offset += 2;
        int planes = BinaryIo.readUShort(buff, offset); offset += 2;
        int bitPerPixel = BinaryIo.readUShort(buff, offset); offset += 2;
        // Only single-plane data is accepted.
        if (planes != 1) {
            throw new ImagingException("Error reading bitmap.");
        }
        // Rows are padded to 2 bytes. Width 10 at 1 bit needs 2 bytes; at 24 bits it needs 30
        // bytes.
        int lineLength = ((bitPerPixel * w + 15) / 16) * 2;
	BufferedImage resultImage = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
	int pixel;
        switch (bitPerPixel) {
            case 1:  
            case 4:
            case 2: {
		// Builds a fixed gray palette of 255*i/n rounded. For 1 bit this gives 0 and 128, and for
		// 4 bits the top entry is 239.
		int bitsAmount = 8 / bitPerPixel;
		int n = 1 << bitPerPixel;
		int[] grayscalePallet = new int[n];
		for (int i = 0; i < n; ++i) {
                    int gray = (int)((255.0 * i) / n + 0.5);
                    grayscalePallet[i] = gray | (gray << 8) | (gray << 16);
		}
		// The top bits hold the next pixel. value is shifted left by the depth after each pixel,
		// so the following pixel rises to the top. At 2 bits, 0b11100100 yields 3, 2, 1, 0.
		int remaining = 8 - bitPerPixel;
		for (int currentLine = 0; currentLine < h; ++currentLine) {
                    // Each row starts on a fresh byte at its aligned offset.
                    int positionInStream = 0;
                    int localOffset = offset;
                    byte value = 0;
                    for (int i = 0; i < w; ++i) {
                        if (positionInStream == 0) {
                            value = buff[localOffset++];
                            positionInStream = bitsAmount;
			}
			pixel = (value & 0xFF) >> remaining;
			resultImage.setRGB(i, currentLine, grayscalePallet[pixel]);
			value <<= bitPerPixel;
			--positionInStream;
                    }
                    offset += lineLength;
		}
		break;
            }
            // An 8-bit value is used directly as a gray level, with no palette.
            case 8: {
                for (int currentLine = 0; currentLine < h; ++currentLine) {
                    int localOffset = offset;
                    for (int i = 0; i < w; ++i, ++localOffset) {
                        byte value = buff[localOffset];
                        pixel = (value & 0xFF);
                        resultImage.setRGB(i, currentLine, pixel | (pixel << 8) | (pixel << 16));
                    }
                    offset += lineLength;
                }
                break;
            }
            // Reads 15 bits in 5-bit fields. The low field goes to the lowest byte of the setRGB
            // int, which is blue, and bits 10 to 14 go to the red byte. Each field is scaled by
            // 255/31, so 31 becomes 255 and 16 becomes 132.
            case 16: {
                for (int currentLine = 0; currentLine < h; ++currentLine) {
                    int localOffset = offset;
                    for (int i = 0; i < w; ++i, localOffset += 2) {
                        pixel = BinaryIo.readShort(buff, localOffset);
                        int red = (int)((pixel & 0x1F) / 31.0 * 255.0 + 0.5);
                        pixel >>= 5;
                        int green = (int)((pixel & 0x1F) / 31.0 * 255.0 + 0.5);
                        pixel >>= 5;
                        int blue = (int)((pixel & 0x1F) / 31.0 * 255.0 + 0.5);
                        resultImage.setRGB(i, currentLine, red | (green << 8) | (blue << 16));
                    }
                    offset += lineLength;
                }
               break;
            }
            // Keeps the low 24 bits of the int read at each pixel. At 24 bits the fourth byte read
            // belongs to the next pixel and is discarded.
            case 24:
            case 32: {
                int bytes = bitPerPixel / 8;
                for (int currentLine = 0; currentLine < h; ++currentLine) {
                    int localOffset = offset;
                    for (int i = 0; i < w; ++i, localOffset += bytes) {
                        int rgb = BinaryIo.readInt(buff, localOffset);
                        pixel = (rgb & 0xFFFFFF);
                        resultImage.setRGB(i, currentLine, pixel);
                    }
                    offset += lineLength;
                }
               break;
            }
            default:
                throw new ImagingException("Error reading bitmap: unknown pixel format.");
        }
	image = resultImage;
        // The consumed length is the 8-byte header plus h aligned rows, because offset has
        // advanced past both.
        dataLength = offset - start;
        // The first 14 bytes stay zero; no BMP file header is written here.
        data = new byte[FILE_HEADER_SIZE + dataLength];
        for (int i = 0; i < dataLength; ++i) {
            data[FILE_HEADER_SIZE + i] = buff[start++];
        }
        return dataLength;
    }

    /**
     * Reads a 10-byte record header laid out as writeCoreHeaderTo writes it, then converts the
     * 2-byte-aligned rows into a BMP with 4-byte-aligned rows and a gray palette. image is not
     * set, so getImage decodes it later. It returns the bytes consumed, or 0 with data null when
     * fewer than 16 bytes are available.
     */
    public int readBitmapCore(byte buff[], int start, int endIndex) throws ImagingException {
        int offset = start;
        if (endIndex - offset < 16) {
            image = null;
            dataLength = 0;
            data = null;
            return 0;
        }
        BinaryIo.readShort(buff, offset); offset += 2;
        short w = BinaryIo.readShort(buff, offset); offset += 2;
        short h = BinaryIo.readShort(buff, offset); offset += 2;
        BinaryIo.readShort(buff, offset); offset += 2;
        ++offset;
        byte type = buff[offset++]; // bitsPerPixel
        // Width 10 at 1 bit gives 2 bytes per row in the record and 4 bytes per row in the BMP.
        int bytesInStream = (w * type + 15) / 16 * 2;
        int adjustedBytesPerRow = (type * w + 31) / 32 * 4;
        int numColors = 0;
        if (type < 16) {
            numColors = 1 << type;
        }
        int headerSize = 14 + 40 + numColors * 4;
        data = new byte[headerSize + adjustedBytesPerRow * h];
        dataLength = data.length - FILE_HEADER_SIZE;
        writeFileHeader(headerSize);
        // Uses the overload with explicit dimensions, because image is not set here. The bit count
        // comes from the record and the compression is RGB.
        writeInfoHeader(40, w, h, type, 0, adjustedBytesPerRow * h, 0, 0);
        for (int i = 0; i < numColors; ++i) {
            // The ramp spans 0 to 255 across the palette: 1 bit gives 0 and 255, and 4 bits gives
            // steps of 17.
            byte color = (byte) (i * 255 / Math.max(numColors - 1, 1));
            int colorOffset = FILE_HEADER_SIZE + 40 + i * 4;
            data[colorOffset] = color; // blue
            data[colorOffset + 1] = color; // green
            data[colorOffset + 2] = color; // red
        }
        for (int n = 0; n < h; ++n) {
            // Rows are copied in record order. The negative height written above makes them
            // top-down.
            System.arraycopy(buff, offset + n * bytesInStream, data, headerSize + n * adjustedBytesPerRow, bytesInStream);
        }
        // Record size is the 10-byte header plus bytesInStream*h.
        return offset + bytesInStream * h - start;
    }
    
    static BufferedImage decodeImage(byte buf[]) {
        return decodeImageWithType(buf, null);
    }
    
    /**
     * Parses BMP bytes into a BufferedImage and returns null for any layout it rejects. It accepts
     * the 12-byte core header or a header of 40 bytes or more, uncompressed or BITFIELDS pixels,
     * and embedded JPEG or PNG. type[0] receives the compression code before decoding, even when
     * decoding then fails.
     */
    static BufferedImage decodeImageWithType(byte buf[], int[] type) {
        BufferedImage image = null;
        ColorModel colorModel = null;
        // The minimum is the 14-byte file header plus a 12-byte core header.
        if (buf == null || buf.length < FILE_HEADER_SIZE + 12) {
            return null;
        }
        // Pixel data offset from the file header, at byte 10.
        int offset = BinaryIo.readInt(buf, FILE_HEADER_SIZE - 4);
        int bOffset = FILE_HEADER_SIZE;
        int headerSize = BinaryIo.readInt(buf, bOffset);
        // These bounds keep the header read and the pixel offset inside buf.
        if (headerSize < 12 || headerSize > buf.length - bOffset || offset < 0 || offset > buf.length) {
            return null;
        }
        int width, height;
        int bitCount = 0, compression = 0;
        int rm = 0, gm = 0, bm = 0, am = 0;
        // The core header has 16-bit width and height at +4 and +6 and the bit count at +10.
        // Compression stays RGB.
        if (headerSize == 12) { // MS OS2 
            width = BinaryIo.readShort(buf, bOffset + 4);
            height = BinaryIo.readShort(buf, bOffset + 6);
            bitCount = BinaryIo.readShort(buf, bOffset + 10);
        } else {
            if (buf.length - bOffset < 40) {
                return null;
            }
            width = BinaryIo.readInt(buf, bOffset + 4);
            height = BinaryIo.readInt(buf, bOffset + 8);
            bitCount = BinaryIo.readShort(buf, bOffset + 14);
            compression = BinaryIo.readInt(buf, bOffset + 16);
            int colorsUsed = BinaryIo.readInt(buf, bOffset + 32);
            // Masks follow a 40-byte BITFIELDS header or sit inside a longer header. Three masks
            // need 52 bytes; an alpha mask raises that to 56.
            if (headerSize > 40 || compression == COMPRESSION_BITFIELDS) {
                if (buf.length - bOffset < (headerSize > 52 ? 56 : 52)) {
                    return null;
                }
                rm = BinaryIo.readInt(buf, bOffset + 40);
                gm = BinaryIo.readInt(buf, bOffset + 44);
                bm = BinaryIo.readInt(buf, bOffset + 48);
                if (headerSize > 52) {
                    am = BinaryIo.readInt(buf, bOffset + 52);
                }
            }
        }
        // A positive height means bottom-up rows and a negative height means top-down; sizes use
        // the absolute value.
        int absHeight = Math.abs(height);
        if (type != null) {
            type[0] = compression;
        }
        switch (compression) {
            // Bitmap (0)
            case COMPRESSION_RGB:
                // Computed in long so a large width times the bit count cannot overflow. Width 100
                // at 24 bits gives (2400+31)/32*4 = 300 bytes.
                long rgbLineLength = (((long) width * bitCount + 31) / 32) * 4;
                if (!hasPixelData(buf, offset, width, absHeight, bitCount, rgbLineLength)) {
                    return null;
                }
                int lineLength = (int) rgbLineLength;
                // Builds a 2-colour model from the first palette entries. Entries are stored blue,
                // green, red and reordered to red, green, blue.
                if (bitCount == 1) {
                    if (buf.length - bOffset - headerSize < 12) {
                        return null;
                    }
                    byte[] bwPalette = new byte[2 * 3 + 3];
                    for (int i = 0, n = headerSize; i < 3; i++) {
                        bwPalette[i * 3] = buf[bOffset + n + 2];
                        bwPalette[i * 3 + 1] = buf[bOffset + n + 1];
                        bwPalette[i * 3 + 2] = buf[bOffset + n];
                        n += 4;
                    }
                    colorModel = new IndexColorModel(bitCount, 2, bwPalette, 0, false);
                    image = createIndexedImage(colorModel, width, height, buf, offset, bitCount, lineLength);
                } else if (bitCount <= 8) {
                    if (offset < bOffset + headerSize) {
                        return null;
                    }
                    int numColors = (offset - bOffset - headerSize) / 4;
                    byte[] pallete = new byte[numColors * 3 + 3];
                    for (int i = 0, k = 0, n = bOffset + headerSize; k < numColors; ++k, i++) {

			pallete[i * 3] = buf[n + 2];
			pallete[i * 3 + 1] = buf[n + 1];
			pallete[i * 3 + 2] = buf[n];
			n += 4;
                    }
                    colorModel = new IndexColorModel(bitCount, numColors, pallete, 0, false);
                    image = createIndexedImage(colorModel, width, height, buf, offset, bitCount, lineLength);
                } else if (bitCount == 16) {
                    // 5-5-5 masks 0x7C00, 0x3E0 and 0x1F. Only the alpha mask comes from the
                    // header; it is 0 for a 40-byte header.
                    return toPngImage(createDirectImage(width, height, buf, offset, bitCount, 0x7C << 8, 0x3E << 4, 0x1F, am, lineLength));
                } else if (bitCount == 24) {
                    // A byte component model in red, green, blue order. createIndexedImage
                    // reverses each stored blue-green-red triple to match.
                    colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                    image = createIndexedImage(colorModel, width, height, buf, offset, bitCount, lineLength);
                } else {
                    // Other depths use fixed 8-bit red, green and blue masks with no alpha.
                    return toPngImage(createDirectImage(width, height, buf, offset, bitCount, 0xff0000, 0xff00, 0x00ff, 0x0, lineLength));
                }
                break;
            case COMPRESSION_BITFIELDS:
                long fieldsLineLength = (((long) width * bitCount + 31) / 32) * 4;
                if (!hasPixelData(buf, offset, width, absHeight, bitCount, fieldsLineLength)) {
                    return null;
                }
                lineLength = (int) fieldsLineLength;
                return toPngImage(createDirectImage(width, height, buf, offset, bitCount, rm, gm, bm, am, lineLength));
            case COMPRESSION_JPEG:
            case COMPRESSION_PNG:
                try {
                    // Decodes the embedded stream from the pixel offset to the end of buf. An I/O
                    // failure returns null.
                    image = ImageIO.read(new ByteArrayInputStream(buf, offset, buf.length - offset));
                } catch (IOException e) {
                }
                return image;
            default:
                // Other compression codes leave image null, so null is returned.
                break;
        }
        // Indexed results are re-encoded through PNG; the 24-bit component image is returned as
        // built.
        if (colorModel != null && colorModel instanceof IndexColorModel) {
            image = toPngImage(image);
        }
        return image;
    }
    
    /**
     * Returns false for non-positive dimensions. The remaining bytes are divided by height so the
     * row-times-height product is never formed. With 1000 bytes and height 10, rows up to 100
     * bytes pass.
     */
    private static boolean hasPixelData(byte buf[], int offset, int width, int height, int bitCount, long lineLength) {
        if (width <= 0 || height <= 0 || bitCount <= 0 || lineLength <= 0) {
            return false;
        }
        return lineLength <= (buf.length - offset) / height;
    }

    /**
     * Round-trips the image through the ImageIO PNG writer and reader, so the result has the type
     * the PNG reader produces. On an I/O or index error the input image is returned unchanged.
     */
    private static BufferedImage toPngImage(BufferedImage image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", stream);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            stream.write(0);
            image = ImageIO.read(new ByteArrayInputStream(stream.toByteArray()));
        } catch (IOException | IndexOutOfBoundsException e) {
        }
        return image;
    }

    /**
     * Copies pixel rows into a new buffer in top-down order and wraps it in a raster from the
     * colour model's compatible sample model. Rows of 8 bits or fewer are packed to whole bytes
     * with no padding. Deeper pixels have their byte order reversed.
     */
    private static BufferedImage createIndexedImage(ColorModel colorModel, int imageWidth, int imageHeight, byte buf[], int offset, int bitCount, int lineLength) {
        int absHeight = Math.abs(imageHeight);
        // calculate size
        int alignedImageWidth = (imageWidth * bitCount + 15) / 16 * 2;
        // Sized for 2-byte-aligned rows, which is at least the byte-aligned content copied below.
        byte data[] = new byte[(absHeight * alignedImageWidth * 4 + 3) / 4];
        int iterator, step;
        // Bottom-up data starts at the last stored row and steps backwards. With offset 1078,
        // lineLength 4 and height 3, rows are read at 1086, 1082 and 1078.
        if (imageHeight > 0) {
            iterator = offset + (absHeight - 1) * lineLength;
            step = -lineLength;
        } else {
            iterator = offset;
            step = lineLength;
        }
        if (bitCount <= 8) {// Indexed
            // Bytes per row without padding. Width 10 at 4 bits gives 5.
            int plainLength = (imageWidth * bitCount + 7) / 8;
            for (int h = 0, i = 0; h < absHeight; ++h) {
                for (int j = 0, n = iterator; j < plainLength; ++j, ++n) {
                    data[i++] = buf[n];
                }
                iterator += step;
            }
        } else if (bitCount == 16) {
            for (int h = 0, i = 0; h < absHeight; ++h) {
                for (int w = 0, n = iterator; w < imageWidth; ++w, n += 2) {
                    data[i++] = buf[n + 1];
                    data[i++] = buf[n];
                }
                iterator += step;
            }
        } else if (bitCount == 24) {
            for (int h = 0, i = 0; h < absHeight; ++h) {
                for (int w = 0, n = iterator; w < imageWidth; ++w, n += 3) {
                    data[i++] = buf[n + 2];
                    data[i++] = buf[n + 1];
                    data[i++] = buf[n];
                }
                iterator += step;
            }
        } else if (bitCount == 32) {
            for (int h = 0, i = 0; h < absHeight; ++h) {
                for (int w = 0, n = iterator; w < imageWidth; ++w, n += 4) {
                    data[i++] = buf[n + 3];
                    data[i++] = buf[n + 2];
                    data[i++] = buf[n + 1];
                    data[i++] = buf[n];
                }
                iterator += step;
            }
        } 
        DataBufferByte dataBuffer = new DataBufferByte(data, data.length);
        WritableRaster raster = WritableRaster.createWritableRaster(colorModel.createCompatibleSampleModel(imageWidth, absHeight), dataBuffer, null);
        return new BufferedImage(colorModel, raster, false, null);
    }
    
    /**
     * Builds a packed-pixel image from the given masks, reading rows top-down in the same way as
     * createIndexedImage. Depths of 8, 16, 24 and 32 bits fill byte, short or int buffers. Any
     * other depth that passes the 8-bit branch gives null.
     */
    private static BufferedImage createDirectImage(int imageWidth, int imageHeight, byte buf[], int offset, int bitCount, int rm, int gm, int bm, int am, int lineLength) {
        boolean hasAlpha = (am != 0);
        int absHeight = Math.abs(imageHeight);
        DataBuffer dataBuffer = null;
        int iterator, step;
        if (imageHeight > 0) {
            iterator = offset + (absHeight - 1) * lineLength;
            step = -lineLength;
        } else {
            iterator = offset;
            step = lineLength;
        }
        ColorModel colorModel;
        // The four-mask model is used only when an alpha mask is given.
        if (hasAlpha) {
            colorModel = new DirectColorModel(bitCount, rm, gm, bm, am);
        } else {
            colorModel = new DirectColorModel(bitCount, rm, gm, bm);
        }
        int bytesInStream = bitCount / 8;
        if (bitCount <= 8) {
            byte[] rawData = new byte[imageWidth * absHeight];
            for (int h = 0, i = 0; h < absHeight; ++h) {
                for (int w = 0, n = iterator; w < imageWidth; ++w, n += bytesInStream) {
                    rawData[i++] = buf[n];
                }
                iterator += step;
            }
            dataBuffer = new DataBufferByte(rawData, rawData.length);
        } else if (bitCount == 16) {
            short[] rawData = new short[imageWidth * absHeight];
            for (int h = 0, i = 0; h < absHeight; ++h) {
                for (int w = 0, n = iterator; w < imageWidth; ++w, n += bytesInStream) {
                    rawData[i++] = BinaryIo.readShort(buf, n);
                }
                iterator += step;
            }
            dataBuffer = new DataBufferUShort(rawData, rawData.length);
        } else if (bitCount == 24) {
            int[] rawData = new int[imageWidth * absHeight];
            for (int h = 0, i = 0; h < absHeight; ++h) {
                for (int w = 0, n = iterator; w < imageWidth; ++w, n += bytesInStream) {
                    // Combines the byte at n+2 as the high part, n+1 as the middle and n as the
                    // low part.
                    rawData[i++] = (buf[n+2] << 16)
                            + (buf[n+1] << 8)
                            + (buf[n]);
                }
                iterator += step;
            }
            dataBuffer = new DataBufferInt(rawData, rawData.length);
        } else if (bitCount == 32) {
            int[] rawData = new int[imageWidth * absHeight];
            for (int h = 0, i = 0; h < absHeight; ++h) {
                for (int w = 0, n = iterator; w < imageWidth; ++w, n += bytesInStream) {
                    rawData[i++] = BinaryIo.readInt(buf, n);
                }
                iterator += step;
            }
            dataBuffer = new DataBufferInt(rawData, rawData.length);
        } else {
            return null;
        }
        WritableRaster raster = WritableRaster.createWritableRaster(colorModel.createCompatibleSampleModel(imageWidth, absHeight), dataBuffer, null);
        return new BufferedImage(colorModel, raster, false, null);
    }

    /**
     * Returns dataLength, or 0 when there is no data.
     */
    public int getRawSize() {
        return data == null ? 0 : dataLength;
    }

    public int getRawLength() {
        return data == null ? 0 : dataLength;
    }

    /**
     * Size of the record writeCoreHeaderTo produces: 10 header bytes plus 2-byte-aligned rows.
     * Width 10 at 1 bit and height 5 gives 10 + 2*5 = 20. It needs image set.
     */
    public int getFileSize() {
        return data == null ? 0 : 10 + ((BinaryIo.readShort(data, 14 + 14) * image.getWidth() + 15) / 16) * 2 * image.getHeight();
    }

    /**
     * Pixel offset minus the file header, which is the info header plus palette length.
     */
    public int getDibHeaderSize() {
        return data == null ? 0 : BinaryIo.readInt(data, 10) - FILE_HEADER_SIZE;
    }

    /**
     * Bytes from the pixel offset to the end of the counted data.
     */
    public int getPixelDataSize() {
        if (data == null) {
            return 0;
        }
        int offset = BinaryIo.readInt(data, 10);
        return dataLength - offset + FILE_HEADER_SIZE;
    }

    /**
     * Copies the DIB part into buff, which must have room for dataLength bytes. It returns the
     * offset just past the copy, or the same offset when there is no data.
     */
    public int copyDibTo(byte buff[], int offset) {
        if (data == null) {
            return offset;
        }
        System.arraycopy(data, FILE_HEADER_SIZE, buff, offset, dataLength);
        return offset + dataLength;
    }

    public int copyDataTo(byte buff[], int offset) {
        if (data == null) {
            return offset;
        }
        System.arraycopy(data, FILE_HEADER_SIZE, buff, offset, dataLength);
        return offset + dataLength;
    }

    /**
     * Writes the 10-byte record header that readBitmapCore reads, then the rows with BMP padding
     * cut to 2-byte alignment. It returns the position after the header; the rows occupy
     * bytesInStream*h bytes from there. It needs image set for the dimensions.
     */
    public int writeCoreHeaderTo(byte buff[], int offset) {
        BinaryIo.writeShort(buff, offset, (short)0);
        offset += 2;
        BinaryIo.writeShort(buff, offset, (short)image.getWidth());
        offset += 2;
        int h = image.getHeight();
        BinaryIo.writeShort(buff, offset, (short)h);
        offset += 2;
        short bitPerPixel = BinaryIo.readShort(data, FILE_HEADER_SIZE + 14);
        int bytesInStream = (bitPerPixel * image.getWidth() + 15) / 16 * 2;
        BinaryIo.writeShort(buff, offset, (short)bytesInStream);
        offset += 2;
        // One byte is skipped and left as it already was in buff.
        ++offset;
        buff[offset++] = (byte)bitPerPixel;
        int adjustBytesPerRow = (bitPerPixel * image.getWidth() + 31) / 32 * 4;
        // Rows start at the stored pixel offset and are copied in data order.
        int index = FILE_HEADER_SIZE + getDibHeaderSize();
        for (int n = 0; n < h; ++n) {
            System.arraycopy(data, index + n * adjustBytesPerRow, buff, offset + n * bytesInStream, bytesInStream);
        }
        return offset;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only dataLength and the first dataLength bytes of data, starting at index 0;
        // image is ignored.
        if (obj == null || !(obj instanceof AsciiString)) {
            return false;
        }
        AsciiString item = (AsciiString)obj;
        if (dataLength != item.dataLength) {
            return false;
        }
        for (int i = 0; i < dataLength; i++) {
            if (data[i] != item.data[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The polynomial-31 hash runs over the same bytes equals compares. It is cached, so later
        // changes made through getData are not reflected.
        if (hashValue == 0) {
            int h = 0;
            for (int i = 0; i < dataLength; i++) {
                h = 31 * h + data[i];
            }
            hashValue = h;
        }
        return hashValue;
    }

    public BufferedImage getImage() {
        // Tries ImageIO on the whole array first, then this class's BMP parser. Exceptions are
        // swallowed, so the result can still be null.
        if (image == null) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(data));
            } catch(Exception e) {
            }
            if (image == null) {
                try {
                    image = decodeImage(data);
                } catch(Exception e) {
                }
            }
        }
        return image;
    }

    /**
     * Only image is replaced, not data. getFileSize and writeCoreHeaderTo take dimensions from
     * image, so image must match data.
     */
    public void setImage(BufferedImage img) {
        image = img;
    }

    /**
     * Returns the internal array, file header included, and not a copy.
     */
    public byte[] getData() {
        return data;
    }
}
