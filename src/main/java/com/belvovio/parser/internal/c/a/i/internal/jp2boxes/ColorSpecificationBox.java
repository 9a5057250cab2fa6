/*
 * Reads and writes the colour specification box, whose payload is a method byte and two more bytes
 * followed by either a 32-bit enumerated colour space (method 1) or the raw ICC profile bytes
 * (method 2). Constructors either encode a payload from a colour space or an ICC stream, or parse
 * one from a stored box. The setters re-encode the inherited data array and switch the method, so
 * data matches the chosen form. Nested classes hold the method and colour-space codes with
 * registered names.
 */
package com.belvovio.parser.internal.c.a.i.internal.jp2boxes;

import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.Jpeg2000Exception;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.binary.DataStream;
import com.belvovio.parser.internal.c.a.i.internal.endian.Encoding;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

public class ColorSpecificationBox extends DataBox {
    //region Fields

    private int method; // enum 1 - ncol, 2 - icc profile
    /**
     * Set when the method is ICC profile: either the caller's stream or, when parsing, a
     * MemoryStream over data from offset 3; setColorSpace with a nonzero value clears it.
     */
    private Stream iccProfile;

    /**
     * Starts as SRGB; the enumerated constructor and setColorSpace overwrite it, and setIccProfile
     * with a non-empty stream resets it to zero.
     */
    private int colorSpace = com.belvovio.parser.internal.c.a.i.internal.jp2boxes.ColorSpecificationBox.EnumeratedColorSpace.SRGB;

    //endregion

    //region Constructors

    public ColorSpecificationBox() {
        // The no-argument form encodes SRGB, giving a 7-byte enumerated payload.
        this(com.belvovio.parser.internal.c.a.i.internal.jp2boxes.ColorSpecificationBox.EnumeratedColorSpace.SRGB);
    }

    public ColorSpecificationBox(Stream iccProfile) {
        // encodeIccProfile reads the stream before super runs, so the stream's position has
        // already moved when it is stored here.
        super(BoxType.COLOUR_SPEC, encodeIccProfile(iccProfile));
        this.iccProfile = iccProfile;
        method = com.belvovio.parser.internal.c.a.i.internal.jp2boxes.ColorSpecificationBox.ColorSpecMethod.ICC_PROFILE;
    }

    public ColorSpecificationBox(int colorSpace) {
        super(BoxType.COLOUR_SPEC, encodeColorSpace(colorSpace));
        this.colorSpace = colorSpace;
        method = com.belvovio.parser.internal.c.a.i.internal.jp2boxes.ColorSpecificationBox.ColorSpecMethod.ENUMERATED_COLOUR_SPACE;
    }

    /**
     * Parses a stored payload; seven bytes are required even for an ICC profile, that is, the
     * three leading bytes plus a four-byte colour space.
     */
    public ColorSpecificationBox(int boxType, byte[] boxData) {
        super(boxType, boxData);
        if (data.length < 7) {
            throw new Jpeg2000Exception(StringUtils.format("Invalid length of box data {0}", new Object[]{data.length}));
        }
        // Masking reads the first byte as unsigned, so a byte such as 0x82 becomes 130 and falls
        // to the default branch instead of going negative.
        method = data[0] & 0xff;
        switch (method) {
            case com.belvovio.parser.internal.c.a.i.internal.jp2boxes.ColorSpecificationBox.ColorSpecMethod.ICC_PROFILE:
                // The profile starts after the method byte and the two bytes after it; a 10-byte
                // payload gives a 7-byte profile.
                iccProfile = new MemoryStream(data, 3, data.length - 3);
                break;
            case com.belvovio.parser.internal.c.a.i.internal.jp2boxes.ColorSpecificationBox.ColorSpecMethod.ENUMERATED_COLOUR_SPACE:
                // Reads the unsigned 32-bit value at offset 3 and narrows it back to int, keeping
                // its bit pattern.
                colorSpace = (int)(DataStream.toUInt32(data, 3) & 0xFFFFFFFFL);
                break;
            default:
                throw new Jpeg2000Exception(StringUtils.format("Invalid method identifier value {0}", new Object[]{method}));
        }
    }

    //endregion

    //region Properties

    public Stream getIccProfile() {
        return iccProfile;
    }

    /**
     * A null or empty stream is stored but leaves data, method and colorSpace unchanged, because
     * encodeIccProfile rejects both; otherwise the payload is rebuilt, which reads the stream.
     */
    public void setIccProfile(Stream value) {
        iccProfile = value;
        if (iccProfile != null && iccProfile.getLength() > 0) {
            data = encodeIccProfile(iccProfile);
            method = com.belvovio.parser.internal.c.a.i.internal.jp2boxes.ColorSpecificationBox.ColorSpecMethod.ICC_PROFILE;
            colorSpace = 0;
        }
    }

    public int getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(int value) {
        colorSpace = value;
        // Zero is stored without touching data or method, since encodeColorSpace rejects it; any
        // other value rebuilds the payload and drops the ICC stream.
        if (colorSpace != 0) {
            data = encodeColorSpace(colorSpace);
            method = com.belvovio.parser.internal.c.a.i.internal.jp2boxes.ColorSpecificationBox.ColorSpecMethod.ENUMERATED_COLOUR_SPACE;
            iccProfile = null;
        }
    }

