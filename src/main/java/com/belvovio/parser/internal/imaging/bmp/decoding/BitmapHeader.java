/*
 * Reads, validates, edits and writes the two headers at the start of a bitmap file: a 14-byte file
 * header held in a BmpFileHeader, and an info header whose class is chosen by its size field.
 * readHeader parses both from a stream, picking a parser by header size, and passes them to
 * validate. read copies the parsed state into this object, while isBmp only checks that parsing
 * succeeds. The setters for width, height, bits per pixel and data offset mark the object dirty,
 * and getFileSize, getImageSize and write recompute the image and file sizes from the row stride
 * before using them. write validates with exceptions enabled, then writes the file-header fields
 * followed by the info header.
 */
package com.belvovio.parser.internal.imaging.bmp.decoding;

import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.core.common.imaging.coreexceptions.imageformats.BmpImageException;
import com.belvovio.parser.internal.core.common.imaging.fileformats.bmp.BitmapInfoHeader;
import com.belvovio.parser.internal.core.common.imaging.fileformats.bmp.BitmapV4Header;
import com.belvovio.parser.internal.core.common.imaging.fileformats.bmp.BitmapV5Header;
import com.belvovio.parser.internal.core.common.imaging.fileformats.bmp.Os22XBitmapHeader;
import com.belvovio.parser.internal.core.common.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.common.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.i.internal.buffer.EndianBinaryStream;
import com.belvovio.parser.internal.core.common.imaging.internal.compression.CompressionHelper;
import com.belvovio.parser.internal.core.common.imaging.internal.objects.TypeUtils;
import com.belvovio.parser.internal.core.common.imaging.internal.primitives.BitConverter;
import com.belvovio.parser.internal.core.common.imaging.internal.primitives.IntegerConverter;
import com.belvovio.parser.internal.primitives.MathHelper;
import com.belvovio.parser.internal.primitives.StringUtils;
import com.belvovio.parser.internal.core.common.imaging.internal.text.TextBuilder;

public class BitmapHeader {
    private final BmpFileHeader fileHeader;
    private BitmapInfoHeader infoHeader;
    /**
     * Set when width, height, bits per pixel or data offset changes, and cleared by
     * updateImageSize, so that the stored image and file sizes are rebuilt only when read or
     * written.
     */
    private boolean dirty;

    public BitmapHeader(BitmapInfoHeader infoHeaderToSet) {
        this.fileHeader = new BmpFileHeader();
        this.infoHeader = createDefaultInfoHeader(infoHeaderToSet);
    }

    private static BitmapInfoHeader createDefaultInfoHeader(BitmapInfoHeader infoHeaderToSet) {
        // Only the argument's header size is used, to pick a default header of the matching
        // version. None of its other fields are copied. A null argument or any size other than
        // 108 or 124 gives the plain default.
        if (infoHeaderToSet != null) {
            if ((infoHeaderToSet.getHeaderSize() & 0xFFFFFFFFL) == 108) {
                return BitmapV4Header.createDefaultV4();
            }
            if ((infoHeaderToSet.getHeaderSize() & 0xFFFFFFFFL) == 124) {
                return new BitmapV5Header();
            }
        }
        return BitmapInfoHeader.createDefault();
    }

    public BitmapHeader() {
        this.fileHeader = new BmpFileHeader();
        this.infoHeader = BitmapInfoHeader.createDefault();
    }

