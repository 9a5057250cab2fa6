/*
 * Represents a PDF number as a double and reads and writes it in plain decimal notation. Reading
 * takes one of two routes. tryReadDictionary first tries the nested serializer's parseNumber on a
 * byte buffer and seeks the reader past the bytes it used. If that fails but the first byte looks
 * numeric, it creates an empty instance and reads it from the stream through PdfDefaultSerializer.
 * Both parsers build one digit value, count decimal places after '.', and apply sign and scale
 * only at the end. Writing emits whole values as integers and others as fixed-point text with
 * trailing zeros trimmed.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfprimitives;

import com.belvovio.parser.internal.c.a.p.internal.streams.PdfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.streams.PdfStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfDefaultSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfTypeChecker;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class PdfReal extends PdfPrimitive implements PdfTypeChecker, GlyphEntry {

    private static final Logger logger = LoggerFactory.getLogger(PdfReal.class.getName());

    private double value;

    public PdfReal(double value) {
        this.value = value;
    }

    public PdfReal() {
        this(0d);
    }

    @Override
    public double getReal() {
        return value;
    }

    @Override
    public void setReal(double value) {
        this.value = value;
        // Stores the new value and flags the object as modified.
        markModified(true);
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    protected PdfObject2 createPrimitive() {
        // A zero-valued instance that tryReadDictionary uses as the target for the stream
        // deserializer to fill.
        return new PdfReal();
    }

    @Override
    public boolean isInteger() {
        return true;
    }

    @Override
    public GlyphEntry getInteger() {
        return this;
    }

    @Override
    protected PdfObject2 createDeepCopy() {
        return PdfObjectFactory.createReal(value);
    }

    @Override
    public String toString() {
        // Uses the invariant culture with up to ten optional decimals: 2.0 prints "2" and 0.125
        // prints "0.125".
        return DoubleParser.toString(value, "0.##########", Culture.getInvariant());
    }

    @Override
    public boolean matchesReader(PdfStreamReader reader) {
        return matchesBytes(new byte[] { reader.peekByte() });
    }

    @Override
    public boolean matchesBytes(byte[] bytes) {
        char tmpChar = (char) (bytes[0] & 255);
        // A number may start with a digit, '.', '-' or '+'. The buffer must hold at least one
        // byte.
        return tmpChar >= '0' && tmpChar <= '9' || tmpChar == '.' || tmpChar == '-' || tmpChar == '+';
    }

    private boolean isNumberChar(byte b) {
        char tmpChar = (char) (b & 255);
        return tmpChar >= '0' && tmpChar <= '9' || tmpChar == '.' || tmpChar == '-' || tmpChar == '+';
    }

    @Override
    public boolean canWrite(PdfStreamWriter writer) {
        return true;
    }

    @Override
    public boolean tryReadDictionary(byte[] bytes, PdfStreamReader reader, PdfObject2[] result) {
        // result[0] stays null whenever false is returned.
        result[0] = null;
        double value = 0d;
        int index = 0;
        double[] parsedValue = new double[] { value };
        int[] parsedLength = new int[] { index };
        // The parsed value and the count of bytes used come back through one-element arrays.
        boolean parsed = RealSerializer.INSTANCE.parseNumber(bytes, parsedValue, parsedLength);
        value = parsedValue[0];
        index = parsedLength[0];
        // parseNumber succeeds only if it used at least one byte and stopped before the buffer's
        // end, meaning the number's end was seen inside bytes.
        if (parsed) {
            result[0] = new PdfReal(value);
            // skip the parsed characters relative to the current position
            reader.seek(index, 1);
            return true;
        }

        if (matchesBytes(bytes)) // Just read what we have as is
        {
            // A buffer that ends mid-number, such as "12" with nothing after it, reaches this
            // branch and is read from the stream instead.
            result[0] = createPrimitive();
            PdfDefaultSerializer.INSTANCE.deserialize(reader, result);
            return true;
        }
        return false;
    }

    @Override
    public int getPdfTypeCode() {
        return 10;
    }

    private static class RealSerializer implements PdfSerializer {
        /**
         * A shared instance, used by tryReadDictionary; getSerializer creates a fresh one on each
         * call.
         */
        public static RealSerializer INSTANCE = new RealSerializer();

        @Override
        public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive) {
            long position = 0;
            long[] offset = { position };
            writeCore(streamWriter, pdfPrimitive, false, offset);
            position = offset[0];
        }

        @Override
        public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive, long[] offset) {
            offset[0] = 0;
            writeCore(streamWriter, pdfPrimitive, true, offset);
        }

        public void writeCore(PdfStreamWriter writer, PdfObject2 primitive, boolean calculatePosition, long[] offset) {
            String tmpVal = StringHelper.Empty;
            // The value is read as a double through getInteger().doubleValue().
            double v = primitive.getInteger().doubleValue();
            int intVal = TypeHelper.convert(v, 14);
            // Whole values are written as plain integers, for example 3.0 as "3". Other values are
            // formatted as F17 fixed-point text with trailing zeros trimmed, so 0.5 becomes "0.5".
            if (intVal == v) {
                tmpVal = IntParser.toString(intVal, "D", Culture.getInvariant().getNumberFormat());
            } else {
                tmpVal = StringHelper.trimEnd(DoubleParser.toString(v, "F17", Culture.getInvariant().getNumberFormat()), new char[] { '0' });
            }

            if (calculatePosition == true) {
                // The offset is the position where the number's first character will be written.
                offset[0] = writer.getPosition();
            }
            writer.write(tmpVal);
        }

        private boolean isSpaceChar(char c) {
            // Only the no-break space (U+00A0) matches. It is skipped inside a number, while an
            // ordinary space ends the number.
            return c == TypeHelper.convertToChar(Integer.valueOf('\u00A0'), 9);
        }

        public boolean parseNumber(byte[] bytes, double[] value, int[] index) {
            value[0] = 0;
            double dev = 1;
            boolean point = false, negative = false, result = false;
            index[0] = 0;
            String tmp = "Infinity";
            int i = 0;
            // Compares the leading bytes with "Infinity". On a full match those eight bytes count
            // as used and true is returned without any digit parsing.
            for (char c : tmp.toCharArray()) {
                if (c != TypeHelper.convertObject(Byte.valueOf(bytes[i]), 6)) {
                    result = false;
                    break;
                }
                i++;
                result = true;
            }

            if (result) {
                index[0] += tmp.toCharArray().length;
                value[0] = TypeHelper.convertToDouble(0, 9);
                return true;
            }

            int maxIndex = bytes.length;
            // Scans while digits, '.', '-', '+' or no-break spaces follow. Each digit after a '.'
            // multiplies the divisor by ten.
            while (index[0] < maxIndex) {
                char tempChar = (char) (bytes[index[0]] & 255);
                if (tempChar >= '0' && tempChar <= '9') {
                    value[0] = value[0] * 10.0 + tempChar - 48.0;
                    if (point) {
                        dev = dev * 10;
                    }
                } else if (tempChar == '.') {
                    point = true;
                } else if (tempChar == '-') {
                    negative = true;
                } else if (tempChar == '+') {
                    negative = false;
                } else if (isSpaceChar(tempChar) == false) {
                    break;
                }
                index[0]++;
            }

            // Sign and scale are applied after the scan. For "-12.50 " the digits give 1250 and
            // the divisor 100, so the result is -12.5 with six bytes used.
            if (negative) {
                value[0] = -value[0];
            }

            if (point) {
                value[0] /= dev;
            }
            // A number that fills the whole buffer returns false, because it may continue beyond
            // the bytes given.
            return index[0] > 0 && index[0] < maxIndex;
        }

        @Override
        public void deserialize(PdfStreamReader streamReader, PdfObject2[] pdfPrimitive) {
            double value = 0d;
            boolean point = false;
            boolean negative = false;
            char tempChar;
            double dev = 1;
            try {
                do {
                    // Skips leading whitespace and NUL characters; the first other character
                    // starts the number.
                    tempChar = streamReader.readChar();
                } 
				while (CharHelper.isWhitespace(tempChar) || tempChar == 0);
                do {
                    if (tempChar >= '0' && tempChar <= '9') {
                        value = value * 10.0 + tempChar - 48.0;
                        if (point) {
                            dev = dev * 10;
                        }
                    } else if (tempChar == '.') {
                        point = true;
                    } else if (tempChar == '-') {
                        negative = true;
                    } else if (tempChar == '+') {
                        negative = false;
                    } else {
                        // A no-break space is skipped. Any other character ends the number and is
                        // stepped back over, so for "7.25]" the reader is left at ']'.
                        if (isSpaceChar(tempChar) == false) {
                            // step back over the character that ended the number
                            streamReader.seek(-1, 1);
                            break;
                        }
                    }
                    tempChar = streamReader.readChar();
                } 
				while (true);
            } catch (com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.EndOfStreamException ex) {
                // End of stream also ends the number. If the accumulated value is nearly zero
                // (magnitude under 1E-08), the method returns without storing anything and the
                // object keeps its prior value. Otherwise the value is scaled and stored below.
                logger.log(Level.INFO, "Exception occur", ex);
                if (MathHelper.abs(value) < 1E-08) {
                    return;
                }
            }

            if (negative) {
                value = -value;
            }

            // For "+7.25" the digits give 725 and the divisor 100, so 7.25 is stored.
            if (point) {
                value /= dev;
            }

            ((PdfReal) pdfPrimitive[0]).value = value;
        }
    }

    public static double doubleOf(PdfReal r) {
        return r.value;
    }

    public static int intOf(PdfReal r) {
        // The cast truncates toward zero, so -2.7 gives -2; out-of-range values saturate under
        // Java's narrowing rules.
        return (int) r.value;
    }

    public static long longOf(PdfReal r) {
        return (int) r.value;
    }

    public static PdfReal fromInt(int r) {
        return new PdfReal(r);
    }

    public static PdfReal fromDouble(double r) {
        return new PdfReal(r);
    }

    public static PdfReal fromLong(long r) {
        return new PdfReal(r);
    }

    @Override
    public int intValue() {
        // Truncates toward zero, as intOf does.
        return (int) value;
    }

    @Override
    public long longValue() {
        return (long) value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public long toLong() {
        return (long) value;
    }

    @Override
    public PdfSerializer getSerializer() {
        // Returns a new serializer on each call; only tryReadDictionary uses the shared INSTANCE.
        return new RealSerializer();
    }

    @Override
    public float floatValue() {
        // Narrowing to float may lose precision for values that need more than float's 24-bit
        // mantissa.
        return (float) value;
    }

    static Object lock = new Object();
}
