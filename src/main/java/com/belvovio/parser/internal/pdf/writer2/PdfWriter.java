/*
 * Serializes PDF syntax tokens (dictionary delimiters, names with values, numbers, arrays,
 * rectangles, matrices, dates and strings) as single bytes onto one wrapped Stream. Every writer
 * funnels into writeString or writeByte, and these write straight to the stream without buffering.
 * An optional Encryptor, installed with setEncryptor, changes only how writeNamedString and
 * writeHexString emit their text: they encrypt the bytes and write hex between angle brackets
 * instead of a parenthesized literal.
 */
package com.belvovio.parser.internal.pdf.writer2;

import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.encryption.Encryptor;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.imaging4.ColorParser;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingHelper;

public class PdfWriter {
    /**
     * Sole output target, fixed at construction and closed by close().
     */
    private final Stream stream;
    /**
     * Starts null, meaning strings are written as plain literals; it is read at each string write,
     * so a change affects only later calls.
     */
    private Encryptor encryptor;

    public PdfWriter(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        this.stream = stream;
        this.encryptor = null;
    }

    public Stream getStream() {
        return this.stream;
    }

    public void close() {
        this.stream.close();
    }

    public void writeByte(byte b) {
        this.stream.writeByte(b);
    }

    /**
     * Each char is cast to one byte, so only its low 8 bits survive: U+00E9 stays 0xE9, but U+0141
     * becomes 0x41.
     */
    public void writeString(String str) {
        for (int i = 0; i < str.length(); i++) {
            this.stream.writeByte((byte) str.charAt(i));
        }
    }

    public void writeFormatted(String format, String arg0) {
        writeString(StringHelper.format(format, new Object[]{arg0}));
    }

    public void writeFormatted(String format, String arg0, String arg1) {
        writeString(StringHelper.format(format, new Object[]{arg0, arg1}));
    }

    public void writeFormatted(String format, String arg0, String arg1, String arg2) {
        writeString(StringHelper.format(format, new Object[]{arg0, arg1, arg2}));
    }

    public void writeBytes(byte[] data, int offset, int count) {
        this.stream.write(data, offset, count);
    }

    /**
     * Operands end in a trailing space so the next token can follow directly.
     */
    public void writeOperand(String operand) {
        writeString(operand);
        writeSpace();
    }

    public void writeSpace() {
        writeString(" ");
    }

    public void writeFloat(float value) {
        writeString(formatFloat(value));
    }

    public void writeNewLine() {
        writeString("\r\n");
    }

    public void writeStringLine(String str) {
        writeString(str);
        writeNewLine();
    }

    public void writeLineFormatted(String format, String arg0) {
        writeStringLine(StringHelper.format(format, new Object[]{arg0}));
    }

    public void writeLineFormatted(String format, String arg0, String arg1) {
        writeStringLine(StringHelper.format(format, new Object[]{arg0, arg1}));
    }

    public void writeDictStart() {
        writeString("<<");
    }

    public void writeDictEnd() {
        writeString(">>");
    }

    /**
     * When EmptyArrays.hasText rejects the value, nothing is written, not even the name, so the
     * entry disappears from the dictionary.
     */
    public void writeNameValue(String name, String value) {
        if (!EmptyArrays.hasText(value)) {
            return;
        }
        writeString(name);
        writeSpace();
        writeString(value);
    }

    /**
     * Goes through writeNameValue, and "true" and "false" both have text, so in practice the entry
     * is always written.
     */
    public void writeNameBool(String name, boolean value) {
        writeNameValue(name, toBooleanString(value));
    }

    private static String toBooleanString(boolean value) {
        return value ? "true" : "false";
    }

    public void writeNameBoolArray(String name, boolean[] value) {
        writeString(name);
        writeSpace();
        writeBooleanArray(value);
    }

    public void writeNameFloatArray(String name, float[] value) {
        writeString(name);
        writeSpace();
        writeFloatArray(value);
    }

    public void writeNameIntArray(String name, int[] value) {
        writeString(name);
        writeSpace();
        writeIntArray(value);
    }

    /**
     * No space is written between the name and the string, because the string's own opening
     * delimiter separates them.
     */
    public void writeNameHexString(String name, String value) {
        if (!EmptyArrays.hasText(value)) {
            return;
        }
        writeString(name);
        writeHexString(value);
    }

    /**
     * With an encryptor the escape flag is ignored: the chars are converted with a single-byte
     * encoding into a buffer of exactly value.length() bytes, encrypted, and written as hex inside
     * angle brackets.
     */
    public void writeNamedString(String name, String value, boolean escape) {
        if (!EmptyArrays.hasText(value)) {
            return;
        }

        writeString(name);
        if (encryptor != null) {
            final byte[] data = new byte[value.length()];
            EncodingHelper.getSingleByteEncoding().getBytes(value, 0, value.length(), data, 0);
            final byte[] encrypted = encryptor.encrypt(data);
            writeString("<");
            writeString(EmptyArrays.toHexString(encrypted));
            writeString(">");
        } else {
            writeString("(");
            if (escape) {
                writeEscapedString(value);
            } else {
                writeString(value);
            }
            writeString(")");
        }
    }

    /**
     * Plain output is a parenthesized literal, not hex: a 0xFE 0xFF marker followed by each char
     * as two big-endian bytes. In the encrypted path the buffer holds 2 bytes per char plus the
     * marker, so "AB" gives 6 bytes FE FF 00 41 00 42 before encryption.
     */
    public void writeHexString(String value) {
        if (encryptor != null) {
            final byte[] data = new byte[value.length() * 2 + 2];
            data[0] = (byte) 0xFE;
            data[1] = (byte) 0xFF;
            EncodingHelper.getBigEndianUnicode().getBytes(value, 0, value.length(), data, 2);
            final byte[] encrypted = encryptor.encrypt(data);
            writeString("<");
            writeString(EmptyArrays.toHexString(encrypted));
            writeString(">");
        } else {
            writeString("(");
            // The marker bytes go out raw because neither is a character that writeEscapedByte
            // would alter.
            writeByte((byte) 0xFE);
            writeByte((byte) 0xFF);
            for (int i = 0; i < value.length(); i++) {
                writeShort(value.charAt(i));
            }
            writeString(")");
        }
    }