    //endregion

    //region Methods

    public static byte[] encodeIccProfile(Stream iccProfile) {
        if (iccProfile == null) {
            throw new ArgumentNullException("iccProfile");
        }

        if (iccProfile.getLength() <= 0) {
            throw new Jpeg2000Exception(StringUtils.format("Invalid ICC profile length {0}", new Object[]{iccProfile.getLength()}));
        }

        byte[] head = new byte[]{0x02, 0, 0};
        // The profile length is narrowed to int, and a single read call fills the array from the
        // stream's current position.
        byte[] profileData = new byte[(int) iccProfile.getLength()];
        iccProfile.read(profileData, 0, profileData.length);

        // Three header bytes plus the profile, so a 100-byte profile encodes to 103 bytes.
        byte[] encoded = new byte[(int) (head.length + iccProfile.getLength())];

        System.arraycopy(head, 0, encoded, 0, head.length);
        System.arraycopy(profileData, 0, encoded, head.length, profileData.length);

        return encoded;
    }

    public static byte[] encodeColorSpace(int value) {
        if (value == 0) {
            throw new Jpeg2000Exception(StringUtils.format("Invalid color space {0}", new Object[]{value}));
        }

        // Method byte 1 and two zero bytes, then the value as a big-endian 32-bit number, give
        // seven bytes; SRGB becomes 01 00 00 00 00 00 10.
        byte[] head = new byte[]{0x01, 0, 0};
        long encspace = (long) value;
        MemoryStream stream = new MemoryStream();
        try {
            stream.write(head, 0, head.length);
            com.belvovio.parser.internal.c.a.i.internal.endian.EndianBinaryWriter writer = new com.belvovio.parser.internal.c.a.i.internal.endian.EndianBinaryWriter(Encoding.getBigEndian(), stream, true);
            try {
                writer.writeUInt32(encspace);
            } finally {
                writer.close();
            }

            return stream.toArray();
        } finally {
            stream.close();
        }
    }

    //endregion

    /**
     * Possible values of method identifier.
     */
    static final class ColorSpecMethod extends com.belvovio.parser.internal.c.a.i.system.Enum {
        //region Static Initialization Block
        static {com.belvovio.parser.internal.c.a.i.system.Enum.register(new ColorSpecMethodNames());}
        private ColorSpecMethod() {}
        //endregion

        //region Enumeration values
        public static final int ENUMERATED_COLOUR_SPACE = 0x01;
        public static final int ICC_PROFILE = 0x02;
        /**
         * This value and every byte other than 1 or 2 make the parsing constructor throw.
         */
        public static final int UNKNOWN = 0x00;
        //endregion

        private static final class ColorSpecMethodNames extends com.belvovio.parser.internal.c.a.i.system.Enum.SimpleEnum {
            ColorSpecMethodNames() {
                super(ColorSpecificationBox.ColorSpecMethod.class, Integer.class);
                addConstant("Ecs", ((long) ColorSpecificationBox.ColorSpecMethod.ENUMERATED_COLOUR_SPACE) & 0xFFFFFFFFL);
                addConstant("Icp", ((long) ColorSpecificationBox.ColorSpecMethod.ICC_PROFILE) & 0xFFFFFFFFL);
                addConstant("Unknown", ((long) ColorSpecificationBox.ColorSpecMethod.UNKNOWN) & 0xFFFFFFFFL);
            }
        }
    }

    /**
     * Possible values of an Enumerated Colour Space.
     */
    static final class EnumeratedColorSpace extends com.belvovio.parser.internal.c.a.i.system.Enum {
        //region Static Initialization Block
        static {com.belvovio.parser.internal.c.a.i.system.Enum.register(new EnumeratedColorSpaceNames());}
        private EnumeratedColorSpace() {}
        //endregion

        //region Enumeration values
        public static final int SRGB = 0x10;
        public static final int MONOCHROME = 0x11;
        public static final int YCBCR = 0x16;
        /**
         * Zero is the value encodeColorSpace rejects and setColorSpace treats as leaving the
         * payload alone.
         */
        public static final int UNKNOWN = 0x00;
        //endregion

        private static final class EnumeratedColorSpaceNames extends com.belvovio.parser.internal.c.a.i.system.Enum.SimpleEnum {
            EnumeratedColorSpaceNames() {
                super(ColorSpecificationBox.EnumeratedColorSpace.class, Integer.class);
                addConstant("SRgb", ((long) ColorSpecificationBox.EnumeratedColorSpace.SRGB) & 0xFFFFFFFFL);
                addConstant("Monochrome", ((long) ColorSpecificationBox.EnumeratedColorSpace.MONOCHROME) & 0xFFFFFFFFL);
                addConstant("YCbCr", ((long) ColorSpecificationBox.EnumeratedColorSpace.YCBCR) & 0xFFFFFFFFL);
                addConstant("Unknown", ((long) ColorSpecificationBox.EnumeratedColorSpace.UNKNOWN) & 0xFFFFFFFFL);
            }
        }
    }
}
