/*
 * Identifies image containers by their leading bytes, reads pixel size and resolution for each
 * recognised format, and builds byte-level wrappers such as BMP file headers, a placeable metafile
 * header and small record streams. getImageInfo runs detectFormat and then getImageInfoByType,
 * which sends the bytes to one per-format reader returning an ImageInfo. normalizeDpi uses that
 * result to pick a resolution and passes the bytes to renderAtResolution, which redraws the raster
 * into a new bitmap under a pixel-count cap. The only shared state is the static KNOWN_TOKENS
 * table. Most methods wrap the input in a MemoryStream2 and dispose it in a finally block.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.FileNameUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile.HeaderParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile.BmpParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile.ImageMetadata;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.CompatibilityAnnotation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.BigEndianBinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.IntUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formats.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

public final class ImageUtils {
    /**
     * Divisor in inchesToMeters and multiplier in metersToInches; dividing a per-meter count by it
     * gives a per-inch count, so 3780 becomes about 96.01.
     */
    private static final double INCHES_PER_METER = 39.37007874015748;
    public static final float DEFAULT_DPI = 96.0f;
    public static final int TARGET_DPI = 300;
    /**
     * Two switches depend on the positions in this table: extensionToFormat uses indices 0 to 10,
     * and getPngInfo uses 11 to 13 for chunk types. Inserting or reordering an entry shifts the
     * case numbers in both.
     */
    private static final KeyIndex KNOWN_TOKENS = new KeyIndex("bmp", "emf", "jpg", "jpeg", "png", "wmf", "pict", "pct", "gif", "tif", "tiff", "IHDR", "pHYs", "IEND");

    /**
     * Returns a code from 0 to 8 that formatToExtension and getImageInfoByType understand; 0 means
     * unknown. The probes run in a fixed order and the first match wins, so placeable or icon data
     * gives 2 before the EMF test is tried. Any Throwable from a probe also gives 0, so a probe
     * that fails part way does not stop the detection call.
     */
    @CompatibilityAnnotation
    public static int detectFormat(byte[] arr) {
        if (arr == null || arr.length == 0) {
            return 0;
        }
        try {
            if (isIcon(arr) || isPlaceableWmf(arr)) return 2;
            if (isEmf(arr)) return 1;
            if (isJpeg(arr)) return 4;
            if (isPng(arr)) return 5;
            if (isBmp(arr)) return 6;
            if (isTiffHeader(arr)) return 3;
            if (isGif(arr)) return 7;
            if (isTiff(arr)) return 8;
            return 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Inverse of the codes from detectFormat. Code 0 and any other unknown value throw instead of
     * returning a default, so check for 0 before calling.
     */
    public static String formatToExtension(int format) {
        switch (format) {
            case 1:
                return "emf";
            case 2:
                return "wmf";
            case 3:
                return "pict";
            case 4:
                return "jpeg";
            case 5:
                return "png";
            case 6:
                return "bmp";
            case 7:
                return "gif";
            case 8:
                return "tif";
            default:
                throw new InvalidOperationException("Cannot convert image type to string.");
        }
    }

    /**
     * Maps a file name to the same codes detectFormat uses. A null or empty extension gives 0.
     */
    public static int extensionToFormat(String fileName) {
        String extension = FileNameUtils.getExtension(fileName);
        if (!ArgumentValidator.isNotNullOrEmpty(extension)) {
            return 0;
        }
        // The extension's first character is dropped before lowercasing and lookup, so ".PNG" is
        // looked up as "png", found at index 4, and mapped to 5. Indices from 11 upward, and
        // tokens not found, fall to the default case and give 0.
        int extIndex = KNOWN_TOKENS.indexOf(StringUtils.toLowerCase(StringUtils.substring(extension, 1)));
        switch (extIndex) {
            case 0:
                return 6;
            case 1:
                return 1;
            case 2:
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 2;
            case 6:
            case 7:
                return 3;
            case 8:
                return 7;
            case 9:
            case 10:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Detects the format, then reads the header. Undetectable data therefore falls into the 100 by
     * 100, 96 dpi default of getImageInfoByType.
     */
    public static ImageInfo getImageInfo(byte[] arr) {
        return getImageInfoByType(arr, detectFormat(arr));
    }

    /**
     * Dispatches on a detectFormat code. Code 0 and any unknown value get a fixed 100 by 100 size
     * at 96 dpi rather than an error.
     */
    @CompatibilityAnnotation
    public static ImageInfo getImageInfoByType(byte[] arr, int imageType) {
        switch (imageType) {
            case 1:
                return getEmfInfo(arr);
            case 2:
                return getWmfInfo(arr);
            case 3:
                return getPictInfo(arr);
            case 4:
                return getJpegInfo(arr);
            case 5:
                return getPngInfo(arr);
            case 6:
                return getBmpInfo(arr);
            case 7:
                return getGifInfo(arr);
            case 8:
                return getTiffInfo(arr);
            default:
                return ImageInfo.of(100, 100, 96.0, 96.0);
        }
    }

    public static boolean isTiff(byte[] data) {
        return ExifReader.isValid(data);
    }

    /**
     * Only the first 16-bit value is compared, so any buffer that starts with that pair of bytes
     * counts as a match.
     */
    public static boolean isJpeg(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            return (new BinaryReader(memoryStream).readUInt16() & 0xffffffffL) == 55551L;
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * Requires two consecutive 32-bit values, eight bytes in all, to match fixed constants. If the
     * first does not match, the second is never read.
     */
    public static boolean isPng(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            if (reader.readUInt32() != 1196314761L) return false;
            return reader.readUInt32() == 169478669L;
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * Walks the file header: signature, file size, a skipped 32-bit field, then the pixel data
     * offset. After that it reads the DIB header size and the fields that depend on that size.
     */
    public static boolean isBmp(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            if ((reader.readUInt16() & 0xffffffffL) != 19778L) return false;
            long fileSize = (long) reader.readUInt32();
            reader.readUInt32();
            long bitmapOffset = (long) reader.readUInt32();
            // A file size of 0 skips this check. Otherwise, a pixel offset beyond the stated file
            // size rejects the data.
            if (fileSize != 0 && bitmapOffset > fileSize) return false;
            long headerSize = (long) reader.readUInt32();
            // A 12-byte header stores width and height as two 16-bit values, read here as one
            // 32-bit value. Headers of 16 bytes or more hold two 32-bit values. Any other size,
            // such as 13 to 15 or below 12, is rejected.
            boolean isCoreHeader = headerSize == 12;
            if (isCoreHeader || headerSize >= 16) {
                if (isCoreHeader) {
                    reader.readUInt32();
                } else {
                    reader.readInt32();
                    reader.readInt32();
                }
                // The plane count must be 1, and the bit depth must be one of 1, 4, 8, 16, 24 or
                // 32.
                if ((reader.readUInt16() & 0xffffffffL) != 1) return false;
                long bpp = reader.readUInt16() & 0xffffffffL;
                return bpp == 1 || bpp == 4 || bpp == 8 || bpp == 16 || bpp == 24 || bpp == 32;
            }
            return false;
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * The mask keeps only the low 24 bits of the first 32-bit value, so one of the first four
     * bytes plays no part in the match.
     */
    public static boolean isGif(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            return (new BinaryReader(memoryStream).readInt32() & 16777215) == 4606279;
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * Skips the first ten bytes as five 16-bit reads and byte-swaps the sixth word. A value of 273
     * matches at once. A value of 17 matches only if the next swapped word is 767. detectFormat
     * maps a match to code 3.
     */
    public static boolean isTiffHeader(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            int tiffTag = IntUtils.swapBytes(reader.readUInt16());
            if (tiffTag == 273) {
                return true;
            } else if (tiffTag != 17) {
                return false;
            } else {
                return IntUtils.swapBytes(reader.readUInt16()) == 767;
            }
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * True when the first 16-bit value is 40, the same DIB header size the bitmap builders below
     * add as SIZE_OF_DIB_HEADER.
     */
    public static boolean isDib(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            return (new BinaryReader(memoryStream).readUInt16() & 0xffffffffL) == 40L;
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * The first word must be 0 or 1 and the second must be 9. Five fields totalling 14 bytes are
     * then skipped, and the word at byte offset 16 must be 0.
     */
    public static boolean isIcon(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            short type = reader.readInt16();
            if (type != 0 && type != 1) return false;
            if (reader.readInt16() != 9) return false;
            reader.readInt16();
            reader.readInt32();
            reader.readInt16();
            reader.readInt32();
            return reader.readInt16() == 0;
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * Needs a fixed 32-bit constant followed by a zero 16-bit word. buildImageWithInfo writes a
     * header that begins with two constant words and a zero word, and stripPlaceableHeader removes
     * 22 bytes on a match.
     */
    public static boolean isPlaceableWmf(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            if (reader.readUInt32() != 2596720087L) return false;
            return reader.readInt16() == 0;
        } finally {
            memoryStream.dispose();
        }
    }

    public static boolean isIconOrWmf(byte[] data) {
        return isIcon(data) || isPlaceableWmf(data);
    }

    /**
     * The first 32-bit value must be 1. The second check uses the absolute offset 40, whatever has
     * been read before it.
     */
    public static boolean isEmf(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            if (reader.readUInt32() != 1L) {
                return false;
            }
            // Setting the position directly means a buffer shorter than 44 bytes cannot pass the
            // check that follows.
            reader.getBaseStream().setPosition(40L);
            return reader.readUInt32() == 1179469088L;
        } finally {
            memoryStream.dispose();
        }
    }

    public static boolean isMetafileType(int format) {
        return format == 2 || format == 1;
    }

    public static boolean isMetafile(byte[] data) {
        return isMetafileType(detectFormat(data));
    }

    /**
     * Returns 0 for non-EMF data, otherwise 3, 4 or 5. These codes, together with 1 and 2 from
     * classifyImage, form a scale separate from the detectFormat(byte[]) codes.
     */
    public static int classifyEmf(byte[] data) {
        if (isEmf(data)) {
            MemoryStream2 memoryStream = new MemoryStream2(data);
            try {
                BinaryReader reader = new BinaryReader(memoryStream);
                reader.readUInt32();
                // The second 32-bit value of the header is used as an absolute offset to a record.
                // That record must have type 70, a constant at its third int, and a fixed 16-bit
                // value; failing any of these gives 3.
                long headerOffset = (long) reader.readUInt32();
                reader.getBaseStream().setPosition(headerOffset);
                if (reader.readUInt32() != 70) {
                    return 3;
                }
                reader.readInt32();
                reader.readInt32();
                if (reader.readInt32() != 726027589) {
                    return 3;
                }
                if (reader.readUInt16() != 16385) {
                    return 3;
                }
                // Once every earlier check passes, only the lowest bit of the next word decides
                // the result: set gives 5, clear gives 4.
                if ((reader.readUInt16() & 1) != 1) {
                    return 4;
                }
                return 5;
            } finally {
                memoryStream.dispose();
            }
        }
        return 0;
    }

    /**
     * Icon gives 1, placeable metafile gives 2, and the rest goes to classifyEmf (0, 3, 4 or 5).
     */
    public static int classifyImage(byte[] data) {
        if (isIcon(data)) return 1;
        if (isPlaceableWmf(data)) return 2;
        return classifyEmf(data);
    }

    /**
     * Unlike the byte-array overload, this returns classifyImage codes. An EMF stream gives 3, 4
     * or 5 here, not 1. The stream is rewound to 0 and left after the bytes read.
     */
    public static int detectFormat(DataStream dataStream) {
        dataStream.setPosition(0L);
        return classifyImage(ArgumentValidator.readBytes(dataStream, 512));
    }

    /**
     * Prepends a BMP file header to a DIB that starts at the reader's current position and is
     * length bytes long. For example, length 1000 with a descriptor size of 8 gives a 1014-byte
     * array and a pixel offset of 14 + 40 + 8 = 62.
     */
    public static byte[] buildBitmapFile(BinaryReader reader, int length) {
        int position = (int) reader.getBaseStream().getPosition();

        DescriptorItem descriptorItem = new DescriptorItem();
        descriptorItem.read(reader);

        // The descriptor was read only to learn its size. Rewinding makes the DIB header itself
        // part of the length bytes copied after the file header.
        reader.getBaseStream().setPosition(position);

        final int SIZE_OF_BITMAP_FILE_HEADER = 14;

        byte[] bitmapData = new byte[SIZE_OF_BITMAP_FILE_HEADER + length];
        MemoryStream2 memoryStream = new MemoryStream2(bitmapData);
        try {
            BinaryWriter writer = new BinaryWriter(memoryStream);
            ObjectItem objectItem = new ObjectItem();
            objectItem.fileSize = (SIZE_OF_BITMAP_FILE_HEADER + length) & 0xFFFFFFFFL;
            objectItem.offset = (SIZE_OF_BITMAP_FILE_HEADER + 40 + descriptorItem.getSize()) & 0xFFFFFFFFL;
            objectItem.write(writer);
            writer.flush();
            reader.readInto(bitmapData, SIZE_OF_BITMAP_FILE_HEADER, length);
        } finally {
            memoryStream.dispose();
        }

        return bitmapData;
    }

    /**
     * Rebuilds a BMP from a descriptor, then a palette of descriptorItem.getSize() bytes, then
     * pixel data found headerOffset bytes after the start position. For example, a 1024-byte
     * palette with 65536 pixel bytes gives 14 + 1064 + 65536 = 66614 bytes, with the pixel offset
     * at 1078.
     */
    public static byte[] buildBitmapFileWithPalette(BinaryReader reader, int headerOffset, int imageStreamLength) {
        long position = reader.getBaseStream().getPosition();

        DescriptorItem descriptorItem = new DescriptorItem();
        descriptorItem.read(reader);

        final int SIZE_OF_BITMAP_FILE_HEADER = 14;
        final int SIZE_OF_DIB_HEADER = 40;

        // Despite its name, this counts the 40-byte DIB header plus the palette; the 14-byte file
        // header is added separately.
        int fileHeaderSize = SIZE_OF_DIB_HEADER + descriptorItem.getSize();

        // reading palette
        byte[] palette = reader.readBytes(descriptorItem.getSize());

        // setting reader to offset
        reader.getBaseStream().setPosition(position + headerOffset);

        // The output is laid out as file header, descriptor, palette, then pixels. The pixel copy
        // goes to the offset just past the palette, where the header says the pixels begin.
        byte[] bitmapData = new byte[SIZE_OF_BITMAP_FILE_HEADER + fileHeaderSize + imageStreamLength];
        MemoryStream2 memoryStream = new MemoryStream2(bitmapData);
        try {
            BinaryWriter writer = new BinaryWriter(memoryStream);

            ObjectItem objectItem = new ObjectItem();
            objectItem.fileSize = (SIZE_OF_BITMAP_FILE_HEADER + fileHeaderSize + imageStreamLength) & 0xFFFFFFFFL;
            objectItem.offset = (SIZE_OF_BITMAP_FILE_HEADER + fileHeaderSize) & 0xFFFFFFFFL;

            objectItem.write(writer);
            descriptorItem.write(writer);
            writer.write(palette);
            writer.flush();
            reader.readInto(bitmapData, SIZE_OF_BITMAP_FILE_HEADER + fileHeaderSize, imageStreamLength);
        } finally {
            memoryStream.dispose();
        }

        return bitmapData;
    }

    /**
     * Builds a 1-bit BMP. Any other plane count or bit depth throws before anything is allocated.
     * image must hold height * bytesPerLine bytes, stored top row first.
     */
    public static byte[] buildMonochromeBmp(int width, int height, int horzRes, int vertRes, int planes, int bitPerPixel, int bytesPerLine, byte[] image) {
        if (planes != 1) {
            throw new InvalidOperationException("Expected 1 plane only here.");
        }

        if (bitPerPixel != 1) {
            throw new InvalidOperationException("Expected 1 bit per pixel only here.");
        }

        int scanlineOffset = 62; // 54 + 8 bytes palette
        // Each BMP row is rounded up to a multiple of 4 bytes. For example, bytesPerLine 5 becomes
        // 8, so extra is 3 zero bytes per row.
        int evenWidthBitmapScanline = ArgumentValidator.alignUp(bytesPerLine, 4);
        int imageStreamLength = evenWidthBitmapScanline * height;

        byte[] bimage = new byte[scanlineOffset + imageStreamLength];
        MemoryStream2 memoryStream = new MemoryStream2(bimage);
        try {
            BinaryWriter writer = new BinaryWriter(memoryStream);

            ObjectItem objectItem = new ObjectItem();
            objectItem.fileSize = (scanlineOffset + imageStreamLength) & 0xFFFFFFFFL;
            objectItem.offset = scanlineOffset;

            objectItem.write(writer);

            DescriptorItem descriptorItem = new DescriptorItem();
            descriptorItem.width = width;
            descriptorItem.height = height;
            descriptorItem.planes = planes;
            descriptorItem.bitCount = bitPerPixel;
            descriptorItem.xPelsPerMeter = horzRes;
            descriptorItem.yPelsPerMeter = vertRes;

            descriptorItem.write(writer);
            writer.writeInt32(0x000000);
            writer.writeInt32(0xffffff);
            writer.flush();

            // rows are stored bottom-up and padded to 4 bytes
            int extra = evenWidthBitmapScanline - bytesPerLine;
            // Pixels are written straight into bimage after the headers and the two palette
            // entries: index 0 is 0x000000 and index 1 is 0xffffff. Source rows are copied from
            // the last to the first.
            int destination = (int) objectItem.offset;
            for (int y = height - 1; y >= 0; y--) {
                for (int x = 0; x < bytesPerLine; x++) {
                    bimage[destination++] = image[y * bytesPerLine + x];
                }
                for (int i = 0; i < extra; i++) {
                    bimage[destination++] = 0;
                }
            }
        } finally {
            memoryStream.dispose();
        }

        return bimage;
    }

    /**
     * Skips the 14-byte file header and reads the DIB descriptor. A negative height marks top-down
     * row order, so only its absolute value is returned. Per-meter resolutions are converted
     * through inchesToMeters.
     */
    public static ImageInfo getBmpInfo(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            memoryStream.setPosition(14L);
            BinaryReader reader = new BinaryReader(memoryStream);
            DescriptorItem descriptorItem = new DescriptorItem();
            descriptorItem.read(reader);
            return ImageInfo.of(descriptorItem.width, MathUtils.abs(descriptorItem.height), inchesToMeters(descriptorItem.xPelsPerMeter), inchesToMeters(descriptorItem.yPelsPerMeter));
        } finally {
            memoryStream.dispose();
        }
    }

    public static ImageInfo getGifInfo(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            // skipping signature
            final int GIF_SIGNATURE_SIZE = 6;
            memoryStream.setPosition(GIF_SIGNATURE_SIZE);

            BinaryReader reader = new BinaryReader(memoryStream);
            // Width and height are the two 16-bit values right after the signature. No resolution
            // is read, so both dpi values are 0, which normalizeDpi later replaces with
            // DEFAULT_DPI.
            return ImageInfo.of(reader.readUInt16(), reader.readUInt16(), 0.0, 0.0);
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * Walks the chunks until IEND, a pHYs chunk, or the end of the data. If IHDR is missing, width
     * and height stay 0. Without a pHYs chunk in unit 1, both dpi values stay 0.
     */
    public static ImageInfo getPngInfo(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BigEndianBinaryReader reader = new BigEndianBinaryReader(memoryStream);
            // skipping signature
            memoryStream.setPosition(8L);
            int width = 0;
            int height = 0;
            double horizontalDpi = 0.0;
            double verticalDpi = 0.0;
            boolean done = false;
            while (!done && memoryStream.getPosition() < memoryStream.getLength()) {
                long chunkLength = reader.readUInt32();
                String chunkType = StringUtils.toAscii(reader.readBytes(4));
                switch (KNOWN_TOKENS.indexOf(chunkType)) {
                    case 11: // IHDR
                        width = reader.readInt32();
                        height = reader.readInt32();
                        // Steps back over the 8 bytes just read, so the common skip below still
                        // lands exactly on the next chunk.
                        memoryStream.seek(-8L, 1);
                        break;
                    case 12: { // pHYs
                        int pixelsPerUnitX = (int) reader.readUInt32();
                        int pixelsPerUnitY = (int) reader.readUInt32();
                        // unit 1 means pixels per meter
                        if ((short) (reader.readByte() & 0xFF) == 1) {
                            horizontalDpi = inchesToMeters(pixelsPerUnitX);
                            verticalDpi = inchesToMeters(pixelsPerUnitY);
                        }
                        // No step back is needed here because done ends the loop, even though the
                        // skip below overshoots. For example, 3780 pixels per unit on both axes
                        // gives about 96 dpi.
                        done = true;
                        break;
                    }
                    case 13: // IEND
                        done = true;
                        break;
                    default:
                        break;
                }
                // skipping chunk data and CRC
                memoryStream.seek(chunkLength + 4L, 1);
            }
            return ImageInfo.of(width, height, horizontalDpi, verticalDpi);
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * Returns the frame size plus any resolution found in JFIF or Exif segments before the first
     * frame marker. Without either segment, the resolution keeps the values copied from
     * PointF3.EMPTY.
     */
    public static ImageInfo getJpegInfo(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BigEndianBinaryReader reader = new BigEndianBinaryReader(memoryStream);
            // skipping start of image marker and reading the first segment marker
            reader.readUInt16();
            int xqImage = reader.readUInt16();
            PointF3 resolution = PointF3.EMPTY.copy();
            // stop at the first start of frame marker (DHT and DAC are not frames)
            while ((xqImage & 65520) != 65472 || xqImage == 65476 || xqImage == 65484) {
                // readSegment can replace the point itself, so it receives a one-element array.
                // The result is copied back into resolution afterwards.
                PointF3[] resHolder = new PointF3[]{resolution};
                boolean isProcessed = readSegment(xqImage, reader, resHolder);
                resHolder[0].copyTo(resolution);

                if (!isProcessed) {
                    int segmentLength = readSegmentLength(reader);
                    // The segment length includes its own two bytes, which have already been read,
                    // so only length - 2 remain to skip.
                    memoryStream.seek(segmentLength - 2, 1);
                }
                xqImage = reader.readUInt16();
            }

            // skip header length and precision fields size
            memoryStream.seek(3, 1);
            // In the frame header, height comes before width; reading them in the opposite order
            // would swap the dimensions.
            int height = reader.readUInt16();
            return ImageInfo.of(reader.readUInt16(), height, resolution.getX(), resolution.getY());
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * Only the two application markers 65504 and 65505 are parsed. Each handler leaves the stream
     * right after its segment, and the true result tells getJpegInfo not to skip that segment
     * again.
     */
    private static boolean readSegment(int xqImage, BigEndianBinaryReader reader, PointF3[] resolution) {
        if (xqImage == 65504) {
            readJfif(reader, resolution);
            return true;
        } else if (xqImage == 65505) {
            readExif(reader, resolution);
            return true;
        }
        return false;
    }

    /**
     * A length below 2 cannot even cover its own field. Rejecting it stops the segment skip in
     * getJpegInfo from moving backwards.
     */
    private static int readSegmentLength(BigEndianBinaryReader reader) {
        int segmentLength = reader.readUInt16();
        if (segmentLength < 2) {
            throw new InvalidOperationException("Invalid segment length.");
        }
        return segmentLength;
    }

    /**
     * position is taken at the length field, so position + segmentLength is the first byte after
     * the segment, however much of it was parsed.
     */
    private static void readJfif(BigEndianBinaryReader reader, PointF3[] resolution) {
        long position = reader.getBaseStream().getPosition();
        int segmentLength = readSegmentLength(reader);
        // Skips 7 bytes after the length to reach the units byte, which is followed by the X and Y
        // densities.
        reader.getBaseStream().seek(7, 1);

        short units = (short) (reader.readByte() & 0xFF);
        int valX = reader.readUInt16();
        int valY = reader.readUInt16();

        switch (units) {
            case 1:
                resolution[0] = new PointF3(valX, valY);
                break;
            case 2:
                // Unit 2 counts per centimetre and is scaled by 2.54 to per inch, so 118 becomes
                // about 299.7. Unit 0 or any other unit leaves the resolution unchanged.
                resolution[0] = new PointF3((float) (valX * 2.54), (float) (valY * 2.54));
                break;
            default:
                break;
        }

        // Jumps to the end of the segment so the caller's next read gets the following marker.
        reader.getBaseStream().setPosition(position + segmentLength);
    }

    private static void readExif(BigEndianBinaryReader reader, PointF3[] resolution) {
        long position = reader.getBaseStream().getPosition();
        int segmentLength = readSegmentLength(reader);
        if (StringUtils.equalsString(StringUtils.toAscii(reader.readBytes(6)), "Exif")) {
            ExifReader exif = new ExifReader(reader);
            // A resolution is taken only when both Exif values are positive; otherwise an earlier
            // value, such as one from JFIF, is kept.
            if (exif.getHorizontalDpi() > 0 && exif.getVerticalDpi() > 0) {
                resolution[0] = new PointF3((float) exif.getHorizontalDpi(), (float) exif.getVerticalDpi());
            }
        }
        reader.getBaseStream().setPosition(position + segmentLength);
    }

    /**
     * Delegates all parsing to ExifReader, which isTiff also uses for detection.
     */
    public static ImageInfo getTiffInfo(byte[] data) {
        ExifReader exifReader = new ExifReader(data);
        return ImageInfo.of(exifReader.getWidth(), exifReader.getHeight(), exifReader.getHorizontalDpi(), exifReader.getVerticalDpi());
    }

    /**
     * Handles both kinds of data that detectFormat reports as code 2. Icons go to ImageMetadata.
     * Placeable metafiles use the header bounds, with one resolution for both axes. Anything else
     * throws.
     */
    public static ImageInfo getWmfInfo(byte[] data) {
        if (isIcon(data)) {
            return getBitmapInfo(data);
        }

        if (isPlaceableWmf(data)) {
            MemoryStream2 memoryStream = new MemoryStream2(data);
            try {
                BinaryReader reader = new BinaryReader(memoryStream);
                HeaderParser parser = new HeaderParser();
                parser.read(reader);

                RectangleF2 bounds = parser.getBounds();
                ImageInfo info = ImageInfo.of(
                        (int) bounds.getLeft(),
                        (int) bounds.getTop(),
                        (int) bounds.getRight(),
                        (int) bounds.getBottom(),
                        (double) parser.getResolution(),
                        (double) parser.getResolution());

                // Falls back to ImageMetadata only when neither width nor height is positive.
                if (info.getWidth() > 0 || info.getHeight() > 0) {
                    return info;
                }
                return getBitmapInfo(data);
            } finally {
                memoryStream.dispose();
            }
        }

        throw new InvalidOperationException("Unexpected image type.");
    }

    /**
     * Decodes through ImageMetadata and truncates its floating-point size to int.
     */
    private static ImageInfo getBitmapInfo(byte[] data) {
        ImageMetadata metadata = new ImageMetadata(data);
        return ImageInfo.of((int) metadata.getSize().getWidth(), (int) metadata.getSize().getHeight(), metadata.getHorizontalResolution(), metadata.getVerticalResolution());
    }

    /**
     * BmpParser supplies the integer bounds and the separate horizontal and vertical resolutions
     * used for EMF data.
     */
    public static ImageInfo getEmfInfo(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            BmpParser parser = new BmpParser();
            parser.read(reader);

            Rectangle2 bounds = parser.getBounds();
            return ImageInfo.of(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom(), parser.getHorizontalResolution(), parser.getVerticalResolution());
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * Skips one 16-bit field, then reads top, left, bottom and right as byte-swapped words.
     */
    public static ImageInfo getPictInfo(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);

            reader.readUInt16(); // picSize

            int top = IntUtils.swapBytes(reader.readUInt16());
            int left = IntUtils.swapBytes(reader.readUInt16());
            int bottom = IntUtils.swapBytes(reader.readUInt16());
            int right = IntUtils.swapBytes(reader.readUInt16());

            // The two resolution arguments receive the frame's width (right - left) and height
            // (bottom - top). For a 0, 0, 640, 480 frame, they are 640 and 480.
            return ImageInfo.of(
                    left,
                    top,
                    right,
                    bottom,
                    MathHelper.toDouble((double) (right - left)),
                    MathHelper.toDouble((double) (bottom - top)));
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * Writes an 11-word, 22-byte header before buffer, matching the 22 bytes that
     * stripPlaceableHeader removes. Only the horizontal dpi is stored; the vertical value is not
     * used.
     */
    public static byte[] buildImageWithInfo(byte[] buffer, ImageInfo imageInfo) {
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            BinaryWriter writer = new BinaryWriter(memoryStream, Encoding2.getDefault());

            // placeable metafile header, the last word is the XOR checksum of the previous ones
            int suffix = 0;
            writer.writeUInt16(0xCDD7);
            suffix ^= 0xCDD7;
            writer.writeUInt16(0x9AC6);
            suffix ^= 0x9AC6;

            writer.writeInt16((short) 0);
            writer.writeInt16((short) imageInfo.getLeft());
            suffix ^= imageInfo.getLeft();
            writer.writeInt16((short) imageInfo.getTop());
            suffix ^= imageInfo.getTop();
            writer.writeInt16((short) imageInfo.getRight());
            suffix ^= imageInfo.getRight();
            writer.writeInt16((short) imageInfo.getBottom());
            suffix ^= imageInfo.getBottom();
            writer.writeInt16((short) (int) imageInfo.getHorizontalDpi());
            suffix ^= (int) imageInfo.getHorizontalDpi();
            writer.writeInt16((short) 0);
            writer.writeInt16((short) 0);
            writer.writeUInt16(suffix);
            writer.write(buffer);
            // The checksum word is the XOR of the two signature words, the four bounds and the
            // dpi. The zero words are left out because XOR with 0 changes nothing.
            return memoryStream.toArray();
        } finally {
            memoryStream.dispose();
        }
    }

    public static byte[] stripPlaceableHeader(byte[] data) {
        if (isPlaceableWmf(data)) {
            // the placeable header takes 22 bytes
            byte[] result = new byte[data.length - 22];
            System.arraycopy(data, 22, result, 0, result.length);
            return result;
        }
        return data;
    }

    /**
     * Takes a complete BMP file and wraps its DIB, without the 14-byte file header, in a stream of
     * records. Each record begins with its own length in 16-bit words; for example, 4L is followed
     * by two more words.
     */
    public static byte[] buildTiffHeader(byte[] data) {
        byte[] bitmapData;
        MemoryStream2 memoryStream = new MemoryStream2(data);
        BinaryReader reader = new BinaryReader(memoryStream);
        new ObjectItem().read(reader);

        DescriptorItem descriptorItem = new DescriptorItem();
        descriptorItem.read(reader);
        // Steps back over the 40 descriptor bytes so the copy below starts at the DIB header. The
        // DIB is data.length - 14 bytes long.
        memoryStream.seek(-40L, 1);

        // Dib size
        bitmapData = new byte[data.length - 14];
        memoryStream.read(bitmapData, 0, bitmapData.length);

        int width = descriptorItem.width;
        int height = descriptorItem.height;

        // size of the record holding the DIB, in 16-bit words
        int imageStreamSize = (bitmapData.length + 26 + 1) / 2;

        // the DIB is wrapped into a minimal metafile
        MemoryStream2 tempStream = new MemoryStream2();
        // imageStreamSize is in words. The 26 bytes are the DIB record's fixed fields: length 4,
        // function 2, raster operation 4, and eight words 16. The + 1 rounds an odd DIB up, so a
        // 1001-byte DIB gives 514 words.
        BinaryWriter writer = new BinaryWriter(tempStream);
        writer.writeUInt16(0x0001);
        writer.writeUInt16(0x0009);
        writer.writeUInt16(0x0300);

        // Total size in words: the 9-word header plus records of 4, 5, 5, 3 and 4 words is 30.
        // Adding the DIB record and the closing 4- and 3-word records gives 37 + imageStreamSize.
        writer.writeUInt32(0x0000001E + imageStreamSize + 4 + 3 & 0xFFFFFFFFL);

        writer.writeUInt16(0);

        // The largest-record field is the DIB record, since it is the only one larger than 5
        // words.
        writer.writeUInt32(imageStreamSize & 0xFFFFFFFFL);
        writer.writeUInt16(0);

        writer.writeUInt32(4L);
        writer.writeUInt16(0x0103);
        writer.writeUInt16(0x0008);
        writer.writeUInt32(5L);
        writer.writeUInt16(0x020b);
        writer.writeUInt16(0x0000);
        writer.writeUInt16(0x0000);
        writer.writeUInt32(5L);

        writer.writeUInt16(0x020c);
        // This record carries the size as height + 1 and width + 1, while the DIB record below
        // carries height and width unchanged.
        writer.writeUInt16(height + 1);
        writer.writeUInt16(width + 1);
        writer.writeUInt32(3L);
        writer.writeUInt16(30);
        writer.writeUInt32(4L);

        writer.writeUInt16(0x0107);
        writer.writeUInt16(0x0004);
        writer.writeUInt32(imageStreamSize & 0xFFFFFFFFL);
        writer.writeUInt16(0x0B41);
        writer.writeUInt32(0x00CC0020L);

        // Height and width each appear twice, each pair followed by two zero words.
        writer.writeUInt16(height);
        writer.writeUInt16(width);

        writer.writeUInt16(0);
        writer.writeUInt16(0);

        writer.writeUInt16(height);
        writer.writeUInt16(width);

        writer.writeUInt16(0);
        writer.writeUInt16(0);

        writer.write(bitmapData);
        if (ArgumentValidator.needsPadding(bitmapData.length)) {
            writer.writeByte((byte) 0x00); // padding alignment
        }

        writer.writeUInt32(4L);
        writer.writeUInt16(0x0127);
        writer.writeUInt16(0xFFFF);

        writer.writeUInt32(3L);
        writer.writeUInt16(0);

        writer.close();
        return tempStream.toArray();
    }

    /**
     * Writes the same header and first four records as buildTiffHeader, with no DIB record. Note
     * the parameter order: height comes first.
     */
    public static byte[] buildBlankTiff(int height, int width) {
        MemoryStream2 memoryStream = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(memoryStream);

        writer.writeUInt16(0x0001);
        writer.writeUInt16(0x0009);
        writer.writeUInt16(0x0300);

        // 26 words = 9 header words + records of 4, 5, 5 and 3 words. The largest record written
        // next is 5 words.
        writer.writeUInt32(26L);

        writer.writeUInt16(0);
        writer.writeUInt32(5L);
        writer.writeUInt16(0);

        writer.writeUInt32(4L);
        writer.writeUInt16(0x0103);
        writer.writeUInt16(0x0008);
        writer.writeUInt32(5L);
        writer.writeUInt16(0x020b);
        writer.writeUInt16(0x0000);
        writer.writeUInt16(0x0000);
        writer.writeUInt32(5L);

        writer.writeUInt16(0x020c);
        writer.writeUInt16(height + 1);
        writer.writeUInt16(width + 1);
        writer.writeUInt32(3L);
        writer.writeUInt16(0);

        writer.close();
        return memoryStream.toArray();
    }

    /**
     * Missing resolution on one axis is copied from the other axis. When both are 0, as with GIF
     * input, DEFAULT_DPI is used for both.
     */
    public static byte[] normalizeDpi(byte[] data) {
        ImageInfo imageInfo = getImageInfo(data);
        SizeF2 dpi = new SizeF2((float) imageInfo.getHorizontalDpi(), (float) imageInfo.getVerticalDpi());
        // The tests use exact float equality, so only a true 0 counts as missing.
        if (dpi.getHeight() == 0 && dpi.getWidth() != 0) {
            dpi = new SizeF2(dpi.getWidth(), dpi.getWidth());
        } else if (dpi.getHeight() != 0 && dpi.getWidth() == 0) {
            dpi = new SizeF2(dpi.getHeight(), dpi.getHeight());
        } else if (dpi.getHeight() == 0 && dpi.getWidth() == 0) {
            dpi = new SizeF2(DEFAULT_DPI, DEFAULT_DPI);
        }
        return renderAtResolution(data, dpi);
    }

    /**
     * The output pixel size is the frame size scaled by TARGET_DPI / dpi. For example, a 1000 by
     * 1000 frame at 96 dpi scales by 3.125 to 3125 by 3125, which fits under the limit at 300.
     */
    public static byte[] renderAtResolution(byte[] data, SizeF2 dpi) {
        byte[] array;
        RasterImage2 image = RasterImage2.load(new MemoryStream2(data));
        try {
            int keepingImageDpi = TARGET_DPI;
            int width, height;
            // halve the resolution until the bitmap fits the pixel limit
            while (true) {
                // Scales are recomputed on each pass from the current keepingImageDpi. A 2000 by
                // 2000 frame at 96 dpi gives 6250 by 6250 at 300, which is too large, and fits as
                // 3125 by 3125 at 150.
                float scaleHeight = keepingImageDpi / dpi.getHeight();
                float scaleWidth = keepingImageDpi / dpi.getWidth();
                width = (int) (image.getFrameBounds().getWidth() * scaleWidth);
                height = (int) (image.getFrameBounds().getHeight() * scaleHeight);

                if (!exceedsPixelLimit(width, height)) break;
                // Integer halving runs 300, 150, 75, 37 and so on down to 0. At 0 the size is 0 by
                // 0, which passes the limit check, so the loop stops there at the latest.
                keepingImageDpi /= 2;
            }

            Bitmap2 bitmap = new Bitmap2(width, height);
            try {
                bitmap.setResolution(keepingImageDpi, keepingImageDpi);
                GraphicsContext graphicsContext = createGraphics(bitmap);
                try {
                    graphicsContext.setInterpolationMode(7);
                    graphicsContext.drawImage(image, 0, 0);
                } finally {
                    graphicsContext.dispose();
                }
                MemoryStream2 memoryStream = new MemoryStream2();
                try {
                    bitmap.save(memoryStream, EncoderOptions.getDefault());
                    array = ArgumentValidator.readAllBytes(memoryStream);
                } finally {
                    memoryStream.dispose();
                }
            } finally {
                bitmap.dispose();
            }
        } finally {
            if (image != null)
                image.dispose();
        }
        return array;
    }

    public static GraphicsContext createGraphics(RasterImage2 image) {
        return GraphicsContext.createPrimary(image);
    }

    /**
     * The long product avoids int overflow for large sizes. The cap is 20 × 1048576 pixels, and
     * the product must be strictly greater than it to fail.
     */
    public static boolean exceedsPixelLimit(int width, int height) {
        return ((long) width * height) > 20971520L;
    }

    /**
     * Divides a per-meter count to give a per-inch count; the BMP and PNG readers use it for
     * resolution.
     */
    static double inchesToMeters(int value) {
        return value / INCHES_PER_METER;
    }

    /**
     * Multiplies a per-inch value back to per-meter and truncates, so 96 gives 3779.
     */
    static int metersToInches(double value) {
        return (int) (value * INCHES_PER_METER);
    }

    private ImageUtils() {
        // empty
    }
}