    /**
     * Coordinates are written in left, bottom, right, top order, giving the lower-left and
     * upper-right corners.
     */
    public void writeNameRect(String name, RectangleF2 value) {
        writeString(name);
        writeSpace();
        writeString("[");
        writeFloat(value.getLeft());
        writeSpace();
        writeFloat(value.getBottom());
        writeSpace();
        writeFloat(value.getRight());
        writeSpace();
        writeFloat(value.getTop());
        writeString("]");
    }

    public void writeNameDate(String name, DateTime2 datetime) {
        // DateTime2.MIN_VALUE acts as the "no date" marker and suppresses the entry.
        if (DateTime2.areEqual(datetime, DateTime2.MIN_VALUE)) {
            return;
        }
        // The stamp is prefixed with "D:" and written as a named string, so it is encrypted when
        // an encryptor is set.
        writeNamedString(name, StringHelper.format("D:{0}", new Object[]{ColorParser.formatInt(datetime.toDateStamp())}), true);
    }

    public void writeNameInt(String name, int value) {
        writeNameValue(name, ColorParser.formatInt(value));
    }

    public void writeNameFloat(String name, float value) {
        writeNameValue(name, formatFloat(value));
    }

    public void writeNameMatrix(String name, Matrix2 value) {
        writeString(name);
        writeSpace();
        writeString("[");
        writeMatrix(value);
        writeString("]");
    }

    public void writeEscapedString(String value) {
        for (int i = 0; i < value.length(); i++) {
            writeEscapedByte((byte) value.charAt(i));
        }
    }

    /**
     * Splits a UTF-16 unit into high and low bytes, each escaped; for 0x0129 the low byte 0x29 is
     * ')' and is written as a backslash and ')'.
     */
    public void writeShort(int value) {
        writeEscapedByte((byte) (value >> 8));
        writeEscapedByte((byte) value);
    }

    /**
     * Parentheses and backslash get a backslash prefix so they cannot end the literal early, and a
     * carriage return is written as the octal escape \015 so that it is kept as a byte inside the
     * string rather than treated as a line end.
     */
    public void writeEscapedByte(byte b) {
        switch (b) {
            case (byte) ')':
            case (byte) '(':
            case (byte) '\\':
                writeByte((byte) '\\');
                writeByte(b);
                break;
            case (byte) '\r':
                writeString("\\015");
                break;
            default:
                writeByte(b);
                break;
        }
    }

    /**
     * Separators go only between elements, so an empty array yields "[]" and {true, false} yields
     * "[true false]".
     */
    public void writeBooleanArray(boolean[] value) {
        writeString("[");
        for (int i = 0; i < value.length; i++) {
            writeString(toBooleanString(value[i]));
            if (i < value.length - 1) {
                writeSpace();
            }
        }
        writeString("]");
    }

    public void writeFloatArray(float[] value) {
        writeString("[");
        for (int i = 0; i < value.length; i++) {
            writeFloat(value[i]);
            if (i < value.length - 1) {
                writeSpace();
            }
        }
        writeString("]");
    }

    public void writeIntArray(int[] value) {
        writeString("[");
        for (int i = 0; i < value.length; i++) {
            writeString(ColorParser.formatInt(value[i]));
            if (i < value.length - 1) {
                writeSpace();
            }
        }
        writeString("]");
    }

    /**
     * Writes the six numbers in m11, m12, m21, m22, offsetX, offsetY order, with no surrounding
     * brackets; writeNameMatrix adds those.
     */
    public void writeMatrix(Matrix2 matrix) {
        writeFloat(matrix.getM11());
        writeSpace();
        writeFloat(matrix.getM12());
        writeSpace();
        writeFloat(matrix.getM21());
        writeSpace();
        writeFloat(matrix.getM22());
        writeSpace();
        writeFloat(matrix.getOffsetX());
        writeSpace();
        writeFloat(matrix.getOffsetY());
    }

    /**
     * Passing null switches later strings back to plain literals.
     */
    public void setEncryptor(Encryptor value) {
        encryptor = value;
    }

    /**
     * Each 0–255 channel is scaled into 0–1 before formatting, so red 255, green 51 and blue 0
     * give the components 1, 0.2 and 0.
     */
    public static String formatColor(Color2 color) {
        return StringHelper.format("{0} {1} {2}", new Object[]{
                formatFloat(color.getR() / 255f),
                formatFloat(color.getG() / 255f),
                formatFloat(color.getB() / 255f)});
    }

    public static String formatFloat(float value) {
        return ColorParser.formatFloat(value);
    }

    /**
     * Largest 16-bit signed value, held as a float so the division in roundScale is done in
     * floating point.
     */
    public static final float SHORT_MAX = Short.MAX_VALUE;

    /**
     * Computes 1 + (int) (max(abs(a), abs(b)) / Max_Int16).
     */
    public static int roundScale(float a, float b) {
        // For a = 40000 and b = -10000 the larger magnitude is 40000; 40000 / 32767 ≈ 1.22
        // truncates to 1, giving 2, and a = b = 0 gives 1.
        return (int) ((MathHelper.max(MathHelper.abs(a), MathHelper.abs(b))) / SHORT_MAX) + 1;
    }
}
