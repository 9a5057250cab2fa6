/*
 * Keeps a BMP file in the byte array data: a 14-byte file header followed by the DIB (info header,
 * optional color table or masks, then pixels), with length counting only the DIB bytes. The
 * constructors fill it either from encoded image bytes or from a BufferedImage. Encoded BMP bytes
 * are kept as they are, while PNG and JPEG streams are wrapped behind a header that marks them. A
 * BufferedImage is encoded as an indexed, 32-bit masked, embedded PNG/JPEG or 24-bit BMP. readDib,
 * setDataFromBuffer, decodeBitmap and readIndexedBitmap rebuild data from raw header and pixel
 * bytes found inside a larger buffer. decodeImage parses data back into a BufferedImage.
 * writeFileHeader and the short writeInfoHeader need data already allocated at its final size and
 * image already set.
 */
package com.belvovio.parser.internal.bitmap2;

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
import javax.imageio.stream.ImageInputStream;

import com.belvovio.parser.internal.external.graphics.imaging.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.external.graphics.imaging.internal.bytes.ByteConverter2;

public final class BmpImage2 {
    final static boolean DEBUG = false;
    /**
     * Size of the file header ('BM', file length, reserved, pixel offset) in front of the DIB;
     * length, the copy methods and the offset getters all skip or subtract it.
     */
    final static int FILE_HEADER_SIZE = 14;
    /**
     * Value written into the color-space type field of the V4 header by writeV4Header.
     */
    final static int WINDOWS_COLOR_SPACE = 0x206E6957;
    final static int COLOR_SPACE_BGRS = 0x42475273;
    /**
     * Codes of the compression field at info-header offset 16; BI_JPEG and BI_PNG mark an embedded
     * compressed stream instead of raw pixels.
     */
    final static int BI_RGB = 0;
    final static int BI_RLE8 = 1;
    final static int BI_RLE4 = 2;
    final static int BI_BITFIELDS = 3;
    final static int BI_JPEG = 4;
    final static int BI_PNG = 5;

    /**
     * Whole BMP file, file header included; while null, the size getters return 0 and the copy
     * methods leave destPos unchanged.
     */
    byte[] data;
    /**
     * Byte count of everything after the file header; the copy methods use it as their copy
     * length.
     */
    int length;

    public BmpImage2() {
    }

    /**
     * Wraps bmpData as is and leaves length at 0, so getLength reports 0 and copyTo copies nothing
     * until another method sets length.
     */
    public BmpImage2(byte[] bmpData) {
        data = bmpData;
    }

