/*
 * Recognizes image and metafile formats from their leading bytes, reads pixel size and resolution
 * from their headers, and builds or rewrites bitmap and Windows metafile byte streams. detectType
 * runs the signature checks in a fixed order and yields an integer type code (1 to 8, or 0 for
 * unknown), and typeToName, extensionToType, getInfoByType and isMetafileType all use that same
 * code. getImageInfo chains detection with the matching per-format reader. Most readers open their
 * own MemoryStream2 over the caller's array and dispose it, so the only shared state is the static
 * FORMAT_NAMES table, which serves both extension lookup and PNG chunk recognition. resampleImage
 * re-renders an image to PNG at a resolution limited by a pixel budget.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging3;

import com.belvovio.parser.internal.c.a.p.internal.common.BigEndianReader;
import com.belvovio.parser.internal.c.a.p.internal.xml.BitUtils;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;
import com.belvovio.parser.internal.c.a.p.internal.common.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

public class ImageTools {
    /**
     * Same value as the 96 fallback in getInfoByType and withDefaultResolution, which write the
     * literal rather than reading this field.
     */
    public static final float DEFAULT_DPI = 96.0f;
    /**
     * Same value resampleImage starts from before it halves the resolution.
     */
    public static final int TARGET_DPI = 300;
    /**
     * Inches per meter (1 / 0.0254); dpmToDpi and dpiToDpm repeat this factor as a literal.
     */
    private static final double INCHES_PER_METER = 39.37007874015748d;
    // File extensions followed by the PNG chunk names (IHDR = 11, pHYs = 12, IEND = 13)
    private static final AttributeNames FORMAT_NAMES = new AttributeNames("bmp", "emf", "jpg", "jpeg", "png", "wmf", "pict", "pct", "gif", "tif", "tiff", "IHDR", "pHYs", "IEND");

    /**
     * Returns the code of the first check that matches, using the codes typeToName names: 2 wmf, 1
     * emf, 4 jpeg, 5 png, 6 bmp, 3 pict, 7 gif, 8 tif. Null, empty or unrecognized input gives 0.
     */
    public static int detectType(byte[] buffer) {
        if (buffer != null) {
            if (buffer.length != 0) {
                try {
                    // The order matters because the first match wins, so the WMF and placeable WMF
                    // tests take precedence over every later format.
                    if (isWmf(buffer)) {
                        return 2;
                    } else if (isPlaceableWmf(buffer)) {
                        return 2;
                    } else if (isEmf(buffer)) {
                        return 1;
                    } else if (isJpeg(buffer)) {
                        return 4;
                    } else if (isPng(buffer)) {
                        return 5;
                    } else if (isBmp(buffer)) {
                        return 6;
                    } else if (isPict(buffer)) {
                        return 3;
                    } else if (isGif(buffer)) {
                        return 7;
                    } else if (isTiff(buffer)) {
                        return 8;
                    }
                } catch (RuntimeException unused) {
                    // If any probe throws a RuntimeException, detection stops and reports the
                    // unknown code instead of passing the exception on.
                    return 0;
                }
            }
        }
        // Reached for null, for empty buffers and when no check matched.
        return 0;
    }

    /**
     * Inverse of the codes detectType returns. Code 0 (unknown) and any value outside 1 to 8
     * throw, so callers must test for 0 first.
     */
    public static String typeToName(int imageType) {
        switch (imageType) {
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
                throw new ArgumentException2("Cannot convert image type to string.");
        }
    }

    /**
     * Maps a path's extension to the same type codes detectType uses. The lookup depends on the
     * position of each name in FORMAT_NAMES.
     */
    public static int extensionToType(String str) {
        String extension = PathHelper.getExtension(str);
        // A path with no extension gives the unknown code 0.
        if (!FontNameChecker.hasText(extension)) {
            return 0;
        }
        // The first character of the extension is dropped and the rest is lowercased. For example,
        // ".JPG" becomes "jpg", which is index 2 and maps to type 4, the same code typeToName
        // renders as "jpeg".
        int formatIndex = FORMAT_NAMES.indexOf(StringHelper.toLower(StringHelper.substring(extension, 1)));
        // Indexes 0 to 10 are the file extensions in FORMAT_NAMES; pairs such as jpg/jpeg,
        // pict/pct and tif/tiff share one code. Reordering FORMAT_NAMES changes this mapping.
        switch (formatIndex) {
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
     * Runs detection and then the matching reader. An unknown or metafile buffer falls to
     * getInfoByType's default size.
     */
    public static ImageInfo getImageInfo(byte[] data) {
        return getInfoByType(data, detectType(data));
    }

    public static ImageInfo getInfoByType(byte[] data, int type) {
        switch (type) {
            case 3:
                return readPictInfo(data);
            case 4:
                return readJpegInfo(data);
            case 5:
                return readPngInfo(data);
            case 6:
                return readDibInfo(data);
            case 7:
                return readGifInfo(data);
            case 8:
                return readTiffInfo(data);
            default:
                // EMF (1), WMF (2) and unknown (0) have no reader here and get a fixed 100 by 100
                // size at 96 DPI.
                return ImageInfo.create(100, 100, 96.0d, 96.0d);
        }
    }

    public static boolean isTiff(byte[] data) {
        return ImageMetadata.isTiff(data);
    }

    /**
     * Compares only the first 16-bit word with the marker value; readJpegInfo later skips that
     * word without checking it again.
     */
    public static boolean isJpeg(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            long marker = new BinaryReader(memoryStream).readUInt16() & 65535 & 4294967295L;
            return marker == 55551;
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static boolean isPng(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            // The 8-byte PNG signature is compared as two 32-bit values, and the second read
            // happens only when the first value matches.
            long signature = reader.readUInt32() & 4294967295L;
            if (signature != 1196314761) {
                return false;
            }
            long signature2 = 4294967295L & reader.readUInt32();
            return signature2 == 169478669;
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Accepts a bitmap file only if its headers are self-consistent, so arbitrary data that
     * happens to start with the two signature bytes is rejected.
     */
    public static boolean isBmp(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            if (((reader.readUInt16() & 65535) & 4294967295L) != 19778) {
                return false;
            }
            // Reads the file size, skips a reserved 32-bit field, then reads the pixel data
            // offset.
            long fileSize = reader.readUInt32() & 4294967295L;
            reader.readUInt32();
            long dataOffset = reader.readUInt32() & 4294967295L;
            // A file size of 0 is tolerated; otherwise the pixel data must not start past the end
            // of the file.
            if (fileSize != 0 && dataOffset > fileSize) {
                return false;
            }
            long headerSize = reader.readUInt32() & 4294967295L;
            // A 12-byte header is the short (core) form. Any other size must be at least 16 so
            // that the planes and bit count fields are present.
            boolean isCoreHeader = headerSize == 12;
            if (!isCoreHeader && headerSize < 16) {
                return false;
            }
            // The core form stores width and height as two 16-bit values, read here as one 32-bit
            // word. Other forms use two 32-bit values.
            if (isCoreHeader) {
                reader.readUInt32();
            } else {
                reader.readInt32();
                reader.readInt32();
            }
            long planes = (reader.readUInt16() & 65535) & 4294967295L;
            if (planes != 1) {
                return false;
            }
            long bitCount = (reader.readUInt16() & 65535) & 4294967295L;
            // For example, a header with 1 plane and 24 bits passes, while 2 planes or 12 bits is
            // rejected.
            if (bitCount != 1 && bitCount != 4 && bitCount != 8 && bitCount != 16 && bitCount != 24 && bitCount != 32) {
                return false;
            }
            return true;
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static boolean isGif(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            // Masking with 0xFFFFFF keeps the low three bytes of the first 32-bit read, so only
            // the first three bytes of the buffer are compared.
            return (0xFFFFFF & new BinaryReader(memoryStream).readInt32()) == 4606279;
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static boolean isPict(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            // Picture size and frame rectangle
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            // The sixth word is compared after swapBytes; 273 is accepted on its own, while 17 is
            // accepted only when the following swapped word is 767.
            int version = BitUtils.swapBytes(reader.readUInt16()) & 65535;
            if (version == 273) {
                return true;
            } else if (version != 17) {
                return false;
            } else {
                return ((BitUtils.swapBytes(reader.readUInt16()) & 65535) == 767);
            }
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Reads only 16 bits, so it is true when the first word is 40 and does not look at the upper
     * half of a 32-bit header size.
     */
    public static boolean isDibHeader(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            return ((new BinaryReader(memoryStream).readUInt16() & 65535) & 4294967295L) == 40;
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static boolean isWmf(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            short fileType = reader.readInt16();
            // The first word must be 0 or 1, and the next word must be 9, the same value
            // buildBitmapContainer and buildMetafileHeader write as their second word.
            if (!(fileType == 0 || fileType == 1)) {
                return false;
            } else if (reader.readInt16() != 9) {
                return false;
            } else {
                // Skips a 16-bit, 32-bit, 16-bit and 32-bit field, then requires the final header
                // word to be 0.
                reader.readInt16();
                reader.readInt32();
                reader.readInt16();
                reader.readInt32();
                return (reader.readInt16() == 0);
            }
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static boolean isPlaceableWmf(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            // Compares the first 32 bits with the placeable key that wrapInPlaceableWmf writes as
            // two 16-bit words.
            if (((reader.readUInt32() & 4294967295L) & 4294967295L) != 2596720087L) {
                return false;
            }
            // The word after the key must be 0, which matches the zero handle wrapInPlaceableWmf
            // writes.
            return (reader.readInt16() == 0);
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * True for either metafile layout that detectType reports as type 2.
     */
    public static boolean isWmfOrPlaceable(byte[] data) {
        return isWmf(data) || isPlaceableWmf(data);
    }

    public static boolean isEmf(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            long recordType = (reader.readUInt32() & 4294967295L) & 4294967295L;
            // The first 32-bit value must be 1 before the reader jumps to byte 40 for the
            // signature comparison.
            if (recordType != 1) {
                return false;
            }
            // setPosition jumps straight to byte offset 40 instead of reading the fields in
            // between.
            reader.getBaseStream().setPosition(40L);
            long signature = 4294967295L & reader.readUInt32();
            return signature == 1179469088;
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Codes 1 and 2 are emf and wmf according to typeToName.
     */
    public static boolean isMetafileType(int imageType) {
        return imageType == 2 || imageType == 1;
    }

    public static boolean isMetafile(byte[] data) {
        return isMetafileType(detectType(data));
    }

    /**
     * The reader must be positioned at a 40-byte info header followed by size bytes of header,
     * palette and pixels. A 14-byte file header is put in front of that block and the whole is
     * returned as a bitmap file.
     */
    public static byte[] buildBmpFromStream(BinaryReader binaryReader, int size) {
        int position = (int) binaryReader.getBaseStream().getPosition();
        BitmapInfoHeader bmi = new BitmapInfoHeader();
        bmi.read(binaryReader);
        // The info header was read only to get the palette size, so the reader rewinds and the
        // copy below includes the header bytes.
        binaryReader.getBaseStream().setPosition((long) position);
        // Rejects the size before allocating, so the buffer is never sized from a length the
        // stream cannot supply.
        checkDataSize(binaryReader, size);
        byte[] buffer = new byte[(14 + size)];
        MemoryStream2 memoryStream = new MemoryStream2(buffer);
        try {
            BinaryWriter binaryWriter = new BinaryWriter(memoryStream);
            BitmapFileHeader bitmapFileHeader = new BitmapFileHeader();
            bitmapFileHeader.fileSize = (((long) size) + 14) & 4294967295L;
            // The pixel offset counts the file header (14), a 40-byte info header and the palette;
            // a palette size of 1024 gives 1078.
            bitmapFileHeader.dataOffset = (bmi.getPaletteSize() + 54) & 4294967295L;
            bitmapFileHeader.write(binaryWriter);
            binaryWriter.flush();
            // The copy starts at byte 14, right after the file header that was just flushed into
            // the same buffer.
            binaryReader.read(buffer, 14, size);
            return buffer;
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Unlike buildBmpFromStream, the pixel data need not follow the palette: it starts offset
     * bytes after the info header's position. The output is file header, info header, palette,
     * then size bytes of pixels.
     */
    public static byte[] buildBmpFromStreamWithPalette(BinaryReader binaryReader, int offset, int size) {
        int position = (int) binaryReader.getBaseStream().getPosition();
        BitmapInfoHeader bmi = new BitmapInfoHeader();
        bmi.read(binaryReader);
        // Counts 40 bytes for the info header plus the palette, so the output length is 14 + 40 +
        // palette + size.
        int infoSize = bmi.getPaletteSize() + 40;
        byte[] palette = binaryReader.readBytes(bmi.getPaletteSize());
        // Jumps to the pixel data relative to where the info header began, not to where the
        // palette ended.
        binaryReader.getBaseStream().setPosition((long) (position + offset));
        checkDataSize(binaryReader, size);
        byte[] buffer = new byte[((infoSize + 14) + size)];
        MemoryStream2 memoryStream = new MemoryStream2(buffer);
        try {
            BinaryWriter binaryWriter = new BinaryWriter(memoryStream);
            BitmapFileHeader bitmapFileHeader = new BitmapFileHeader();
            bitmapFileHeader.fileSize = (14 + infoSize + ((long) size)) & 4294967295L;
            bitmapFileHeader.dataOffset = (infoSize + 14) & 4294967295L;
            bitmapFileHeader.write(binaryWriter);
            bmi.write(binaryWriter);
            binaryWriter.writeBytes(palette);
            binaryWriter.flush();
            // The pixels land right after the 14-byte file header, the info header and the
            // palette, at the same offset dataOffset records.
            binaryReader.read(buffer, 14 + infoSize, size);
            return buffer;
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Throws when size is negative or larger than the bytes between the current position and the
     * end of the stream. Zero passes.
     */
    private static void checkDataSize(BinaryReader binaryReader, int size) {
        long available = binaryReader.getBaseStream().getLength() - binaryReader.getBaseStream().getPosition();
        if (size < 0 || (long) size > available) {
            throw new ArgumentException2("Image data size exceeds the available data.");
        }
    }

    /**
     * Builds a 1-bit, single-plane bitmap file with a black and white palette. pixels holds height
     * rows of originalBytesPerRow bytes each, top row first, and each output row is zero-padded.
     * Any other plane count or bit depth throws.
     */
    public static byte[] buildMonochromeBmp(int width, int height, int xppm, int yppm, int planes, int bitPerPixel, int originalBytesPerRow, byte[] pixels) {
        if (planes != 1) {
            throw new ArgumentException2("Expected 1 plane only here.");
        } else if (bitPerPixel != 1) {
            throw new ArgumentException2("Expected 1 bit per pixel only here.");
        } else {
            // 62 bytes cover the file header (14), the info header (40) and two 4-byte palette
            // entries. The pixel area is sized from pixels.length and is checked against the rows
            // below.
            int pixelsSize = 62 + (pixels.length * 2);
            byte[] buffer = new byte[pixelsSize];
            MemoryStream2 memoryStream = new MemoryStream2(buffer);
            try {
                BinaryWriter binaryWriter = new BinaryWriter(memoryStream);
                BitmapFileHeader bitmapFileHeader = new BitmapFileHeader();
                bitmapFileHeader.fileSize = ((long) pixelsSize) & 4294967295L;
                // The pixels start right after the header and the two-entry palette.
                bitmapFileHeader.dataOffset = 62;
                bitmapFileHeader.write(binaryWriter);
                BitmapInfoHeader bitmapInfoHeader = new BitmapInfoHeader();
                bitmapInfoHeader.width = width;
                bitmapInfoHeader.height = height;
                bitmapInfoHeader.planes = planes & 65535;
                bitmapInfoHeader.bitCount = bitPerPixel & 65535;
                bitmapInfoHeader.xPelsPerMeter = xppm;
                bitmapInfoHeader.yPelsPerMeter = yppm;
                bitmapInfoHeader.write(binaryWriter);
                // Two-entry palette: black and white
                binaryWriter.writeInt32(0);
                binaryWriter.writeInt32(16777215);
                binaryWriter.flush();
                // padding is the gap between originalBytesPerRow and
                // FontNameChecker.roundUp(originalBytesPerRow, 4), filled with zeros after each
                // row.
                int padding = FontNameChecker.roundUp(originalBytesPerRow, 4) - originalBytesPerRow;
                int offset = (int) bitmapFileHeader.dataOffset;
                // The products are computed as long so that large dimensions cannot overflow int.
                // The check throws when the rows would read past pixels or write past buffer. A
                // height of 0 or less skips both the check and the row loop.
                if (height > 0 && ((long) height * originalBytesPerRow > pixels.length
                        || (long) offset + (long) height * ((long) originalBytesPerRow + padding) > buffer.length)) {
                    throw new ArgumentException2("Image dimensions do not match the pixel data.");
                }
                // Bitmap rows are stored bottom-up
                for (int row = height - 1; row >= 0; row--) {
                    for (int i = 0; i < originalBytesPerRow; i++) {
                        buffer[offset] = pixels[(row * originalBytesPerRow) + i];
                        offset++;
                    }
                    // Pads each row with zero bytes up to the rounded row length.
                    for (int i2 = 0; i2 < padding; i2++) {
                        buffer[offset] = 0;
                        offset++;
                    }
                }
                return buffer;
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
        }
    }

    /**
     * Expects a full bitmap file. The 14-byte file header is skipped, and width, height and
     * resolution come from the info header.
     */
    public static ImageInfo readDibInfo(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            memoryStream.setPosition(14L);
            BinaryReader binaryReader = new BinaryReader(memoryStream);
            BitmapInfoHeader bmi = new BitmapInfoHeader();
            bmi.read(binaryReader);
            // The header height can be negative, so abs reports a positive row count. Pixels per
            // meter are converted to DPI; for example, 3780 gives about 96.01.
            return ImageInfo.create(bmi.width, MathHelper.abs(bmi.height), dpmToDpi(bmi.xPelsPerMeter), dpmToDpi(bmi.yPelsPerMeter));
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static ImageInfo readGifInfo(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            // Logical screen size follows the 6-byte signature
            memoryStream.setPosition(6L);
            BinaryReader binaryReader = new BinaryReader(memoryStream);
            // The width word comes before the height word. The resolution is reported as 0, 0,
            // which withDefaultResolution replaces with 96.
            return ImageInfo.create(binaryReader.readUInt16() & 65535, binaryReader.readUInt16() & 65535, 0.0d, 0.0d);
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Walks the chunks after the 8-byte signature. IHDR (FORMAT_NAMES index 11) supplies the size,
     * pHYs (12) the resolution, and the walk stops at pHYs, at IEND (13) or at the end of the
     * data. Values not found stay 0.
     */
    public static ImageInfo readPngInfo(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BigEndianReader binaryReader = new BigEndianReader(memoryStream);
            memoryStream.setPosition(8L);
            int height = 0;
            boolean done = false;
            int width = 0;
            double dpiX = 0.0d;
            double dpiY = 0.0d;
            while (!done && memoryStream.getPosition() < memoryStream.getLength()) {
                long chunkLength = binaryReader.readUInt32();
                String chunkType = StringHelper.fromBytes(binaryReader.readBytes(4));
                int chunkIndex = FORMAT_NAMES.indexOf(chunkType);
                // A chunk type that is not at indexes 11 to 13 matches no case and is only
                // skipped.
                if (chunkIndex != 11) {
                    switch (chunkIndex) {
                        case 12: {
                            int ppmX = (int) binaryReader.readUInt32();
                            int ppmY = (int) binaryReader.readUInt32();
                            // The pixels-per-meter values are converted only when the unit byte is
                            // 1. Other units leave the resolution at 0.
                            if (((short) (binaryReader.readByte() & 255)) == 1) {
                                dpiX = dpmToDpi(ppmX);
                                dpiY = dpmToDpi(ppmY);
                            }
                            // The walk stops after pHYs, so a pHYs chunk before IHDR would leave
                            // the size at 0.
                            done = true;
                            break;
                        }
                        case 13:
                            done = true;
                            break;
                    }
                } else {
                    width = binaryReader.readInt32();
                    height = binaryReader.readInt32();
                    // Rewinds the 8 bytes just read so that the common skip below moves past the
                    // whole IHDR data.
                    memoryStream.seek(-8, 1);
                }
                // Skips the chunk data plus its 4-byte CRC, landing on the next chunk's length
                // field. For example, an IHDR of length 13 moves 17 bytes from the chunk type's
                // end.
                memoryStream.seek((4294967295L & chunkLength) + 4, 1);
            }
            return ImageInfo.create(width, height, dpiX, dpiY);
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Walks the segments after the first word, collecting resolution from JFIF or Exif segments.
     * Width and height are read from the first start-of-frame segment. If neither segment gives a
     * resolution, it stays at PointF2.EMPTY.
     */
    public static ImageInfo readJpegInfo(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BigEndianReader binaryReader = new BigEndianReader(memoryStream);
            binaryReader.readUInt16();
            int marker = binaryReader.readUInt16();
            PointF2 resolution = PointF2.EMPTY.copy();
            // Walk the segments up to a start-of-frame marker (0xFFC4 and 0xFFCC are not frames)
            while ((65520 & (marker & 65535)) != 65472 || (marker & 65535) == 65476 || (marker & 65535) == 65484) {
                // A one-element array serves as an out parameter: readJpegSegment may replace
                // element 0, and the result is copied back into resolution.
                PointF2[] resolutionRef = {resolution};
                boolean handled = readJpegSegment(marker, binaryReader, resolutionRef);
                resolutionRef[0].copyTo(resolution);
                if (!handled) {
                    // An unhandled segment is skipped using its length word, which counts its own
                    // 2 bytes. For example, a length of 16 skips 14 more bytes.
                    memoryStream.seek((long) ((binaryReader.readUInt16() & 65535) - 2), 1);
                }
                marker = binaryReader.readUInt16();
            }
            // Skip the segment length and the sample precision
            memoryStream.seek(3L, 1);
            // The frame stores the height before the width, so the height is read first and passed
            // second.
            int frameHeight = binaryReader.readUInt16() & 65535;
            return ImageInfo.create(binaryReader.readUInt16() & 65535, frameHeight, resolution.getX(), resolution.getY());
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * True when the marker was consumed and the stream already sits past the segment. False leaves
     * the length word unread for the caller to skip.
     */
    private static boolean readJpegSegment(int markerSegment, BigEndianReader reader, PointF2[] resolution) {
        if ((markerSegment & 65535) == 65504) {
            readJfifSegment(reader, resolution);
            return true;
        } else if ((markerSegment & 65535) == 65505) {
            readExifSegment(reader, resolution);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the units byte and the two densities 7 bytes after the length word, and turns them
     * into DPI. Units 1 are used as-is, and units other than 1 and 2 leave the resolution
     * unchanged.
     */
    private static void readJfifSegment(BigEndianReader reader, PointF2[] resolution) {
        int segmentLength = reader.readUInt16();
        reader.getBaseStream().seek(7L, 1);
        short units = (short) (reader.readByte() & 255);
        int xdensity = reader.readUInt16();
        int ydensity = reader.readUInt16();
        switch (units) {
            case 1:
                resolution[0] = new PointF2(xdensity & 65535, ydensity & 65535);
                break;
            case 2:
                // Units 2 are per centimeter, so multiplying by 2.54 gives per inch; for example,
                // 118 becomes 299.72.
                resolution[0] = new PointF2((float) (((double) (xdensity & 65535)) * 2.54d), (float) (((double) (ydensity & 65535)) * 2.54d));
                break;
        }
        // The length word, the 7 skipped bytes, the units byte and both densities make 14 bytes,
        // and the length counts its own word. Seeking length - 14 therefore lands at the segment's
        // end.
        reader.getBaseStream().seek((long) ((segmentLength & 65535) - 14), 1);
    }

    private static void readExifSegment(BigEndianReader reader, PointF2[] resolution) {
        // The position is saved before the length word so that the exit seek lands exactly at the
        // segment's end, however far ImageMetadata has read.
        long position = reader.getBaseStream().getPosition();
        int segmentLength = reader.readUInt16();
        if (StringHelper.areEqual(StringHelper.fromBytes(reader.readBytes(6)), "Exif")) {
            ImageMetadata imageMetadata = new ImageMetadata(reader);
            // The resolution is taken only when both axes are positive; otherwise an earlier JFIF
            // value survives.
            if (imageMetadata.getHorizontalResolution() > 0.0d && imageMetadata.getVerticalResolution() > 0.0d) {
                resolution[0] = new PointF2((float) imageMetadata.getHorizontalResolution(), (float) imageMetadata.getVerticalResolution());
            }
        }
        reader.getBaseStream().setPosition((segmentLength & 65535) + position);
    }

    /**
     * Width, height and resolution all come from ImageMetadata parsing the whole buffer.
     */
    public static ImageInfo readTiffInfo(byte[] data) {
        ImageMetadata imageMetadata = new ImageMetadata(data);
        return ImageInfo.create(imageMetadata.getWidth(), imageMetadata.getHeight(), imageMetadata.getHorizontalResolution(), imageMetadata.getVerticalResolution());
    }

    public static ImageInfo readPictInfo(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            BinaryReader binaryReader = new BinaryReader(memoryStream);
            // The first word is skipped. The four words that follow are byte-swapped and read as
            // top, left, bottom and right.
            binaryReader.readUInt16();
            int top = BitUtils.swapBytes(binaryReader.readUInt16()) & 65535;
            int left = BitUtils.swapBytes(binaryReader.readUInt16()) & 65535;
            int bottom = BitUtils.swapBytes(binaryReader.readUInt16()) & 65535;
            int right = BitUtils.swapBytes(binaryReader.readUInt16()) & 65535;
            // For example, top 0, left 0, bottom 480 and right 640 give a 640 by 480 size along
            // with the raw bounds.
            return ImageInfo.createFromBounds(left, top, right, bottom, MathUtils.abs(right - left), MathUtils.abs(bottom - top));
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Puts a 22-byte placeable header (11 words) in front of wmfData, using the bounds and
     * horizontal resolution from info. stripPlaceableHeader removes the same 22 bytes.
     */
    public static byte[] wrapInPlaceableWmf(byte[] wmfData, ImageInfo info) {
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            BinaryWriter binaryWriter = new BinaryWriter(memoryStream, EncodingHelper.getDefaultEncoding());
            // Placeable metafile key, written as two words
            binaryWriter.writeUInt16(52695);
            binaryWriter.writeUInt16(39622);
            // The zero handle word is what isPlaceableWmf requires after the key.
            binaryWriter.writeInt16((short) 0);
            binaryWriter.writeInt16((short) info.getLeft());
            binaryWriter.writeInt16((short) info.getTop());
            binaryWriter.writeInt16((short) info.getRight());
            binaryWriter.writeInt16((short) info.getBottom());
            binaryWriter.writeInt16(TypeHelper.castToInt16(Double.valueOf(info.getHorizontalResolution()), 14));
            // Two zero words fill a 32-bit reserved field, so they drop out of the checksum.
            binaryWriter.writeInt16((short) 0);
            binaryWriter.writeInt16((short) 0);
            // Checksum: XOR of all preceding header words
            binaryWriter.writeUInt16((52695 ^ 39622 ^ info.getLeft() ^ info.getTop() ^ info.getRight() ^ info.getBottom() ^ TypeHelper.castToInt32(info.getHorizontalResolution(), 14)) & 65535);
            binaryWriter.writeBytes(wmfData);
            return memoryStream.toArray();
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static byte[] stripPlaceableHeader(byte[] byPlaceableWmf) {
        if (!isPlaceableWmf(byPlaceableWmf)) {
            return byPlaceableWmf;
        }
        // The result is always exactly 22 bytes shorter; input without the placeable key is
        // returned as the same array.
        byte[] rawWmf = new byte[(byPlaceableWmf.length - 22)];
        SystemArray.copyRange(SystemArray.wrap(byPlaceableWmf), 22, SystemArray.wrap(rawWmf), 0, rawWmf.length);
        return rawWmf;
    }

    // Wraps a bitmap file into a Windows metafile drawing it with a single StretchDIB record
    public static byte[] buildBitmapContainer(byte[] rawBitsAndMask) {
        // rawBitsAndMask must be a complete bitmap file. Its 14-byte file header is dropped, and
        // everything from the info header onward becomes the embedded DIB.
        MemoryStream2 memoryStream2 = new MemoryStream2(rawBitsAndMask);
        BinaryReader binaryReader = new BinaryReader(memoryStream2);
        // The file header is read only to advance past it; the info header is read for width and
        // height, then rewound so that the body begins with it.
        new BitmapFileHeader().read(binaryReader);
        BitmapInfoHeader bmi = new BitmapInfoHeader();
        bmi.read(binaryReader);
        memoryStream2.seek(-40L, 1);
        byte[] body = new byte[(rawBitsAndMask.length - 14)];
        memoryStream2.read(body, 0, body.length);
        // StretchDIB record size in words: 26 bytes of parameters plus the DIB
        int numberOfWords = (body.length + 26 + 1) / 2;
        MemoryStream2 memoryStream = new MemoryStream2();
        BinaryWriter binaryWriter = new BinaryWriter(memoryStream);
        // Header of nine words: two type words, a 32-bit total size in words, a zero word, a
        // 32-bit largest record size, and a zero word.
        binaryWriter.writeUInt16(1);
        binaryWriter.writeUInt16(9);
        binaryWriter.writeUInt16(768);
        // The nine header words plus the records before the bitmap record (4 + 5 + 5 + 3 + 4
        // words) make 30. Adding the bitmap record and the closing records of 4 and 3 words gives
        // the total.
        binaryWriter.writeUInt32((30 + numberOfWords + 4 + 3) & 4294967295L);
        binaryWriter.writeUInt16(0);
        // The bitmap record is the largest record, since every other record here is at most 5
        // words.
        binaryWriter.writeUInt32(numberOfWords & 4294967295L);
        binaryWriter.writeUInt16(0);
        binaryWriter.writeUInt32(4L);
        // Each record below starts with a 32-bit size in words followed by a 16-bit function word
        // and its parameters.
        binaryWriter.writeUInt16(259);
        binaryWriter.writeUInt16(8);
        binaryWriter.writeUInt32(5L);
        binaryWriter.writeUInt16(523);
        binaryWriter.writeUInt16(0);
        binaryWriter.writeUInt16(0);
        binaryWriter.writeUInt32(5L);
        binaryWriter.writeUInt16(524);
        // The record parameters are written height first, then width, each one more than the
        // bitmap size.
        binaryWriter.writeUInt16((bmi.height + 1) & 65535);
        binaryWriter.writeUInt16((bmi.width + 1) & 65535);
        binaryWriter.writeUInt32(3L);
        binaryWriter.writeUInt16(30);
        binaryWriter.writeUInt32(4L);
        binaryWriter.writeUInt16(263);
        binaryWriter.writeUInt16(4);
        binaryWriter.writeUInt32(numberOfWords & 4294967295L);
        // This is the StretchDIB record: its size, function word, 32-bit operation value and eight
        // 16-bit coordinates make the 26 bytes counted in numberOfWords.
        binaryWriter.writeUInt16(2881);
        binaryWriter.writeUInt32(13369376L);
        // Destination height and width, then a zero origin, then the source height, width and zero
        // origin, so the whole bitmap is drawn at its own size.
        binaryWriter.writeUInt16(bmi.height & 65535);
        binaryWriter.writeUInt16(bmi.width & 65535);
        binaryWriter.writeUInt16(0);
        binaryWriter.writeUInt16(0);
        binaryWriter.writeUInt16(bmi.height & 65535);
        binaryWriter.writeUInt16(bmi.width & 65535);
        binaryWriter.writeUInt16(0);
        binaryWriter.writeUInt16(0);
        binaryWriter.writeBytes(body);
        // A padding byte keeps the record a whole number of words, matching the rounded-up
        // numberOfWords.
        if (FontNameChecker.isOdd(body.length)) {
            binaryWriter.writeByte((byte) 0);
        }
        // A 4-word record, then a 3-word record with function 0 that closes the metafile.
        binaryWriter.writeUInt32(4L);
        binaryWriter.writeUInt16(295);
        binaryWriter.writeUInt16(65535);
        binaryWriter.writeUInt32(3L);
        binaryWriter.writeUInt16(0);
        binaryWriter.close();
        return memoryStream.toArray();
    }

    /**
     * Writes only the metafile header and the first four records from buildBitmapContainer, with
     * no bitmap. The header records 26 words in total: 9 header words plus records of 4, 5, 5 and
     * 3 words.
     */
    public static byte[] buildMetafileHeader(int height, int width) {
        MemoryStream2 memoryStream2 = new MemoryStream2();
        BinaryWriter binaryWriter = new BinaryWriter(memoryStream2);
        binaryWriter.writeUInt16(1);
        binaryWriter.writeUInt16(9);
        binaryWriter.writeUInt16(768);
        binaryWriter.writeUInt32(26L);
        binaryWriter.writeUInt16(0);
        // Here the largest record is 5 words.
        binaryWriter.writeUInt32(5L);
        binaryWriter.writeUInt16(0);
        binaryWriter.writeUInt32(4L);
        binaryWriter.writeUInt16(259);
        binaryWriter.writeUInt16(8);
        binaryWriter.writeUInt32(5L);
        binaryWriter.writeUInt16(523);
        binaryWriter.writeUInt16(0);
        binaryWriter.writeUInt16(0);
        binaryWriter.writeUInt32(5L);
        binaryWriter.writeUInt16(524);
        binaryWriter.writeUInt16((height + 1) & 65535);
        binaryWriter.writeUInt16((width + 1) & 65535);
        binaryWriter.writeUInt32(3L);
        // A record with function 0 closes the metafile.
        binaryWriter.writeUInt16(0);
        binaryWriter.close();
        return memoryStream2.toArray();
    }

    /**
     * Fills in a missing resolution before resampling. For example, 72 and 0 becomes 72 and 72, 0
     * and 150 becomes 150 and 150, 0 and 0 becomes 96 and 96, and two nonzero values are kept.
     */
    public static byte[] withDefaultResolution(byte[] originalImage) {
        ImageInfo imageInfo = getImageInfo(originalImage);
        SizeF2 newSize = new SizeF2((float) imageInfo.getHorizontalResolution(), (float) imageInfo.getVerticalResolution());
        if (newSize.getHeight() == 0.0f && newSize.getWidth() != 0.0f) {
            newSize = new SizeF2(newSize.getWidth(), newSize.getWidth());
        } else if (!(newSize.getHeight() == 0.0f || newSize.getWidth() != 0.0f)) {
            newSize = new SizeF2(newSize.getHeight(), newSize.getHeight());
        } else if (newSize.getHeight() == 0.0f && newSize.getWidth() == 0.0f) {
            newSize = new SizeF2(96.0f, 96.0f);
        }
        return resampleImage(originalImage, newSize.copy());
    }

    /**
     * Redraws the image into a new bitmap at up to 300 DPI relative to desiredDpi and returns it
     * PNG-encoded. desiredDpi should have nonzero components, which withDefaultResolution ensures.
     */
    public static byte[] resampleImage(byte[] stream, SizeF2 desiredDpi) {
        ImageBase image = ImageBase.openStream(new MemoryStream2(stream));
        try {
            int targetDpi = 300;
            int targetWidth;
            int targetHeight;
            // Halve the resolution until the bitmap fits into the pixel limit
            while (true) {
                // For example, a 4000 by 3000 image at 72 DPI is about 16667 by 12500 at 300 and
                // 8333 by 6250 at 150, both over the limit. At 75 it is about 4167 by 3125, which
                // fits.
                float scaleY = ((float) targetDpi) / desiredDpi.getHeight();
                float scaleX = ((float) targetDpi) / desiredDpi.getWidth();
                targetWidth = TypeHelper.castToInt32(image.getSize().getWidth() * scaleX, 13);
                targetHeight = TypeHelper.castToInt32(image.getSize().getHeight() * scaleY, 13);
                if (!isTooLarge(targetWidth, targetHeight)) {
                    break;
                }
                // Integer halving goes 300, 150, 75, 37, 18 and so on down to 0, where both
                // targets become 0 and the loop always ends.
                targetDpi /= 2;
            }
            Bitmap3 newImage = new Bitmap3(targetWidth, targetHeight);
            byte[] result;
            try {
                // The output bitmap records the reduced DPI rather than desiredDpi.
                newImage.setResolution(targetDpi, targetDpi);
                Canvas renderer = createRenderer(newImage);
                try {
                    // The renderer is disposed in its own finally before the bitmap is saved.
                    renderer.setInterpolationMode(7);
                    renderer.drawImage(image, 0, 0);
                } finally {
                    if (renderer != null) {
                        renderer.dispose();
                    }
                }
                MemoryStream2 stream2 = new MemoryStream2();
                try {
                    // The bitmap is always encoded as PNG, whatever the input format.
                    newImage.save(stream2, ImageFormat2.getPng());
                    result = FontNameChecker.toByteArray(stream2);
                } finally {
                    if (stream2 != null) {
                        stream2.dispose();
                    }
                }
            } finally {
                if (newImage != null) {
                    newImage.dispose();
                }
            }
            return result;
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    public static Canvas createRenderer(ImageBase image) {
        return Canvas.createCanvas(image);
    }

    /**
     * The product is computed as long so that, for example, 50000 × 50000 (2.5 billion) does not
     * overflow int. The limit is 20 × 1024 × 1024 = 20971520 pixels.
     */
    public static boolean isTooLarge(int targetWidth, int targetHeight) {
        return (long) targetWidth * targetHeight > 20971520L;
    }

    // Converts dots per meter to dots per inch
    public static double dpmToDpi(int dpm) {
        // For example, 3780 gives about 96.01 and 11811 gives about 300.0.
        return ((double) dpm) / 39.37007874015748d;
    }

    // Converts dots per inch to dots per meter
    public static int dpiToDpm(double dpi) {
        // For example, 96 DPI gives 3779.53 before castToInt32 turns it into an int.
        return TypeHelper.castToInt32(39.37007874015748d * dpi, 14);
    }
}
