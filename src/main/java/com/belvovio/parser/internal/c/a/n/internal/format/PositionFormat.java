/*
 * Base for the interchangeable encodings of a position value, mirroring LengthFormat: subclasses
 * fix the byte size and format code, validate values in setPosition, and read them through
 * storePosition without validation. The nested factory chooses the most compact accepting format,
 * or builds one from an explicit code, either from a value or from a stream. Equality requires the
 * same runtime type and the same position.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.export.html.internal.io.StreamScope;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Int64;
import com.belvovio.parser.internal.export.html.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.export.html.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.export.html.system.exceptions.InvalidOperationException;

public  abstract class PositionFormat implements BinaryEncodable {

    protected final static long FIXED_SIZE = Long.BYTES;

    private long value;

    public final long getPosition() {
        return value;
    }

    /**
     * Stores without validation; readFrom and the validated setPosition overrides both end here.
     */
    protected final void storePosition(long position) {
        value = position;
    }

    public abstract long getSize();

    public abstract byte getFormatCode();

    public abstract byte[] toBytes();

    public abstract void readFrom(StreamScope reader);

    /**
     * Range-limited subclasses override this to throw InvalidOperationException before delegating
     * here.
     */
    public void setPosition(long value) {
        storePosition(value);
    }

    protected final boolean samePositionAs(PositionFormat other) {
        return getPosition() == other.getPosition();
    }

    public static class PositionFormatFactory {

        public static PositionFormat create(long stp) {
            byte format = detectFormat(stp);
            return createWithPosition(format, stp);
        }

        /**
         * Going through setPosition means the format's range check runs, so an explicit code with
         * a value out of range throws.
         */
        public static PositionFormat createWithPosition(byte format, long stp) {
            PositionFormat stpArray = createByCode(format);
            stpArray.setPosition(stp);
            return stpArray;
        }

        /**
         * Consumes exactly the chosen format's size from the reader.
         */
        public static PositionFormat createFrom(byte format, StreamScope reader) {
            PositionFormat stpArray = createByCode(format);
            stpArray.readFrom(reader);
            return stpArray;
        }

        /**
         * Format codes here belong to positions only; for example, 0 is UncompressedPosition8,
         * whereas LengthFormat maps 0 to UncompressedLength4.
         */
        private static PositionFormat createByCode(byte format) {
            switch (format)
            {
                case UncompressedPosition8.FORMAT_CODE:
                    return new UncompressedPosition8();
                case UncompressedPosition4.FORMAT_CODE:
                    return new UncompressedPosition4();
                case CompressedPosition2.FORMAT_CODE:
                    return new CompressedPosition2();
                case CompressedPosition4.FORMAT_CODE:
                    return new CompressedPosition4();
                default:
                    throw new ArgumentOutOfRangeException("stpFormat", "The stp format is not supported.");
            }
        }

        /**
         * Tries 2, 4, 4 and then 8 bytes, with the compressed 4-byte format ahead of the plain
         * one. For example, 16 picks CompressedPosition2; 600000 is a multiple of 8 above 524280
         * and picks CompressedPosition4; 600001 is not a multiple of 8 and picks
         * UncompressedPosition4. UncompressedPosition8 accepts every value, so the chain always
         * ends there at the latest.
         */
        private static byte detectFormat(long stp) {
            byte stpFormat;
            if (CompressedPosition2.isValidPosition(stp))
            {
                stpFormat = CompressedPosition2.FORMAT_CODE;
            }
            else if (CompressedPosition4.isValidPosition(stp))
            {
                stpFormat = CompressedPosition4.FORMAT_CODE;
            }
            else if (UncompressedPosition4.isValidPosition(stp))
            {
                stpFormat = UncompressedPosition4.FORMAT_CODE;
            }
            else if (UncompressedPosition8.isValidPosition(stp))
            {
                stpFormat = UncompressedPosition8.FORMAT_CODE;
            }
            else
                throw new InvalidOperationException("Position value is incorrect.");
            return stpFormat;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (AnnotationTypes.referenceEquals(null, obj)) {
            return false;
        }

        if (AnnotationTypes.referenceEquals(this, obj)) {
            return true;
        }

        // Type objects are compared by reference, so equal positions in different formats are
        // unequal.
        if (AnnotationTypes.getType(obj) != AnnotationTypes.getType(PositionFormat.this)) {
            return false;
        }

        return samePositionAs((PositionFormat) obj);
    }

    @Override
    public int hashCode() {
        return Int64.hashOf(getPosition());
    }

    @Override
    public String toString() {
        return Int64.toString(getPosition(), BindingFlags.getFormatProvider());
    }
}