    /**
     * Builds a fresh BmpFileHeader, so the two objects share no file header. The info header is
     * rebuilt as a default of the same version through createDefaultInfoHeader, and only the
     * fields set below are carried over from the source.
     */
    public BitmapHeader(BitmapHeader bitmapHeader) {
        this.fileHeader = new BmpFileHeader();
        this.fileHeader.offset = bitmapHeader.fileHeader.offset;
        this.fileHeader.size = bitmapHeader.fileHeader.size;
        this.fileHeader.reserved1 = bitmapHeader.fileHeader.reserved1;
        this.fileHeader.reserved2 = bitmapHeader.fileHeader.reserved2;
        this.fileHeader.type = bitmapHeader.fileHeader.type;
        this.infoHeader = createDefaultInfoHeader(bitmapHeader.infoHeader);
        this.infoHeader.setBitmapColorsImportant(bitmapHeader.infoHeader.getBitmapColorsImportant());
        this.infoHeader.setBitmapColorsUsed(bitmapHeader.infoHeader.getBitmapColorsUsed());
        this.infoHeader.setBitmapCompression(bitmapHeader.infoHeader.getBitmapCompression());
        this.infoHeader.setBitmapHeight(bitmapHeader.infoHeader.getBitmapHeight());
        this.infoHeader.setBitmapImageSize(bitmapHeader.infoHeader.getBitmapImageSize());
        this.infoHeader.setBitmapPlanes(bitmapHeader.infoHeader.getBitmapPlanes());
        this.infoHeader.setBitmapWidth(bitmapHeader.infoHeader.getBitmapWidth());
        this.infoHeader.setBitmapXPelsPerMeter(bitmapHeader.infoHeader.getBitmapXPelsPerMeter());
        this.infoHeader.setBitmapYPelsPerMeter(bitmapHeader.infoHeader.getBitmapYPelsPerMeter());
        this.infoHeader.setBitsPerPixel(bitmapHeader.infoHeader.getBitsPerPixel());
        this.infoHeader.setHeaderSize(bitmapHeader.infoHeader.getHeaderSize());
        this.dirty = bitmapHeader.dirty;
    }

    public static boolean isBmp(StreamContainer stream) {
        // Parsing always starts at offset 0, and the stream is left wherever parsing stopped. With
        // validationSuccess set to true, any malformed input makes this return false instead of
        // throwing.
        stream.seekBegin();
        return readHeader(stream, true) != null;
    }

