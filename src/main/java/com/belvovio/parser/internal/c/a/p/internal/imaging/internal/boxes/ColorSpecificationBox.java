/*
 * Holds a colour specification box whose payload is a method byte, then two bytes the encoders
 * write as zero, then either a 32-bit enumerated colour space or raw ICC profile bytes from index
 * 3. The parsing constructor reads method, colour space and profile back out of existing bytes,
 * and the static encoders build those bytes for the other constructors and the setters.
 * Constructors and setters that switch representation re-encode boxData, which getBoxData in
 * DataBox hands to writeBox.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.boxes;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writing.BoxWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writing.BoxWriterFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImagingException;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

/**
 * Colour Specification box contains colour specification fields.
 */
public class ColorSpecificationBox extends DataBox {

    /**
     * Enumerated colour spaces (JPEG 2000)
     */
    static final class EnumeratedColorSpace extends EnumBase {
        /**
         * sRGB
         */
        public static final int SRGB = 16;

        /**
         * Greyscale
         */
        public static final int MONOCHROME = 17;

        /**
         * YCC (sYCC)
         */
        public static final int YCBCR = 22;

        /**
         * Unknown
         */
        public static final int UNKNOWN = 0;

        static {
            // Registers the constant names with EnumBase when the nested class is first
            // initialized.
            EnumBase.register(new EnumeratedColorSpaceRegistry());
        }

        private EnumeratedColorSpace() {
        }

        private static final class EnumeratedColorSpaceRegistry extends EnumRegistration {

            EnumeratedColorSpaceRegistry() {
                super(EnumeratedColorSpace.class, Integer.class);

                addConstant("SRgb", SRGB);
                addConstant("Monochrome", MONOCHROME);
                addConstant("YCbCr", YCBCR);
                addConstant("Unknown", UNKNOWN);
            }
        }
    }

    /**
     * Colour spec methods enumeration.
     */
    static final class ColorSpecMethod extends EnumBase {
        /**
         * Enumerated colour space
         */
        public static final int ENUMERATED = 1;

        /**
         * restricted ICC
         */
        public static final int RESTRICTED_ICC = 2;

        /**
         * Unknown
         */
        public static final int UNKNOWN = 0;

        static {
            EnumBase.register(new ColorSpecMethodRegistry());
        }

        private ColorSpecMethod() {
        }

        private static final class ColorSpecMethodRegistry extends EnumRegistration {

            ColorSpecMethodRegistry() {
                super(ColorSpecMethod.class, Integer.class);

                addConstant("Ecs", ENUMERATED);
                addConstant("Icp", RESTRICTED_ICC);
                addConstant("Unknown", UNKNOWN);
            }
        }
    }

    /**
     * Always ENUMERATED or RESTRICTED_ICC after construction: every constructor sets one of them
     * or throws, and the setters assign only these two.
     */
    private int method;
    private DataStream iccProfileStream;
    /**
     * Stays SRGB in ICC mode when the box is built from a stream or from parsed bytes; only
     * setIccProfileStream resets it to UNKNOWN.
     */
    private int enumeratedColorSpace = EnumeratedColorSpace.SRGB;

    /**
     * Initializes a new instance;
     */
    public ColorSpecificationBox() {
        // Delegates with SRGB, so a default box encodes method 1 followed by colour space 16.
        this(EnumeratedColorSpace.SRGB);
    }

    /**
     * Initializes a new instance;
     *
     * @param iccProfileStream ICC profile stream.
     */
    public ColorSpecificationBox(DataStream iccProfileStream) {
        // The profile is encoded as the argument to super, so a null or empty profile throws
        // before any field is set.
        super(BoxType.COLR, encodeIccProfile(iccProfileStream));
        this.iccProfileStream = iccProfileStream;
        this.method = ColorSpecMethod.RESTRICTED_ICC;
    }

    /**
     * Initializes a new instance;
     *
     * @param enumeratedColorSpace Enumerated colour space.
     */
    public ColorSpecificationBox(int enumeratedColorSpace) {
        super(BoxType.COLR, encodeColorSpace(enumeratedColorSpace));
        this.enumeratedColorSpace = enumeratedColorSpace;
        this.method = ColorSpecMethod.ENUMERATED;
    }

