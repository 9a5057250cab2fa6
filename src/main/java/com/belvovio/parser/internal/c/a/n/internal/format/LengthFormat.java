/*
 * Base for the interchangeable encodings of a length value, each with its own byte size and format
 * code. Subclasses validate values in setLength and write them in toBytes, while readFrom fills
 * the value through storeLength without validation. The nested factory either picks the most
 * compact format that accepts a length or builds one from an explicit format code, either from a
 * value or from a stream. Equality requires the same runtime type as well as the same length.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.export.html.internal.io.StreamScope;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Int64;
import com.belvovio.parser.internal.export.html.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.export.html.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.export.html.system.exceptions.InvalidOperationException;

public abstract  class LengthFormat implements BinaryEncodable {

    protected final static long FIXED_SIZE = 8L;

    private long value;

    public final long getLength() {
        return value;
    }

    /**
     * Stores without validation; subclasses use this from readFrom and from setLength once their
     * own checks have passed.
     */
    protected final void storeLength(long length) {
        value = length;
    }

    public abstract long getSize() ;

    public abstract byte getFormatCode() ;

    public abstract byte[] toBytes() ;

    public abstract void readFrom(StreamScope reader) ;

    /**
     * Subclasses with range limits override this to throw InvalidOperationException before calling
     * super.
     */
    public void setLength(long value) {
        storeLength(value);
    }

    protected final boolean sameLengthAs(LengthFormat other) {
        return getLength() == other.getLength();
    }

    public static class LengthFormatFactory {

        /**
         * Chooses a format and then sets the value through setLength, so the chosen format's
         * validation still runs.
         */
        public static LengthFormat create(long cb) {
            byte format = detectFormat(cb);
            return createWithLength(format, cb);
        }

        public static LengthFormat createWithLength(byte format,long cb) {
            LengthFormat cbArray = createByCode(format);
            cbArray.setLength(cb);
            return cbArray;
        }

        /**
         * Reads the value from the stream in the given format; the reader's position advances by
         * that format's size.
         */
        public static LengthFormat createFrom(byte format, StreamScope reader) {
            LengthFormat stpArray = createByCode(format);
            stpArray.readFrom(reader);
            return stpArray;
        }

        /**
         * Maps a format code to a new, empty instance; unknown codes throw
         * ArgumentOutOfRangeException.
         */
        private static LengthFormat createByCode(byte format) {
            switch (format)
            {
                case UncompressedLength4.FORMAT_CODE:
                    return new UncompressedLength4();
                case UncompressedLength8.FORMAT_CODE:
                    return new UncompressedLength8();
                case CompressedLength1.FORMAT_CODE:
                    return new CompressedLength1();
                case CompressedLength2.FORMAT_CODE:
                    return new CompressedLength2();
                default:
                    throw new ArgumentOutOfRangeException("cbFormat", "The cb format is not supported.");
            }
        }

        /**
         * Tries the formats from smallest to largest: 1 byte, 2 bytes, 4 bytes, then 8 bytes. For
         * example, 40 picks CompressedLength1; 4096 exceeds 2040 but is a multiple of 8, so it
         * picks CompressedLength2; 4097 is not a multiple of 8 and picks UncompressedLength4; a
         * value above 4294967295 falls through to UncompressedLength8, which accepts every value
         * and so closes the chain.
         */
        private static byte detectFormat(long cb) {
            byte cbFormat;
            if (CompressedLength1.isValidLength(cb))
            {
                cbFormat = CompressedLength1.FORMAT_CODE;
            }
            else if (CompressedLength2.isValidLength(cb))
            {
                cbFormat = CompressedLength2.FORMAT_CODE;
            }
            else if (UncompressedLength4.isValidLength(cb))
            {
                cbFormat = UncompressedLength4.FORMAT_CODE;
            }
            else if (UncompressedLength8.isValidLength(cb))
            {
                cbFormat = UncompressedLength8.FORMAT_CODE;
            }
            else
                throw new InvalidOperationException("Length value is incorrect.");
            return cbFormat;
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

        // Compares the type objects from AnnotationTypes.getType by reference, so two lengths with
        // the same value in different formats are not equal.
        if (AnnotationTypes.getType(obj) != AnnotationTypes.getType(LengthFormat.this)) {
            return false;
        }

        return sameLengthAs((LengthFormat) obj);
    }

    @Override
    public int hashCode() {
        return Int64.hashOf(getLength());
    }

    @Override
    public String toString() {
        return Int64.toString(getLength(), BindingFlags.getFormatProvider());
    }
}
