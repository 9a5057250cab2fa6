/*
 * Encodes and decodes quoted-printable text between a RecordStream and character writers, reading
 * and writing characters with the given Encoding. encodeQuotedPrintable reads one character ahead
 * so it can escape a space before a line break, and tracks line width to insert soft breaks.
 * decodeQuotedPrintable hands each '=' to decodeEqualsSequence and every other character to
 * decodeCharacter; the two call each other as escapes and line breaks interleave, and runs of hex
 * escapes are turned back into text by hexToString.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.system.AngleConverter;
import com.belvovio.parser.internal.chart.layout.runtime.system.Graphics2;
import com.belvovio.parser.internal.chart.layout.runtime.system.StringHelper;
import com.belvovio.parser.internal.chart.layout.runtime.system.io.BiffStream;
import com.belvovio.parser.internal.chart.layout.runtime.system.io.FormulaTextWriter;
import com.belvovio.parser.internal.chart.layout.runtime.system.io.RecordStream;
import com.belvovio.parser.internal.chart.layout.runtime.system.io.TextReader;

class QuotedPrintableCodec {
    /**
     * usage approximates the output line width: it starts at 1 and each non-LF character adds 1,
     * escapes adding more, so a line of plain characters gets the soft break "=" once the 74th
     * character brings usage to 75.
     */
    public static void encodeQuotedPrintable(RecordStream stream, FormulaTextWriter writer, Encoding encoding) throws Exception {
        TextReader reader = new TextReader(stream, encoding);

        int usage = 1;
        int first = reader.read();
        char current = (char) first;
        while (reader.peek() != -1) {
            int temp = reader.read();
            char next = (char) temp;

            // Printable ASCII other than '=', plus CR, LF and space, pass through; a space
            // followed by CR or LF becomes "=20" so the trailing space survives.
            if (current >= '!' && current <= '~' && current != '=' || current == '\r' || current == '\n' || current == ' ') {
                if (temp > -1 && current == '\t' && (next == '\n' || next == '\r')) {
                    writer.writeString("=09");
                    usage += 2;
                } else if (temp > -1 && current == ' ' && (next == '\n' || next == '\r')) {
                    writer.writeString("=20");
                    usage += 2;
                } else {
                    writer.writeChar(current);
                }
            } else {
                // Codes below 16 become "=0" plus one hex digit (tab gives "=09"), codes above
                // 0x7f are written unescaped, and the rest, '=' among them, become "=" plus their
                // hex form.
                String hex = AngleConverter.toRadixString(current, 16);
                if (current < 16) {
                    writer.writeString("=0" + hex);
                    usage += 2;
                } else if (current > 0x7f) {
                    writer.writeChar((char) current);
                    usage += 1;
                } else {
                    writer.writeString("=" + hex);
                    usage += hex.length();
                }
            }

            if (current != '\n') {
                usage++;
            }

            // A coming LF resets the width count because a new output line starts.
            if (next == '\n') {
                usage = 1;
            }

            // soft line break
            if (usage >= 75) {
                writer.writeLine("=");
                usage = 1;
            }

            current = next;
        }

        // The loop handles a character only when another follows, so the last one is written here;
        // first == -1 means empty input and nothing is written. A space is not in this
        // pass-through set, so a final space ends up escaped.
        if (first != -1) {
            if (current >= '!' && current <= '~' && current != '=' || current == '\r' || current == '\n' || current > 0x7f) {
                writer.writeChar(current);
            } else {
                String hex = AngleConverter.toRadixString(current, 16);
                writer.writeString((current < 16 ? "=0" : "=") + hex);
            }
        }
        writer.flush();
    }

    /**
     * Decodes the whole input into a new in-memory stream and rewinds it to 0 so the caller reads
     * from the start.
     */
    public static RecordStream decodeQuotedPrintable(RecordStream input, Encoding encoding) throws Exception {
        RecordStream output = new BiffStream();
        FormulaTextWriter writer = new FormulaTextWriter(output, encoding);

        TextReader reader = new TextReader(input, encoding);
        while (reader.peek() != -1) {
            char current = (char) reader.read();
            if (current == '=') {
                if (decodeEqualsSequence(current, reader, writer, encoding)) {
                    continue;
                }
            } else {
                decodeCharacter(current, reader, writer, encoding);
            }

            writer.flush();
        }

        output.setPosition(0L);
        return output;
    }

    /**
     * Called after '=' was read. "=\n" and "=\r\n" are soft breaks and write nothing. Two hex
     * digits start a run: directly following "=XX" pairs are joined, skipping "=\r\n", so "=C3=A9"
     * reaches hexToString as one byte sequence instead of two lone bytes. Otherwise '=' and the
     * two characters are copied unchanged and true is returned.
     */
    private static boolean decodeEqualsSequence(char c, TextReader reader, FormulaTextWriter writer, Encoding encoding) throws Exception {
        char next1 = (char) reader.read();
        if (next1 == '\n')
            return false;

        char next2 = (char) reader.read();
        if (next1 == '\r' && next2 == '\n')
            return false;

        if (isHexDigit(next1) && isHexDigit(next2)) {
            StringBuilder sb = new StringBuilder();
            sb.append(next1);
            sb.append(next2);

            int nextValue = reader.read();
            char next = (char) nextValue;
            while (next == '=') {
                char[] temp = new char[2];
                temp[0] = (char) reader.read();
                temp[1] = (char) reader.read();
                if (temp[0] != '\r' || temp[1] != '\n') {
                    sb.append(temp[0]);
                    sb.append(temp[1]);
                }

                nextValue = reader.read();
                next = (char) nextValue;
            }

            if (sb.length() > 0) {
                String line = Graphics2.toText(sb);
                line = hexToString(line, encoding.getName());
                writer.writeString(line);
            }

            // The character after the run has already been consumed, so it is decoded here rather
            // than lost.
            if (nextValue != -1) {
                decodeCharacter(next, reader, writer, encoding);
            }
        } else {
            writer.writeChar(c);
            writer.writeChar(next1);
            writer.writeChar(next2);

            return true;
        }

        return false;
    }

    /**
     * A CRLF or a lone LF is written as CRLF. A single space opening the next line is dropped
     * (CRLF, then the next character), two spaces give one space and no break, and a following '='
     * or line break is sent back through the escape or break handling.
     */
    private static void decodeCharacter(char c, TextReader reader, FormulaTextWriter writer, Encoding encoding) throws Exception {
        if (c == '\r' && (char) reader.read() == '\n' || c == '\n') {
            int next = reader.read();
            if (next != -1) {
                if (next == 32) {
                    next = reader.read();
                    if (next == -1 || next != 32) {
                        writer.writeChar('\r');
                        writer.writeChar('\n');

                        if ((char) next == '=') {
                            decodeEqualsSequence('=', reader, writer, encoding);
                        } else {
                            writer.writeChar((char) next);
                        }
                    }
                    else {
                        writer.writeChar(' ');
                    }
                }
                else {
                    writer.writeChar('\r');
                    writer.writeChar('\n');

                    if ((char) next == '=') {
                        decodeEqualsSequence('=', reader, writer, encoding);
                    } else if (next == '\r' || next == '\n') {
                        decodeCharacter((char) next, reader, writer, encoding);
                    } else {
                        writer.writeChar((char) next);
                    }
                }
            }
            else {
                writer.writeChar('\r');
                writer.writeChar('\n');
            }
        }
        else {
            writer.writeChar(c);
        }
    }

    private static boolean isHexDigit(char ch) {
        return '0' <= ch && ch <= '9' || 'a' <= ch && ch <= 'f' || 'A' <= ch && ch <= 'F';
    }

    /**
     * Removes commas, LFs, backslashes and spaces, parses each two-character pair as one base-16
     * byte, and decodes the bytes with the named encoding; a pair that is not hex raises
     * CellsException carrying the hex text.
     */
    private static String hexToString(String hex, String enc) {
        if (hex == null)
            throw new IllegalArgumentException("hex");

        hex = StringHelper.replace(hex, ",", "");
        hex = StringHelper.replace(hex, "\n", "");
        hex = StringHelper.replace(hex, "\\", "");
        hex = StringHelper.replace(hex, " ", "");

        if (hex.length() % 2 != 0)
            hex += "20"; // incomplete byte

        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            try {
                String part = hex.substring(i * 2, i * 2 + 2);
                bytes[i] = (byte) Short.parseShort(part, 16);
            } catch (Exception e) {
                throw new CellsException(6, "Invalid hex number: " + hex + " !");
            }
        }

        Encoding de = Encoding.getEncoding(enc);
        return de.getString(bytes);
    }
}
