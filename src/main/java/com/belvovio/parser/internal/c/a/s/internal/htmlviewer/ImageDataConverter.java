/*
 * Passes image bytes through untouched when their detected format code is 5 or 7, and otherwise
 * decodes them and re-encodes one frame. Any runtime failure along the way returns the renderer's
 * placeholder image bytes instead of throwing.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.geometry3.ImageRenderer;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.render.ImageDecoder;

/// <summary>
/// Converts image data.
/// </summary>
public class ImageDataConverter {
    public static byte[] convertImage(byte[] imageBytes, int imageFrameIndex) {
        // Detection runs on the raw bytes before a decoder exists, so accepted images are never
        // decoded.
        if (isSupportedFormat(imageBytes)) {
            return imageBytes;
        }

        try {
            ImageDecoder imageDecoder = new ImageDecoder(imageBytes);
            try {
                return convertFrame(imageDecoder, imageFrameIndex);
            } finally {
                if (imageDecoder != null) {
                    imageDecoder.dispose();
                }
            }
        } catch (RuntimeException ignored) {
            return ImageRenderer.getNoImageBytes();
        }
    }

    /// <summary>
    /// Converts the image.
    /// </summary>
    /// <param name="imageDecoder">The image decoder.</param>
    /// <param name="imageFrameIndex">Index of the image frame.</param>
    private static byte[] convertFrame(ImageDecoder imageDecoder, int imageFrameIndex) {
        MemoryStream2 outStream = new MemoryStream2();
        int format = imageDecoder.getFormat();
        // The frame index only matters here: when the decoder reports format 5 or 7, the data is
        // saved raw and the index is ignored.
        switch (format) {
            case 5:
            case 7:
                imageDecoder.saveRaw(outStream, imageDecoder.getFormat());
                break;
            default:
                imageDecoder.decodeFrame(outStream, imageFrameIndex);
                break;
        }

        return ListHelper.toByteArray(outStream);
    }

    private static boolean isSupportedFormat(byte[] imageBytes) {
        int format = ImageCodec.detectFormat(imageBytes);
        switch (format)
        {
            case 5:
            case 7:
                return true;
            default:
                return false;
        }
    }
}
