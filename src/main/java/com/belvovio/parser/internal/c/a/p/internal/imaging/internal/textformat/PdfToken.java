/*
 * Splits the characters of a TokenReader into PDF-style tokens, one token per readToken call. A
 * parenthesized literal becomes a BINARY token holding bytes. Brackets, doubled angle brackets,
 * slash names, numbers, whitespace runs and true/false each become a token typed by a PdfTokenType
 * code. Each call consumes the characters of one token and only peeks at the character that ends
 * it, so that delimiter is left for the next call. Malformed input is reported as ParseException2.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.NumberFormats;

class PdfToken {
    private int type;
    private Object value;
    private static final int MAX_DIGITS = 231;

    public PdfToken() {
    }

    public PdfToken(byte[] value) {
        this.type = 0;
        this.value = value;
    }

    public PdfToken(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * True for the value-carrying codes BOOLEAN, BINARY, DOUBLE and INTEGER. False for list and
     * dictionary delimiters, map keys and whitespace.
     */
    public boolean isPrimitive() {
        return this.type == 9 || this.type == 0 || this.type == 8 || this.type == 7;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Expects the opening '(' to be consumed already, and reads up to the first unescaped ')',
     * which is consumed but not stored. One byte is held in pending so that, when ')' arrives, the
     * byte before it can be checked for a backslash. Trace for a\)b): 'a' is held; '\' writes 'a'
     * and is held; ')' sees the backslash, drops it and is held itself; 'b' writes ')'; the last
     * ')' writes 'b' and returns a)b. Nested parentheses are not counted, other backslash pairs
     * stay as two bytes, and "()" returns an empty array.
     */
    public static byte[] readLiteralString(TokenReader reader) {
        MemoryStream2 buffer = new MemoryStream2(128);
        byte pending = 0;
        boolean hasPending = false;

        while (reader.hasMore()) {
            byte current = reader.nextByte();
            if ((char) (current & 255) == ')') {
                if (!hasPending || (char) (pending & 255) != '\\') {
                    if (hasPending) {
                        buffer.writeByte(pending);
                    }

                    return buffer.toArray();
                }

                // escaped parenthesis: the backslash is dropped and ')' is kept
                pending = 0;
                hasPending = false;
            }

            if (hasPending) {
                buffer.writeByte(pending);
            }

            pending = current;
            hasPending = true;
        }

        throw new ParseException2("Hit end of stream without finding closing parenthesis!");
    }

    /**
     * Returns null only when the reader is already exhausted. Otherwise it dispatches on the first
     * character, and any other RuntimeException raised during recognition is wrapped in
     * ParseException2 together with that character.
     */
    public static PdfToken readToken(TokenReader reader) {
        if (!reader.hasMore()) {
            return null;
        }

        char first = reader.nextChar();

        try {
            switch (first) {
                case '(':
                    return new PdfToken(readLiteralString(reader));
                case '[':
                    return new PdfToken(1, first);
                case ']':
                    return new PdfToken(2, first);
                case '<':
                case '>':
                    // Angle brackets must be doubled. "<<" and ">>" are accepted, while "<a" or a
                    // hex string such as "<41>" throws as an unrecognized token.
                    char second = reader.nextChar();
                    if (second != first) {
                        throw new ParseException2(StringUtils.concat(new Object[]{"Unrecognized token: ", Character.valueOf(first), Character.valueOf(second)}), reader);
                    }

                    if (first == '<') {
                        return new PdfToken(3, "<<");
                    }

                    return new PdfToken(4, ">>");
                case '/':
                    StringAccumulator name = new StringAccumulator(40);

                    // The name excludes the leading slash and stops before whitespace, a newline
                    // or any of [ ] < > /. That character is only peeked, so "/Type/Font" yields
                    // Type and leaves the second slash for the next call.
                    while (reader.hasMore()) {
                        char next = (char) reader.peek();
                        if (CharHelper.isWhitespace(next) || next == '\n' || next == '[' || next == ']' || next == '<' || next == '>' || next == '/') {
                            return new PdfToken(5, name.toString());
                        }

                        name.append(reader.nextChar());
                    }
                    // a name cut off by the end of the stream is reported below as an unrecognized token
                default:
                    // Collects characters up to whitespace, a newline, ']' or '>'. Text containing
                    // a dot becomes DOUBLE, and anything else becomes INTEGER, both parsed with
                    // the invariant number format. For example, "3.25 " takes the DOUBLE branch,
                    // and "42]" takes the INTEGER branch with ']' left unread. If the stream ends
                    // first, the code falls through and the check below rejects the number as an
                    // unrecognized token.
                    if (CharHelper.isDigit(first) || first == '-' || first == '.') {
                        StringAccumulator number = new StringAccumulator(40);
                        number.append(first);

                        while (reader.hasMore()) {
                            char next = (char) reader.peek();
                            if (CharHelper.isWhitespace(next) || next == '\n' || next == ']' || next == '>') {
                                String text = number.toString();
                                if (StringUtils.contains(text, ".")) {
                                    if (StringUtils.contains(StringUtils.lastChar(text), "e") && StringUtils.endsWith(text, ".0")) {
                                        text = StringUtils.substring(text, 0, text.length() - 2);
                                    }

                                    return new PdfToken(8, DoubleChecks.parseDouble(text, 231, NumberFormats.invariant()));
                                }

                                return new PdfToken(7, GroupCodeFactory.parseInt(text, 7, NumberFormats.invariant()));
                            }

                            if (!CharHelper.isDigit(first) && first != '-' && first != '.') {
                                throw new ParseException2(StringUtils.concat(new Object[]{"Unrecognized character in numeric sequence: ", number.toString(), Character.valueOf(next)}), reader);
                            }

                            number.append(reader.nextChar());
                        }
                    }

                    // At this point any character other than t, T, f or F must be whitespace, a
                    // newline or NUL. It starts a WHITESPACE token that holds the whole run, but
                    // the run only continues over whitespace and newlines.
                    if (first != 't' && first != 'T' && first != 'f' && first != 'F') {
                        if (!CharHelper.isWhitespace(first) && first != '\n' && first != '\0') {
                            throw new ParseException2(StringUtils.concat(new Object[]{"Unrecognized token: ", Character.valueOf(first)}), reader);
                        }

                        StringAccumulator whitespace = new StringAccumulator(40);
                        whitespace.append(first);

                        while (reader.hasMore()) {
                            char next = (char) reader.peek();
                            if (!CharHelper.isWhitespace(next) && next != '\n') {
                                break;
                            }

                            whitespace.append(reader.nextChar());
                        }

                        return new PdfToken(6, whitespace.toString());
                    }

                    // Reads three more characters, each passed through CharHelper.normalize, and
                    // peeks at a fifth. "true" returns without consuming the peeked character.
                    // "fals" needs a peeked e or E, which is then consumed. Anything else, such as
                    // "tree", throws with all five characters.
                    String word = StringUtils.concat(Character.valueOf(first), CharHelper.normalize(reader.nextChar()), CharHelper.normalize(reader.nextChar()), CharHelper.normalize(reader.nextChar()));
                    char following = (char) reader.peek();
                    if (StringUtils.startsWith(word, "true", (short) 5)) {
                        return new PdfToken(9, Boolean.valueOf(true));
                    }

                    if (StringUtils.startsWith(word, "fals", (short) 5) && (following == 'e' || following == 'E')) {
                        reader.nextChar();
                        return new PdfToken(9, Boolean.valueOf(false));
                    }

                    throw new ParseException2(StringUtils.concat(new Object[]{"Unrecognized boolean value: ", word, Character.valueOf(following)}), reader);
            }
        } catch (ParseException2 e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ParseException2(StringUtils.concat(new Object[]{"Error occurred when recognizing token", Character.valueOf(first)}), reader, e);
        }
    }

    @Override
    public String toString() {
        if (TypeUtils.isInstance(this.value, Integer.class)) {
            return StringUtils.concat(new String[]{"(", EnumBase.getName(PdfTokenType.class, this.type), "):", GroupCodeFactory.formatInt(TypeUtils.unbox(this.value, int.class).intValue(), NumberFormats.invariant())});
        } else {
            return TypeUtils.isInstance(this.value, Double.class) ? StringUtils.concat(new String[]{"(", EnumBase.getName(PdfTokenType.class, this.type), "):", DoubleChecks.formatDouble(TypeUtils.unbox(this.value, double.class).doubleValue(), NumberFormats.invariant())}) : StringUtils.concat(new Object[]{"(", EnumBase.getName(PdfTokenType.class, this.type), "):", this.value});
        }
    }
}
