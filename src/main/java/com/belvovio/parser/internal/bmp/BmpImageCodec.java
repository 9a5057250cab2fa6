package com.belvovio.parser.internal.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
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

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;

/**
 * Builds BMP file data from images and DIB data, and decodes BMP file data into images.
 */
public final class BmpImageCodec {
    /**
     * The image, either given or decoded from the data.
     */
    private BufferedImage image;

    /**
     * BMP file data.
     */
    byte[] data;

    /**
     * Length of the data after the 14-byte file header.
     */
    int length;

    /**
     * Cached hash code.
     */
    private int hash = 0;

    /**
     * Method that returns hash code of image.
     *
     * @return - the hash code of object.
     */
    @Override
    public int hashCode() {
        // Hashes only the first length bytes of data, the same range equals compares, so equal
        // objects hash alike. A hash that comes out as 0 looks the same as "not computed yet" and
        // is recomputed on every call.
        if (this.hash == 0) {
            int h = 0;
            for (int i = 0; i < this.length; i++) {
                h = 31 * h + this.data[i];
            }
            this.hash = h;
        }

        return this.hash;
    }

    /**
     * Default constructor.
     */
    public BmpImageCodec() {
    }

    /**
     * Constructor.
     *
     * @param image     Image that shall be converted to BMP.
     * @param allowJpeg If set to true and the image has no alpha, the pixels may be stored as
     *                  embedded JPEG or PNG data when a matching ImageIO writer is present.
     * @param imageType If not null, receives the compression value written to the header.
     * @throws GraphicsException
     */
    public BmpImageCodec(BufferedImage image, boolean allowJpeg, int[] imageType) throws GraphicsException {
        // Must be set before any header is written: the six-argument writeInfoHeader takes width
        // and height from this image.
        this.image = image;

        // flag indicating that JPEG writer is present
        boolean hasJpegEncoder = false;

        // flag indicating that PNG writer is present
        boolean hasPngEncoder = false;

        // value of the compression
        int compression = 0;

        // an image model
        ColorModel cm = image.getColorModel();

        //  checks if the image has alpha.
        if (cm.hasAlpha()) {
            if ((cm instanceof IndexColorModel) && (((IndexColorModel) cm).getPixelSize() <= 8)) {
                // the image has indexed color, and less
                // or equal to 8 bit per pixel.

                // retrieving pixel size
                int pixelSize = ((IndexColorModel) cm).getPixelSize();

                // setting new pixel size for 1, 2 and 4bpp
                if (pixelSize > 2) {
                    // Bit counts are widened to a palette depth: 3 and 4 become 4, 5 to 8 become
                    // 8, while 1 and 2 are kept as they are.
                    if (pixelSize <= 4) {
                        pixelSize = 4;
                    } else {
                        pixelSize = 8;
                    }
                }

                // number of color table entries
                int colorsUsed = 1 << pixelSize;

                // image should be stored padded to 4 bytes for each row
                int rowLength = ((image.getWidth() * pixelSize + 31) / 32) * 4;
                // Rows are padded to 4 bytes, e.g. width 10 at 4 bpp is 40 bits, so 8 bytes per
                // row. A 256-entry table puts the pixels at 14 + 40 + 1024 = 1078.
                int pixelArraySize = rowLength * image.getHeight();

                // offset of the pixel data
                int imageDataOffset = 14 + 40 + colorsUsed * 4;

                // getting file size
                int fileSize = imageDataOffset + pixelArraySize;

                // allocating the data
                this.data = new byte[fileSize];

                // write a file header
                this.writeFileHeader(imageDataOffset);

                // write a bitmap info header
                this.writeInfoHeader(40, pixelSize, compression, pixelArraySize, 0, 0);

                // color table
                int index = 54;
                int c;
                int a;
                int r;
                int g;
                int b;
                IndexColorModel icm = (IndexColorModel) cm;

                // setting color components in 8:8:8:8 format
                for (int i = 0; i < colorsUsed; i++) {
                    // retrieving red componen
                    r = icm.getRed(i);

                    // retrieving green component
                    g = icm.getGreen(i);

                    // retrieving blue component
                    b = icm.getBlue(i);

                    // retrieving alpha component
                    a = icm.getAlpha(i);

                    // set a blue value
                    this.data[index++] = (byte) b;

                    // set a green value
                    this.data[index++] = (byte) g;

                    // set a red value
                    this.data[index++] = (byte) r;

                    // set an alpha value
                    this.data[index++] = (byte) a;
                }

                // retrieving a raster
                Raster raster = image.getRaster();

                // getting elements per byte
                int elementsPerByte = 8 / pixelSize;

                // getting image width
                int imageWidth = image.getWidth();

                // getting image height
                int imageHeight = image.getHeight();

                // write position and bit position within the current byte
                int pset;
                int bits;
                index = 54 + colorsUsed * 4;

                // loop through rows and columns
                for (int y = 0; y < imageHeight; y++) {
                    bits = 0;
                    // The header stores a negative height, so rows are top-down and row y starts
                    // rowLength * y bytes after the color table.
                    pset = index + rowLength * y;
                    int data = 0;
                    for (int x = 0; x < imageWidth; x++) {
                        c = raster.getSample(x, y, 0);
                        // A full byte is flushed only when the next pixel arrives, so the last
                        // byte of each row is left for the write after the loop.
                        if (bits >= 8) {
                            this.data[pset++] = (byte) data;
                            data = 0;
                            bits = 0;
                        }
                        // Pixels fill each byte from the high bits down: at 4 bpp the first pixel
                        // is shifted by 4 and the second by 0. Only the low 8 bits of data are
                        // ever stored, so the sign extension from the byte cast never reaches the
                        // file.
                        data = (byte) (data | (c << (8 - pixelSize - bits)));
                        bits += pixelSize;
                    }
                    // Stores the row's final byte, whether full or partly filled; unused low bits
                    // stay 0, and the row's padding bytes stay 0 from allocation.
                    if (bits > 0) {
                        this.data[pset] = (byte) data;
                    }
                }
            } else {
                // requires alpha channel support, always write as 32 bit
                int imageDataOffset = 14 + 108;
                // 32-bit rows are always a multiple of 4 bytes, so no row padding is needed here.
                int imageSize = image.getWidth() * image.getHeight() * 4;
                int fileSize = imageDataOffset + imageSize;
                this.data = new byte[fileSize];
                this.writeFileHeader(imageDataOffset);

                compression = 3;
                this.writeInfoHeader(108, 32, compression, imageSize, 0, 0);
                // The masks select the ARGB fields of the getRGB ints, as those ints are stored by
                // the same BinaryReader.writeInt. They go at offset 54, directly after the first
                // 40 bytes of the 108-byte header.
                this.writeBitmasks(0xFF000000, 0xFF0000, 0xFF00, 0xFF);

                int index = imageDataOffset;
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        int c = image.getRGB(x, y);
                        BinaryReader.writeInt(this.data, index, c);
                        index += 4;
                    }
                }
            }
        } else {
            // Writers are looked up only when allowed. With allowJpeg false both flags stay false
            // and the pixels are stored uncompressed.
            if (allowJpeg) {
                hasJpegEncoder = (ImageIO.getImageWritersByFormatName("JPEG")).hasNext();
                hasPngEncoder = (ImageIO.getImageWritersByFormatName("PNG")).hasNext();
            }

            // encoded JPEG or PNG stream
            byte[] jpel = null;

            // if a JPEG or PNG encoder is present
            if (hasJpegEncoder || hasPngEncoder) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is used for indexed images or when no JPEG writer exists, and JPEG
                    // otherwise. The values 4 and 5 are the BMP codes for embedded JPEG and PNG.
                    if (hasPngEncoder && ((cm instanceof IndexColorModel) || !hasJpegEncoder)) {
                        compression = 5;
                        ImageIO.write(image, "PNG", baos);
                    } else {
                        compression = 4;
                        ImageIO.write(image, "JPEG", baos);
                    }

                    // copying the encoded bytes
                    jpel = baos.toByteArray();
                } catch (IOException ignore) {
                }
            }

            // An IOException leaves jpel null, and the image falls through to the uncompressed
            // layouts below.
            if (jpel != null) {
                // writing image in Jpeg or Png format
                int imageDataOffset = 14 + 40;
                int fileSize = imageDataOffset + jpel.length;
                this.data = new byte[fileSize];
                this.writeFileHeader(imageDataOffset);
                // The bit count is 0 because the pixel format comes from the embedded stream; the
                // image size is the stream length.
                this.writeInfoHeader(40, 0, compression, jpel.length, 0, 0);
                for (int i = 0, index = imageDataOffset; i < jpel.length; i++, index++) {
                    this.data[index] = jpel[i];
                }
            } else if ((cm instanceof IndexColorModel) && (((IndexColorModel) cm).getPixelSize() <= 8)) {
                IndexColorModel icm = (IndexColorModel) cm;
                int pixelSize = icm.getPixelSize();
                if (pixelSize > 2) {
                    if (pixelSize <= 4) {
                        pixelSize = 4;
                    } else {
                        pixelSize = 8;
                    }
                }
                int colorsUsed = 1 << pixelSize;
                int rowLength = ((image.getWidth() * pixelSize + 31) / 32) * 4;
                int pixelArraySize = rowLength * image.getHeight();
                int imageDataOffset = 14 + 40 + colorsUsed * 4;
                int fileSize = imageDataOffset + pixelArraySize;
                this.data = new byte[fileSize];
                this.writeFileHeader(imageDataOffset);
                this.writeInfoHeader(40, pixelSize, compression, pixelArraySize, 0, 0);

                int index = 54;
                // Without alpha, the fourth byte of each table entry is written as 0.
                for (int i = 0; i < colorsUsed; i++) {
                    int r = icm.getRed(i);
                    int g = icm.getGreen(i);
                    int b = icm.getBlue(i);
                    this.data[index++] = (byte) b;
                    this.data[index++] = (byte) g;
                    this.data[index++] = (byte) r;
                    this.data[index++] = 0;
                }

                // retrieving a raster
                Raster raster = image.getRaster();

                // getting elements per byte
                int elementsPerByte = 8 / pixelSize;

                // getting image width
                int imageWidth = image.getWidth();

                // getting image height
                int imageHeight = image.getHeight();

                // write position and bit position within the current byte
                int index2;
                index = 54 + colorsUsed * 4;
                int bits;

                // loop through rows and columns
                for (int y = 0; y < imageHeight; y++) {
                    bits = 0;
                    index2 = index + rowLength * y;
                    int data = 0;
                    for (int x = 0; x < imageWidth; x++) {
                        int c = raster.getSample(x, y, 0);
                        if (bits >= 8) {
                            this.data[index2++] = (byte) data;
                            data = 0;
                            bits = 0;
                        }
                        data = (byte) (data | (c << (8 - pixelSize - bits)));
                        bits += pixelSize;
                    }
                    if (bits > 0) {
                        this.data[index2] = (byte) data;
                    }
                }
            } else {
                // do not support alpha
                int bits = 24;
                int imageDataOffset = 14 + 40;
                // For example, width 3 at 24 bpp is 9 bytes, padded to 12; the padding stays 0
                // from allocation.
                int rowLength = ((image.getWidth() * bits + 31) / 32) * 4;
                int imageSize = rowLength * image.getHeight();
                int fileSize = imageDataOffset + imageSize;
                this.data = new byte[fileSize];
                this.writeFileHeader(imageDataOffset);
                compression = 0;
                this.writeInfoHeader(40, bits, compression, imageSize, 0, 0);

                for (int y = 0; y < image.getHeight(); y++) {
                    int index = imageDataOffset + y * rowLength;
                    for (int x = 0; x < image.getWidth(); x++) {
                        int c = image.getRGB(x, y);
                        // Bytes go out blue, green, red, taken from the low to the high bytes of
                        // the ARGB value; alpha is dropped.
                        this.data[index++] = (byte) c;
                        this.data[index++] = (byte) (c >> 8);
                        this.data[index++] = (byte) (c >> 16);
                    }
                }
            }


        }

        // if the image type defined, return it
        if (imageType != null) {
            // Receives the compression value as it stands after the branch that was taken.
            imageType[0] = compression;
        }

        // setting the length
        this.length = this.data.length - 14;
    }

    /**
     * Method that writes the file header.
     *
     * @param firstByteIndex Offset of the pixel data from the beginning of the file.
     */
    private void writeFileHeader(int firstByteIndex) {
        // B
        this.data[0] = 0x42;

        // M
        this.data[1] = 0x4d;

        // The size of the file, in bytes.
        BinaryReader.writeInt(this.data, 2, this.data.length);

        // Reserved.
        BinaryReader.writeInt(this.data, 6, 0);

        // Specifies the offset from the beginning of the file to the bitmap.
        BinaryReader.writeInt(this.data, 10, firstByteIndex);
    }

    private void writeInfoHeader(int length, int bitCount, int compression, int dwSizeImage, int xPelsPerMeter, int yPelsPerMeter) {
        this.writeInfoHeader(length, this.image.getWidth(), this.image.getHeight(), bitCount, compression, dwSizeImage, xPelsPerMeter, yPelsPerMeter);
    }

    /**
     * Method that writes the information header of the Bitmap file.
     *
     * @param length        Size of the information header in bytes.
     * @param width         Width of the bitmap, in pixels.
     * @param height        Height of the bitmap, in pixels.
     * @param bitCount      Number of bits per pixel.
     * @param compression   Type of compression.
     * @param dwSizeImage   Specifies the size, in bytes, of the image.
     * @param xPelsPerMeter Horizontal resolution, in pixels per meter.
     * @param yPelsPerMeter Vertical resolution, in pixels per meter.
     */
    private void writeInfoHeader(int length, int width, int height, int bitCount, int compression, int dwSizeImage, int xPelsPerMeter, int yPelsPerMeter) {
        // Specifies the number of bytes required by the struct.
        BinaryReader.writeInt(this.data, 14, length);

        // Specifies the width of the bitmap, in pixels.
        BinaryReader.writeInt(this.data, 18, width);

        // Specifies the height of the bitmap, in pixels. A negative value
        // marks a top-down bitmap whose origin is the upper-left corner.
        BinaryReader.writeInt(this.data, 22, -height);

        // Specifies the number of planes for the target device. This value must be set to 1.
        BinaryReader.writeShort(this.data, 26, (short) 1);

        // Specifies the number of bits per pixel (bpp).
        BinaryReader.writeShort(this.data, 28, (short) bitCount);

        // Specifies the type of compression.
        BinaryReader.writeInt(this.data, 30, compression);

        // Specifies the size, in bytes, of the image.
        BinaryReader.writeInt(this.data, 34, dwSizeImage);

        // Specifies the horizontal resolution, in pixels per meter.
        BinaryReader.writeInt(this.data, 38, xPelsPerMeter);

        // Specifies the vertical resolution, in pixels per meter.
        BinaryReader.writeInt(this.data, 42, yPelsPerMeter);

        // Specifies the number of color indices in the color table that are actually used by the
        // bitmap.
        BinaryReader.writeInt(this.data, 46, 0);

        // Specifies the number of color indices that are considered important for displaying the
        // bitmap. If this value is zero, all colors are important.
        BinaryReader.writeInt(this.data, 50, 0);
    }

    /**
     * Method that writes Bit Masks.
     *
     * Used with the bitfields compression.
     *
     * @param alpha Alpha Mask.
     * @param red   Red Mask.
     * @param green Green Mask.
     * @param blue  Blue Mask.
     */
    private void writeBitmasks(int alpha, int red, int green, int blue) {
        // The Red Mask. Contains the bitmask for the color red.
        BinaryReader.writeInt(this.data, 54, red);

        // The Green Mask. Contains the bitmask for the color green.
        BinaryReader.writeInt(this.data, 58, green);

        // The Blue Mask. Contains the bitmask for the color blue.
        BinaryReader.writeInt(this.data, 62, blue);

        // The Alpha Mask. Contains the bitmask for the alpha channel.
        BinaryReader.writeInt(this.data, 66, alpha);

        // The Color Space Type ("Win ").
        BinaryReader.writeInt(this.data, 70, 0x206E6957);

        // clear the remaining color space fields
        Arrays.fill(this.data, 74, 108, (byte) 0);
    }

    /**
     * Builds BMP data from a DIB whose pixel data is stored apart from its header.
     * A gray scale palette is generated when the palette bytes are missing.
     *
     * @param bs     Source bytes.
     * @param offset Offset to DIB header.
     * @param end    Length of the header and palette bytes present at the offset.
     * @param skip   Offset of the pixel data.
     * @param limit  Size of pixel data.
     * @return Offset plus the length of the data read.
     * @throws IOException
     */
    public int readPaddedDib(byte[] bs, int offset, int end, int skip, int limit) throws IOException {
        // setting the length
        this.length = skip + limit - offset;
        // The length spans from the header start to the end of the pixel data. Under 40 bytes
        // nothing is built, and offset is returned unchanged, so the caller consumed nothing.
        if (this.length < 40) {
            this.image = null;
            this.length = 0;
            return offset;
        }

        // Get the Bit Count of the DIB
        int biBitCount = BinaryReader.readUnsignedShort(bs, offset + 14);

        // length
        int dibLen = BinaryReader.readInt(bs, offset);

        // Get the compression of the DIB
        int biCompression = BinaryReader.readInt(bs, offset + 16);

        // finding colors used
        int colorsUsed = 0;
        // colorsUsed counts bytes, four per palette entry. A ClrUsed of 0, or one above 1 <<
        // bitCount, means a full table, e.g. 8 bpp gives 256 entries, 1024 bytes.
        if (biBitCount < 15) {
            int biColorsUsed = BinaryReader.readInt(bs, offset + 32);
            if (biColorsUsed == 0 || biColorsUsed > (1 << biBitCount)) {
                biColorsUsed = 1 << biBitCount;
            }

            // four bytes per palette entry
            colorsUsed = 4 * biColorsUsed;
        } else if (dibLen == 40 && biCompression == 3) {
            // three bit masks follow the header
            colorsUsed = 12;
        }

        // Grows the length so the palette has room even when the source holds fewer palette bytes
        // than needed.
        if (this.length - dibLen - limit < colorsUsed) {
            this.length = dibLen + limit + colorsUsed;
        }

        int length = 14 + this.length;
        // Rounds the buffer up to a multiple of 4, e.g. 14 + 1067 = 1081 becomes 1084. The file
        // size written later is this padded length.
        if (length % 4 != 0) {
            length = ((length / 4) + 1) * 4;
        }
        this.data = new byte[length];
        for (int i = 0; i < dibLen; i++) {
            this.data[14 + i] = bs[offset + i];
        }

        // store palette size in standard location
        if (biCompression != 3) {
            // Writes the entry count into the ClrUsed field (file offset 46), so a reader sees the
            // clamped count. With bit fields, colorsUsed counts mask bytes, so the copied field is
            // kept.
            BinaryReader.writeInt(this.data, 46, colorsUsed / 4);
        }

        // generate a gray scale palette, one RGB Quad (4 bytes) per entry:
        // b, g, r, reserved
        int colorsLen = end - dibLen;
        if (colorsLen < colorsUsed) {
            for (int k = 0; k < colorsUsed; k += 4) {
                // Gray ramp: at 4 bpp colorsUsed is 64, so k runs from 0 to 60 in steps of 4,
                // giving 255 * k / 60 = 0, 17, 34 ... 255.
                byte a = (byte) (255 * k / (colorsUsed - 4));
                this.data[14 + end + k] = a;
                this.data[14 + end + k + 1] = a;
                this.data[14 + end + k + 2] = a;
                this.data[14 + end + k + 3] = 0;
            }
        } else {
            // When the source holds enough palette bytes, only colorsUsed of them are copied.
            colorsLen = colorsUsed;
        }

        // Put the palette first
        for (int k = 0; k < colorsLen; k++) {
            this.data[14 + dibLen + k] = bs[offset + dibLen + k];
        }

        // Then put the pixels for the image
        for (int k = 0; k < limit; k++) {
            // Pixels are placed right after the palette, so any gap before skip in the source is
            // dropped; the offset written at 10 matches this position.
            this.data[14 + dibLen + colorsUsed + k] = bs[skip + k];
        }

        for (int k = this.length + 14; k < length; k++) {
            this.data[k] = 0;
        }

        this.data[0] = 'B';
        this.data[1] = 'M';

        BinaryReader.writeInt(this.data, 2, ((int) this.data.length));
        BinaryReader.writeInt(this.data, 6, 0);
        int ioffset = 14 + dibLen + colorsUsed;
        BinaryReader.writeInt(this.data, 10, ioffset);

        // Points past the pixel data in the source, or further when the length was grown to fit
        // the palette.
        return offset + this.length;
    }

    /**
     * Loads image from byte array.
     *
     * @param imageData Source image data.
     * @param offset    Source array offset.
     * @param length    Length of the data.
     * @param compress  If true, palette entries are counted as 2 bytes, else as 4 bytes.
     * @throws IOException
     */
    public void loadDib(byte[] imageData, int offset, int length, boolean compress)
            throws IOException {
        // setting the image size
        this.length = length;
        // Under 40 bytes nothing is built and the object is left without an image.
        if (this.length < 40) {
            this.image = null;
            this.length = 0;
            return;
        }

        // pad the buffer to a multiple of 4
        length = 14 + this.length;
        // Rounds up and adds 4 more bytes, e.g. 14 + 41 = 55 becomes 60, while 56 stays 56.
        if (length % 4 != 0) {
            length = ((length / 4) + 2) * 4;
        }

        this.data = new byte[length];
        for (int i = 0; i < this.length; i++) {
            this.data[14 + i] = imageData[offset + i];
        }

        for (int k = this.length + 14; k < length; k++) {
            this.data[k] = 0;
        }

        this.data[0] = 'B';
        this.data[1] = 'M';

        // The file size is the unpadded 14 + length, not the array length.
        BinaryReader.writeInt(this.data, 2, 14 + this.length);
        BinaryReader.writeInt(this.data, 6, 0);
        int dibLen = BinaryReader.readInt(imageData, offset);

        // Get the Bit Count of the DIB
        short biBitCount = BinaryReader.readShort(imageData, offset + 14);

        // ClrUsed of the DIB to find offset
        int biColorsUsed = BinaryReader.readInt(imageData, offset + 32);
        // A ClrUsed of 0 at 8 bpp or less means a full table, e.g. 4 bpp gives 16 entries.
        if (biColorsUsed == 0 && biBitCount <= 8) {
            biColorsUsed = 1 << biBitCount;
        }

        // No table is counted above 16 bpp, nor above 8 bpp when entries are 2 bytes.
        if ((compress && biBitCount > 8) || biBitCount > 16) {
            biColorsUsed = 0;
        }

        // For example, a 40-byte header with 256 entries gives 14 + 40 + 1024 = 1078, or 14 + 40 +
        // 512 = 566 when compress is true.
        BinaryReader.writeInt(this.data, 10, 14 + dibLen + biColorsUsed * (compress ? 2 : 4));
    }

    /**
     * Loads raw bitmap rows preceded by a short header (row bytes, width, height, one more
     * field and the bit count) and stores them as BMP data.
     *
     * @param imageData    Source image data.
     * @param offset       Source array offset.
     * @param lenPixelData End of the available data.
     * @return Count of processed bytes.
     * @throws GraphicsException Error.
     */
    public int readRawBitmap(byte[] imageData, int offset, int lenPixelData) throws GraphicsException {
        int index = offset;

        // need atleast 16 bytes
        if (lenPixelData - offset < 16) {
            // On failure no data is kept and 0 bytes are reported as processed.
            this.image = null;
            this.length = 0;
            this.data = null;
            return 0;
        }

        // skipped field
        BinaryReader.readShort(imageData, index);
        index += 2;

        // width
        int biWidth = BinaryReader.readShort(imageData, index);
        index += 2;

        // setting vertical dimension
        int biHeight = BinaryReader.readShort(imageData, index);
        index += 2;

        // skipped field
        BinaryReader.readShort(imageData, index);
        index += 2;
        // Skips one more byte; the bit count is the byte after it, 9 bytes into the header.
        index++;

        // single byte
        byte biBitCount = imageData[index++];

        // number of bytes per input row, padded to 2 bytes
        int rowByteInput = (biBitCount * biWidth + 15) / 16 * 2;

        // number of bytes per output row, padded to 4 bytes
        int rowByte = (biBitCount * biWidth + 31) / 32 * 4;

        // the rows described by the header must lie within the available data
        if (biWidth < 0 || biHeight < 0 || biBitCount < 0
                || (long) rowByteInput * biHeight > (long) lenPixelData - index) {
            // Rejects negative fields and rows reaching past lenPixelData; the product is taken in
            // long so it cannot wrap. For example, 1 bpp at width 10 takes 2 input bytes and 4
            // output bytes per row.
            this.image = null;
            this.length = 0;
            this.data = null;
            return 0;
        }

        // setting colors number
        int colorsUsed = 0;
        if (biBitCount < 16) {
            // Bit counts below 16 get a full gray table; 0 bpp gives a single entry.
            colorsUsed = 1 << biBitCount;
        }

        // getting data offset
        int dataOffset = 14 + 40 + colorsUsed * 4;

        // allocating the data
        this.data = new byte[dataOffset + rowByte * biHeight];

        // setting the length
        this.length = this.data.length - 14;

        // fill in header
        this.writeFileHeader(dataOffset);

        // write a bitmap info header
        this.writeInfoHeader(40, biWidth, biHeight, biBitCount, 0, rowByte * biHeight, 0, 0);

        // gray palette
        for (int i = 0; i < colorsUsed; i++) {
            // Math.max keeps the divisor at least 1 for a one-entry table. Two entries give 0 and
            // 255, and 16 entries give steps of 17. The fourth byte of each entry stays 0.
            byte c = (byte) (i * 255 / Math.max(1, colorsUsed - 1));
            this.data[54 + i * 4] = c;
            this.data[54 + i * 4 + 1] = c;
            this.data[54 + i * 4 + 2] = c;
        }

        // copy each row into the 4-byte aligned layout
        for (int i = 0; i < biHeight; i++) {
            // The header's negative height makes the rows top-down, so source rows are copied in
            // order. The last rowByte - rowByteInput bytes of each row stay 0.
            System.arraycopy(imageData, index + i * rowByteInput, this.data, dataOffset + i * rowByte, rowByteInput);
        }

        // Counts the bytes from offset through the end of the last input row.
        return index + rowByteInput * biHeight - offset;
    }

    /**
     * Loads bitmap image from specified data buffer.
     *
     * @param data BMP file data.
     * @return bitmap image.
     */
    static BufferedImage decodeImage(byte[] data) {
        return readImage(data, null);
    }

    /**
     * Loads bitmap image from specified data buffer.
     *
     * @param data           BMP file data.
     * @param compressionOut If not null, receives the compression read from the header.
     * @return bitmap image.
     */
    static BufferedImage readImage(byte[] data, int[] compressionOut) {
        BufferedImage image = null;

        // fetching image color model
        ColorModel cm = null;

        // Get Image offset
        int offset = BinaryReader.readInt(data, 10);

        // offset of the information header
        int offset1 = 14;

        // size of the information header
        int headerSize = BinaryReader.readInt(data, offset1);

        // this parameters are makes to bit mask query
        int bitMaskRead = 0;
        int bitMaskGreen = 0;
        int bitMaskBlue = 0;
        int bitMaskAlpha = 0;

        int imageWidth;
        int imageHeight;
        int bitsPerPixel;
        int compression;

        // checks the header size
        if (headerSize == 12) {
            // old style OS2 bitmap
            imageWidth = (BinaryReader.readShort(data, offset1 + 4));
            imageHeight = (BinaryReader.readShort(data, offset1 + 6));
            bitsPerPixel = (BinaryReader.readShort(data, offset1 + 10));
            // The 12-byte header has no compression field, so its rows are always read
            // uncompressed.
            compression = 0;
        } else {
            imageWidth = BinaryReader.readInt(data, offset1 + 4);
            imageHeight = BinaryReader.readInt(data, offset1 + 8);

            // biPlanes ignored, biBitCount used to determine Indexed vs. RGB.
            bitsPerPixel = BinaryReader.readShort(data, offset1 + 14);

            compression = BinaryReader.readInt(data, offset1 + 16);

            BinaryReader.readInt(data, offset1 + 32);
            // Masks follow the first 40 header bytes, whether inside a larger header or after a
            // 40-byte header with bit fields. Alpha is read only from headers longer than 52
            // bytes.
            if (headerSize > 40 || compression == 3) {
                // read bit masks
                bitMaskRead = BinaryReader.readInt(data, offset1 + 40);
                bitMaskGreen = BinaryReader.readInt(data, offset1 + 44);
                bitMaskBlue = BinaryReader.readInt(data, offset1 + 48);

                // if Alpha Supported
                if (headerSize > 52) {
                    bitMaskAlpha = BinaryReader.readInt(data, offset1 + 52);
                }
            }
        }

        // abs value of the height
        int absHeight = Math.abs(imageHeight);

        // Filled before the bounds check, so it is set even when null is returned.
        if (compressionOut != null) {
            compressionOut[0] = compression;
        }

        // the pixel data described by the header must lie within the data
        if (compression == 0 || compression == 3) {
            // Computed in long so large header values cannot wrap; only layouts 0 and 3 are
            // checked here.
            long pixelBytes = (long) imageWidth * absHeight * bitsPerPixel / 8;
            if (offset < 0 || offset > data.length || pixelBytes > (long) data.length - offset) {
                return null;
            }
        }

        switch (compression) {
            case 0: {
                // making to 4 bytes
                int rowSize = ((imageWidth * bitsPerPixel + 31) / 32) * 4;

                if (bitsPerPixel == 1) {
                    // 2 color monochrome
                    int colorCount = 2;

                    // setting rgb array
                    byte[] rgb = new byte[colorCount * 3 + 3];

                    // Three entries are read although colorCount is 2. The array has room for one
                    // entry past colorCount, and the color model uses only the first colorCount.
                    int j = 0;
                    for (int i = 0; i < 3; i++) {
                        int p = offset1 + headerSize + i * 4;

                        // red
                        rgb[j++] = data[p + 2];

                        // green
                        rgb[j++] = data[p + 1];

                        // blue
                        rgb[j++] = data[p];
                    }

                    // creating index color model
                    cm = new IndexColorModel(bitsPerPixel, colorCount, rgb, 0, false);

                    // getting buffered image
                    image = createIndexedImage(cm, imageWidth, imageHeight, data, offset, bitsPerPixel, rowSize);
                    break;
                }

                if (bitsPerPixel <= 8) {
                    // calculating number of colors
                    int colorCount = (offset - offset1 - headerSize) / 4;

                    // Read sizeof(RGBQUAD (4 bytes)) color table
                    byte[] rgb = new byte[colorCount * 3 + 3];

                    // The table size comes from the gap between the header end and the pixel
                    // offset, e.g. (1078 - 14 - 40) / 4 = 256.
                    int j = 0;
                    for (int i = 0; i < colorCount; i++) {
                        int p = offset1 + headerSize + i * 4;

                        // red
                        rgb[j++] = data[p + 2];

                        // green
                        rgb[j++] = data[p + 1];

                        // blue
                        rgb[j++] = data[p];
                    }

                    // creating index color model
                    cm = new IndexColorModel(bitsPerPixel, colorCount, rgb, 0, false);

                    // getting buffered image
                    image = createIndexedImage(cm, imageWidth, imageHeight, data, offset, bitsPerPixel, rowSize);
                    break;
                }

                // At 16 bpp without bit fields, 5-5-5 masks are used.
                if (bitsPerPixel == 16) {
                    // creating buffered image
                    return toPng(createDirectImage(imageWidth, imageHeight, data, offset, bitsPerPixel, 0x7C00, 0x3E0, 0x1F,
                            bitMaskAlpha, rowSize));
                }

                // 24 and 32 bpp use 8-bit red, green and blue masks with no alpha.
                return toPng(createDirectImage(imageWidth, imageHeight, data, offset, bitsPerPixel, 0xFF0000, 0xFF00, 0xFF,
                        0, rowSize));
            }
            case 3:
                // bit fields
                return toPng(createDirectImage(imageWidth, imageHeight, data, offset, bitsPerPixel, bitMaskRead, bitMaskGreen,
                        bitMaskBlue, bitMaskAlpha, ((imageWidth * bitsPerPixel + 31) / 32) * 4));
            case 4:
            case 5:
                // embedded JPEG or PNG
                try {
                    // The embedded stream starts at the pixel offset. A read failure leaves null,
                    // and the result is returned without toPng.
                    image = ImageIO.read(new ByteArrayInputStream(data, offset, data.length - offset));
                } catch (IOException ignore) {
                }

                return image;
            default:
                // Compression values other than 0, 3, 4 and 5 give null.
                break;
        }

        // Indexed results are re-encoded here; direct images already went through toPng above.
        if (cm != null && cm instanceof IndexColorModel) {
            image = toPng(image);
        }

        return image;
    }

    /**
     * Re-reads the image after encoding it as PNG.
     *
     * @param image Image to convert.
     * @return The image read back, or the given image if that fails.
     */
    private static BufferedImage toPng(BufferedImage image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", baos);

            // trailing padding bytes
            baos.write(0);
            baos.write(0);
            baos.write(0);
            baos.write(0);
            image = ImageIO.read(new ByteArrayInputStream(baos.toByteArray()));
        } catch (IOException | IndexOutOfBoundsException ignore) {
        }

        return image;
    }

    /**
     * Creating indexed image
     *
     * @param cm             Indexed color model
     * @param width          Image width.
     * @param height         Image height; positive for bottom-up rows.
     * @param bytes          Image bytes.
     * @param offset         Data offset.
     * @param bitsPerPixel   Bits per pixel count.
     * @param scanLineLength Length of the scan line.
     * @return      Created index image.
     */
    private static BufferedImage createIndexedImage(ColorModel cm, int width, int height, byte[] bytes, int offset,
                                            int bitsPerPixel, int scanLineLength) {
        // index for rgb data
        int rgbIndex;

        // abs value of the height
        int absHeight = Math.abs(height);

        // computing length of the image data, round to multiple of 4
        byte[] data = new byte[(absHeight * ((width * bitsPerPixel + 15) / 16 * 2) * 4 + 3) / 4];

        // is bottom up?
        if (height > 0) {
            // setting rgb index
            rgbIndex = offset + (absHeight - 1) * scanLineLength;

            // setting scan line step
            scanLineLength = -scanLineLength;
        } else {
            // top-down
            rgbIndex = offset;
        }

        // From readImage, only 1 to 8 bpp reach here. Rows are copied back to back without the
        // 4-byte file padding, (width * bpp + 7) / 8 bytes each, e.g. width 10 at 4 bpp gives 5.
        if (bitsPerPixel <= 8) {
            for (int i = 0, buffIndex = 0, w = (width * bitsPerPixel + 7) / 8; i < absHeight; i++, rgbIndex += scanLineLength) {
                // save rgb index
                int j = rgbIndex;

                for (int k = 0; k < w; k++, j++) {
                    data[buffIndex++] = bytes[j];
                }
            }
        } else if (bitsPerPixel == 16) {
            for (int i = 0, buffIndex = 0; i < absHeight; i++, rgbIndex += scanLineLength) {
                // save rgb index
                int j = rgbIndex;

                for (int k = 0; k < width; k++, j += 2) {
                    // Each 16-bit pixel is stored high byte first in the buffer.
                    data[buffIndex++] = bytes[j + 1];
                    data[buffIndex++] = bytes[j];
                }
            }
        } else if (bitsPerPixel == 24) {
            for (int i = 0, buffIndex = 0; i < absHeight; i++, rgbIndex += scanLineLength) {
                // save rgb index
                int j = rgbIndex;

                for (int k = 0; k < width; k++, j += 3) {
                    data[buffIndex++] = bytes[j + 2];
                    data[buffIndex++] = bytes[j + 1];
                    data[buffIndex++] = bytes[j];
                }
            }
        } else if (bitsPerPixel == 32) {
            for (int i = 0, buffIndex = 0; i < absHeight; i++, rgbIndex += scanLineLength) {
                // save rgb index
                int j = rgbIndex;

                for (int k = 0; k < width; k++, j += 4) {
                    data[buffIndex++] = bytes[j + 3];
                    data[buffIndex++] = bytes[j + 2];
                    data[buffIndex++] = bytes[j + 1];
                    data[buffIndex++] = bytes[j];
                }
            }
        }

        // getting data buffer bt bytes
        DataBuffer buffer = new DataBufferByte(data, data.length);

        // writeable raster
        WritableRaster raster = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, absHeight), buffer,
                null);

        // creating buffered image
        return new BufferedImage(cm, raster, false, null);
    }

    /**
     * Creating direct image
     *
     * @param width          Image width.
     * @param height         Image height; positive for bottom-up rows.
     * @param bytes          Image bytes.
     * @param offset         Data offset.
     * @param bitsPerPixel   Bits per pixel count.
     * @param bitMaskRead    Bit mask red.
     * @param bitMaskGreen   Bit mask green.
     * @param bitMaskBlue    Bit mask blue.
     * @param bitMaskAlpha   Bit mask alpha.
     * @param scanLineLength Scan line length.
     * @return            Internal buffered image.
     */
    private static BufferedImage createDirectImage(int width, int height, byte[] bytes, int offset, int bitsPerPixel,
                                           int bitMaskRead, int bitMaskGreen, int bitMaskBlue, int bitMaskAlpha,
                                           int scanLineLength) {
        // flag that defines if image has alpha
        boolean hasAlpha = bitMaskAlpha != 0;

        // abs value of the height
        int absHeight = Math.abs(height);

        // data buffer
        DataBuffer buffer = null;

        // start of the first row to read
        int rgbIndex;
        // A positive height means the rows are stored bottom-up. Reading starts at the last stored
        // row and steps back, e.g. height 3 with 8-byte rows reads offset + 16, then offset + 8,
        // then offset.
        if (height > 0) {
            // bottom-up
            rgbIndex = offset + (absHeight - 1) * scanLineLength;

            // scan line step
            scanLineLength = -scanLineLength;
        } else {
            // top-down
            rgbIndex = offset;
        }

        // creating color model
        ColorModel cm = hasAlpha ? new DirectColorModel(bitsPerPixel, bitMaskRead, bitMaskGreen, bitMaskBlue, bitMaskAlpha)
                : new DirectColorModel(bitsPerPixel, bitMaskRead, bitMaskGreen, bitMaskBlue);

        // getting bytes per pixel
        int bytePerPixel = bitsPerPixel / 8;

        if (bitsPerPixel <= 8) {
            // creating data array
            byte[] data = new byte[width * absHeight];
            for (int k = 0, buffIndex = 0; k < absHeight; k++, rgbIndex += scanLineLength) {
                // save rgb index
                int p = rgbIndex;
                for (int i = 0; i < width; i++, p += bytePerPixel) {
                    data[buffIndex++] = bytes[p];
                }
            }

            // creating data buffer
            buffer = new DataBufferByte(data, data.length);
        } else if (bitsPerPixel == 16) {
            short[] data = new short[width * absHeight];
            for (int k = 0, buffIndex = 0; k < absHeight; k++, rgbIndex += scanLineLength) {
                // save rgb index
                int p = rgbIndex;

                for (int i = 0; i < width; i++, p += bytePerPixel) {
                    data[buffIndex++] = BinaryReader.readShort(bytes, p);
                }
            }

            // creating data buffer
            buffer = new DataBufferUShort(data, data.length);
        } else if (bitsPerPixel == 24) {
            // data array
            int[] data = new int[width * absHeight];
            for (int k = 0, buffIndex = 0; k < absHeight; k++, rgbIndex += scanLineLength) {
                // save rgb index
                int p = rgbIndex;
                for (int i = 0; i < width; i++, p += bytePerPixel) {
                    // 24-bit pixels are stored blue, green, red and are assembled into an int that
                    // matches the 0xFF0000, 0xFF00 and 0xFF masks.
                    data[buffIndex++] = ((bytes[p + 2] & 0xFF) << 16)
                            + ((bytes[p + 1] & 0xFF) << 8)
                            + (bytes[p] & 0xFF);
                }
            }

            // creating data buffer
            buffer = new DataBufferInt(data, data.length);
        } else if (bitsPerPixel == 32) {
            // data array
            int[] data = new int[width * absHeight];
            for (int k = 0, buffIndex = 0; k < absHeight; k++, rgbIndex += scanLineLength) {
                // save rgb index
                int p = rgbIndex;
                for (int i = 0; i < width; i++, p += bytePerPixel) {
                    data[buffIndex++] = BinaryReader.readInt(bytes, p);
                }
            }

            // creating data buffer
            buffer = new DataBufferInt(data, data.length);
        } else {
            // Bit counts other than 8 or less, 16, 24 and 32 yield no image.
            return null;
        }

        // getting writeable raster
        WritableRaster raster = WritableRaster.createWritableRaster(cm.createCompatibleSampleModel(width, absHeight), buffer,
                null);

        // creting buffered image
        return new BufferedImage(cm, raster, false, null);
    }

    /**
     * Compares objects.
     *
     * @param obj Object.
     * @return     Result of compare.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof BmpImageCodec)) {
            return false;
        }

        BmpImageCodec svb = (BmpImageCodec) obj;
        // Only the first length bytes of data are compared; the image is ignored.
        if (this.length != svb.length) {
            return false;
        }

        for (int i = 0; i < this.length; i++) {
            if (this.data[i] != svb.data[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the image as a BufferedImage
     *
     * @return image as a BufferedImage.
     */
    public BufferedImage getImage() {
        // Decoded once and cached. A null result is not cached, so later calls try again, and any
        // exception from either attempt is swallowed.
        if (this.image == null) {
            // import first try as common image types
            try {
                this.image = ImageIO.read(new ByteArrayInputStream(this.data));
            } catch (Exception ignore) {
            }

            // if image is null try as bitmap type
            if (this.image == null) {
                try {
                    this.image = decodeImage(this.data);
                } catch (Exception ignore) {
                }
            }
        }

        return image;
    }

    /**
     * Only the image changes; data and length, and so equals and hashCode, stay as they were.
     */
    public void setImage(BufferedImage image) {
        this.image = image;
    }
}
