/*
 * Detects image formats from raw bytes by checking header signatures, reads pixel size and
 * resolution from format headers, and builds or rewraps BMP and WMF byte arrays. detectImageType
 * runs the is* checks in a fixed order and returns an integer type code. getImageSizeByType
 * dispatches on that code to a format-specific reader that returns ImageBounds. Most checks and
 * readers open their own MemoryStream2 over the array and dispose it in finally, so calls share no
 * state beyond the constants and formatTokens. renderPng rasterizes an image to PNG, halving a
 * target resolution until the pixel count fits the limit.
 */
package com.belvovio.parser.internal.imaging3;

import com.belvovio.parser.internal.export.html.engine.internal.metafile.EmfReader;
import com.belvovio.parser.internal.export.html.engine.internal.metafile.PlaceableWmfReader;
import com.belvovio.parser.internal.export.html.engine.internal.metafile.WmfReader;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RasterImage2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RenderCanvas;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.export.html.engine.internal.io.BinaryWriter;
import com.belvovio.parser.internal.export.html.engine.internal.io.MemoryStream2;
import com.belvovio.parser.internal.export.html.engine.internal.io.Stream2;
import com.belvovio.parser.internal.export.html.engine.internal.io.StreamScope;
import com.belvovio.parser.internal.export.html.engine.internal.io.TempPaths;
import com.belvovio.parser.internal.export.html.engine.internal.collections.NameIndex;
import com.belvovio.parser.internal.foundation.BitOps;
import com.belvovio.parser.internal.foundation.EndianReader;
import com.belvovio.parser.internal.export.html.engine.internal.foundation.PixelMath;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.export.html.engine.internal.text.TextEncoding;
import com.belvovio.parser.internal.export.html.engine.system.drawing.ImageFormat;
import com.belvovio.parser.internal.export.html.engine.system.exceptions.InvalidOperationException;

import java.awt.geom.Dimension2D;

/**
 * Image file header reading utilities.
 */
public class ImageHelper {
    /**
     * Number of inches per meter.
     */
    private static final double inchesPerMeter = 39.37007874015748;
    /**
     * Fallback resolution used when an image carries none: the default case of getImageSizeByType
     * and the both-axes-zero case of resizeToDefaultDpi.
     */
    public static final float defaultDpi = 96;
    /**
     * Starting resolution for renderPng, which halves it with integer division while the output
     * would exceed the pixel limit.
     */
    public static final int renderDpi = 300;
    /**
     * Positions 0 to 10 are extension names matched by getTypeForExtension, and positions 11 to 13
     * are PNG chunk names matched by readPngSize. Both switches use these indexes, so inserting or
     * reordering a token silently changes both mappings.
     */
    private static final NameIndex formatTokens = new NameIndex(
            "bmp", "emf", "jpg", "jpeg", "png", "wmf", "pict", "pct", "gif", "tif",
            "tiff", "IHDR", "pHYs", "IEND");

    /**
     * Private, so the class is used only through its static members.
     */
    private ImageHelper() {
    }

    /**
     * Detects the image type code (see getExtensionForType); 0 means unknown.
     */
    public static int detectImageType(byte[] data) {
        // Null or empty input is reported as unknown before any stream is created.
        if (data == null || data.length == 0) {
            return 0;
        }

        // The first matching check wins, so the order decides the code for any buffer that passes
        // more than one check. Both WMF variants map to 2. An exception of the library's own
        // Exception type raised by any check gives 0; other exception types propagate.
        try {
            if (isWmf(data))
                return 2;
            if (isPlaceableWmf(data))
                return 2;
            if (isEmf(data))
                return 1;
            if (isJpeg(data))
                return 4;
            if (isPng(data))
                return 5;
            if (isBmp(data))
                return 6;
            if (isPict(data))
                return 3;
            if (isGif(data))
                return 7;
            // WDP is tested before TIFF, so a buffer that passes both checks gets code 9.
            if (isWdp(data))
                return 9;
            if (isTiff(data))
                return 8;
        } catch (com.belvovio.parser.internal.export.html.engine.system.exceptions.Exception e) {
            return 0;
        }

        return 0;
    }

    /**
     * Inverse of the codes returned by detectImageType. Code 0 (unknown) and any other unlisted
     * value throw, so callers must pass a detected, non-zero code. WDP (9) has a name here, but
     * getTypeForExtension has no token that maps back to it.
     */
    public static String getExtensionForType(int imageType) {
        switch (imageType) {
            case 1:
                return "emf";
            case 2:
                return "wmf";
            case 8:
                return "tif";
            case 3:
                return "pict";
            case 7:
                return "gif";
            case 5:
                return "png";
            case 4:
                return "jpeg";
            case 6:
                return "bmp";
            case 9:
                return "wdp";
            default:
                throw new InvalidOperationException("Cannot convert image type to string.");
        }
    }

