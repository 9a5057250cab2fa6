package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;

/**
 *         Represents the key of a codec inside the <see cref="CodecRegistry"/>.
 */

public class CodecKey {

    private final short colorMode;
    private final short compressionMethod;
    private final int bitsCount;

    /**
     * Initializes a new instance of the <see cref="CodecKey"/> class.
     *
     * @param colorMode        The color mode.
     * @param compressionMethod The compression method.
     * @param bitsCount        The bits count.
     */

    public CodecKey(short colorMode, short compressionMethod, int bitsCount) {
        this.colorMode = colorMode;
        this.compressionMethod = compressionMethod;
        this.bitsCount = bitsCount;
    }

    /**
     * Gets the color mode.
     *
     * @return The color mode
     */
    public short getColorMode() {
        return this.colorMode;
    }

    /**
     * Gets the compression method.
     *
     * @return The compression method
     */
    public short getCompressionMethod() {
        return this.compressionMethod;
    }

    /**
     * Gets the bit counts.
     *
     * @return The bit counts
     */
    public int getBitsCount() {
        return this.bitsCount;
    }



    /**
     * Indicates whether two specified codec keys are equal.
     *
     * @param value   The first codec key.
     * @param encoded The second codec key.
     * @return <c>true</c> if both codec keys are equal; otherwise, <c>false</c>.
     */

    public static boolean areEqual(CodecKey value, CodecKey encoded) {
        boolean result;
        // Matches the same instance, including two null references.
        if (ObjectUtils.referenceEquals(value, encoded)) {
            result = true;
        } else if (TypeUtils.<Object>tryCast(value, Object.class) != null && TypeUtils.<Object>tryCast(encoded, Object.class) != null) {
            result = value.colorMode == encoded.colorMode && value.compressionMethod == encoded.compressionMethod && value.bitsCount == encoded.bitsCount;
        } else {
            // Exactly one argument is null here, so this evaluates to false.
            result = ((TypeUtils.<Object>tryCast(value, Object.class) == null) && (TypeUtils.<Object>tryCast(encoded, Object.class) == null));
        }

        return result;
    }

    /**
     * Indicates whether two specified codec keys are not equal.
     *
     * @param value   The first codec key.
     * @param encoded The second codec key.
     * @return <c>true</c> if both codec keys are not equal; otherwise, <c>false</c>.
     */

    public static boolean areNotEqual(CodecKey value, CodecKey encoded) {
        return !areEqual(value, encoded);
    }

    /**
     * Returns a <see cref="T:System.Boolean" /> value that indicates whether the specified object is of the same <see cref="CodecKey" /> type and has the same value as this object.
     *
     * @param obj Another object to compare with this object.
     *            <c>true</c> if the specified object is equal to this object; otherwise, <c>false</c>.
     */

    @Override
    public boolean equals(Object obj) {
        // A null argument, or one that is not a CodecKey, gives false.
        CodecKey value = TypeUtils.<CodecKey>tryCast(obj, CodecKey.class);
        boolean result = false;
        if (value != null) {
            result = value.colorMode == this.colorMode && value.compressionMethod == this.compressionMethod && value.bitsCount == this.bitsCount;
        }

        return result;
    }

    /**
     * Returns an integer value that represents a key based on all fields of the current <see cref="CodecKey"/> type.
     */
    @Override
    public int hashCode() {
        // Keeps the low 2 bits of the compression method and the low 4 bits of the colour mode,
        // and shifts the bit count left by 6. Keys that differ only in the higher bits collide
        // without breaking equals. For example, compression 1, mode 3 and 8 bits give 1 | 12 | 512
        // = 525.
        return this.compressionMethod & 3 | (this.colorMode & 15) << 2 | this.bitsCount << 6;
    }


    /**
     * Returns a <see cref="T:System.String" /> value that represents the current <see cref="CodecKey" /> type.
     */

    @Override
    public String toString() {
        return StringUtils.format("Color mode:{0} Compression method:{1} Bits count:{2}",
                new Object[]{Short.valueOf(this.colorMode), Short.valueOf(this.compressionMethod), Integer.valueOf(this.bitsCount)});
    }

}