    // With validationSuccess set, a malformed header yields null instead of an exception.
    private static HeaderState readHeader(StreamContainer stream, boolean validationSuccess) {
        HeaderState headerState = null;
        boolean assigned = true;
        BmpFileHeader fileHeaderToRead = new BmpFileHeader();
        byte[] buffer = new byte[2];
        // The first two bytes are read only to look for the bitmap-array prefix, and they are put
        // back if it is absent.
        int br = stream.read(buffer);
        if (br != 2) {
            if (validationSuccess) {
                return null;
            }
            throw new BmpImageException(StringUtils.format("Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{Integer.valueOf(14), Integer.valueOf(br)}));
        }

        // A bitmap array prefix is skipped and accounted for in the header flags
        if ((BitConverter.toUInt16(buffer, 0) & 0xFFFF) == 0x4142) {
            skipOs2Prefix(stream);
            // The 2 bytes already read plus the 12 skipped make 14, which validate adds into its
            // expected data-offset arithmetic.
            fileHeaderToRead.setHeaderFlags(14);
        } else {
            // Rewinds so that the 14-byte read below starts at the type field.
            stream.setPosition(stream.getPosition() - 2L);
        }

        byte[] buffer2 = new byte[14];
        br = stream.read(buffer2);
        if (br != 14) {
            if (!validationSuccess) {
                throw new BmpImageException(StringUtils.format("Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{Integer.valueOf(14), Integer.valueOf(br)}));
            }
            assigned = false;
        }
        if (assigned) {
            fileHeaderToRead.type = BitConverter.toUInt16(buffer2, 0);
            fileHeaderToRead.size = BitConverter.toUInt32(buffer2, 2);
            fileHeaderToRead.reserved1 = BitConverter.toUInt16(buffer2, 6);
            fileHeaderToRead.reserved2 = BitConverter.toUInt16(buffer2, 8);
            fileHeaderToRead.offset = BitConverter.toUInt32(buffer2, 10);
            // Peeks at the info header's size field and restores the position, so the full header
            // buffer read next still starts with that size field.
            long startPosition = stream.getPosition();
            byte[] buffer3 = new byte[4];
            stream.read(buffer3);
            long headerSize = BitConverter.toUInt32(buffer3, 0);
            stream.setPosition(startPosition);

            byte[] buffer1;
            // Any size other than the five listed reads 40 bytes. Because the byte count is then
            // compared with the header size itself, only a size of 40 passes; for example, a size
            // of 20 reads 40 bytes, and 40 != 20 fails.
            switch ((int) headerSize) {
                case 12:
                    buffer1 = new byte[12];
                    break;
                case 16:
                    buffer1 = new byte[16];
                    break;
                case 64:
                    buffer1 = new byte[64];
                    break;
                case 108:
                    buffer1 = new byte[108];
                    break;
                case 124:
                    buffer1 = new byte[124];
                    break;
                default:
                    buffer1 = new byte[40];
                    break;
            }
            br = stream.read(buffer1);
            if (br != (headerSize & 0xFFFFFFFFL)) {
                if (!validationSuccess) {
                    throw new BmpImageException(StringUtils.format("Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{Integer.valueOf(40), Integer.valueOf(br)}));
                }
                assigned = false;
            }
            if (assigned) {
                BitmapInfoHeader infoHeaderToRead;
                switch ((int) headerSize) {
                    case 12:
                        infoHeaderToRead = BitmapInfoHeader.fromBytes(buffer1);
                        break;
                    case 64:
                    // Sizes 64 and 16 share one parser.
                    case 16:
                        infoHeaderToRead = Os22XBitmapHeader.fromOs22XBytes(buffer1);
                        break;
                    case 108:
                        infoHeaderToRead = BitmapV4Header.fromV4Bytes(buffer1);
                        break;
                    case 124:
                        infoHeaderToRead = new BitmapV5Header(buffer1);
                        break;
                    default:
                        infoHeaderToRead = BitmapInfoHeader.fromBytes(buffer1);

                        // A one-element array lets readExtraBitMasks replace the file header
                        // object, and the possibly replaced header is read back from slot 0
                        // afterwards.
                        BmpFileHeader[] refFileHeaderToRead = new BmpFileHeader[]{fileHeaderToRead};

                        BitmapInfoHeader.readExtraBitMasks(infoHeaderToRead, refFileHeaderToRead, stream);

                        fileHeaderToRead = refFileHeaderToRead[0];
                        break;
                }
                // validate may reset the compression on infoHeaderToRead before that header is
                // stored in the returned state.
                if (validate(fileHeaderToRead, infoHeaderToRead, validationSuccess)) {
                    headerState = new HeaderState();
                    headerState.copyTo(fileHeaderToRead);
                    headerState.setInfoHeader(infoHeaderToRead);
                }
            }
        }
        return headerState;
    }

    private static boolean validate(BmpFileHeader fileHeaderToValidate, BitmapInfoHeader infoHeader,
                                    boolean validationSuccess) {
        // A 40-byte header with compression 3 and exactly these three extra masks is treated as
        // compression 0 from here on, both for the checks below and for the caller, since the
        // header is changed in place.
        if ((infoHeader.getBitmapCompression() == 3) && (infoHeader.getHeaderSize() == 40)) {
            int[] masks = infoHeader.getExtraBitMasks();
            if ((masks[0] == 0xFFFF0000) && (masks[1] == 0xFF00FF00) && (masks[2] == 0xFF0000FF)) {
                infoHeader.setBitmapCompression(0);
            }
        }

        long offset = fileHeaderToValidate.offset;
        long headerSize = infoHeader.getHeaderSize();
        boolean assigned1 = true;
        boolean assigned2 = true;

        // These sizes skip the check that the file size is at least the data offset.
        boolean isCoreHeader = ((infoHeader.getHeaderSize() & 0xFFFFFFFFL) == 12) ||
                ((infoHeader.getHeaderSize() & 0xFFFFFFFFL) == 64) ||
                ((infoHeader.getHeaderSize() & 0xFFFFFFFFL) == 16);
        if (infoHeader.getBitmapWidth() < 0) {
            if (!validationSuccess) {
                throw new BmpImageException("The width should be positive.");
            }
            assigned1 = false;
        }

        if (assigned1) {
            // The data must start a non-negative multiple of 4 bytes after both headers. With no
            // prefix and a 40-byte header, an offset of 54 gives 0 and 58 gives 4, both accepted,
            // while 56 gives 2 and is rejected.
            int offsetDelta = (int) (offset & 0xFFFFFFFFL) - (int) (14 + fileHeaderToValidate.getHeaderFlags() + (headerSize & 0xFFFFFFFFL));
            if ((offsetDelta % 4 != 0) || (offsetDelta < 0)) {
                if (!validationSuccess) {
                    throw new BmpImageException(StringUtils.format("The bitmap bits offset value is invalid. The difference is {0} bytes, and should be divisible by 4", new Object[]{Long.valueOf((((offset & 0xFFFFFFFFL) - 14L) & 0xFFFFFFFFL) + 40L)}));
                }
                assigned1 = false;
            }
            if (assigned1) {
                if ((!isCoreHeader) && ((fileHeaderToValidate.size & 0xFFFFFFFFL) < (offset & 0xFFFFFFFFL))) {
                    if (!validationSuccess) {
                        throw new BmpImageException(StringUtils.format("The bitmap file size value is less than bitmap bits offset value. The read bitmap file size value is {0} bytes, read bits offset value is {1} bytes.", new Object[]{Long.valueOf(fileHeaderToValidate.size), Long.valueOf(fileHeaderToValidate.offset)}));
                    }
                    assigned1 = false;
                }
                if (assigned1) {
                    // Only the six type values named in the error message below are accepted.
                    if (((fileHeaderToValidate.type & 0xFFFF) != 0x4D42) && ((fileHeaderToValidate.type & 0xFFFF) != 0x4142) && ((fileHeaderToValidate.type & 0xFFFF) != 0x4943) && ((fileHeaderToValidate.type & 0xFFFF) != 0x5043) && ((fileHeaderToValidate.type & 0xFFFF) != 0x4349) && ((fileHeaderToValidate.type & 0xFFFF) != 0x5450)) {
                        if (!validationSuccess) {
                            TextBuilder nfe = new TextBuilder();
                            nfe.append(StringUtils.format("The bitmap type is invalid. The read value is {0}. The supported values are: ", new Object[]{Integer.valueOf(fileHeaderToValidate.type)}));
                            nfe.append(StringUtils.format("Bitmap = {0} in decimal or 0x{0:X} in hex,", new Object[]{Integer.valueOf(0x4D42)}));
                            nfe.append(StringUtils.format("Bitmap Array = {0} in decimal or 0x{0:X} in hex,", new Object[]{Integer.valueOf(0x4142)}));
                            nfe.append(StringUtils.format("Color Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{Integer.valueOf(0x4943)}));
                            nfe.append(StringUtils.format("Color Pointer = {0} in decimal or 0x{0:X} in hex,", new Object[]{Integer.valueOf(0x5043)}));
                            nfe.append(StringUtils.format("Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{Integer.valueOf(0x4349)}));
                            nfe.append(StringUtils.format("Pointer = {0} in decimal or 0x{0:X} in hex.", new Object[]{Integer.valueOf(0x5450)}));
                            throw new BmpImageException(nfe.toString());
                        }
                        assigned1 = false;
                    }
                    if (assigned1) {
                        if (assigned2) {
                            boolean Rle;

                            // Compression 2 with 4 bits per pixel, or compression 1 with 8 bits
                            // per pixel, counts as run-length data, whose size cannot be derived
                            // from the stride.
                            if (((infoHeader.getBitmapCompression() & 0xFFFFFFFFL) == 2) &&
                                    ((infoHeader.getBitsPerPixel() & 0xFFFF) == 4)) {
                                Rle = true;
                            } else {
                                Rle = (infoHeader.getBitmapCompression() & 0xFFFFFFFFL) == 1 &&
                                        (infoHeader.getBitsPerPixel() & 0xFFFF) == 8;
                            }

                            // The raw data size is only checked for uncompressed layouts
                            if (!Rle) {
                                int computedSize = computeStride(infoHeader) *
                                        MathHelper.abs(infoHeader.getBitmapHeight());
                                // Rejects the size only when it is non-zero, differs from the
                                // computed size, is not a multiple of 4, and differs after being
                                // rounded down to one. With a computed size of 24, the values 26
                                // and 27 round to 24 and pass, 28 passes as a multiple of 4, and
                                // 30 rounds to 28 and fails.
                                if ((infoHeader.getBitmapImageSize() & 0xFFFFFFFFL) > (0L) &&
                                        (computedSize != (infoHeader.getBitmapImageSize() & 0xFFFFFFFFL)) &&
                                        ((((infoHeader.getBitmapImageSize() & 0xFFFFFFFFL) % 4L)
                                                & 0xFFFFFFFFL) != (0L)) &&
                                        (computedSize != (((infoHeader.getBitmapImageSize() & 0xFFFFFFFFL)
                                                - (((infoHeader.getBitmapImageSize() & 0xFFFFFFFFL) % 4L)
                                                & 0xFFFFFFFFL)) & 0xFFFFFFFFL))) {
                                    if (!validationSuccess) {
                                        throw new BmpImageException(StringUtils.format("The estimated and read bitmap raw data size are different. The estimated value is {0} bytes, the read value is {1} bytes.", new Object[]{Integer.valueOf(computedSize), Long.valueOf(infoHeader.getBitmapImageSize())}));
                                    }
                                    assigned1 = false;
                                }
                            }
                        }

                        // Accepted header sizes are 40, 108, 124, 12, 64 and 16, and any other
                        // size fails here.
                        if ((assigned1) && ((infoHeader.getHeaderSize() & 0xFFFFFFFFL) != 40) &&
                                ((infoHeader.getHeaderSize() & 0xFFFFFFFFL) != 108) &&
                                ((infoHeader.getHeaderSize() & 0xFFFFFFFFL) != 124)) {
                            if (((infoHeader.getHeaderSize() & 0xFFFFFFFFL) != 12) &&
                                    ((infoHeader.getHeaderSize() & 0xFFFFFFFFL) != 64) &&
                                    ((infoHeader.getHeaderSize() & 0xFFFFFFFFL) != 16)) {
                                if (!validationSuccess) {
                                    throw new BmpImageException(StringUtils.format("The bitmap header size is invalid. Expected value equal to {0} bytes but read value equal to {1} bytes.", new Object[]{Integer.valueOf(40), Long.valueOf(infoHeader.getHeaderSize())}));
                                }
                                assigned1 = false;
                            }
                        }
                    }
                }
            }
        }

        return assigned1;
    }

    private static int computeStride(BitmapInfoHeader infoHeader) {
        // Rows are padded to whole 32-bit words. For example, a width of 3 at 24 bits per pixel
        // gives 72 bits, (72 + 31) / 32 = 3 words, so the stride is 12 bytes.
        return 4 * (((infoHeader.getBitmapWidth() * (infoHeader.getBitsPerPixel() & 0xFFFF)) + 31) / 32);
    }

    private static void skipOs2Prefix(StreamContainer stream) {
        // Skips the 12 bytes that follow the two-byte prefix already consumed.
        stream.setPosition(stream.getPosition() + 12L);
    }

    /**
     * Returns the held object itself, so edits made through it do not set the dirty flag.
     */
    public BmpFileHeader getFileHeader() {
        return this.fileHeader;
    }

    public BitmapInfoHeader getInfoHeader() {
        return this.infoHeader;
    }

    public int getType() {
        return this.fileHeader.type & 0xFFFF;
    }

    public void setType(int type) {
        this.fileHeader.type = type;
    }

    public long getFileSize() {
        // A pending width, height, bits-per-pixel or offset change is applied before the stored
        // size is returned.
        if (this.dirty) {
            updateImageSize();
        }

        return this.fileHeader.size;
    }

    public long getDataOffset() {
        return this.fileHeader.offset;
    }

    public void setDataOffset(long dataOffset) {
        this.fileHeader.offset = dataOffset;
        this.dirty = true;
    }

    public int getWidth() {
        return this.infoHeader.getBitmapWidth();
    }

    public void setWidth(int width) {
        // Marks the object dirty only on an actual change, so setting the same width does not
        // force a recomputation.
        if (this.infoHeader.getBitmapWidth() != width) {
            this.infoHeader.setBitmapWidth(width);
            this.dirty = true;
        }
    }

    public int getHeight() {
        return this.infoHeader.getBitmapHeight();
    }

    public void setHeight(int height) {
        if (this.infoHeader.getBitmapHeight() != height) {
            this.infoHeader.setBitmapHeight(height);
            this.dirty = true;
        }
    }

    public int getBitsPerPixel() {
        return this.infoHeader.getBitsPerPixel();
    }

    public void setBitsPerPixel(int bitsPerPixel) {
        // Compares only the low 16 bits of the old and new values.
        if ((this.infoHeader.getBitsPerPixel() & 0xFFFF) != (bitsPerPixel & 0xFFFF)) {
            this.infoHeader.setBitsPerPixel(bitsPerPixel);
            this.dirty = true;
        }
    }

    public long getCompression() {
        return this.infoHeader.getBitmapCompression() & 0xFFFFFFFFL;
    }

    public void setCompression(long compression) {
        // Compression does not enter the stride or size computation, so this setter leaves the
        // dirty flag as it is.
        this.infoHeader.setBitmapCompression(compression);
    }

    public long getImageSize() {
        if (this.dirty) {
            updateImageSize();
        }

        return this.infoHeader.getBitmapImageSize();
    }

    public int getXPelsPerMeter() {
        return this.infoHeader.getBitmapXPelsPerMeter();
    }

    public void setXPelsPerMeter(int xPelsPerMeter) {
        this.infoHeader.setBitmapXPelsPerMeter(xPelsPerMeter);
    }

    public int getYPelsPerMeter() {
        return this.infoHeader.getBitmapYPelsPerMeter();
    }

    public void setYPelsPerMeter(int yPelsPerMeter) {
        this.infoHeader.setBitmapYPelsPerMeter(yPelsPerMeter);
    }

    public long getColorsUsed() {
        return this.infoHeader.getBitmapColorsUsed();
    }

    public void setColorsUsed(long colorsUsed) {
        this.infoHeader.setBitmapColorsUsed(colorsUsed);
    }

    public long getColorsImportant() {
        return this.infoHeader.getBitmapColorsImportant();
    }

    public void setColorsImportant(long colorsImportant) {
        this.infoHeader.setBitmapColorsImportant(colorsImportant);
    }

    /**
     * Recomputed from the current width and bits per pixel on every call, never cached.
     */
    public int getRowSize() {
        return computeStride(this.infoHeader);
    }

    public PixelDataFormat getPixelFormat() {
        PixelDataFormat pixelDataFormat;
        switch (getBitsPerPixel()) {
            case 1:
                pixelDataFormat = PixelDataFormat.getRgbIndexed1Bpp();
                break;
            case 2:
                pixelDataFormat = PixelDataFormat.getRgbIndexed2Bpp();
                break;
            case 4:
                pixelDataFormat = PixelDataFormat.getRgbIndexed4Bpp();
                break;
            case 8:
                pixelDataFormat = PixelDataFormat.getRgbIndexed8Bpp();
                break;
            case 16:
                // 16-bit data chooses between the 565 and 555 layouts based on the colour masks
                // checked in isRgb565.
                pixelDataFormat = isRgb565() ? PixelDataFormat.getRgb16Bpp565() :
                        PixelDataFormat.getRgb16Bpp555();
                break;
            case 24:
                pixelDataFormat = PixelDataFormat.getRgb24Bpp();
                break;
            case 32:
                pixelDataFormat = PixelDataFormat.getRgb32Bpp();
                break;
            default:
                // Bit depths other than 1, 2, 4, 8, 16, 24 and 32 are rejected.
                throw new NotSupportedException(StringUtils.concat(new String[]{"The ", IntegerConverter.toText(getBitsPerPixel()), " is not supported."}));
        }
        return pixelDataFormat;
    }

    public boolean isPalettedRle() {
        // The same two compression and bit-depth pairs that validate treats as run-length data.
        return ((getCompression() == 2) && ((getBitsPerPixel() & 0xFFFF) == 4)) ||
                ((getCompression() == 1) && ((getBitsPerPixel() & 0xFFFF) == 8));
    }

    public final boolean isCompressed() {
        return CompressionHelper.isCompressed(getCompression());
    }

    public void setDefaults() {
        if (this.infoHeader == null) {
            this.infoHeader = BitmapInfoHeader.createDefault();
        }
        setType(0x4D42);
        // With a 40-byte info header and no prefix, an offset of 54 makes validate's offsetDelta
        // exactly 0.
        this.fileHeader.offset = 54L;
        this.infoHeader.setBitmapWidth(0);
        this.infoHeader.setBitmapHeight(0);
        this.infoHeader.setBitsPerPixel(32);
        setCompression(0);
        this.infoHeader.setBitmapXPelsPerMeter(0);
        this.infoHeader.setBitmapYPelsPerMeter(0);
        this.infoHeader.setBitmapColorsImportant(0);
        this.infoHeader.setBitmapColorsUsed(0);
        this.infoHeader.setBitmapPlanes(1);
        // 3779.527559055118 rounds to 3780, and this replaces the zero written a few lines above.
        this.infoHeader.setBitmapXPelsPerMeter(TypeUtils.toInt(MathHelper.round(3779.527559055118)));
        this.infoHeader.setBitmapYPelsPerMeter(TypeUtils.toInt(MathHelper.round(3779.527559055118)));
        // Width and height are 0, so the image size becomes 0 and the file size becomes the
        // offset, 54.
        updateImageSize();
    }

    public void read(StreamContainer stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        // Always reads from the start, whatever the current stream position is.
        stream.setPosition(0L);

        HeaderState headerState = readHeader(stream, false);

        if (headerState != null) {
            headerState.getFileHeader().copyTo(this.fileHeader);
            // The parsed info header object is adopted as it is, so its class follows the size
            // field read from the stream.
            this.infoHeader = headerState.getInfoHeader();
        }
    }

    public void write(StreamContainer stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (this.dirty) {
            updateImageSize();
        }
        // Throws a BmpImageException if the header is inconsistent. The file header is passed as a
        // duplicate, but the info header is the live one, so its compression may be reset.
        validate(this.fileHeader.duplicate(), this.infoHeader, false);
        // Holds the stream's sync root while seeking and writing, so the seek and the header bytes
        // are not interleaved with other users of that lock.
        synchronized (stream.getSyncRoot()) {
            stream.setPosition(0L);
            EndianBinaryStream writer = new EndianBinaryStream(stream);
            writer.writeUInt16(this.fileHeader.type);
            writer.writeUInt32(this.fileHeader.size);
            writer.writeUInt16(this.fileHeader.reserved1);
            writer.writeUInt16(this.fileHeader.reserved2);
            writer.writeUInt32(this.fileHeader.offset);
            BitmapInfoHeader.write(stream, this.infoHeader);
        }
    }

    public boolean isRgb565() {
        // Only compression 3 or 6 carries colour masks; any other compression is reported as not
        // 565.
        if (((this.infoHeader.getBitmapCompression() & 0xFFFFFFFFL) != 3) &&
                ((this.infoHeader.getBitmapCompression() & 0xFFFFFFFFL) != 6)) {
            return false;
        } else {
            // Masks come from a V4 or later header when the info header is one, otherwise from the
            // extra bit masks read after a 40-byte header.
            BitmapV4Header v4Hdr = TypeUtils.asType(this.infoHeader, BitmapV4Header.class);
            long sourceRedMask;
            long sourceGreenMask;
            long sourceBlueMask;
            if (v4Hdr != null) {
                sourceRedMask = v4Hdr.getRedMask() & 0xFFFFFFFFL;
                sourceGreenMask = v4Hdr.getGreenMask() & 0xFFFFFFFFL;
                sourceBlueMask = v4Hdr.getBlueMask() & 0xFFFFFFFFL;
            } else {
                int[] bmi;

                bmi = this.infoHeader.getExtraBitMasks();

                sourceRedMask = bmi[0] & 0xFFFFFFFFL;
                sourceGreenMask = bmi[1] & 0xFFFFFFFFL;
                sourceBlueMask = bmi[2] & 0xFFFFFFFFL;
            }
            return (sourceRedMask == 0xF800) && (sourceGreenMask == 0x07E0) && (sourceBlueMask == 0x001F);
        }
    }

    private void updateImageSize() {
        // For example, a width of 3 at 24 bits per pixel with a height of -2 gives 12 * -2 = -24,
        // whose absolute value is 24. With an offset of 54, the file size becomes 78.
        int NativeSize = MathHelper.abs(getRowSize() * getHeight());

        this.fileHeader.size = ((NativeSize & 0xFFFFFFFFL) + (getDataOffset() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        this.infoHeader.setBitmapImageSize(NativeSize & 0xFFFFFFFFL);
        this.dirty = false;
    }

    /**
     * Carries a parsed file header and info header out of readHeader; read copies them into the
     * live object only after validation has passed.
     */
    private static class HeaderState {
        private final BmpFileHeader fileHeader = new BmpFileHeader();

        private BitmapInfoHeader infoHeader;

        public BmpFileHeader getFileHeader() {
            return this.fileHeader;
        }

        /**
         * Passes this state's own header as the target of the argument's copyTo, so data flows
         * from the argument into the state.
         */
        public void copyTo(BmpFileHeader bmpFileHeader2) {
            bmpFileHeader2.copyTo(this.fileHeader);
        }

        public BitmapInfoHeader getInfoHeader() {
            return this.infoHeader;
        }

        public void setInfoHeader(BitmapInfoHeader InfoHeader) {
            this.infoHeader = InfoHeader;
        }
    }
}
