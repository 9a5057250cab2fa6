/*
 * Writes images through the platform encoders: saveJpeg works in one call, while TIFF is written
 * in three steps, where prepareTiff writes the first frame and returns a TiffFrame2, saveTiffFrame
 * adds each further page through that frame's image, and saveLastFrame flushes the file. The later
 * steps overwrite the first entry of the frame's shared encoder parameters, which prepareTiff with
 * hasMany true fills with the multi-frame save flag. Compression is given as a TIFF code and
 * translated through a fixed map, and the three CCITT codes first turn a non-1bpp image into a
 * 1bpp bitmap.
 */
package com.belvovio.parser.internal.imaging3;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2;
import com.belvovio.parser.internal.core.api.net.internal.graphics2.Image2;
import com.belvovio.parser.internal.metafile.render.CodecInfo;
import com.belvovio.parser.internal.metafile.render.EncoderParameter;
import com.belvovio.parser.internal.metafile.render.EncoderParameters;
import com.belvovio.parser.internal.metafile.render.EncoderQuality;
import com.belvovio.parser.internal.core.api.net.internal.streams.Stream2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.core.api.net.system.drawing.ImageFormat;
import com.belvovio.parser.internal.core.api.net.system.exceptions.ArgumentException;

import java.util.HashMap;
import java.util.Map;

// Saves images as JPEG or as (multi-frame) TIFF
public class TiffSaver {
    // TIFF compression -> encoder compression value
    private static final Map<Integer, Integer> compressionCodes = new HashMap<Integer, Integer>();

    private TiffSaver() {
    }

    static {
        // Keys are TIFF codes (1 none, 2 CCITT RLE, 3 Group 3, 4 Group 4, 5 LZW); a code outside
        // these five, such as 6 or 32773, is not mapped.
        compressionCodes.put(1, 6);
        compressionCodes.put(2, 5);
        compressionCodes.put(5, 2);
        compressionCodes.put(3, 3);
        compressionCodes.put(4, 4);
    }

    public static void saveJpeg(Image2 image, Stream2 stream, int quality) {
        // Throws ArgumentException when no JPEG encoder is registered, before anything is written.
        CodecInfo codec = findCodec(ImageFormat.getJpeg());
        EncoderParameters encParams = new EncoderParameters();
        encParams.getParams()[0] = new EncoderParameter(EncoderQuality.Quality, quality);
        try {
            image.saveToStream(stream, codec, encParams);
        } catch (Exception e) {
            // fall back to saving a bitmap copy of the image
            stream.setPosition(0L);
            Bitmap2 bitmap = new Bitmap2(image);
            try {
                bitmap.saveToStream(stream, codec, encParams);
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        }
    }

    public static TiffFrame2 prepareTiff(Image2 image, Stream2 stream, int compression, boolean hasMany) {
        if (needsConversion(compression)) {
            // 196865: 1bpp indexed pixel format
            if (image.getPixelFormatValue() != 196865) {
                // The cast means a non-Bitmap2 image that needs conversion throws
                // ClassCastException; the converted image is the one written and stored in the
                // returned frame.
                image = new BitmapEncoder().convert((Bitmap2)image);
            }
        }
        EncoderParameters encParams = createEncoderParams(compression, hasMany);
        // This call writes the first frame, and the same image object later receives the added
        // pages.
        image.saveToStream(stream, findCodec(ImageFormat.getTiff()), encParams);

        TiffFrame2 firstFrame = new TiffFrame2();
        firstFrame.setImage(image);
        firstFrame.setCompression(compression);
        firstFrame.setEncoderParams(encParams);

        return firstFrame;
    }

    public static void saveTiffFrame(Image2 image, TiffFrame2 frame) {
        if (needsConversion(frame.getCompression())) {
            if (image.getPixelFormatValue() != 196865) {
                image = new BitmapEncoder().convert((Bitmap2)image);
            }
        }
        // 23: next page frame
        frame.getEncoderParams().getParams()[0] = new EncoderParameter(frame.getEncoderParams().getParams()[0].getEncoder(), 23);
        // Pages are appended through the first frame's image, not through the image passed in.
        frame.getImage().saveFrameFrom(image, frame.getEncoderParams());
    }

    public static void saveLastFrame(TiffFrame2 lastFrame) {
        // 20: flush
        lastFrame.getEncoderParams().getParams()[0] = new EncoderParameter(lastFrame.getEncoderParams().getParams()[0].getEncoder(), 20);
        // Needs the frame returned by prepareTiff; calling it before any saveTiffFrame flushes a
        // single-page file.
        lastFrame.getImage().saveAdd(lastFrame.getEncoderParams());
    }

    private static EncoderParameters createEncoderParams(int compression, boolean hasMany) {
        EncoderParameter codeParam = new EncoderParameter(EncoderQuality.Compression, mapCompression(compression));

        EncoderParameters encParams;
        if (hasMany) {
            // create encoder parameters for a multi-frame image (18)
            encParams = new EncoderParameters(2);
            encParams.getParams()[0] = new EncoderParameter(EncoderQuality.SaveFlag, 18);
            // The save flag must sit in slot 0 because the later steps rewrite only that slot,
            // leaving the compression entry in slot 1 untouched.
            encParams.getParams()[1] = codeParam;
        } else {
            encParams = new EncoderParameters();
            encParams.getParams()[0] = codeParam;
        }
        return encParams;
    }

    private static int mapCompression(int value) {
        // An unmapped code makes get return null, and unboxing it throws NullPointerException.
        return compressionCodes.get(value);
    }

    // CCITT compressions need a 1bpp image
    private static boolean needsConversion(int compression) {
        switch (compression) {
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    private static CodecInfo findCodec(ImageFormat imageFormat) {
        // Linear search that returns the first encoder whose format id matches the requested
        // format.
        CodecInfo[] encoders = CodecInfo.getEncoders();
        for (int i = 0; i < encoders.length; i++) {
            if (ByteSequence.areEqual(encoders[i].getFormatId(), imageFormat.getGuid())) {
                return encoders[i];
            }
        }
        throw new ArgumentException(StringHelper.concat(new Object[]{"Cannot find a codec for ", imageFormat, "."}));
    }
}
