/*
 * Normalizes embedded image bytes. Data detected as one of three formats and passing that format's
 * structure check is returned unchanged. Anything else is decoded with ImageSource and re-encoded
 * through a BiffStream and ImageEncoder, and any failure there yields ImageFallback.emptyImage()
 * instead of an exception. The checks walk the raw bytes with a DataReader, and their asserts,
 * which run only when assertions are enabled, state the format each one expects.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.chart.layout.MetafileHelper;
import com.belvovio.parser.internal.conversion.layout.render.output.imaging.ImageEncoder;
import com.belvovio.parser.internal.conversion.layout.render.output.imaging.ImageFallback;
import com.belvovio.parser.internal.conversion.layout.render.output.imaging.ImageSource;
import com.belvovio.parser.internal.conversion.layout.render.system.runtime.io.BiffStream;

public class ImageBytesProcessor
{
    private ImageBytesProcessor()
    {
    }

    /**
     * Input that passes isAlreadyEncoded is returned as the same array, not a copy.
     */
    public static byte[] processImageBytes(byte[] imageBytes) throws Exception
    {
        if (isAlreadyEncoded(imageBytes))
        {
            return imageBytes;
        }

        // The ImageSource is disposed whether encoding succeeds or throws.
        try {
            ImageSource imageSource = new ImageSource(imageBytes);
            try {
                return processImageStream(imageSource);
            }
            finally {
                if (imageSource != null) {
                    imageSource.dispose();
                }
            }
        }
        catch (Exception ex) {
            return ImageFallback.emptyImage();
        }
    }

    public static byte[] processImageStream(ImageSource imageSource) throws Exception
    {
        BiffStream outStream = new BiffStream();

        // Formats 5, 6 and 67 are saved in their own format, format 66 is saved as format 6, and
        // any other format goes through saveWithQuality at 100.
        switch (imageSource.getFormat())
        {
            case 5:
            case 6:
            case 67:
                imageSource.save(outStream, imageSource.getFormat());
                break;

            case 66:
                imageSource.save(outStream, 6);
                break;

            default:
                imageSource.saveWithQuality(outStream, 100);
                break;
        }

        return ImageEncoder.toBytes(outStream, false);
    }

    /**
     * Each of the three detected formats has its own check; data of any other format is never
     * returned unchanged.
     */
    private static boolean isAlreadyEncoded(byte[] data) throws Exception {
        switch (MetafileHelper.detectFormat(data)) {
            case 5:
                return hasJpegAppSegment(data);
            case 6:
                return isPngWithChunks(data);
            case 67:
                return isGifFormat(data);
        }
        return false;
    }

    /**
     * Steps through JPEG segments after the two-byte start marker. Returns true at the first APP0,
     * APP1, APP2, APP13 or APP14 marker, and false if a start-of-frame marker comes first; FFC4
     * and FFCC match the FFCx pattern but do not end the search.
     */
    public static boolean hasJpegAppSegment(byte[] data) throws Exception
    {
        assert ImageSizeReader.isJpeg(data);

        BiffStream stream = new BiffStream(data);
        try {
            DataReader reader = new DataReader(stream);
            reader.readUInt16();

            int marker = reader.readUInt16();
            while (true) {
                // a start-of-frame marker ends the search
                if ((marker & 0xFFFF & 0xFFF0) == 0xFFC0
                        && (marker & 0xFFFF) != 0xFFC4
                        && (marker & 0xFFFF) != 0xFFCC)
                {
                    return false;
                }

                switch (marker)
                {
                    case 0xFFE0:
                    case 0xFFE1:
                    case 0xFFE2:
                    case 0xFFED:
                    case 0xFFEE:
                        return true;

                    default:
                        // A segment's length field counts its own two bytes, so two less is
                        // skipped to reach the next marker.
                        stream.seek((reader.readUInt16() & 0xFFFF) - 2, 1);
                        marker = reader.readUInt16();
                        break;
                }
            }
        }
        finally {
            if (stream != null) stream.close();
        }
    }

    /**
     * Skips the 8-byte signature and steps through chunks while at least 8 bytes remain. Returns
     * true only when the first chunk is IHDR and the last one read is IEND.
     */
    public static boolean isPngWithChunks(byte[] data) throws Exception
    {
        assert ImageSizeReader.isPng(data);

        BiffStream stream = new BiffStream(data);
        try {
            DataReader reader = new DataReader(stream);
            final long PngSigSize = 8L;
            stream.setPosition(PngSigSize);

            String startChunk = "";
            String endChunk = "";
            boolean first = true;

            while (stream.getPosition() <= stream.getLength() - 8) {
                long chunkLen = reader.readUInt32();
                String chunkName = new String(reader.readBytes(4));

                if (first) {
                    first = false;
                    startChunk = chunkName;
                }

                endChunk = chunkName;
                // Skips the chunk data plus its 4-byte CRC to reach the next length field.
                stream.seek((chunkLen & 0xFFFFFFFFL) + 4, 1);
            }

            return "IHDR".equals(startChunk) && "IEND".equals(endChunk);
        }
        finally {
            if (stream != null) stream.close();
        }
    }

    /**
     * Defers entirely to GifHeader's own validity check.
     */
    public static boolean isGifFormat(byte[] data) throws Exception
    {
        assert ImageSizeReader.isGif(data);

        GifHeader gifHeader = new GifHeader(data);
        return gifHeader.isValid();
    }
}