    /**
     * Decodes imageData with the first ImageIO reader that recognizes it. BMP input is stored byte
     * for byte. PNG or JPEG input is placed behind a 54-byte header whose compression field names
     * it, and bmpFormat[0] gets that code. With no reader the bytes are parsed by decodeImage. Any
     * IOException becomes ImageException2.
     */
    public BmpImage2(byte[] imageData, int[] bmpFormat) throws ImageException2 {
        try {
            ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(imageData));
            Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                String formatName = reader.getFormatName();
                reader.setInput(iis);
                // The decoded image is kept so getImage does not parse again; for formats other
                // than BMP, PNG and JPEG, data stays null.
                image = reader.read(0);
                int format = 0;

                if (formatName.equalsIgnoreCase("BMP")) {
                    // format here is local; bmpFormat is not written for BMP input.
                    format = 1;

                    // copy file as raw data
                    data = imageData;
                    // The input already carries its own file header, so the DIB length is the
                    // total minus 14.
                    length = data.length - FILE_HEADER_SIZE;

                } else if (formatName.equalsIgnoreCase("PNG")
                        || formatName.equalsIgnoreCase("JPEG")
                        || formatName.equalsIgnoreCase("JPG")) {
                    // JPEG or JPG gives BI_JPEG (4); PNG gives BI_PNG (5).
                    format = formatName.equalsIgnoreCase("JPEG")
                            || formatName.equalsIgnoreCase("JPG")
                            ? BI_JPEG : BI_PNG;

                    if (bmpFormat != null) {
                        bmpFormat[0] = format;
                    }

                    // create data
                    int imageDataOffset = 54;
                    // 54 = 14-byte file header + 40-byte info header, with no color table, so the
                    // stream follows right after; a 1000-byte PNG gives a 1054-byte file and
                    // length 1040. Width and height in the info header come from the decoded
                    // image.
                    data = new byte[imageDataOffset + imageData.length];

                    // create file header
                    writeFileHeader(imageDataOffset);

                    // create DIB header
                    writeInfoHeader(40, 0, format, imageData.length, 0, 0);

                    // copy image data
                    for (int i = 0, j = imageDataOffset; i < imageData.length; i++, j++) {
                        data[j] = imageData[i];
                    }

                    // length covers the info header plus the embedded stream.
                    length = data.length - FILE_HEADER_SIZE;
                }
            } else {
                // No ImageIO reader matched, so the bytes are parsed here as a BMP; imageFormat[0]
                // receives the compression code from the info header.
                int[] imageFormat = new int[1];
                image = decodeImage(imageData, imageFormat);
                boolean hasAlpha = image != null && imageFormat[0] != BI_JPEG && imageFormat[0] != BI_PNG;

                // The bytes are stored unchanged even when decodeImage returns null.
                data = imageData;
                length = data.length - FILE_HEADER_SIZE;
            }
        } catch (IOException e) {
            // The IOException's message and cause are not carried into ImageException2.
            throw new ImageException2("Can't read image");
        }
    }

    /**
     * Encodes bufImage into a new BMP file. Images with alpha become an indexed BMP with alpha in
     * each palette entry's fourth byte, or a 32-bit BI_BITFIELDS image with a 108-byte V4 header.
     * Opaque images become an embedded PNG/JPEG stream (only if detectImageType is set and a
     * writer exists), else an indexed BMP, else 24-bit BI_RGB. imageType[0] receives the chosen
     * compression code.
     */
    public BmpImage2(BufferedImage bufImage, boolean detectImageType, int[] imageType) throws ImageException2 {
        // Must be set first: the short writeInfoHeader takes width and height from image.
        image = bufImage;
        ColorModel cm = image.getColorModel();
        int imageDataOffset = 0;
        int format = BI_RGB;
        // Info header size: 40 everywhere except the 32-bit alpha branch, which uses 108.
        int headerType = 40;
        int bits = 0;
        if (cm.hasAlpha()) {
            // Only index models of up to 8 bits per pixel are stored indexed; deeper ones go to
            // the 32-bit path.
            if (cm instanceof IndexColorModel && ((IndexColorModel) cm).getPixelSize() <= 8) {
                // image has indexed color and alpha
                IndexColorModel icm = (IndexColorModel) cm;
                bits = icm.getPixelSize();
                // Depths 1 and 2 stay as they are, 3–4 become 4 and 5–8 become 8; a 3-bit model is
                // stored with 16 palette slots.
                if (bits > 2) {
                    if (bits <= 4) {
                        bits = 4;
                    } else { // 5, 6, 7, 8
                        bits = 8;
                    }
                }
                // The palette written always has 2^bits four-byte entries.
                int indexCount = 1 << bits;
                // Rows are padded to a multiple of 4 bytes: width 10 at 4 bits is 40 bits, (40 +
                // 31) / 32 * 4 = 8 bytes.
                int bytesPerRow = (image.getWidth() * bits + 31) / 32 * 4;
                int dataSize = bytesPerRow * image.getHeight();
                // Pixels start after file header, info header and palette: 14 + 40 + 16 * 4 = 118
                // for 4-bit data.
                imageDataOffset = 14 + 40 + indexCount * 4;

                // create data
                data = new byte[imageDataOffset + dataSize];

                // create file header
                writeFileHeader(imageDataOffset);

                // create DIB header
                writeInfoHeader(40, bits, format, dataSize, 0, 0);

                // copy image data
                int ind = 14 + 40;
                // Entries are stored blue, green, red, with the entry's alpha in the fourth byte.
                for (int i = 0; i < indexCount; i++) {
                    data[ind++] = (byte) icm.getBlue(i);
                    data[ind++] = (byte) icm.getGreen(i);
                    data[ind++] = (byte) icm.getRed(i);
                    data[ind++] = (byte) icm.getAlpha(i);
                }

                Raster raster = image.getRaster();
                int pixelsPerByte = 8 / bits;
                int width = image.getWidth();
                int height = image.getHeight();
                ind = 14 + 40 + indexCount * 4;
                // The info header stores a negative height (top-down), so row y goes to
                // bytesPerRow * y with no flipping.
                for (int y = 0; y < height; y++) {
                    int q = 0;
                    int pos = ind + bytesPerRow * y;
                    byte b = 0;
                    for (int x = 0; x < width; x++) {
                        // Band 0 holds the palette index of the pixel.
                        int ci = raster.getSample(x, y, 0);

                        // A full byte is flushed only when the next pixel arrives, so the last
                        // byte of a row is written after the loop.
                        if (q >= 8) {
                            data[pos++] = b;
                            b = 0;
                            q = 0;
                        }
                        // Pixels fill each byte from the high bits down: at 4 bits the first pixel
                        // goes to bits 7–4 (shift 4) and the second to bits 3–0 (shift 0); at 8
                        // bits each pixel fills a byte that is flushed before the next.
                        b = (byte) (b | (ci << (8 - bits - q)));
                        q += bits;
                    }

                    // Writes the last, possibly half-filled byte; the row's padding keeps the
                    // zeros from allocation.
                    if (q > 0) {
                        data[pos] = b;
                    }
                }
            } else {
                // Each pixel becomes one 4-byte value with explicit channel masks, so alpha is
                // kept.
                bits = 32;
                headerType = 108;
                // Pixels start at 14 + 108 = 122; no color table.
                imageDataOffset = FILE_HEADER_SIZE + headerType;
                // No row padding is needed at 4 bytes per pixel: a 10x3 image takes 120 bytes.
                int dataSize = image.getWidth() * image.getHeight() * 4;

                // create data
                data = new byte[imageDataOffset + dataSize];

                // create file header
                writeFileHeader(imageDataOffset);

                // Set before writeInfoHeader so the compression field reads BI_BITFIELDS.
                format = BI_BITFIELDS;

                // create DIB header
                writeInfoHeader(headerType, bits, format, dataSize, 0, 0);

                // set V4 header information
                writeV4Header(0xFF000000, 0x00FF0000, 0x0000FF00, 0x000000FF);

                // copy image data
                int ind = FILE_HEADER_SIZE + headerType;
                // The masks (alpha 0xFF000000 down to blue 0x000000FF) match the packed ARGB int
                // of getRGB; masks and pixel ints both go through ByteConverter2.writeInt, so they
                // share one byte order.
                for (int h = 0; h < image.getHeight(); h++) {
                    for (int w = 0; w < image.getWidth(); w++) {
                        ByteConverter2.writeInt(data, ind, image.getRGB(w, h));
                        ind += 4;
                    }
                }
            }
        } else {
            // find extenal encoders
            boolean jpegEncoder = false;
            // With detectImageType false both flags stay false and no compressed form is tried.
            boolean pngEncoder = false;
            if (detectImageType) {
                // Only checks that an ImageIO writer is registered for the format.
                jpegEncoder = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                pngEncoder = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }

            byte[] compressedData = null;
            if (jpegEncoder || pngEncoder) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is used when a PNG writer exists and the image is indexed or no JPEG
                    // writer exists; otherwise JPEG. An opaque RGB image with both writers goes to
                    // JPEG, an indexed one to PNG.
                    if (pngEncoder && (cm instanceof IndexColorModel || !jpegEncoder)) {
                        format = BI_PNG;
                        ImageIO.write(image, "PNG", baos);
                    } else {
                        format = BI_JPEG;
                        ImageIO.write(image, "JPEG", baos);
                    }

                    compressedData = baos.toByteArray();
                } catch (IOException e) {
                    // A write failure falls through to the uncompressed branches below.
                    compressedData = null;
                }
            }

            if (compressedData != null) {
                // Same 54-byte layout as the PNG/JPEG wrapping in the byte-array constructor.
                imageDataOffset = 54;
                data = new byte[imageDataOffset + compressedData.length];

                // create file header
                writeFileHeader(imageDataOffset);

                // create DIB header
                writeInfoHeader(40, 0, format, compressedData.length, 0, 0);

                // copy image data
                for (int i = 0, j = imageDataOffset; i < compressedData.length; i++, j++) {
                    data[j] = compressedData[i];
                }
            } else if (cm instanceof IndexColorModel && ((IndexColorModel) cm).getPixelSize() <= 8) {

                // Opaque indexed image: packed as in the alpha branch, but each palette entry's
                // fourth byte is 0.
                IndexColorModel icm = (IndexColorModel) cm;
                bits = icm.getPixelSize();
                if (bits > 2) {
                    if (bits <= 4) {
                        bits = 4;
                    } else { // 5, 6, 7, 8
                        bits = 8;
                    }
                }
                int indexCount = 1 << bits;
                int bytesPerRow = (image.getWidth() * bits + 31) / 32 * 4;
                int dataSize = bytesPerRow * image.getHeight();
                imageDataOffset = 14 + 40 + indexCount * 4;

                // create data
                data = new byte[imageDataOffset + dataSize];

                // create file header
                writeFileHeader(imageDataOffset);

                // create DIB header
                writeInfoHeader(40, bits, format, dataSize, 0, 0);

                // copy image data
                int ind = 14 + 40;
                for (int i = 0; i < indexCount; i++) {
                    data[ind++] = (byte) icm.getBlue(i);
                    data[ind++] = (byte) icm.getGreen(i);
                    data[ind++] = (byte) icm.getRed(i);
                    data[ind++] = (byte) 0;
                }

                Raster raster = image.getRaster();
                int pixelsPerByte = 8 / bits;
                int width = image.getWidth();
                int height = image.getHeight();
                ind = 14 + 40 + indexCount * 4;
                for (int y = 0; y < height; y++) {
                    int q = 0;
                    int pos = ind + bytesPerRow * y;
                    byte b = 0;
                    for (int x = 0; x < width; x++) {
                        int ci = raster.getSample(x, y, 0);

                        if (q >= 8) {
                            data[pos++] = b;
                            b = 0;
                            q = 0;
                        }
                        b = (byte) (b | (ci << (8 - bits - q)));
                        q += bits;
                    }

                    if (q > 0) {
                        data[pos] = b;
                    }
                }
            } else {
                // Every other opaque image: 24-bit BI_RGB with rows padded to 4 bytes, so width 5
                // takes 15 bytes padded to 16.
                bits = 24;
                imageDataOffset = 54;
                int bytesPerRow = (image.getWidth() * bits + 31) / 32 * 4;
                int dataSize = bytesPerRow * image.getHeight();

                // create data
                data = new byte[imageDataOffset + dataSize];

                // create file header
                writeFileHeader(imageDataOffset);

                // format may still hold BI_RGB here, but is set so imageType reports 0.
                format = BI_RGB;

                // create DIB header
                writeInfoHeader(40, bits, format, dataSize, 0, 0);

                // copy image
                for (int h = 0; h < image.getHeight(); h++) {
                    // Each row starts at its padded offset; the padding bytes keep their zeros.
                    int ind = imageDataOffset + h * bytesPerRow;
                    for (int w = 0; w < image.getWidth(); w++) {
                        int rgb = image.getRGB(w, h);
                        // getRGB packs 0xAARRGGBB with blue in the low byte, so bytes go out blue,
                        // green, red, and alpha is dropped.
                        data[ind++] = (byte) rgb;
                        data[ind++] = (byte) (rgb >> 8);
                        data[ind++] = (byte) (rgb >> 16);
                    }
                }
            }
        }

        // The indexed and 24-bit paths report BI_RGB (0), the 32-bit path BI_BITFIELDS, the
        // compressed path BI_PNG or BI_JPEG.
        if (imageType != null) {
            imageType[0] = format;
        }

        length = data.length - FILE_HEADER_SIZE;
    }

    /**
     * Builds a BMP file from an info header at bitmapData[start], a color table after it, and the
     * paletteSize bytes at paletteOffset, which are copied last as the pixel data. Returns start +
     * length. Too short or malformed headers clear image and length and return start, while data
     * keeps its previous value.
     */
    public int readDib(byte[] bitmapData, int start, int bmpSize, int paletteOffset, int paletteSize) throws IOException {
        // Initial length runs from start to the end of the block at paletteOffset: start 100,
        // paletteOffset 160, paletteSize 40 gives 100.
        length = paletteOffset + paletteSize - start;

        // Fewer than 40 bytes cannot hold the 40-byte info header.
        if (length < 40) {
            // not bitmap
            image = null;
            length = 0;
            return start;
        }

        // Bits per pixel sit at header offset 14, the header size at offset 0.
        int bits = ByteConverter2.readUnsignedShort(bitmapData, start + 14);
        int windowsSize = ByteConverter2.readInt(bitmapData, start);
        // The header size must be non-negative and fit in the buffer after start.
        if (windowsSize < 0 || windowsSize > bitmapData.length - start) {
            // not bitmap
            image = null;
            length = 0;
            return start;
        }
        int format = ByteConverter2.readInt(bitmapData, start + 16);
        int colorCount = 0;
        // Depths below 15 carry a color table. The count at offset 32 is used unless it is 0 or
        // above 2^bits, in which case 2^bits is used. The result is in bytes, so 8 bits with count
        // 0 gives 256 * 4 = 1024.
        if (bits < 15) {
            colorCount = ByteConverter2.readInt(bitmapData, start + 32);
            colorCount = (colorCount == 0 || colorCount > 1 << bits) ? 1 << bits : colorCount;
            colorCount = colorCount * 4;
        } else if (windowsSize == 40 && format == BI_BITFIELDS) {
            // A 40-byte header with BI_BITFIELDS is followed by three 4-byte masks, handled like a
            // 12-byte color table.
            colorCount = 3 * 4;
        }

        // Grows length so the header, the color table and the pixel block all fit.
        if (length - windowsSize - paletteSize < colorCount) {
            length = windowsSize + paletteSize + colorCount;
        }

        // File size (header + DIB) is rounded up to a multiple of 4: 14 + 101 = 115 becomes 116.
        int out = FILE_HEADER_SIZE;
        int total = out + length;
        if (total % 4 != 0) {
            total = (total / 4 + 1) * 4;
        }

        data = new byte[total];
        // Only the info header is copied here; table and pixels follow separately.
        for (int i = 0; i < windowsSize; i++) {
            data[out + i] = bitmapData[start + i];
        }

        // set count of color table
        if (format != BI_BITFIELDS) {
            // The count field is rewritten as the number of entries stored, e.g. 1024 / 4 = 256;
            // for BI_BITFIELDS colorCount counts mask bytes, so the field is left alone.
            ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 32, colorCount / 4);
        }

        // set palette data
        int copySize = bmpSize - windowsSize;
        // When bmpSize minus the header size is smaller than the table, a gray ramp is written at
        // FILE_HEADER_SIZE + bmpSize and only copySize source bytes are copied; otherwise exactly
        // colorCount bytes are copied.
        if (copySize < colorCount) {
            for (int i = 0; i < colorCount; i = i + 4) {
                // Ramp value per entry: with colorCount 8 (two entries), i = 0 gives 0 and i = 4
                // gives 4 * 255 / 4 = 255.
                byte b = (byte) (i * 0xFF / (colorCount - 4));
                data[FILE_HEADER_SIZE + bmpSize + i] = b;
                data[FILE_HEADER_SIZE + bmpSize + i + 1] = b;
                data[FILE_HEADER_SIZE + bmpSize + i + 2] = b;
                data[FILE_HEADER_SIZE + bmpSize + i + 3] = 0x00;
            }
        } else {
            copySize = colorCount;
        }

        // copy color table
        int posA = start + windowsSize;
        int posB = FILE_HEADER_SIZE + windowsSize;
        for (int i = 0; i < copySize; i++) {
            data[posB + i] = bitmapData[posA + i];
        }

        // copy pixel data
        posA = FILE_HEADER_SIZE + windowsSize + colorCount;
        // posA now marks where pixels begin in data (file header + info header + table) and is
        // written as the pixel offset below.
        for (int i = 0; i < paletteSize; i++) {
            data[posA + i] = bitmapData[paletteOffset + i];
        }

        // zero pad data
        for (int i = length + FILE_HEADER_SIZE; i < total; i++) {
            data[i] = 0;
        }

        // set file header data
        data[0] = (byte) 'B'; // bitmap
        data[1] = (byte) 'M';
        // The file length field holds the padded array length.
        ByteConverter2.writeInt(data, 2, data.length); // file length
        ByteConverter2.writeInt(data, 6, 0); // reserved
        ByteConverter2.writeInt(data, 10, posA); // pixel data offset

        // Position just past the span this method accounted for.
        return start + length;
    }

    /**
     * Writes the 14-byte file header; data must be at its final size because the length field is
     * taken from data.length.
     */
    private void writeFileHeader(int imageDataOffset) {
        data[0] = (byte) 'B'; // bitmap
        data[1] = (byte) 'M';
        ByteConverter2.writeInt(data, 2, data.length); // file length
        ByteConverter2.writeInt(data, 6, 0); // reserved
        ByteConverter2.writeInt(data, 10, imageDataOffset); // pixel data offset
    }

    /**
     * Takes width and height from image, which must be set first.
     */
    private void writeInfoHeader(int headerType, int bits, int format, int dataSize, int xPixelsPerM, int yPixelsPerM) {
        writeInfoHeader(headerType, image.getWidth(), image.getHeight(), bits, format, dataSize, xPixelsPerM, yPixelsPerM);
    }

    /**
     * Fills the 40-byte info header after the file header. Height is stored negated so rows read
     * top-down. The color-count and important-color fields are written as 0.
     */
    private void writeInfoHeader(int headerType, int width, int height, int bits, int format, int dataSize, int xPixelsPerM, int yPixelsPerM) {
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE, headerType); // header size
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 4, width); // width in pixels
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 8, -height); // height in pixels, top down
        ByteConverter2.writeShort(data, FILE_HEADER_SIZE + 12, (short) 1); // planes
        ByteConverter2.writeShort(data, FILE_HEADER_SIZE + 14, (short) bits); // bits per pixel
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 16, format);
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 20, dataSize); // data size
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 24, xPixelsPerM); // xPixelsPerM
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 28, yPixelsPerM); // yPixelsPerM
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 32, 0); // color table size
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 36, 0); // important colors
    }

    /**
     * Writes the V4 fields after the 40-byte part: red, green, blue and alpha masks at header
     * offsets 40–52, then the color-space type at 56. Header bytes 60 to 93 are then zeroed.
     * Arguments arrive alpha first but are stored R, G, B, A.
     */
    private void writeV4Header(int bAlpha, int bRed, int bGreen, int bBlue) {
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 40, bRed); // channel masks (R, G, B ,A)
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 44, bGreen);
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 48, bBlue);
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 52, bAlpha);
        ByteConverter2.writeInt(data, FILE_HEADER_SIZE + 56, WINDOWS_COLOR_SPACE);
        Arrays.fill(data, FILE_HEADER_SIZE + 60, FILE_HEADER_SIZE + 94, (byte) 0); // CIEXYZTRIPLE endpoints
    }

    /**
     * Wraps size bytes of a DIB at buffer[start] in a new file header and computes the pixel
     * offset from the header size, depth and color count. includColorTable makes each table entry
     * count 2 bytes instead of 4 and drops the table above 8 bits.
     */
    public void setDataFromBuffer(byte[] buffer, int start, int size, boolean includColorTable) throws IOException {
        this.length = size;

        // Fewer than 40 bytes cannot hold the info header; data is left as it was.
        if (length < 40) {
            // not bitmap
            image = null;
            length = 0;
            return;
        }

        int total = FILE_HEADER_SIZE + length;
        if (total % 4 != 0) {
            // Rounds up with an extra word: 55 becomes (13 + 2) * 4 = 60, while 56 stays 56.
            total = (total / 4 + 2) * 4;
        }

        data = new byte[total];

        // set buffer data
        for (int i = 0; i < length; i++) {
            data[FILE_HEADER_SIZE + i] = buffer[start + i];
        }

        // zero pad data
        for (int i = length + FILE_HEADER_SIZE; i < total; i++) {
            data[i] = 0;
        }

        // set file header information
        data[0] = (byte) 'B'; // bitmap
        data[1] = (byte) 'M';
        // The length field here is the unpadded 14 + length, not data.length.
        ByteConverter2.writeInt(data, 2, FILE_HEADER_SIZE + length); // file length
        ByteConverter2.writeInt(data, 6, 0); // reserved

        // set pixel data offset
        int ihSize = ByteConverter2.readInt(buffer, start); // info header size
        // Depth read at header offset 14, the color count at offset 32.
        int bits = ByteConverter2.readShort(buffer, start + 14);
        int colorsUsed = ByteConverter2.readInt(buffer, start + 32);
        // A zero count at 8 bits or less means a full 2^bits table: 4 bits gives 16.
        colorsUsed = (colorsUsed == 0 && bits <= 8) ? 1 << bits : colorsUsed;
        // No table is counted above 16 bits, nor above 8 bits when includColorTable is set.
        colorsUsed = ((includColorTable && bits > 8) || bits > 16) ? 0 : colorsUsed;

        // Pixel offset = 14 + header size + table bytes: 14 + 40 + 256 * 4 = 1078 for 8-bit, or 14
        // + 40 + 256 * 2 = 566 with includColorTable.
        ByteConverter2.writeInt(data, 10, FILE_HEADER_SIZE + ihSize + colorsUsed * (includColorTable ? 2 : 4));
    }

    /**
     * Decodes a record at bitmapData[start]: four unsigned shorts (width, height, planes, bits),
     * then rows padded to 2 bytes; bmpSize is the end position. Builds an RGB image and copies the
     * consumed bytes after 14 zero bytes into data. Returns 0 if fewer than 16 bytes remain;
     * throws for planes other than 1, zero-size or overflowing rows, or an unsupported depth.
     */
    public int decodeBitmap(byte[] bitmapData, int start, int bmpSize) throws ImageException2 {
        int bmpStart = start;
        if (bmpSize - start < 16) {
            // not bitmap
            image = null;
            length = 0;
            return 0;
        }

        int width = ByteConverter2.readUnsignedShort(bitmapData, start);
        start += 2;

        int height = ByteConverter2.readUnsignedShort(bitmapData, start);
        start += 2;

        int planes = ByteConverter2.readUnsignedShort(bitmapData, start);
        start += 2;

        int bits = ByteConverter2.readUnsignedShort(bitmapData, start);
        start += 2;

        if (planes != 1) {
            throw new ImageException2("Error reading bitmap.");
        }

        // rows are padded to a multiple of 2 bytes
        long rowSize = ((long) bits * width + 15) / 16 * 2;
        // Computed in long so width times bits cannot overflow; width 10 at 4 bits gives (40 + 15)
        // / 16 * 2 = 6 bytes. A zero row size or rows past bmpSize throw.
        if (rowSize == 0 || rowSize * height > bmpSize - start) {
            throw new ImageException2("Error reading bitmap.");
        }
        int size = (int) rowSize;

        // TYPE_3BYTE_BGR has no alpha; every depth is converted to RGB through setRGB.
        BufferedImage bufImage = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);

        int bytesPerPixels = bits / 8;
        switch (bits) {
            // 8-bit values are gray levels, not palette indices: value v becomes RGB (v, v, v).
            case 8: {
                for (int y = 0; y < height; y++) {
                    int k = start;
                    for (int x = 0; x < width; x++) {
                        int gray = (int) (bitmapData[k++] & 0xFF);
                        bufImage.setRGB(x, y, gray + (gray << 8) + (gray << 16));
                    }

                    // Rows advance by the 2-byte-padded size, not by width.
                    start += size;
                }
                break;
            }
            case 4:
            case 2:
            case 1: {
                int pixelsPerByte = 8 / bits;
                // Gray ramp over 2^bits levels: at 2 bits the levels are 0, 85, 170, 255.
                int colorCount = 1 << bits;
                int[] colors = new int[colorCount];
                for (int i = 0; i < colorCount; i++) {
                    int cc = (int) (i * 255.0 / (colorCount - 1) + 0.5);
                    colors[i] = (cc) | (cc << 8) | (cc << 16);
                }

                // Each pixel is taken from the top bits of b, which is then shifted left by bits,
                // so the leftmost pixel in a byte comes first.
                int shift = 8 - bits;

                for (int y = 0; y < height; y++) {
                    int q = 0;
                    int pos = start;
                    byte b = 0;
                    for (int x = 0; x < width; x++) {
                        // A new byte is loaded after pixelsPerByte pixels: 8 at 1 bit, 2 at 4
                        // bits.
                        if (q == 0) {
                            q = pixelsPerByte;
                            b = bitmapData[pos++];
                        }
                        // & 0xFF stops the sign bit spreading in the shift: byte 0xC0 at 2 bits
                        // gives index 3.
                        bufImage.setRGB(x, y, colors[(b & 0xFF) >> shift]);
                        b = (byte) (b << bits);
                        q--;
                    }
                    start += size;
                }
                break;
            }
            case 16: {
                // Five-bit channels are scaled to 0–255: 31 gives 255, 16 gives 132.
                double mul = 255.0 / 31;
                for (int y = 0; y < height; y++) {
                    int k = start;
                    for (int x = 0; x < width; x++) {
                        int pixel = ByteConverter2.readShort(bitmapData, k);
                        // Bits 0–4 are blue, 5–9 green, 10–14 red; bit 15 is not used.
                        int b = (int) (((pixel) & 0x1f) * mul + 0.5);
                        int g = (int) (((pixel >> 5) & 0x1f) * mul + 0.5);
                        int r = (int) (((pixel >> 10) & 0x1f) * mul + 0.5);
                        bufImage.setRGB(x, y, b | (g << 8) | (r << 16));
                        k += 2;
                    }

                    start += size;
                }
                break;
            }
            case 24:
            // 24- and 32-bit pixels are read as a 4-byte int through ByteConverter2 and masked to
            // the low 24 bits; the read position advances by bits / 8 per pixel.
            case 32: {
                for (int y = 0; y < height; y++) {
                    int k = start;
                    for (int x = 0; x < width; x++) {
                        int rgb = ByteConverter2.readInt(bitmapData, k);
                        bufImage.setRGB(x, y, rgb & 0x00FFFFFF);
                        k += bytesPerPixels;
                    }

                    start += size;
                }
                break;
            }
            default:
                throw new ImageException2("Error reading bitmap: unknown pixel format.");
        }

        image = bufImage;

        // length counts the 8 header bytes plus every row consumed: 8 + 6 * 3 = 26 for three
        // 6-byte rows.
        length = start - bmpStart;
        // The first 14 bytes of data stay zero; no file header is written here.
        data = new byte[FILE_HEADER_SIZE + length];
        for (int i = 0; i < length; i++) {
            data[FILE_HEADER_SIZE + i] = bitmapData[bmpStart++];
        }

        return length;
    }

    /**
     * Converts a record at buffer[start] into a BMP with a gray palette and rows re-padded to 4
     * bytes. The record holds type, width, height and planes as shorts, one skipped byte, a
     * bits-per-pixel byte, then rows padded to 2 bytes. Returns the bytes consumed. Returns 0 and
     * clears image, length and data when fewer than 16 bytes remain before bmpSize.
     */
    public int readIndexedBitmap(byte[] buffer, int start, int bmpSize) throws ImageException2 {
        int old_start = start;

        if (bmpSize - start < 16) {
            // not bitmap
            image = null;
            length = 0;
            data = null;
            return 0;
        }

        //ignore bitmap type
        ByteConverter2.readShort(buffer, start);
        start += 2;

        short width = ByteConverter2.readShort(buffer, start);
        start += 2;

        short height = ByteConverter2.readShort(buffer, start);
        start += 2;

        //ignore number of planes
        ByteConverter2.readShort(buffer, start);
        start += 2;

        // This byte is skipped without being read.
        start++;

        byte bits = buffer[start++];
        // Source row size padded to 2 bytes: width 10 at 4 bits gives 6.
        int size = (bits * width + 15) / 16 * 2;
        // Negative width, height or depth, or rows running past bmpSize, throw; the product is
        // taken in long.
        if (width < 0 || height < 0 || bits < 0 || (long) size * height > bmpSize - start) {
            throw new ImageException2("Error reading bitmap.");
        }

        // Destination rows are padded to 4 bytes: width 10 at 4 bits gives 8, so each row gains
        // two zero bytes.
        int bytesPerRow = (bits * width + 31) / 32 * 4;
        // Depths below 16 get a 2^bits palette; 16 and above get none.
        int numberOfColors = (bits < 16)
                ? 1 << bits
                : 0;

        int imageDataOffset = 14 + 40 + numberOfColors * 4;
        int dataSize = bytesPerRow * height;

        // create data
        data = new byte[imageDataOffset + dataSize];
        // length is final here; writeFileHeader only reads data.length.
        length = data.length - FILE_HEADER_SIZE;

        // create file header
        writeFileHeader(imageDataOffset);

        // create DIB header
        writeInfoHeader(40, width, height, bits, BI_RGB, dataSize, 0, 0);

        // gray palette
        for (int i = 0; i < numberOfColors; i++) {
            // Evenly spaced grays: 4 bits gives 0, 17, 34, … 255. Math.max keeps the divisor at
            // least 1 when there is a single entry. Fourth bytes stay 0.
            byte c = (byte) (i * 255 / Math.max(1, numberOfColors - 1));
            data[14 + 40 + i * 4] = c;
            data[14 + 40 + i * 4 + 1] = c;
            data[14 + 40 + i * 4 + 2] = c;
        }

        // copy image data
        int rows = height;
        for (int y = 0; y < rows; y++) {
            // Each source row is copied into its wider destination row; the extra bytes stay zero.
            System.arraycopy(
                    buffer, // src
                    start + size * y, // src pos
                    data, // dest
                    imageDataOffset + y * bytesPerRow, // dest pos
                    size); // size
        }

        // Bytes consumed: the 10-byte record header plus all source rows, e.g. 10 + 6 * 3 = 28.
        return start + size * height - old_start;
    }

    /**
     * Overload that does not report the compression code.
     */
    static BufferedImage decodeImage(byte[] imageData) {
        return decodeImage(imageData, null);
    }

    /**
     * Parses a full BMP file: pixel offset from the file header, then a 12-byte OS/2 or a larger
     * Windows info header. It picks a decoder by compression: BI_RGB by depth, BI_BITFIELDS with
     * the header's masks, or BI_JPEG/BI_PNG through ImageIO on the embedded stream. Returns null
     * for an out-of-range offset, too little pixel data, or another compression code. format[0] is
     * written once the offset check passes.
     */
    static BufferedImage decodeImage(byte[] imageData, int[] format) {
        BufferedImage image = null;
        ColorModel cm = null;

        // read pixel data offset
        int offset = ByteConverter2.readInt(imageData, 10);

        // read DIB information header
        int infoStart = 14;
        int infoHeaderSize = ByteConverter2.readInt(imageData, infoStart);
        int windowsFormat;
        int colorCount = 0;
        int redMask = 0;
        int greenMask = 0;
        int blueMask = 0;
        int alphaMask = 0;

        int width;
        int height;
        short bits;
        // The 12-byte header stores width, height and bits as shorts and has no compression or
        // masks, so it is decoded as BI_RGB.
        if (infoHeaderSize == 12) {
            // OS/2 BMP
            windowsFormat = BI_RGB;

            width = ByteConverter2.readShort(imageData, infoStart + 4);
            height = ByteConverter2.readShort(imageData, infoStart + 6);
            bits = ByteConverter2.readShort(imageData, infoStart + 10);
        } else { // Windows BMP
            width = ByteConverter2.readInt(imageData, infoStart + 4);
            height = ByteConverter2.readInt(imageData, infoStart + 8);
            bits = ByteConverter2.readShort(imageData, infoStart + 14);
            windowsFormat = ByteConverter2.readInt(imageData, infoStart + 16);
            colorCount = ByteConverter2.readInt(imageData, infoStart + 32);

            // Masks follow the 40-byte part, either inside a longer header or as the three extra
            // fields of BI_BITFIELDS; alpha is read only when the header is longer than 52 bytes.
            if (infoHeaderSize > 40 || windowsFormat == BI_BITFIELDS) {
                // if BI_BITFIELDS, DIB has mask after info header
                redMask = ByteConverter2.readInt(imageData, infoStart + 40);
                greenMask = ByteConverter2.readInt(imageData, infoStart + 44);
                blueMask = ByteConverter2.readInt(imageData, infoStart + 48);
                if (infoHeaderSize > 52) {
                    alphaMask = ByteConverter2.readInt(imageData, infoStart + 52);
                }
            }
        }

        // A negative height marks top-down rows; the absolute value sizes the checks, while the
        // signed height goes to the builders, which use its sign to pick the row order.
        int heightAbs = Math.abs(height);

        if (offset < 0 || offset > imageData.length) {
            return null;
        }

        if (format != null) {
            format[0] = windowsFormat;
        }

        int bytesPerRow;
        switch (windowsFormat) {
            case BI_RGB:
                // Stride computed in long for the check: width 3 at 24 bits gives (72 + 31) / 32 *
                // 4 = 12 bytes.
                if (!hasPixelData(imageData, offset, ((long) width * bits + 31) / 32 * 4, width, heightAbs, bits)) {
                    return null;
                }
                bytesPerRow = ((width * bits + 31) / 32 * 4);

                // 1-bit images get a two-entry IndexColorModel from the table right after the info
                // header, each entry reordered from B, G, R to R, G, B.
                if (bits == 1) {
                    int colorTableSize = 2 * 3 + 3;
                    byte[] colorTableValues = new byte[colorTableSize];
                    int ind = 0;
                    for (int food = infoStart + infoHeaderSize, i = 0; i < 3; food += 4, i++) {
                        colorTableValues[ind++] = imageData[food + 2]; // r
                        colorTableValues[ind++] = imageData[food + 1]; // g
                        colorTableValues[ind++] = imageData[food + 0]; // b
                    }
                    cm = new IndexColorModel(bits, 2, colorTableValues, 0, false);
                    image = createPaletteImage(cm, width, height, imageData, offset, bits, bytesPerRow);
                } else if (bits <= 8) {
                    // Table size comes from the gap between the info header and the pixel offset,
                    // not from the count field: offset 1078 with a 40-byte header gives (1078 − 14
                    // − 40) / 4 = 256 entries.
                    int colorTableSize = (offset - infoStart - infoHeaderSize) / 4;
                    byte[] colorTableValues = new byte[colorTableSize * 3 + 3];
                    int ind = 0;
                    for (int food = infoStart + infoHeaderSize, i = 0; i < colorTableSize; food += 4, i++) {
                        colorTableValues[ind++] = imageData[food + 2]; // r
                        colorTableValues[ind++] = imageData[food + 1]; // g
                        colorTableValues[ind++] = imageData[food + 0]; // b
                    }
                    cm = new IndexColorModel(bits, colorTableSize, colorTableValues, 0, false);
                    image = createPaletteImage(cm, width, height, imageData, offset, bits, bytesPerRow);
                } else if (bits == 16) {
                    // 16-bit BI_RGB uses fixed 5-5-5 masks; alphaMask is passed as read and is 0
                    // unless the header is longer than 52 bytes.
                    return normalizeImage(
                            createDirectImage(width, height, imageData, offset, bits,
                                    0x7C00,
                                    0x03E0,
                                    0x001F, alphaMask, bytesPerRow));
                } else if (bits == 24) {
                    // 24-bit data goes through the byte-component path, which reverses B, G, R
                    // into R, G, B.
                    cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                    image = createPaletteImage(cm, width, height, imageData, offset, bits, bytesPerRow);
                } else {
                    // 32-bit and any other depth are built with 8-8-8 masks and no alpha.
                    return normalizeImage(
                            createDirectImage(width, height, imageData, offset, bits,
                                    0xFF << 16,
                                    0xFF << 8,
                                    0xFF << 0, 0, bytesPerRow));
                }
                break;
            case BI_BITFIELDS:
                if (!hasPixelData(imageData, offset, ((long) width * bits + 31) / 32 * 4, width, heightAbs, bits)) {
                    return null;
                }
                bytesPerRow = ((width * bits + 31) / 32 * 4);
                return normalizeImage(
                        createDirectImage(width, height,
                                imageData, offset, bits, redMask, greenMask, blueMask,
                                alphaMask, bytesPerRow));
            case BI_JPEG:
            case BI_PNG: {
                try {
                    // The stream runs from the pixel offset to the end of the array; a read
                    // failure gives null.
                    image = ImageIO.read(new ByteArrayInputStream(imageData, offset, imageData.length - offset));
                } catch (IOException e) {
                    image = null;
                }
                return image;
            }
        }

        // Only palette images are re-encoded through normalizeImage; the 24-bit component image is
        // returned as built.
        if (cm != null && cm instanceof IndexColorModel) {
            image = normalizeImage(image);
        }

        return image;
    }

    /**
     * Checks that height rows fit after offset. Every row but the last needs a full padded stride;
     * the last needs only its unpadded bytes. Width 3 at 24 bits and height 2 needs 12 + 9 = 21
     * bytes. Non-positive width, height or depth fail.
     */
    private static boolean hasPixelData(byte[] imageData, int offset, long bytesPerRow, int width, int height, int bits) {
        if (width <= 0 || height <= 0 || bits <= 0) {
            return false;
        }
        long available = imageData.length - offset;
        long lastRow = ((long) width * bits + 7) / 8;
        if (lastRow > available || (height > 1 && bytesPerRow > available)) {
            return false;
        }
        return bytesPerRow * (height - 1) + lastRow <= available;
    }

    /**
     * Round-trips the image through an in-memory PNG, with four zero bytes appended after it, and
     * returns what ImageIO reads back. If writing or reading throws IOException or
     * IndexOutOfBoundsException, the input image is returned unchanged.
     */
    private static BufferedImage normalizeImage(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(0);
            image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        } catch (IOException e) { // ignore exception
        } catch (IndexOutOfBoundsException e) { // ignore exception
        }
        return image;
    }

    /**
     * Copies rows into a compact buffer in top-down order and wraps it in a raster from cm's
     * compatible sample model. A positive height means rows are stored bottom-up, so reading
     * starts at the last stored row and steps back by the stride.
     */
    private static BufferedImage createPaletteImage(ColorModel cm,
            int width, int height, byte[] imageData, int offset, int bits, int dataPadWidth) {
        boolean bottomUp = height > 0;
        height = height < 0 ? -height : height;

        // Rows sized with 2-byte padding: width 3 at 1 bit gives 2 bytes.
        int dataPadBuf = (bits * width + 15) / 16 * 2;

        int buffLen = dataPadBuf * height;
        // (buffLen * 4 + 3) / 4 equals buffLen, so the buffer holds one padded row per line.
        byte[] buf = new byte[(buffLen * 4 + 3) / 4];
        int pos = 0;
        int bufPos = 0;
        if (bottomUp) {
            // reversed data, this trick is needed
            // because if image height is negative, then
            // image is from top left in other case from bottom left
            pos = offset + dataPadWidth * (height - 1);
            // Negated so each step moves up one stored row.
            dataPadWidth = -dataPadWidth;
        } else {
            pos = offset;
        }

        if (bits <= 8) {
            int hi = height;
            // Only the used bytes of each row are copied, back to back: width 3 at 4 bits copies 2
            // bytes per row.
            int wi = (width * bits + 7) / 8;

            for (int i = 0; i < hi; i++) {
                int p = pos;
                for (int j = 0; j < wi; j++) {
                    buf[bufPos++] = imageData[p++];
                }
                pos += dataPadWidth;
            }
        } else if (bits == 16) {
            for (int i = 0; i < height; i++) {
                int p = pos;
                for (int j = 0; j < width; j++) {
                    // The two bytes of each 16-bit pixel are swapped.
                    buf[bufPos++] = imageData[p + 1];
                    buf[bufPos++] = imageData[p + 0];
                    p += 2;
                }

                pos += dataPadWidth;
            }
        } else if (bits == 24) {
            for (int i = 0; i < height; i++) {
                int p = pos;
                for (int j = 0; j < width; j++) {
                    // B, G, R reversed into R, G, B to match the sRGB component model.
                    buf[bufPos++] = imageData[p + 2];
                    buf[bufPos++] = imageData[p + 1];
                    buf[bufPos++] = imageData[p + 0];
                    p += 3;
                }

                pos += dataPadWidth;
            }
        } else if (bits == 32) {
            for (int i = 0; i < height; i++) {
                int p = pos;
                for (int j = 0; j < width; j++) {
                    // All four bytes of each pixel are reversed.
                    buf[bufPos++] = imageData[p + 3];
                    buf[bufPos++] = imageData[p + 2];
                    buf[bufPos++] = imageData[p + 1];
                    buf[bufPos++] = imageData[p + 0];
                    p += 4;
                }

                pos += dataPadWidth;
            }
        }

        DataBuffer data = new DataBufferByte(buf, buf.length);
        WritableRaster wr = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, height), data, null);

        return new BufferedImage(cm, wr, false, null);
    }

    /**
     * Reads pixels into a byte, short or int buffer chosen by depth and wraps it with a
     * DirectColorModel of the given masks. The alpha model is used only when alphaMask is nonzero.
     * Rows are reversed as in createPaletteImage when height is positive. Returns null for depths
     * other than 8 or less, 16, 24 and 32.
     */
    private static BufferedImage createDirectImage(int width, int height, byte[] imageData, int offset, int bits,
            int redMask, int greenMask, int blueMask, int alphaMask, int dataPadWidth) {
        boolean alphaSet = alphaMask != 0;

        boolean bottomUp = height > 0;
        height = height < 0 ? -height : height;

        DataBuffer dataBuffer = null;
        int pos = 0;
        if (bottomUp) {
            // reversed data, this trick is needed
            // because if image height is negative, then
            // image is from top left in other case from bottom left
            pos = offset + dataPadWidth * (height - 1);
            dataPadWidth = -dataPadWidth;
        } else {
            pos = offset;
        }

        ColorModel cm;
        if (alphaSet) {
            cm = new DirectColorModel(bits, redMask, greenMask, blueMask, alphaMask);
        } else {
            cm = new DirectColorModel(bits, redMask, greenMask, blueMask);
        }
        byte[] b = null;
        short[] s = null;
        int[] i = null;

        // Byte step per pixel: 1, 2, 3 or 4 for depths 8, 16, 24 and 32.
        int deltaWidth = bits / 8;
        if (bits <= 8) {
            int buffPos = 0;
            b = new byte[width * height];
            for (int j = 0; j < height; j++) {
                int p = pos;
                for (int k = 0; k < width; k++) {
                    b[buffPos++] = imageData[p];
                    p += deltaWidth;
                }
                pos += dataPadWidth;
            }

            dataBuffer = new DataBufferByte(b, b.length);
        } else if (bits == 16) {
            int buffPos = 0;
            s = new short[width * height];
            for (int j = 0; j < height; j++) {
                int p = pos;
                for (int k = 0; k < width; k++) {
                    // Each 16-bit pixel is read with ByteConverter2.readShort.
                    s[buffPos++] = ByteConverter2.readShort(imageData, p);
                    p += deltaWidth;
                }

                pos += dataPadWidth;
            }

            dataBuffer = new DataBufferUShort(s, s.length);
        } else if (bits == 24) {
            int buffPos = 0;
            i = new int[width * height];
            for (int j = 0; j < height; j++) {
                int p = pos;
                for (int k = 0; k < width; k++) {
                    // The pixel is assembled as red << 16 + green << 8 + blue from the stored B,
                    // G, R order.
                    i[buffPos++] = (imageData[p + 2] << 16) + (imageData[p + 1] << 8) + imageData[p];
                    p += deltaWidth;
                }

                pos += dataPadWidth;
            }
            dataBuffer = new DataBufferInt(i, i.length);
        } else if (bits == 32) {
            int buffPos = 0;
            i = new int[width * height];
            for (int j = 0; j < height; j++) {
                int p = pos;
                for (int k = 0; k < width; k++) {
                    // Each 32-bit pixel is read with ByteConverter2.readInt.
                    i[buffPos++] = ByteConverter2.readInt(imageData, p);
                    p += deltaWidth;
                }

                pos += dataPadWidth;
            }
            dataBuffer = new DataBufferInt(i, i.length);
        } else {
            return null;
        }

        WritableRaster wr = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, height), dataBuffer, null);

        return new BufferedImage(cm, wr, false, null);
    }

    /**
     * DIB length, or 0 while data is null.
     */
    public int getLength() {
        if (data == null) {
            return 0;
        }
        return length;
    }

    /**
     * Same value as getLength.
     */
    public int getSize() {
        if (data == null) {
            return 0;
        }
        return length;
    }

    /**
     * Offset 28 is the bits-per-pixel field (14 + 14). The estimate is 10 record-header bytes plus
     * rows padded to 2 bytes, the record layout readIndexedBitmap consumes. A 10x3 image at 4 bits
     * gives 10 + 6 * 3 = 28. image must be set.
     */
    public int getEstimatedSize() {
        if (data == null) {
            return 0;
        }
        return 10 + ((ByteConverter2.readShort(data, 28) * image.getWidth() + 15) / 16 * 2) * image.getHeight();
    }

    /**
     * Pixel offset relative to the DIB start: 1078 − 14 = 1064 for an 8-bit file with a full
     * table.
     */
    public int getDibOffset() {
        if (data == null) {
            return 0;
        }
        return ByteConverter2.readInt(data, 10) - FILE_HEADER_SIZE;
    }

    /**
     * Bytes from the pixel data to the end of the DIB: length − (offset − 14).
     */
    public int getRemainingSize() {
        if (data == null) {
            return 0;
        }

        int dibOffset = ByteConverter2.readInt(data, 10);
        return length - dibOffset + FILE_HEADER_SIZE;
    }

    /**
     * Copies the DIB without the file header and returns the position after it; dest needs room
     * for length bytes.
     */
    public int copyTo(byte[] dest, int destPos) {
        if (data == null) {
            return destPos;
        }

        System.arraycopy(data, FILE_HEADER_SIZE, dest, destPos, length);
        return destPos + length;
    }

    /**
     * Same copy as copyTo.
     */
    public int copyDataTo(byte[] dest, int destPos) {
        if (data == null) {
            return destPos;
        }

        System.arraycopy(data, FILE_HEADER_SIZE, dest, destPos, length);
        return destPos + length;
    }

    /**
     * Writes a record with a zero type, width, height and row size as shorts, one skipped byte and
     * the depth byte. Each row follows, trimmed from the 4-byte stride to a 2-byte stride. image
     * and data must be set, with the depth at data offset 28. Returns the position after the last
     * row.
     */
    public int writeBitmapCore(byte[] dest, int destPos) {
        ByteConverter2.writeShort(dest, destPos, (short) 0);
        destPos += 2;

        ByteConverter2.writeShort(dest, destPos, (short) image.getWidth());
        destPos += 2;

        int height = image.getHeight();
        ByteConverter2.writeShort(dest, destPos, (short) (height));
        destPos += 2;

        short bits = ByteConverter2.readShort(data, 28);
        // Row size padded to 2 bytes: width 10 at 4 bits gives 6.
        int size = (bits * image.getWidth() + 15) / 16 * 2;
        ByteConverter2.writeShort(dest, destPos, (short) size);
        destPos += 2;

        // This byte keeps whatever dest already held.
        destPos++;
        dest[destPos++] = (byte) bits;

        // copy data
        int bytesPerRow = (bits * image.getWidth() + 31) / 32 * 4;
        // Rows are read from the stored pixel offset, each starting at its 4-byte-padded position.
        int start = FILE_HEADER_SIZE + this.getDibOffset();
        for (int i = 0; i < height; i++) {
            System.arraycopy(data, start + i * bytesPerRow, dest, destPos + i * size, size);
        }
        return destPos + height * size;
    }

    /**
     * Equal when the DIB lengths match and all file bytes, header included, match; two objects
     * with length 0 are equal whatever data they hold.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof BmpImage2)) {
            return false;
        }

        BmpImage2 otherObj = (BmpImage2) obj;
        if (length != otherObj.length) {
            return false;
        }

        for (int i = 0; length > 0 && i < length + FILE_HEADER_SIZE; i++) {
            if (data[i] != otherObj.data[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Cached hash; 0 means not yet computed, so a real hash of 0 is recomputed on every call.
     */
    private int hash = 0;

    /**
     * Hashes the first length bytes of data with the 31 multiplier; computed once, so later
     * changes to data are not reflected.
     */
    @Override
    public int hashCode() {
        if (hash == 0) {
            int h = 0;
            for (int i = 0; i < length; i++) {
                h = 31 * h + data[i];
            }
            hash = h;
        }
        return hash;
    }
    /**
     * Decoded form of data, set by constructors and decoders or lazily by getImage.
     */
    private BufferedImage image;

    /**
     * Decodes data on first use, with ImageIO and, if that yields nothing, with decodeImage;
     * exceptions from both are swallowed, so null means neither could decode.
     */
    public BufferedImage getImage() {
        if (image == null) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(data));
            } catch (Exception e) {
            }

            if (image == null) {
                try {
                    image = decodeImage(data);
                } catch (Exception e) {
                }
            }
        }
        return image;
    }

    /**
     * Replaces only the cached image; data is not re-encoded to match it.
     */
    public void setImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * Returns the internal array itself, file header included; changes through it affect this
     * object.
     */
    public byte[] getData() {
        return data;
    }
}
