/*
 * Checks image bytes and, when they fail the check, re-encodes them through a bitmap.
 * sanitizeImage asks isValidImage, which picks a structural check by the detected format code: 4
 * goes to isJpeg, 5 to isPng and 8 to isTiff. Bytes that pass are returned unchanged. Otherwise
 * they are decoded into a Bitmap2 and rasterizeImage writes them back out. If decoding or encoding
 * throws a RuntimeException, the result is an empty array.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.rendering.xps;

import com.belvovio.parser.internal.c.a.p.internal.bitmaps.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging3.ImageTools;
import com.belvovio.parser.internal.c.a.p.internal.imaging3.buildCircleIcon;
import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Perform validity check / rasterization on demand.
 */
public class ImageSanitizer {

    /**
     * Encodes the bitmap into an in-memory stream and returns its bytes. Codes 4, 5 and 8 keep
     * their native format, 7 is written as format 5, and any other code becomes a JPEG at quality
     * 100.
     */
    public static byte[] rasterizeImage(Bitmap2 image) {
        MemoryStream2 ms = new MemoryStream2();
        switch (image.getNativeFormat()) {
            case 4:
            case 5:
            case 8:
                // Saved in their own format
                image.saveToStream(ms, image.getNativeFormat());
                break;
            case 7:
                // Saved as PNG
                image.saveToStream(ms, 5);
                break;

            default:
                image.saveJpeg(ms, 100);
                break;
        }
        return FontNameChecker.toArray(ms);
    }

    public static byte[] sanitizeImage(byte[] data) {
        if (isValidImage(data)) {
            return data;
        }

        try {
            Bitmap2 image = new Bitmap2(data);
            try {
                return rasterizeImage(image);
            } finally {
                // The bitmap is disposed even when saving throws, before the catch below turns the
                // failure into an empty result.
                if (image != null) image.dispose();
            }
        } catch (RuntimeException e) {
            // Callers get a zero-length array rather than an exception when the data cannot be
            // decoded or saved.
            return FontNameChecker.emptyArray();
        }
    }

    private static boolean isValidImage(byte[] data) {
        switch (ImageTools.getImageFormat(data)) {
            case 4:
                return isJpeg(data);
            case 5:
                return isPng(data);
            case 8:
                return isTiff(data);
            default:
                return false;
        }
    }

    public static boolean isJpeg(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader br = new BinaryReader(ms);

            br.readUInt32(); // skip SOI

            int sig = br.readUInt32();
            // A start-of-frame marker in the 0xFFC0 to 0xFFCF range rejects the data. For example,
            // 0xFFC0 masks to 0xFFC0 and returns false. 0xFFC4 and 0xFFCC share that prefix but
            // are excluded.
            while (true) {
                // start-of-frame marker reached before any of the markers below
                if ((sig & 0xFFFF & 0xFFF0) == 0xFFC0
                        && (sig & 0xFFFF) != 0xFFC4
                        && (sig & 0xFFFF) != 0xFFCC) {
                    return false;
                }
                // Reaching one of these APPn markers first counts as valid.
                switch (sig) {
                    case 0xFFE0: // APP0
                    case 0xFFE1: // APP1
                    case 0xFFE2: // APP2
                    case 0xFFED: // APP13
                    case 0xFFEE: // APP14
                        return true;
                }

                // The segment length includes its own two bytes, so values below 2 are rejected
                // and the skip moves length minus 2 from the current position.
                int sectionLength = br.readUInt32() & 0xFFFF;
                if (sectionLength < 2) {
                    return false;
                }
                ms.seek(sectionLength - 2, 1); // skip section

                sig = br.readUInt32();
            }
        } finally {
            if (ms != null) ms.dispose();
        }
    }

    public static boolean isPng(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader br = new BinaryReader(ms);
            ms.setPosition(8); // skip file signature
            String firstChunkName = StringHelper.EMPTY;
            String lastChunkName = StringHelper.EMPTY;
            boolean first = true;

            while (ms.getPosition() <= (ms.getLength() - 8)) {
                long chunkLength = br.readInt64();
                String chunkName = StringHelper.fromChars(br.readAsciiChars(4));

                if (first) {
                    firstChunkName = chunkName;
                    first = false;
                }
                lastChunkName = chunkName;
                // The length is treated as unsigned 32-bit, and 4 is added for the CRC, so a
                // length of 13 skips 17 bytes.
                ms.seek((chunkLength & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL, 1); // skip chunk data + CRC checksum
            }
            // If no chunk was read, both names stay empty and the result is false.
            return "IHDR".equals(firstChunkName) && "IEND".equals(lastChunkName);
        } finally {
            if (ms != null) ms.dispose();
        }
    }

    public static boolean isTiff(byte[] data) {
        return new buildCircleIcon(data).isValid();
    }
}
