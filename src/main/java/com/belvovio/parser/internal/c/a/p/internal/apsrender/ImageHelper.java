/*
 * Decides whether raw image bytes can be passed through unchanged and re-encodes them otherwise.
 * normalizeImage asks ImageFormatDetector for a format code, then checks the structure with
 * isJpeg, isPng or isBitmapData. Data that fails these checks is decoded into a RasterImage2 and
 * written out by encodeImage. Every memory stream and image opened here is disposed in a finally
 * block.
 */
package com.belvovio.parser.internal.c.a.p.internal.apsrender;

import com.belvovio.parser.internal.c.a.p.internal.imageformats.BitmapValidator;
import com.belvovio.parser.internal.c.a.p.internal.imageformats.ImageFormatDetector;
import com.belvovio.parser.internal.imaging4.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;

/// <summary>
/// Manages image type detection.
/// </summary>
public class ImageHelper {
    private ImageHelper() {
    }

    /// <summary>
    /// Encodes the image, keeping formats 4, 5 and 8, saving format 7 as 5 and anything else as JPEG.
    /// </summary>
    public static byte[] encodeImage(RasterImage2 image) {
        // The bytes are taken out of the memory stream before the finally block disposes it. The
        // JPEG fallback uses quality 100.
        MemoryStream2 imgStream = new MemoryStream2();
        try {
            switch (image.getImageFormat()) {
                case 4:
                case 5:
                case 8:
                    image.saveAs(imgStream, image.getImageFormat());
                    break;
                case 7:
                    image.saveAs(imgStream, 5);
                    break;
                default:
                    image.saveJpeg(imgStream, 100);
                    break;
            }
            return EmptyArrays.<Byte>primitiveValueOf(imgStream);
        } finally {
            if (imgStream != null) {
                imgStream.dispose();
            }
        }
    }

    /// <summary>
    /// Returns supported image data unchanged and re-encodes any other.
    /// </summary>
    public static byte[] normalizeImage(byte[] imageData) {
        // Data that passes the structural check is returned as the same array, without a copy.
        if (isSupportedImage(imageData)) {
            return imageData;
        }
        try {
            RasterImage2 image = new RasterImage2(imageData);
            try {
                return encodeImage(image);
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } catch (PdfEncryptionException ex) {
            // Only an encryption failure while decoding is turned into an empty array; other
            // exceptions propagate to the caller.
            return EmptyArrays.empty();
        }
    }

    private static boolean isSupportedImage(byte[] data) {
        // Format code 4 is checked with isJpeg, 5 with isPng and 8 with isBitmapData. Any other
        // code is re-encoded.
        switch (ImageFormatDetector.detectFormat(data)) {
            case 4:
                return isJpeg(data);
            case 5:
                return isPng(data);
            case 8:
                return isBitmapData(data);
            default:
                return false;
        }
    }

    /// <summary>
    /// Checks if binary data is valid JPEG image.
    /// </summary>
    public static boolean isJpeg(byte[] data) {
        MemoryStream2 imgStream = new MemoryStream2(data);
        try {
            BinaryReader br = new BinaryReader(imgStream);
            // The first four bytes are skipped before the first block value is read.
            br.readUInt32();
            int block = br.readUInt32();
            while (true) {
                // Low 16 bits in the range 0xFFC0–0xFFCF reject the data, except 0xFFC4 and
                // 0xFFCC. For example, 0xFFC2 masks to 0xFFC0 and returns false.
                if (((block & 0xffff) & 0xfff0) == 0xffc0 &&
                        (block & 0xffff) != 0xffc4 &&
                        (block & 0xffff) != 0xffcc) {
                    return false;
                }

                // Compares the whole value read, not only its low 16 bits. Any of these five
                // values accepts the data at once.
                switch (block) {
                    case 0xffe0:
                    case 0xffe1:
                    case 0xffe2:
                    case 0xffed:
                    case 0xffee:
                        return true;
                }
                // The length is taken from the low 16 bits minus 2, and the stream skips that far
                // from its current position. For example, a length of 0x43 skips 65 bytes. The
                // loop ends only through a return or a read error.
                long blockLength = (long) (br.readUInt32() & 0xffff) - 2;
                imgStream.seek(blockLength, 1);
                block = br.readUInt32();
            }
        } finally {
            if (imgStream != null) {
                imgStream.dispose();
            }
        }
    }

    /// <summary>
    /// Checks if binary data is valid PNG image.
    /// </summary>
    public static boolean isPng(byte[] data) {
        MemoryStream2 imgStream = new MemoryStream2(data);
        try {
            BinaryReader br = new BinaryReader(imgStream);
            // Starts reading at offset 8.
            imgStream.setPosition(8);

            // The first chunk must be IHDR and the last one IEND.
            String firstBlockType = "";
            String lastBlockType = "";
            boolean first = true;

            // Each chunk needs at least 8 more bytes to be read. The header holds an 8-byte length
            // field and a 4-character type, and the stream then skips the low 32 bits of the
            // length plus 4 bytes.
            while (imgStream.getPosition() <= imgStream.getLength() - 8) {
                long blockLength = br.readInt64();
                String blockTypeAscii = StringHelper.fromChars(br.readCharsFromBytes(4));
                if (first) {
                    firstBlockType = blockTypeAscii;
                    first = false;
                }
                lastBlockType = blockTypeAscii;
                imgStream.seek((blockLength & 0xffffffffL) + 4, 1);
            }

            return "IHDR".equals(firstBlockType) && "IEND".equals(lastBlockType);
        } finally {
            if (imgStream != null) {
                imgStream.dispose();
            }
        }
    }

    /// <summary>
    /// Checks if binary data holds a valid bitmap.
    /// </summary>
    public static boolean isBitmapData(byte[] data) {
        return new BitmapValidator(data).isValid();
    }
}
