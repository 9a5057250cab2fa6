/*
 * Picks and prepares a decoder for a stream. detectFormat checks the first bytes to choose
 * J2kDecoder (kind 0) or Jp2Decoder (kind 1), createDecoder builds it with a buffer size taken
 * from the parameters, and initColorSpace installs default colour-space settings. init runs these
 * steps in that order because each one needs the result of the step before it.
 * getColorSpecification later reads back through the decoder's settings.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg2000;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.ColorSpaceDefaults;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.ColorSpecification;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.DecoderSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.ImageDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.J2kDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.Jp2Decoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.errors.UnsupportedDecoderException;
import com.belvovio.parser.internal.c.a.p.internal.options.DecoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public class Jp2ImageReader {
    private ImageDecoder decoder;

    private int decoderKind;

    public Jp2ImageReader(DataStream stream, MemoryManager memoryManager, ImageSource imageSource) {
        init(stream, memoryManager, TypeUtils.getParameters(imageSource, DecoderParameters.class));
    }

    public Jp2ImageReader(DataStream stream, MemoryManager memoryManager, DecoderParameters decoderParameters) {
        init(stream, memoryManager, decoderParameters);
    }

    private void init(DataStream stream, MemoryManager memoryManager, DecoderParameters decoderParameters) {
        // detectFormat reports the kind through a one-element array and resets the slot to 0
        // itself, so the starting value is not used.
        int[] kind = new int[]{decoderKind};
        detectFormat(stream, true, kind);
        decoderKind = kind[0];
        decoder = createDecoder(decoderParameters);

        // The memory manager is set on the new decoder before the colour-space defaults are
        // touched.
        decoder.setMemoryManager(memoryManager);

        initColorSpace();
    }

    public Jp2ImageReader(DataStream stream, MemoryManager memoryManager, ColorSpecification colorSpecification, DecoderParameters decoderParameters) {
        // Delegates to the constructor taking DecoderParameters in that position; the colour
        // specification is applied only after the default from initColorSpace, so it wins.
        this(stream, memoryManager, decoderParameters);
        decoder.getSettings().getColorSpaceDefaults().setColorSpecification(colorSpecification);
    }

    public ImageDecoder getDecoder() {
        return decoder;
    }

    public void setDecoder(ImageDecoder value) {
        // Replaces the decoder as given, without redoing decoderKind or the colour-space setup
        // from init.
        decoder = value;
    }

    public ColorSpecification getColorSpecification() {
        // Read through the current decoder on each call, so it follows setDecoder.
        return decoder.getSettings().getColorSpaceDefaults().getColorSpecification();
    }

    public static boolean detectFormat(DataStream stream, boolean throwOnInvalid, int[] kind) {

        byte[] headerJp2 = new byte[]{0x00, 0x00, 0x00, 0x0C, 0x6A, 0x50, 0x20, 0x20, 0x0D, 0x0A, (byte) 0x87, 0x0A};
        byte[] headerJp2_2 = new byte[]{0x0D, 0x0A, (byte) 0x87, 0x0A};
        byte[] headerJ2k = new byte[]{(byte) 0xFF, 0x4F, (byte) 0xFF, 0x51};
        byte[] headerJpm = new byte[]{0x00, 0x00, 0x00, 0x0C};

        // Reset to default value
        kind[0] = 0;

        // seek(0, 0) is done both before and after the read, so the header bytes come from the
        // start and the stream is left there for the decoder.
        stream.seek(0, 0);

        byte[] fileData = new byte[12];
        stream.read(fileData, 0, fileData.length);
        stream.seek(0, 0);

        byte[] fileHeader = new byte[4];
        System.arraycopy(fileData, 0, fileHeader, 0, 4);

        // A full 12-byte match, or a 4-byte match on either of the two shorter patterns, selects
        // the JP2 decoder, and these checks run before the codestream test.
        if (ArrayUtil.arraysEqual(fileData, headerJp2) || ArrayUtil.arraysEqual(fileHeader, headerJp2_2) || ArrayUtil.arraysEqual(fileHeader, headerJpm)) {
            kind[0] = 1;
            return true;
        }

        if (ArrayUtil.arraysEqual(fileHeader, headerJ2k)) {
            kind[0] = 0;
            return true;
        }

        // Only callers that pass false get a false result; init passes true, so an unrecognised
        // header aborts construction with the Exceptions package type, not java.lang.Exception.
        if (throwOnInvalid) {
            throw new Exception("File header is invalid or is not supported. Supported jp2 and j2k headers."

            );
        }

        return false;
    }

    private ImageDecoder createDecoder(DecoderParameters decoderParameters) {
        // With no parameters the buffer size falls back to 130.
        int bufferSize = decoderParameters == null ? 130 : decoderParameters.getBufferSize();

        switch (decoderKind) {
            case 0:
                return new J2kDecoder(bufferSize);
            case 1:
                return new Jp2Decoder(bufferSize);
            default:
                throw new UnsupportedDecoderException("No appropriated decoder for decoding found.");
        }
    }

    private void initColorSpace() {
        DecoderSettings settings = decoder.getSettings();

        // Creates the defaults holder only when the decoder has none.
        if (settings.getColorSpaceDefaults() == null) {
            settings.setColorSpaceDefaults(new ColorSpaceDefaults());
        }

        // Always installs a fresh specification, discarding any existing one, then zeroes its
        // method and precedence.
        settings.getColorSpaceDefaults().setColorSpecification(new ColorSpecification());

        ColorSpecification colorSpecification = settings.getColorSpaceDefaults().getColorSpecification();
        colorSpecification.setMethod(0);
        colorSpecification.setPrecedence(0);
    }
}