    /**
     * The first character of the extracted extension is dropped, and the rest is lowercased before
     * lookup. For example, an extension of ".JPEG" becomes "jpeg", which is index 3 and returns
     * code 4. Unlisted names, including "wdp", give 0.
     */
    public static int getTypeForExtension(String ext) {
        ext = TempPaths.getExtension(ext);
        // No extension at all means the type is unknown.
        if (!StreamUtils.isNotNullOrEmpty(ext))
            return 0;

        // Cases are indexes into formatTokens.
        switch (formatTokens.indexOf(StringHelper.toLowerCase(StringHelper.substring(ext, 1)))) {
            case 0:
                return 6;
            case 1:
                return 1;
            case 5:
                return 2;
            case 6:
            case 7:
                return 3;
            case 4:
                return 5;
            case 2:
            case 3:
                return 4;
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
     * The size is read by the reader chosen from the detected type. Unknown data therefore gets
     * the default bounds, not an exception.
     */
    public static ImageBounds getImageSize(byte[] data) {
        return getImageSizeByType(data, detectImageType(data));
    }

    /**
     * Codes without a reader (0 and 9) get a fixed 100 by 100 bounds at 96 dpi. Unlike
     * detectImageType, this method does not swallow library exceptions: it rethrows them wrapped
     * in RuntimeException.
     */
    public static ImageBounds getImageSizeByType(byte[] data, int type) {
        try {
            switch (type) {
                case 2:
                    return readWmfSize(data);
                case 1:
                    return readEmfSize(data);
                case 3:
                    return readPictSize(data);
                case 6:
                    return readBmpSize(data);
                case 7:
                    return readGifSize(data);
                case 5:
                    return readPngSize(data);
                case 4:
                    return readJpegSize(data);
                case 8:
                    return readTiffSize(data);
                default:
                    return ImageBounds.ofResolution(100, 100, defaultDpi, defaultDpi);
            }
        } catch (com.belvovio.parser.internal.export.html.engine.system.exceptions.Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isTiff(byte[] data) {
        // TIFF detection is delegated to the same reader that readTiffSize and the EXIF path use.
        return TiffMetadataReader.isTiff(data);
    }

    public static boolean isWdp(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            StreamScope binaryReader = new StreamScope(stream);
            // The first four bytes, read as one unsigned 32-bit value, are compared with a fixed
            // signature. Buffers shorter than four bytes depend on how StreamScope handles a short
            // read.
            if (binaryReader.readUInt32() == 29116745) {
                return true;
            }
            return false;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static boolean isJpeg(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            StreamScope binaryReader = new StreamScope(stream);
            // Only the first two bytes are compared, so this test is much looser than the PNG or
            // BMP checks.
            if ((binaryReader.readUInt16() & 0xFFFF) != 55551) {
                return false;
            }
            return true;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static boolean isPng(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            StreamScope binaryReader = new StreamScope(stream);
            // Both 32-bit words must match, which covers the first eight bytes of the buffer.
            if (binaryReader.readUInt32() != 1196314761) {
                return false;
            }
            if (binaryReader.readUInt32() != 169478669) {
                return false;
            }
            return true;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * After the two-byte signature, several header fields are checked for consistency, which cuts
     * down false matches from the short signature alone.
     */
    public static boolean isBmp(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            StreamScope binaryReader = new StreamScope(stream);
            if ((binaryReader.readUInt16() & 0xFFFF) != 19778) {
                return false;
            }
            long fileSize = binaryReader.readUInt32();
            binaryReader.readUInt32(); // reserved
            long dataOffset = binaryReader.readUInt32();
            // A file size of zero skips the offset test. Otherwise the pixel-data offset must not
            // lie past the stated file size; the masks keep both values unsigned.
            if ((fileSize & 0xFFFFFFFFL) != 0 && ((dataOffset & 0xFFFFFFFFL) > (fileSize & 0xFFFFFFFFL))) {
                return false;
            }
            final long coreExpected = 12;
            final long headerExpected = 16;
            long headerSize = binaryReader.readUInt32();
            // A 12-byte core header stores 16-bit dimensions, and any other header must be at
            // least 16 bytes and store 32-bit dimensions. For example, 40 passes and 14 fails.
            // Either way, the reader ends up just before the planes field.
            boolean isCore = headerSize == coreExpected;
            if (isCore == false && (headerSize & 0xFFFFFFFFL) < headerExpected) {
                return false;
            }
            if (isCore) {
                binaryReader.readUInt32(); // width and height (2 bytes each)
            } else {
                binaryReader.readInt32(); // width (4 bytes)
                binaryReader.readInt32(); // height (4 bytes)
            }
            if ((binaryReader.readUInt16() & 0xFFFF) != 1) // count of planes (2 bytes)
            {
                return false;
            }
            int bitCount = (binaryReader.readUInt16() & 0xFFFF); // count of bits per pixel (2 bytes)
            // Only these bit depths are accepted; any other value rejects the buffer.
            if (bitCount != 1 && bitCount != 4 && bitCount != 8 && bitCount != 16 && bitCount != 24 && bitCount != 32) {
                return false;
            }
            return true;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static boolean isGif(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            StreamScope binaryReader = new StreamScope(stream);
            // Four bytes are read, but only the low 24 bits of the value are compared with the
            // three-byte signature.
            return ((binaryReader.readInt32() & 0xFFFFFF) == 0x464947);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static boolean isPict(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            StreamScope binaryReader = new StreamScope(stream);
            // The size word and the four frame words are skipped, leaving the reader at the first
            // word after the 10-byte preamble.
            binaryReader.readUInt16(); // PICT size
            binaryReader.readUInt16(); // picFrame.top
            binaryReader.readUInt16(); // picFrame.left
            binaryReader.readUInt16(); // picFrame.bottom
            binaryReader.readUInt16(); // picFrame.right
            // Words are byte-swapped before comparison, as readPictSize does for the frame, so the
            // constants are written in swapped order. The first form matches on one word; the
            // second form needs the following word as well.
            int word0 = (BitOps.swapUnsignedShortBytes(binaryReader.readUInt16()) & 0xFFFF);
            if (word0 == 0x0111)
                return true;
            if (word0 == 0x0011 && (BitOps.swapUnsignedShortBytes(binaryReader.readUInt16()) & 0xFFFF) == 0x02FF) {
                return true;
            }
            return false;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Only the low 16 bits of the first field are compared with 40. No other header field is
     * validated.
     */
    public static boolean isDibHeader(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            StreamScope reader = new StreamScope(stream);
            if ((reader.readUInt16() & 0xFFFF) != 40) {
                return false;
            }
            return true;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Requires a type of 0 or 1 and a header size of 9, skips the version, size, object count and
     * max-record fields, and requires the final 16-bit field to be zero. That is 18 bytes in
     * total.
     */
    public static boolean isWmf(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            StreamScope reader = new StreamScope(stream);
            short fileType = reader.readInt16();
            if (fileType != 0 && fileType != 1) {
                return false;
            }
            short headerSize = reader.readInt16();
            if (headerSize != 9) {
                return false;
            }
            reader.readInt16(); // version
            reader.readInt32(); // fileSize
            reader.readInt16(); // numOfObjects
            reader.readInt32(); // maxRecord
            if (reader.readInt16() != 0)
                return false;
            return true;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Requires the 32-bit key, then a 16-bit handle of zero, which is the hmf value that
     * writePlaceableWmf writes.
     */
    public static boolean isPlaceableWmf(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            StreamScope reader = new StreamScope(stream);
            if ((reader.readUInt32() & 0xFFFFFFFFL) != 2596720087L) {
                return false;
            }
            if (reader.readInt16() != 0) {
                return false;
            }
            return true;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static boolean isAnyWmf(byte[] data) {
        return isWmf(data) || isPlaceableWmf(data);
    }

    /**
     * The first record type must be 1. The reader then jumps to absolute offset 40, where the
     * 32-bit signature field is compared, so at least 44 bytes are needed.
     */
    public static boolean isEmf(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            StreamScope reader = new StreamScope(stream);
            if ((reader.readUInt32() & 0xFFFFFFFFL) != 1L) {
                return false;
            }
            reader.getBaseStream().setPosition(40L);
            if ((reader.readUInt32() & 0xFFFFFFFFL) != 1179469088L) {
                return false;
            }
            return true;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static boolean isMetafileType(int type) {
        // Codes 2 (WMF) and 1 (EMF) from detectImageType count as metafiles.
        return type == 2 || type == 1;
    }

    public static boolean isMetafile(byte[] data) {
        return isMetafileType(detectImageType(data));
    }

    /**
     * Returns 3 for EMF without EMF+ records, 4 for EMF+ only, 5 for EMF+ dual and 0 otherwise.
     */
    public static int getEmfPlusKind(byte[] emfData) {
        // The header record's size, at bytes 4 to 7, is used to seek to the record that follows
        // it. That record must have type 70, and its next two 32-bit fields are skipped before the
        // marker is compared. After the marker, a 16-bit type of 0x4001 is required, and bit 0 of
        // the next word chooses the result. For example, flags 0x0001 give 5 and 0x0000 give 4.
        if (isEmf(emfData)) {
            MemoryStream2 stream = new MemoryStream2(emfData);
            try {
                StreamScope reader = new StreamScope(stream);
                reader.readUInt32(); // record type (0x01)
                long size = reader.readUInt32();
                reader.getBaseStream().setPosition(size);
                if ((reader.readUInt32() & 0xFFFFFFFFL) != 70L)
                    return 3;
                reader.readInt32();
                reader.readInt32();
                if (reader.readInt32() == 0x2B464D45) // "EMF+"
                {
                    if ((reader.readUInt16() & 0xFFFF) != 0x4001)
                        return 3;
                    return ((reader.readUInt16() & 0xFFFF) & 1) == 1
                            ? 5
                            : 4;
                }
                return 3;
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Kinds here are a separate scheme from the detectImageType codes: 1 is plain WMF, 2 is
     * placeable WMF, 3 to 5 come from getEmfPlusKind, and 0 is anything else.
     */
    public static int getMetafileKind(byte[] data) {
        if (isWmf(data))
            return 1;
        if (isPlaceableWmf(data))
            return 2;

        return getEmfPlusKind(data);
    }

    /**
     * Detects metafile kind from a Stream (first 512 bytes).
     */
    public static int detectKindFromStream(Stream2 stream) {
        // The stream is rewound first, and it is left positioned after the bytes read, not
        // restored.
        stream.setPosition(0L);
        // Only these bytes are examined, so getEmfPlusKind can see the record after the EMF header
        // only if it starts within them.
        byte[] header = StreamUtils.readBytes(stream, 512);
        return getMetafileKind(header);
    }

    /**
     * Wraps DIB image data as a BMP file by adding BitmapFileHeader.
     */
    public static byte[] wrapAsBitmap(StreamScope reader, int dibLength) {
        // The reader must be at the start of the DIB. The info header is parsed only to learn the
        // palette size, then the position is restored so the whole DIB, header included, is
        // copied.
        int start = (int) reader.getBaseStream().getPosition();

        BitmapInfoHeader2 bmi = new BitmapInfoHeader2();
        bmi.read(reader);
        reader.getBaseStream().setPosition(start);

        // A 14-byte file header is prepended. For example, a 1000-byte DIB gives a 1014-byte
        // array.
        byte[] result = new byte[14 + dibLength];
        MemoryStream2 ms = new MemoryStream2(result);
        try {
            BinaryWriter writer = new BinaryWriter(ms);

            BitmapFileHeader bfh = new BitmapFileHeader();
            bfh.fileSize = 14 + dibLength;
            // 54 is the 14-byte file header plus a 40-byte info header, so this offset assumes a
            // 40-byte info header. For example, a 1024-byte palette gives an offset of 1078.
            bfh.dataOffset = 54 + bmi.getPaletteSize();
            bfh.write(writer);
            writer.flush();

            // The DIB lands right after the file header, and the reader is left just past it.
            reader.read(result, 14, dibLength);
            return result;
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /**
     * Wraps a bitmap with memory pointer (skipping header and palette to pixel
     * data address).
     */
    public static byte[] wrapRasterAsBitmap(StreamScope reader, int imageDataPtr, int imageData) {
        // imageDataPtr is measured from the start of the info header to the pixel data. The output
        // is a contiguous BMP: file header, rewritten info header, copied palette, then imageData
        // pixel bytes.
        int pos = (int) reader.getBaseStream().getPosition();

        BitmapInfoHeader2 bmi = new BitmapInfoHeader2();
        bmi.read(reader);
        // Assumes a 40-byte info header; the palette size is included so headerSize covers
        // everything before the pixels.
        int headerSize = 40 + bmi.getPaletteSize();
        byte[] palette = reader.readBytes(bmi.getPaletteSize());
        // Seeking relative to the saved start skips any bytes between the palette and the pixels.
        reader.getBaseStream().setPosition(pos + imageDataPtr);

        byte[] result = new byte[14 + headerSize + imageData];
        MemoryStream2 ms = new MemoryStream2(result);
        try {
            BinaryWriter writer = new BinaryWriter(ms);

            BitmapFileHeader bfh = new BitmapFileHeader();
            bfh.fileSize = 14 + headerSize + imageData;
            // For example, a two-entry palette of 8 bytes gives 40 + 8 = 48 for headerSize and 14
            // + 48 = 62 for the offset.
            bfh.dataOffset = 14 + headerSize;
            bfh.write(writer);

            bmi.write(writer);
            writer.write(palette);
            writer.flush();

            reader.read(result, 14 + headerSize, imageData);
            return result;
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /**
     * Creates a monochrome BMP from raw pixel data.
     */
    public static byte[] createMonochromeBitmap(int width, int height, int hDPI, int vDPI, int numPlanes,
                                                int bitPerPixel, int scanWidth, byte[] pixelData) {
        // Only single-plane, 1-bit data is handled; anything else throws before any allocation.
        if (numPlanes != 1) throw new InvalidOperationException("Expected 1 plane only here.");
        if (bitPerPixel != 1) throw new InvalidOperationException("Expected 1 bit per pixel only here.");

        // BMP rows are padded to a multiple of four bytes. For example, a scanWidth of 5 becomes
        // 8, giving 3 padding bytes per row.
        int paddedScanWidth = StreamUtils.roundUp(scanWidth, 4);
        // File header, info header and a two-entry palette take 62 bytes.
        byte[] result = new byte[62 + paddedScanWidth * height];
        MemoryStream2 ms = new MemoryStream2(result);
        try {
            BinaryWriter writer = new BinaryWriter(ms);

            BitmapFileHeader bfh = new BitmapFileHeader();
            bfh.fileSize = result.length;
            bfh.dataOffset = 62L;
            bfh.write(writer);

            BitmapInfoHeader2 bmi = new BitmapInfoHeader2();
            bmi.width = width;
            bmi.height = height;
            bmi.planes = numPlanes;
            bmi.bitCount = bitPerPixel;
            bmi.xPelsPerMeter = hDPI;
            bmi.yPelsPerMeter = vDPI;
            bmi.write(writer);

            // Two palette entries: index 0 gets color value 0 and index 1 gets 0x00FFFFFF, so set
            // bits select the second entry.
            writer.writeInt32(0x00000000);
            writer.writeInt32(0x00FFFFFF);
            writer.flush();

            int padding = paddedScanWidth - scanWidth;
            int dest = (int) (bfh.dataOffset & 0xFFFFFFFFL);

            // Source rows are written last to first because the BMP is stored bottom-up with a
            // positive height. pixelData must hold at least scanWidth times height bytes, read row
            // by row from the top.
            for (int y = height - 1; y >= 0; y--) {
                for (int x = 0; x < scanWidth; x++) {
                    result[dest] = pixelData[y * scanWidth + x];
                    dest++;
                }
                for (int a = 0; a < padding; a++) {
                    result[dest] = 0;
                    dest++;
                }
            }
            return result;
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    public static ImageBounds readBmpSize(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            // Skips the 14-byte file header so the info header is read directly.
            stream.setPosition(14L); // Skip bitmap file header
            StreamScope reader = new StreamScope(stream);

            BitmapInfoHeader2 header = new BitmapInfoHeader2();
            header.read(reader);

            // A negative height marks a top-down bitmap, so its absolute value is used.
            // Pixels-per-meter values are converted to per-inch; for example, 3780 becomes about
            // 96.01.
            return ImageBounds.ofResolution(
                    header.width,
                    FloatMath.abs(header.height),
                    pixelsToMeters(header.xPelsPerMeter),
                    pixelsToMeters(header.yPelsPerMeter));
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static ImageBounds readGifSize(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            // Width and height are the two 16-bit fields starting at offset 6.
            stream.setPosition(6L);
            StreamScope reader = new StreamScope(stream);
            final int width = (reader.readUInt16() & 0xFFFF);
            final int height = (reader.readUInt16() & 0xFFFF);
            // No dpi data available in GIFs.
            return ImageBounds.ofResolution(width, height, 0, 0);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Walks chunks after the 8-byte signature. Each chunk is a 4-byte length, a 4-byte type, the
     * data, then a 4-byte CRC. Width and height come from IHDR. Resolution comes from pHYs only
     * when its unit byte is 1 (per meter); otherwise both values stay 0. The walk stops at pHYs,
     * IEND or the end of the stream.
     */
    public static ImageBounds readPngSize(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            EndianReader reader = new EndianReader(stream);
            final int signatureLength = 8;
            stream.setPosition(signatureLength);

            int width = 0;
            int height = 0;
            double dpiX = 0;
            double dpiY = 0;

            boolean finished = false;
            // Chunks that are not recognized fall through the switch and are skipped by the common
            // seek below.
            while (!finished && stream.getPosition() < stream.getLength()) {
                final long chunkLength = reader.readUInt32();
                final String chunkType = StringHelper.fromBytes(reader.readBytes(4));
                switch (formatTokens.indexOf(chunkType)) {
                    case 12: // pHYs
                    {
                        int xPixelsPerUnit = (int) (reader.readUInt32() & 0xFFFFFFFFL);
                        int yPixelsPerUnit = (int) (reader.readUInt32() & 0xFFFFFFFFL);
                        int specifierNibble = (reader.readByte() & 0xFF);
                        if (specifierNibble == 1) {
                            dpiX = pixelsToMeters(xPixelsPerUnit);
                            dpiY = pixelsToMeters(yPixelsPerUnit);
                        }

                        // Reaching pHYs ends the walk, so chunks after it, including any later
                        // IHDR, are never read.
                        finished = true;
                        break;
                    }
                    case 11: // IHDR
                    {
                        width = (int) reader.readInt32();
                        height = (int) reader.readInt32();

                        // Step back so the chunk skip below starts from the chunk data.
                        stream.seek(-8L, 1);
                        break;
                    }
                    case 13: // IEND
                        finished = true;
                        break;
                }
                // Skips the rest of the data plus the 4-byte CRC, which assumes the reader sits at
                // the start of the chunk data.
                stream.seek((chunkLength & 0xFFFFFFFFL) + 4, 1);
            }
            return ImageBounds.ofResolution(width, height, dpiX, dpiY);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Walks segments after the start marker until a frame header is reached, meaning a marker in
     * 0xFFC0 to 0xFFCF other than 0xFFC4 and 0xFFCC. Along the way, density is taken from JFIF or
     * EXIF segments; a later segment can overwrite an earlier value. If neither supplies a
     * density, both values stay as created by the factory.
     */
    public static ImageBounds readJpegSize(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            EndianReader reader = new EndianReader(stream);
            reader.readUInt16(); // should always start with the SOI marker

            int marker = reader.readUInt16();
            PointF2 imageDpi = PointF2.Factory.create();

            while ((marker & 0xFFFF & 0xFFF0) != 0xFFC0 || (marker & 0xffff) == 0xFFC4 || (marker & 0xffff) == 0xFFCC) {
                // The one-element array lets the helper replace the PointF2; its value is then
                // copied back into imageDpi.
                PointF2[] imageDpiHolder = new PointF2[]{imageDpi};
                boolean dpiRead = readJpegSegment(marker, reader, imageDpiHolder);
                imageDpiHolder[0].copyTo(imageDpi);
                // Segments the helpers did not consume are skipped by their length, which counts
                // its own two bytes. For example, a length of 16 means seeking 14.
                if (!dpiRead) {
                    // Skip the current marker data
                    int markerLength = (reader.readUInt16() & 0xffff);
                    stream.seek(markerLength - 2, 1);
                }

                marker = reader.readUInt16();
            }

            // Skips the 2-byte segment length and the 1-byte precision. The frame header stores
            // height before width.
            stream.seek(3L, 1);
            int height = (reader.readUInt16() & 0xffff);
            int width = (reader.readUInt16() & 0xffff);

            return ImageBounds.ofResolution(width, height, imageDpi.getX(), imageDpi.getY());
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Returning true tells the caller that the whole segment has been consumed, so the caller must
     * not skip it again.
     */
    private static boolean readJpegSegment(int marker, EndianReader reader, PointF2[] imageDpiHolder) {
        if ((marker & 0xffff) == 0xFFE0) { // JFIF marker, more DPI data
            readJfifDensity(reader, imageDpiHolder);
            return true;
        } else if ((marker & 0xffff) == 0xFFE1) { // EXIF data, has DPI data
            readExifResolution(reader, imageDpiHolder);
            return true;
        }

        return false;
    }

    private static void readJfifDensity(EndianReader reader, PointF2[] imageDpiHolder) {
        // 14 counts everything read in this method: the 2-byte length, 7 identifier and version
        // bytes, 1 unit byte and two 2-byte densities. The final seek therefore lands at the end
        // of the segment.
        int markerLength = reader.readUInt16();
        reader.getBaseStream().seek(7L, 1); // JFIF id and version
        short units = (short) (reader.readByte() & 0xFF);
        int xdensity = reader.readUInt16();
        int ydensity = reader.readUInt16();
        // Unit 0 or any unknown unit leaves the earlier dpi untouched. Unit 2 converts
        // per-centimeter values; for example, 38 becomes 96.52.
        switch (units) {
            case 0:
                // No units: no aspect ratio
                break;
            case 1:
                // DPI units
                imageDpiHolder[0] = new PointF2(xdensity, ydensity);
                break;
            case 2:
                // DPCm units
                final double centimetersPerInch = 2.54;
                imageDpiHolder[0] = new PointF2((float) ((xdensity & 0xffff) * centimetersPerInch), (float) ((ydensity & 0xffff) * centimetersPerInch));
                break;
        }

        // Skip the rest of the segment
        reader.getBaseStream().seek((markerLength & 0xffff) - 14, 1);
    }

    private static void readExifResolution(EndianReader reader, PointF2[] imageDpiHolder) {

        // Remember the start so the position can be restored after the TIFF reader.
        long startRead = reader.getBaseStream().getPosition();
        // The length counts its own two bytes, so startRead plus the length is the end of the
        // segment, whatever the TIFF reader consumed.
        int markerLength = reader.readUInt16();

        String chars = StringHelper.fromBytes(reader.readBytes(6));
        if (StringHelper.areEqual(chars, "Exif")) {
            // The TIFF reader starts right after the 6-byte identifier. Its values replace the dpi
            // only when both are positive.
            TiffMetadataReader exifReader = new TiffMetadataReader(reader);
            if (exifReader.getDpiX() > 0 && exifReader.getDpiY() > 0) {
                imageDpiHolder[0] = new PointF2(
                        (float) exifReader.getDpiX(),
                        (float) exifReader.getDpiY());
            }
        }

        // Skip other data.
        reader.getBaseStream().setPosition((startRead + (markerLength & 0xffff)));
    }

    public static ImageBounds readTiffSize(byte[] data) {
        // Size and resolution both come from the TIFF metadata reader.
        TiffMetadataReader reader = new TiffMetadataReader(data);
        return ImageBounds.ofResolution(
                reader.getWidth(),
                reader.getHeight(),
                reader.getDpiX(),
                reader.getDpiY());
    }

    public static ImageBounds readWmfSize(byte[] data) {
        // Plain WMF is measured by WmfReader, and placeable WMF by its header. Any other data
        // throws, so this suits only code-2 data.
        if (isWmf(data)) {
            // Read size from WMF that has no placeable metafile header.
            return readFallbackSize(data);
        } else if (isPlaceableWmf(data)) {
            // Read size from WMF that has placeable metafile header.
            MemoryStream2 stream = new MemoryStream2(data);
            try {
                StreamScope binaryReader = new StreamScope(stream);
                PlaceableWmfReader pmr = new PlaceableWmfReader();
                pmr.read(binaryReader);

                Rectangle3 frame = pmr.getBounds().toRectangle();

                // The frame edges are truncated to int, and the header's units-per-inch value
                // serves as the resolution on both axes.
                ImageBounds ib = ImageBounds.ofBoundsWithDpi((int) frame.getLeft(), (int) frame.getTop(), (int) frame.getRight(), (int) frame.getBottom(), pmr.getUnitsPerInch(), pmr.getUnitsPerInch());

                // The fallback runs only when both extents are non-positive; if either one is
                // positive, the header result is kept.
                if (ib.getWidth() <= 0 && ib.getHeight() <= 0) {
                    // Try reading another way.
                    ib = readFallbackSize(data);
                }

                return ib;
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }

        } else {
            throw new InvalidOperationException("Unexpected image type.");
        }
    }

    private static ImageBounds readFallbackSize(byte[] data) {
        // WmfReader works from the whole array rather than from a stream opened here.
        WmfReader wmr = new WmfReader(data);
        return ImageBounds.ofResolution(
                (int) wmr.getSize().getWidth(),
                (int) wmr.getSize().getHeight(),
                wmr.getDpiX(),
                wmr.getDpiY());
    }

    public static ImageBounds readEmfSize(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {

            StreamScope reader = new StreamScope(stream);
            EmfReader headerReader = new EmfReader();
            headerReader.read(reader);
            Rectangle2 frame = headerReader.getBounds().toRectangle();
            // Bounds and both resolutions come straight from the EMF header reader.
            return ImageBounds.ofBoundsWithDpi(frame.getLeft(), frame.getTop(), frame.getRight(), frame.getBottom(), headerReader.getDpiX(), headerReader.getDpiY());
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static ImageBounds readPictSize(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            StreamScope reader = new StreamScope(stream);
            reader.readUInt16(); // pictSize

            // Frame words are byte-swapped as in isPict. Resolution is derived from each extent by
            // PixelMath.resolutionFor.
            int top = BitOps.swapUnsignedShortBytes(reader.readUInt16()) & 0xFFFF;
            int left = BitOps.swapUnsignedShortBytes(reader.readUInt16()) & 0xFFFF;
            int bottom = BitOps.swapUnsignedShortBytes(reader.readUInt16()) & 0xFFFF;
            int right = BitOps.swapUnsignedShortBytes(reader.readUInt16()) & 0xFFFF;

            return ImageBounds.ofBoundsWithDpi(
                    left,
                    top,
                    right,
                    bottom,
                    PixelMath.resolutionFor(right - left),
                    PixelMath.resolutionFor(bottom - top));
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Writes a placeable wrap header for a metafile.
     *
     * @param metaFileData The metafile, WITHOUT placeable meta header, to write.
     * @param frame        The bounds of the meta header.
     */
    public static byte[] writePlaceableWmf(byte[] metaFileData, ImageBounds frame) {
        // Builds a 22-byte header (4-byte key, hmf, four bounds, inch, two reserved words,
        // checksum) followed by the metafile bytes unchanged. The checksum is the XOR of the ten
        // words before it; hmf and the reserved words are zero, so leaving them out of the XOR
        // does not change it.
        MemoryStream2 stream = new MemoryStream2();
        try {
            BinaryWriter writer = new BinaryWriter(stream, TextEncoding.getAscii());

            int checksum = 0;

            // Record:
            writer.writeUInt16(0xCDD7); // key, low word
            checksum ^= 0xCDD7;
            writer.writeUInt16(0x9AC6); // key, high word
            checksum ^= 0x9AC6;

            writer.writeInt16((short) 0); // hmf = 0
            writer.writeInt16((short) frame.getLeft()); // l_left
            checksum ^= frame.getLeft();
            writer.writeInt16((short) frame.getTop()); // r_top
            checksum ^= frame.getTop();
            writer.writeInt16((short) frame.getRight()); // r_right
            checksum ^= frame.getRight();
            writer.writeInt16((short) frame.getBottom()); // r_bottom
            checksum ^= frame.getBottom();
            // Only the horizontal resolution is stored, truncated to int; the vertical one is not
            // written.
            writer.writeInt16((short) (int) frame.getHorizontalResolution()); // inches
            checksum ^= (int) frame.getHorizontalResolution();
            writer.writeInt16((short) 0); // reserved[0]
            writer.writeInt16((short) 0); // reserved[1]
            writer.writeUInt16(checksum);

            // End record:
            writer.write(metaFileData);

            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static byte[] stripPlaceableHeader(byte[] data) {
        if (isPlaceableWmf(data)) {
            // Matches the 22 bytes that writePlaceableWmf produces.
            final int headerSize = 22; // See source of writePlaceableWmf function.
            // Arrays that pass the key check but are shorter than a header are returned unchanged,
            // not truncated.
            if (data.length < headerSize) {
                return data;
            }
            byte[] stripped = new byte[data.length - headerSize];
            Buffers.copy(Buffers.asArray(data), headerSize, Buffers.asArray(stripped), 0, stripped.length);

            return stripped;
        }

        // No placeable header or unknown to us: return original
        return data;
    }

    /**
     * Wraps BMP image data as a WMF file drawing it with a META_DIBSTRETCHBLT record.
     */
    public static byte[] wrapAsWmf(byte[] bmpData) {
        // Both headers are parsed only to learn width and height. The seek back of 40 assumes a
        // 40-byte info header and returns to its start, so dibData is everything after the 14-byte
        // file header.
        MemoryStream2 stream = new MemoryStream2(bmpData);
        StreamScope bmpReader = new StreamScope(stream);

        BitmapFileHeader bfh = new BitmapFileHeader();
        bfh.read(bmpReader);

        BitmapInfoHeader2 bmi = new BitmapInfoHeader2();
        bmi.read(bmpReader);

        stream.seek(-40L, 1);
        byte[] dibData = new byte[bmpData.length - 14];
        stream.read(dibData, 0, dibData.length);

        // Record size in 16-bit words.
        int recordSize = (dibData.length + 26 + 1) / 2;

        MemoryStream2 ms = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(ms);

        // Header
        writer.writeUInt16(1); // Type (memory)
        writer.writeUInt16(9); // Header size
        writer.writeUInt16(0x0300); // Version

        // File size
        writer.writeUInt32((long) (30 + recordSize + 4 + 3));

        writer.writeUInt16(0); // Number of objects
        // The blit record is always the largest record, so its size is the maximum.
        writer.writeUInt32((long) recordSize); // Maxrecord
        writer.writeUInt16(0); // NumOfParams

        // META_SETMAPMODE (MM_ANISOTROPIC)
        writer.writeUInt32(4L);
        writer.writeUInt16(0x0103);
        writer.writeUInt16(8);

        // META_SETWINDOWORG
        writer.writeUInt32(5L);
        writer.writeUInt16(0x020B);
        writer.writeUInt16(0);
        writer.writeUInt16(0);

        // META_SETWINDOWEXT
        writer.writeUInt32(5L);
        writer.writeUInt16(0x020C);
        // Height is written before width, and each extent is one larger than the bitmap.
        writer.writeUInt16(bmi.height + 1);
        writer.writeUInt16(bmi.width + 1);

        // META_SAVEDC
        writer.writeUInt32(3L);
        writer.writeUInt16(0x001E);

        // META_SETSTRETCHBLTMODE
        writer.writeUInt32(4L);
        writer.writeUInt16(0x0107);
        writer.writeUInt16(4);

        // META_DIBSTRETCHBLT with SRCCOPY
        writer.writeUInt32((long) recordSize);
        writer.writeUInt16(0x0B41);
        writer.writeUInt32(0x00CC0020L);
        // Parameters run in this order: source height and width, then source y and x, then
        // destination height and width, then destination y and x.
        writer.writeUInt16(bmi.height); // src height
        writer.writeUInt16(bmi.width); // src width
        writer.writeUInt16(0); // src y location
        writer.writeUInt16(0); // src x location
        writer.writeUInt16(bmi.height); // DestHeight
        writer.writeUInt16(bmi.width); // DestWidth
        writer.writeUInt16(0); // dest y location
        writer.writeUInt16(0); // dest x location
        writer.write(dibData);

        // Word boundary
        if (StreamUtils.isOdd(dibData.length)) {
            writer.write((byte) 0);
        }

        // META_RESTOREDC
        writer.writeUInt32(4L);
        writer.writeUInt16(0x0127);
        // A value of -1 restores the state saved by the META_SAVEDC record above.
        writer.writeUInt16(0xFFFF);

        // META_EOF
        writer.writeUInt32(3L);
        writer.writeUInt16(0);
        writer.close();

        return ms.toArray();
    }

    public static byte[] createEmptyWmf(int width, int height) {
        MemoryStream2 ms = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(ms);

        // Header
        writer.writeUInt16(1); // Type (memory)
        writer.writeUInt16(9); // Header size
        writer.writeUInt16(0x0300); // Version
        // 26 words: the 9-word header plus records of 4, 5, 5 and 3 words.
        writer.writeUInt32(26L); // File size
        writer.writeUInt16(0); // Number of objects
        // The 5-word window records are the largest records in this file.
        writer.writeUInt32(5L); // Maxrecord
        writer.writeUInt16(0); // NumOfParams

        // META_SETMAPMODE (MM_ANISOTROPIC)
        writer.writeUInt32(4L);
        writer.writeUInt16(0x0103);
        writer.writeUInt16(8);

        // META_SETWINDOWORG
        writer.writeUInt32(5L);
        writer.writeUInt16(0x020B);
        writer.writeUInt16(0);
        writer.writeUInt16(0);

        // META_SETWINDOWEXT
        writer.writeUInt32(5L);
        writer.writeUInt16(0x020C);
        // As in wrapAsWmf, height is written before width and each is one larger than the
        // requested size.
        writer.writeUInt16(height + 1);
        writer.writeUInt16(width + 1);

        // META_EOF
        writer.writeUInt32(3L);
        writer.writeUInt16(0);
        writer.close();

        return ms.toArray();
    }

    public static byte[] resizeToDefaultDpi(byte[] data) {
        // A missing resolution on one axis is copied from the other, and when both are missing 96
        // is used. For example, GIF data always reports 0 and 0, so it ends up at 96 by 96. This
        // keeps renderPng from dividing by zero.
        ImageBounds size = getImageSize(data);
        Size2 dpi = new Size2((float) size.getHorizontalResolution(), (float) size.getVerticalResolution());
        if ((dpi.getHeight()) == 0 && (dpi.getWidth()) != 0) {
            dpi = new Size2(dpi.getWidth(), dpi.getWidth());
        } else if ((dpi.getHeight()) != 0 && (dpi.getWidth()) == 0) {
            dpi = new Size2(dpi.getHeight(), dpi.getHeight());
        } else if ((dpi.getHeight()) == 0 && (dpi.getWidth()) == 0) {
            dpi = new Size2(defaultDpi, defaultDpi);
        }
        return renderPng(data, dpi.copy());
    }

    /**
     * The width is scaled by resultDpi over the width entry of dpi, and the height by resultDpi
     * over the height entry. For example, 2000 by 1500 at 96 dpi gives 6250 by 4687 at 300, which
     * is over the limit; at 150 it gives 3125 by 2343, which fits. With positive dpi the loop ends
     * by the time resultDpi reaches 0, because the size then becomes 0.
     */
    public static byte[] renderPng(byte[] data, Size2 dpi) {
        // Load the image as a raster image.
        RasterImage2 loadedImage = RasterImage2.openStream(new MemoryStream2(data));
        try {
            int resultDpi = renderDpi;
            int imageWidth, imageHeight;
            float scaleX, scaleY;
            while (true) {
                scaleX = resultDpi / (dpi.getHeight());
                scaleY = (resultDpi) / (dpi.getWidth());
                imageWidth = (int) (loadedImage.getSize().getWidth() * scaleY);
                imageHeight = (int) (loadedImage.getSize().getHeight() * scaleX);

                if (!exceedsPixelLimit(imageWidth, imageHeight)) {
                    break;
                }

                resultDpi = resultDpi / 2; // Halve the resolution until the pixel limit is met
            }

            // The bitmap's resolution is set to whichever resultDpi passed the limit.
            Bitmap2 resultImage = new Bitmap2(imageWidth, imageHeight);
            try {
                resultImage.setResolution(resultDpi, resultDpi);

                RenderCanvas renderer = createRenderer(resultImage);
                try {
                    renderer.setInterpolationMode(7);
                    renderer.drawImage(loadedImage, 0, 0);
                }
                finally {
                    // Resources are released innermost first: renderer, then output stream, then
                    // bitmap, then the loaded image.
                    if (renderer != null) {
                        renderer.dispose();
                    }
                }

                MemoryStream2 stream = new MemoryStream2();
                try {
                    resultImage.save(stream, ImageFormat.getPng());
                    return StreamUtils.toByteArray(stream);
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } finally {
                if (resultImage != null) {
                    resultImage.dispose();
                }
            }
        } finally {
            if (loadedImage != null) {
                loadedImage.dispose();
            }
        }
    }

    public static byte[] renderPngToSize(byte[] data, Dimension2D size) {
        // The given dimension is converted to Size2 and passed as renderPng's dpi argument.
        return renderPng(data, Size2.fromDimension(size));
    }

    public static RenderCanvas createRenderer(RasterImage2 image)
    {
        return RenderCanvas.fromImage(image);
    }

    /**
     * Checks the image size against the maximum pixel count.
     *
     * @param width  The width of the image.
     * @param height The height of the image.
     * @return True if the maximum image size is exceeded.
     */
    public static boolean exceedsPixelLimit(int width, int height) {
        // The maximum pixel count.
        final long maximumPixelCount = 1024L * 20 * 1024;
        // Both factors are widened to long before multiplying, so sizes like 50000 by 50000 do not
        // overflow int. The limit is 20,971,520 pixels.
        return (long) width * (long) height > maximumPixelCount;
    }

    /**
     * Converts a pixels-per-meter density to dots per inch.
     *
     * @param pixels Pixels per meter.
     * @return Dots per inch.
     */
    public static double pixelsToMeters(int pixels) {
        // Divides by inches per meter. For example, 2835 gives about 72.01.
        return pixels / inchesPerMeter;
    }

    /**
     * Converts dots per inch to a pixels-per-meter density.
     *
     * @param meters Dots per inch.
     * @return Pixels per meter.
     */
    public static int metersToPixels(double meters) {
        // The result is truncated, so round trips are not exact. For example, 96 gives 3779, and
        // pixelsToMeters turns that back into about 95.99.
        return (int) (meters * inchesPerMeter);
    }
}
