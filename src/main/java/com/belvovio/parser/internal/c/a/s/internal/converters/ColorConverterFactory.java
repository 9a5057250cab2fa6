/*
 * Builds a fresh ImageConverter, chosen from the channel setting in the encoder options and the
 * BufferedImage type constant of the image; nothing is cached between calls.
 */
package com.belvovio.parser.internal.c.a.s.internal.converters;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.JpegEncoderOptions;

import java.awt.image.BufferedImage;

public class ColorConverterFactory {

    // Returns null when no converter fits the image type and target color type.
    public static ImageConverter createConverter(BufferedImage bufferedImage, JpegEncoderOptions encoderOptions) {

        ImageConverter converter;
        switch (encoderOptions.getChannels()) {
            case 0:
                // Type 10 is TYPE_BYTE_GRAY. Type 13 is TYPE_BYTE_INDEXED, which is accepted only
                // when its data buffer holds bytes (DataBuffer.TYPE_BYTE, value 0).
                if (bufferedImage.getType() == 10) {
                    converter = new ByteGrayConverter();
                } else if (bufferedImage.getType() == 13 && bufferedImage.getRaster().getDataBuffer().getDataType() == 0) {
                    converter = new ByteGrayConverter();
                } else {
                    converter = null;
                }
                break;

            case 1:
                // Types 1 and 2 (INT_RGB and INT_ARGB) keep red in bits 16-23, while type 4
                // (INT_BGR) keeps it in bits 0-7, so each gets its own int converter; types 5 and
                // 6 are the 3-byte BGR and 4-byte ABGR layouts.
                if (bufferedImage.getType() == 1 || bufferedImage.getType() == 2) {
                    converter = new IntArgbToRgbConverter();
                } else if (bufferedImage.getType() == 4) {
                    converter = new IntArgbToBgrConverter();
                } else if (bufferedImage.getType() == 5) {
                    converter = new ByteRgbConverter();
                } else if (bufferedImage.getType() == 6) {
                    converter = new ByteAbgrConverter();
                } else {
                    converter = null;
                }
                break;

            case 2:
            case 3:
                // Settings 2 and 3 share one converter, which is built only while ColorTables
                // reports that it is available.
                if (ColorTables.isAvailable()) {
                    converter = new GrayscaleConverter();
                } else {
                    converter = null;
                }
                break;

            case 4:
                // These converters only reorder or unpack bytes into R,G,B order, with no table
                // lookup.
                if (bufferedImage.getType() == 5) {
                    converter = new Bgr24SwapConverter();
                } else if (bufferedImage.getType() == 1) {
                    converter = new IntRgbToBytesConverter();
                } else {
                    converter = null;
                }
                break;
            default:
                // Only channel settings 0 to 4 are accepted; any other value throws instead of
                // returning null.
                throw new ArgumentOutOfRangeException("dstColorType");
        }

        return converter;
    }
}