    /**
     * Initializes a new instance;
     *
     * @param boxType Box type.
     * @param boxData Box data.
     */
    public ColorSpecificationBox(int boxType, byte[] boxData) {
        super(boxType, boxData);

        // Seven bytes is the smallest accepted payload: three prefix bytes plus a four-byte colour
        // space, and the check runs before the method is known, so the ICC form needs it too.
        if (this.boxData.length < 7) {
            throw new ImagingException(StringUtils.format("Invalid length of box data {0}", this.boxData.length));
        }

        // Masking reads the byte as unsigned, so 0x81 becomes 129 and falls to the default case
        // instead of a negative value.
        method = this.boxData[0] & 0xFF;

        switch (method) {
            case ColorSpecMethod.ENUMERATED:
                // Skips the method byte and the two bytes after it, reading four bytes from index
                // 3.
                enumeratedColorSpace = (int) ByteConverter2.readUInt32(this.boxData, 3);
                break;
            case ColorSpecMethod.RESTRICTED_ICC:
                // The profile is everything from index 3 to the end, so 203 payload bytes give a
                // 200-byte profile stream.
                iccProfileStream = new MemoryStream2(this.boxData, 3, this.boxData.length - 3);
                break;
            default:
                throw new ImagingException(StringUtils.format("Invalid method identifier value {0}", method));
        }
    }

    /**
     * Gets the ICC profile stream if available; otherwise returns null.
     */
    public DataStream getIccProfileStream() {
        return iccProfileStream;
    }

    /**
     * Sets the ICC profile stream if available; otherwise set to null.
     */
    public void setIccProfileStream(DataStream value) {
        iccProfileStream = value;
        // A null or empty stream is stored but leaves boxData and method unchanged, so the box
        // still writes its previous content.
        if (iccProfileStream != null && iccProfileStream.getLength() > 0) {
            boxData = encodeIccProfile(iccProfileStream);
            method = ColorSpecMethod.RESTRICTED_ICC;
            enumeratedColorSpace = EnumeratedColorSpace.UNKNOWN;
        }
    }

    /**
     * Gets enumerated colour space.
     */
    public int getEnumeratedColorSpace() {
        return enumeratedColorSpace;
    }

    /**
     * Sets enumerated colour space.
     */
    public void setEnumeratedColorSpace(int value) {
        enumeratedColorSpace = value;
        // Setting UNKNOWN only stores the value, and boxData, method and the profile stream keep
        // their previous state.
        if (enumeratedColorSpace != EnumeratedColorSpace.UNKNOWN) {
            boxData = encodeColorSpace(enumeratedColorSpace);
            method = ColorSpecMethod.ENUMERATED;
            // Drops the profile so getIccProfileStream reports none once the box is in enumerated
            // mode.
            iccProfileStream = null;
        }
    }

    /**
     * Encodes ICC profile stream.
     *
     * @param iccProfile ICC profile value to encode.
     * @return Byte array with encoded data.
     */
    public static byte[] encodeIccProfile(DataStream iccProfile) {
        if (iccProfile == null) {
            throw new ArgumentNullException("iccProfile");
        }

        if (iccProfile.getLength() <= 0) {
            throw new ImagingException(
                    StringUtils.format("Invalid ICC profile length {0}", iccProfile.getLength()));
        }

        byte[] prefixBytes = new byte[]{(byte) ColorSpecMethod.RESTRICTED_ICC, 0, 0};
        // No seek is done before this read, so the profile is taken from wherever the stream
        // currently stands.
        byte[] iccStreamContents = new byte[(int) iccProfile.getLength()];
        iccProfile.read(iccStreamContents, 0, iccStreamContents.length);

        // The result is three prefix bytes plus the profile: for example, a 500-byte profile gives
        // a 503-byte payload with byte 0 set to 2.
        byte[] data = new byte[(int) (prefixBytes.length + iccProfile.getLength())];
        System.arraycopy(prefixBytes, 0, data, 0, prefixBytes.length);
        System.arraycopy(iccStreamContents, 0, data, prefixBytes.length, iccStreamContents.length);

        return data;
    }

    /**
     * Encodes Colour space.
     *
     * @param colorSpace Colour space to encode.
     * @return Byte array with encoded data.
     */
    public static byte[] encodeColorSpace(int colorSpace) {
        // Rejects UNKNOWN, the same value that setEnumeratedColorSpace treats as leaving the
        // encoding alone.
        if (colorSpace == EnumeratedColorSpace.UNKNOWN) {
            throw new ImagingException(StringUtils.format("Invalid color space {0}", colorSpace));
        }

        byte[] data = new byte[]{(byte) ColorSpecMethod.ENUMERATED, 0, 0};
        MemoryStream2 ms = new MemoryStream2();
        try {
            ms.write(data, 0, data.length);
            // The box writer's length routine is reused to put the colour space number after the
            // prefix, where the parsing constructor reads it back as an unsigned 32-bit value at
            // index 3.
            BoxWriter bw = new BoxWriter(BoxWriterFactory.create(), ms, true);
            try {
                bw.writeLength(colorSpace);
            } finally {
                bw.finish();
            }

            // The writer appends after the 3 prefix bytes; toArray is called only after finish so
            // all bytes are flushed.
            data = ms.toArray();
        } finally {
            // Closed only after toArray has produced the result.
            ms.close();
        }

        return data;
    }
}
