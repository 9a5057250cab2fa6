/*
 * Turns the bytes of a source parser's stream into a sequence of PDF objects and content
 * operators, producing one per hasNext call. hasNext skips whitespace and chooses a reader from
 * the next character: numbers, names, strings, dictionaries, arrays, booleans, null, references or
 * inline images. It stores the result so next() can return it. The nested readers (readDictionary,
 * readArray, readValue, readObject) call each other and turn "num gen R" triples into PdfReference
 * objects taken from the source's object cache. Every reader moves the same stream position, so
 * call order matters: next() never advances and only reflects the last hasNext.
 */
package com.belvovio.parser.internal.pdf.parsing;

import com.belvovio.parser.internal.core.ported.runtime.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.ported.runtime.exceptions.IOException;
import com.belvovio.parser.internal.core.ported.runtime.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.pdfobjects.ByteStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.pdf.ObjectKey;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfBoolean;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfReference;
import com.belvovio.parser.internal.c.a.s.internal.operators.Operator2;
import com.belvovio.parser.internal.core.ported.runtime.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.core.ported.runtime.internal.text.TextBuilder;
import com.belvovio.parser.internal.core.ported.runtime.ms.System.CharHelper;
import com.belvovio.parser.internal.core.ported.runtime.ms.System.StringHelper;

public class PdfObjectParser implements IGenericEnumerator<Object> {

    /**
     * Scratch space for isValidInlineData. It holds up to ten bytes probed after a candidate "EI",
     * is overwritten on each call, and the stream is rewound afterwards.
     */
    private final byte[] probeBuffer = new byte[10];
    private final PdfStreamParser source;

    /**
     * Last object produced by hasNext. next() returns it without reading further, so calling
     * next() twice yields the same object.
     */
    private Object current;

    @Override
    public final Object next() {
        return this.current;
    }

    private void setCurrent(Object value) {
        this.current = value;
    }

    /**
     * Reads from the given source's stream and object cache, starting at that stream's current
     * position. Nothing is consumed until hasNext is called.
     */
    public PdfObjectParser(PdfStreamParser source) {
        this.source = source;
    }

    @Override
    public final void dispose() {
        // nothing
    }

    /**
     * Advances by one object and returns false at end of data. Otherwise it reads the object that
     * begins at the next non-whitespace byte into current. Words starting with t, f, n or R that
     * are not the expected keyword become interned operators instead.
     */
    @Override
    public final boolean hasNext() {
        source.getStream().skipWhitespace();

        if (source.getStream().isEof()) {
            this.setCurrent(null);
            return false;
        }

        char num = source.getStream().peekChar();
        String str;

        switch (num) {
            case '+':
            case '-':
            case '.':
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                this.setCurrent(this.readNumber(num));
                break;

            case '/':
                this.setCurrent(source.getStream().readName());
                break;

            // Reads one byte ahead and then unreads it, so the position is back on the first '<'
            // before either reader runs. "<<" opens a dictionary, while a single '<' opens a hex
            // string.
            case '<':
                source.getStream().readByte();
                char chr = source.getStream().peekChar();
                source.getStream().unread();

                if (chr == '<') {
                    this.setCurrent(this.readDictionary());
                } else {
                    this.setCurrent(source.getStream().readString());
                }
                break;

            case '(':
                this.setCurrent(source.getStream().readString());
                break;

            case 't':
                // Exactly four characters are consumed whatever follows. If they do not spell
                // "true", those four characters are interned as an operator.
                str = source.getStream().readChars(4);

                if ("true".equals(str)) {
                    this.setCurrent(PdfBoolean.ofTrue());
                } else {
                    this.setCurrent(Operator2.intern(str));
                }
                break;

            case 'f':
                str = source.getStream().readChars(5);

                if ("false".equals(str)) {
                    this.setCurrent(PdfBoolean.ofFalse());
                } else {
                    this.setCurrent(Operator2.intern(str));
                }
                break;

            case '[':
                this.setCurrent(this.readArray());
                break;

            case 'n':
                str = source.getStream().readWord();

                if ("null".equals(str)) {
                    this.setCurrent(PdfObject.getNull());
                } else {
                    this.setCurrent(Operator2.intern(str));
                }
                break;

            // A stray closing bracket is consumed and reported as the PDF null object. That object
            // is non-null in Java, so hasNext still returns true.
            case ']':
                source.getStream().readByte();
                this.setCurrent(PdfObject.getNull());
                break;

            // A standalone "R" becomes a placeholder reference with no number. Only readArray and
            // readValue join an R with its object and generation numbers.
            case 'R':
                str = source.getStream().readWord();

                if ("R".equals(str)) {
                    this.setCurrent(new PdfReference(null));
                } else {
                    this.setCurrent(Operator2.intern(str));
                }
                break;

            // readInlineImage returns 'B' words other than "BI" as plain operators. readImageData
            // throws an IOException when the next two bytes are not "ID".
            case 'B':
                this.setCurrent(readInlineImage());
                break;
            case 'I':
                this.setCurrent(readImageData());
                break;

            default:
                // Any other byte starts an operator token read by readToken, which stops before
                // digits, whitespace and delimiters.
                str = this.readToken();
                if (StringHelper.trim(str).length() > 0) {
                    this.setCurrent(Operator2.intern(str));
                }
                break;
        }

        if (this.next() == null) {
            return false;
        }

        return true;
    }

    /**
     * Collects a number for top-level enumeration: the first char, then following digits, at most
     * one '.', and any '-', which is consumed but not kept. A doubled leading minus collapses, so
     * "--5" gives "-5". A leading '.' rules out a second dot, so ".5.3" stops at ".5".
     */
    private Object readNumber(char firstchar) {
        TextBuilder tm = new TextBuilder();
        tm.append(firstchar);
        source.getStream().readByte();
        if (firstchar == '-' && source.getStream().peekChar() == firstchar) {
            source.getStream().readByte();
        }

        boolean allowDot = firstchar != '.';
        char c;
        while (CharHelper.isDigit(c = source.getStream().peekChar()) || allowDot && c == '.' || c == '-') {
            if (c != '-') {
                tm.append(c);
            }
            source.getStream().readByte();

            if (allowDot && c == '.') {
                allowDot = false;
            }
        }
        return PdfNumber.parseFloat(tm.toString());
    }

    /**
     * Reads a word starting with 'B'. For "BI" it gathers name/value pairs by calling hasNext
     * recursively until a non-name object appears, keeping the first value seen for each key. When
     * that object is the "ID" operator from readImageData, its raw bytes replace the dictionary as
     * the operands. Example: "BI /W 4 /H 2 ID ..." stores W and H, then the image bytes become the
     * operands.
     */
    private Object readInlineImage() {
        String str = source.getStream().readWord();
        Operator2 op = Operator2.intern(str);
        if ("BI".equals(str)) {
            PdfDictionary dict = new PdfDictionary();
            op.setOperands(dict);
            Object obj;
            // The recursive hasNext calls overwrite current. After this method returns, the outer
            // hasNext sets current to the returned operator.
            while (ObjectCasts.isInstanceOf(obj = hasNext() ? next() : null, PdfArray2.class)) {
                Object value = hasNext() ? next() : null;
                dict.setIfAbsent((PdfArray2) (Object) obj, (PdfObject) (Object) value);
            }
            if (ObjectCasts.isInstanceOf(obj, Operator2.class)) {
                op.setOperands(((Operator2) (Object) obj).getData());
            }
        }

        return op;
    }

    /**
     * Reads the raw inline image bytes that follow "ID", up to an "EI" marker. It scans with a
     * window of two read bytes plus one peeked byte, so each byte is copied one step behind the
     * read position and "EI" itself is never written.
     */
    private Object readImageData() {
        String str = StringHelper.concat(new Object[]{
                CharHelper.charToString((char) source.getStream().readByte()),
                (char) source.getStream().readByte()
        });

        if (!"ID".equals(str)) {
            str = StringHelper.format(
                    "Expected operator is 'ID', but actual='{0}' at stream position {1}",
                    new Object[]{str, source.getStream().getPosition()}
            );

            throw new IOException(str);
        }

        MemoryStream2 ms = new MemoryStream2();

        // One whitespace byte after "ID" separates the operator from the data and is not stored.
        if (ByteStream.isWhitespace(source.getStream().peekChar())) {
            source.getStream().readByte();
        }

        int c1 = source.getStream().readByte();
        int c2 = source.getStream().readByte();
        char chr3 = source.getStream().peekChar();

        // Binary data can contain "EI" by chance, so the marker only counts when the next byte
        // ends a token and the probe after it passes isValidInlineData. Example: for "..xEI Q\n",
        // 'x' is written, then c1='E', c2='I' and chr3=' '. The probe sees "Q", so the loop stops.
        while (!(c1 == 'E' && c2 == 'I' && ByteStream.isTokenEnd(chr3) && isValidInlineData(source.getStream())) && !source.getStream().isEof()) {
            ms.writeByte((byte) c1);

            c1 = c2;
            c2 = source.getStream().readByte();
            chr3 = source.getStream().peekChar();
        }

        Operator2 op = Operator2.intern("ID");
        op.setData(ms.toArray());
        return op;
    }

    /**
     * Reads a bare operator word after skipping whitespace. It stops before whitespace,
     * delimiters, '[', '<', '(', '/' and digits, so "Tj(" yields "Tj".
     */
    private String readToken() {
        source.getStream().skipWhitespace();
        TextBuilder tm = new TextBuilder(4);

        int ch = source.getStream().peek();
        while (ch != -1 && !ByteStream.isWhitespace(ch) && !ByteStream.isDelimiter(ch) && ch != '[' && ch != '<' && ch != '(' && ch != '/' && !(ch >= '0' && ch <= '9')) {
            char chr = (char) source.getStream().readByte();
            ch = source.getStream().peek();
            tm.append(chr);

            // keeps the d0 / d1 operators together
            if (chr == 'd' && (ch == '0' || ch == '1')) {
                tm.append((char) source.getStream().readByte());
                ch = source.getStream().readByte();
            }
        }
        return tm.toString();
    }

    /**
     * Decides whether the bytes after a candidate "EI" look like the end of image data. It reads
     * up to ten bytes, rejects control bytes other than NUL, tab, LF and CR, and checks the first
     * whitespace-delimited word. The stream is rewound by the count read, so the caller's position
     * is unchanged. An empty read counts as valid, so the scan ends at end of data.
     */
    private boolean isValidInlineData(ByteStream stream) {
        int count = stream.read(probeBuffer);
        if (count <= 0) {
            return true;
        }

        boolean valid = true;
        int startIndex = -1;
        int stopIndex = -1;

        // speed tricks to determine if this is inline data or ending operators (Q, EMC)
        for (int i = 0; i < count; i++) {
            int b = probeBuffer[i] & 0xff;

            // A byte in 0x01-0x08, 0x0B, 0x0C or 0x0E-0x1F marks the probe as binary data. Bytes
            // from 0x7F upward pass this test.
            if (b != 0 && b < 0x09 || b > 0x0A && b < 0x20 && b != 0x0D) {
                valid = false;
                break;
            }

            // startIndex marks the first non-whitespace byte, and stopIndex marks the whitespace
            // byte that ends that word. Any later words are ignored.
            if (startIndex == -1 && b != 0 && b != 0x09 && b != 0x20 && b != 0x0A && b != 0x0D) {
                startIndex = i;
            } else if (startIndex != -1 && stopIndex == -1 && (b == 0 || b == 0x09 || b == 0x20 || b == 0x0A || b == 0x0D)) {
                stopIndex = i;
            }
        }

        // A word that finishes inside the probe must be exactly "Q", "EMC" or "S". Example: the
        // probe " Q\nBT..." gives startIndex 1, stopIndex 2 and the word "Q", so it stays valid.
        if (stopIndex != -1 && startIndex != -1) {
            String str = StringHelper.substring(AsciiEncoding.getInstance().getString(probeBuffer), startIndex, stopIndex - startIndex);
            if (!("Q".equals(str) || "EMC".equals(str) || "S".equals(str))) {
                valid = false;
            }
        }

        // With a full ten-byte probe, a word still running at the end is cut at index 10. It is
        // then rejected if it is longer than three bytes. A shorter probe skips this length check.
        if (count == 10) {
            if (startIndex != -1 && stopIndex == -1) {
                stopIndex = 10;
            }
            if (stopIndex != -1 && startIndex != -1 && (stopIndex - startIndex) > 3) {
                valid = false;
            }
        }

        stream.rewind(count);

        return valid;
    }

    /**
     * Parses "<< ... >>" by consuming both opening brackets, reading /key value entries until a
     * '>' is peeked, and then consuming ">>". Bytes that are neither a key nor '>' are skipped
     * through seekEndOfStream. If that reaches "endstream", "endobj" or end of data, the entries
     * read so far are returned without consuming a closing ">>".
     */
    private PdfDictionary readDictionary() {
        char number = (char) source.getStream().readByte();
        Debug.assertTrueWithMessage(number == '<', "Dictionary should start from <<");

        number = (char) source.getStream().readByte();
        Debug.assertTrueWithMessage(number == '<', "Dictionary should start from <<");

        source.getStream().skipWhitespace();
        PdfDictionary dict = new PdfDictionary();

        boolean finished = false;
        while (!finished) {
            source.getStream().skipWhitespace();

            char s = source.getStream().peekChar();
            if (s == '>') {
                finished = true;
                continue;
            }

            if (s == '/') {
                this.readDictionaryEntry(dict);
                continue;
            }

            if (seekEndOfStream()) {
                return dict;
            }
        }

        Debug.assertTrue((char) source.getStream().readByte() == '>');
        Debug.assertTrue((char) source.getStream().readByte() == '>');
        return dict;
    }

    // Skips to the next key or dictionary end; true when "endstream", "endobj" or the end of data is met
    private boolean seekEndOfStream() {
        int current = source.getStream().readByte();
        while (current != -1 && current != '/' && current != '>') {
            // Matches "endstream" or "endobj" byte by byte. A partial match such as "endx"
            // consumes those bytes, and scanning carries on after them.
            if (current == 'e') {
                if (source.getStream().readByte() == 'n' && source.getStream().readByte() == 'd') {
                    boolean findendstream = false;
                    boolean findendobj = false;
                    current = source.getStream().readByte();
                    if (current == 's') {
                        if (source.getStream().readByte() == 't' && source.getStream().readByte() == 'r' && source.getStream().readByte() == 'e' && source.getStream().readByte() == 'a' && source.getStream().readByte() == 'm') {
                            findendstream = true;
                        }
                    }
                    if (!findendstream) {
                        if (current == 'o' && source.getStream().readByte() == 'b' && source.getStream().readByte() == 'j') {
                            findendobj = true;
                        }
                    }
                    if (findendstream || findendobj) {
                        return true;
                    }
                }
            }
            current = source.getStream().readByte();
        }
        if (current == -1) {
            return true;
        }
        // Puts back the '/' or '>' that stopped the loop, so readDictionary's next peek finds it.
        source.getStream().unread();
        return false;
    }

    /**
     * Reads one /key value pair and stores it unless the value is null. readObject returns null at
     * end of data or for an unknown word. A trailing "def" after the value is consumed. Any other
     * word starting with 'd' is pushed back by its length, so the dictionary loop sees it again.
     */
    private void readDictionaryEntry(PdfDictionary dict) {
        PdfArray2 key = source.getStream().readName();
        PdfObject value = this.readValue();
        source.getStream().skipWhitespace();
        if (source.getStream().peekChar() == 'd') {
            String s = source.getStream().readWord();
            if (s != null && !"def".equals(s)) {
                source.getStream().setPosition(source.getStream().getPosition() - s.length());
            } else {
                source.getStream().skipWhitespace();
            }
        }

        if (value != null) {
            dict.set(key, value);
        }
    }

    /**
     * Reads a value, and if a digit follows it, treats the two as object and generation numbers
     * and consumes the 'R'. Example: "/Font 12 0 R" reads 12, sees '0', reads 0, consumes 'R' and
     * returns the cached reference for (12, 0). The first value must then be a PdfNumber for the
     * cast.
     */
    private PdfObject readValue() {
        PdfObject ret = this.readObject();
        source.getStream().skipWhitespace();
        char c = source.getStream().peekChar();

        if (c >= '0' && c <= '9') {
            PdfObject gen = this.readObject();
            source.getStream().skipWhitespace();

            char old = (char) source.getStream().readByte();
            Debug.assertTrue(old == 'R');
            return this.getReference(((PdfNumber) ret).getInt(), ((PdfNumber) gen).getInt());
        }
        return ret;
    }

    /**
     * Reads one value for dictionaries and arrays, choosing a reader from the next non-whitespace
     * character much like hasNext. Unlike hasNext, it returns null instead of operators. A peeked
     * 0xffff, the char form of -1, yields null.
     */
    private PdfObject readObject() {
        PdfObject ret = null;

        source.getStream().skipWhitespace();
        char current = source.getStream().peekChar();
        if (current == 0xffff) {
            return null;
        }

        switch (current) {
            case '/':
                ret = source.getStream().readName();
                break;

            case '(':
                ret = source.getStream().readString();
                break;

            case '<':
                source.getStream().readByte();
                char chr = source.getStream().peekChar();
                source.getStream().unread();

                if (chr == '<') {
                    ret = readDictionary();
                    source.getStream().skipWhitespace();
                } else {
                    ret = source.getStream().readString();
                }
                break;

            case '[':
                ret = readArray();
                break;
            case 'n':
                String s = source.getStream().readWord();
                Debug.assertTrueWithMessage("null".equals(s), "'nul' string is expected");
                ret = PdfObject.getNull();
                break;

            case 't':
                s = source.getStream().readChars(4);
                if ("true".equals(s)) {
                    ret = PdfBoolean.ofTrue();
                }
                Debug.assertTrue("true".equals(s));
                break;

            case 'f':
                s = source.getStream().readChars(5);
                if ("false".equals(s)) {
                    ret = PdfBoolean.ofFalse();
                }
                Debug.assertTrue("false".equals(s));
                break;

            // A bare 'R' gives a placeholder reference, which readArray replaces using the two
            // numbers before it.
            case 'R':
                source.getStream().readByte();
                ret = new PdfReference(null);
                break;

            default:
                if (CharHelper.isDigit(current) || current == '-' || current == '+' || current == '.') {
                    ret = this.readRealNumber();
                } else {
                    // Any other word is consumed and null is returned. For "endobj" and
                    // "endstream" the position is restored, so readArray can read them with
                    // readKeyword and stop.
                    long pos = source.getStream().getPosition();
                    s = source.getStream().readWord();
                    Debug.assertTrueWithMessage(!StringHelper.isNullOrEmpty(s), "Unknown dir object ");

                    if ("endobj".equals(s) || "endstream".equals(s)) {
                        source.getStream().setPosition(pos);
                    }
                }
                break;
        }

        return ret;
    }

    /**
     * Parses "[ ... ]" element by element with readObject, stopping at ']', a 0 char or 0xffff. It
     * then consumes the ']' and any trailing whitespace. Reaching "endobj" or "endstream" returns
     * the elements read so far without a closing bracket.
     */
    private PdfArray readArray() {
        char number = (char) source.getStream().readByte();
        Debug.assertTrueWithMessage(number == '[', StringHelper.format("expected='[' actual='{0}'", new Object[]{number}));

        PdfArray ret = new PdfArray();
        source.getStream().skipWhitespace();

        char c;
        while ((c = source.getStream().peekChar()) > 0 && c != 0xffff && c != ']') {
            PdfObject nextObj = readObject();

            // A placeholder R pops the generation number and then the object number just added.
            // Example: "[1 0 R 5]" adds 1 and 0, then on R removes both and adds getReference(1,
            // 0), leaving [ref, 5]. If either popped item is not a number, the R adds no element.
            if (ObjectCasts.isInstanceOf(nextObj, PdfReference.class)) {
                PdfObject last = ret.get(ret.size() - 1);
                if (ObjectCasts.isInstanceOf(last, PdfNumber.class)) {
                    PdfNumber genID = ObjectCasts.castTo(last, PdfNumber.class);
                    ret.removeAt(ret.size() - 1);

                    PdfObject previous = ret.get(ret.size() - 1);
                    if (ObjectCasts.isInstanceOf(previous, PdfNumber.class)) {
                        PdfNumber objID = ObjectCasts.castTo(previous, PdfNumber.class);
                        ret.removeAt(ret.size() - 1);
                        nextObj = this.getReference(objID.getInt(), genID.getInt());
                    } else {
                        nextObj = null;
                    }
                } else {
                    nextObj = null;
                }
            }

            if (nextObj != null) {
                ret.add(nextObj);
            } else {
                // A null element comes from a skipped word or an R that could not be joined. The
                // next keyword is then read, and "endobj" or "endstream" ends the array early.
                String s = source.getStream().readKeyword();
                if ("endobj".equals(s) || "endstream".equals(s)) {
                    return ret;
                }
            }
            source.getStream().skipWhitespace();
        }

        source.getStream().readByte();
        source.getStream().skipWhitespace();
        return ret;
    }

    /**
     * Returns one PdfReference per (number, generation) pair from the source's object cache,
     * creating and storing it on first use. Repeated "12 0 R" occurrences therefore share one
     * instance.
     */
    private PdfReference getReference(long number, int generation) {
        ObjectKey key = new ObjectKey(number, generation);

        if (source.getObjectCache().containsKey(key)) {
            return source.getObjectCache().get_Item(key);
        } else {
            PdfReference reference = new PdfReference(number, generation);
            source.getObjectCache().addItem(key, reference);

            return reference;
        }
    }

    /**
     * Consumes digits, signs, '.', 'E' and 'e' in any order and passes the text to
     * PdfNumber.parseFloat, so "1.5e3" is read whole. The byte that stops the loop is unread so
     * the caller sees it.
     */
    private PdfNumber readRealNumber() {
        TextBuilder ret = new TextBuilder();
        char c = (char) source.getStream().readByte();

        while (CharHelper.isDigit(c) || c == '-' || c == '+' || c == '.' || c == 'E' || c == 'e') {
            ret.append(c);
            c = (char) source.getStream().readByte();
        }

        if (c != -1) {
            source.getStream().unread();
        }

        return PdfNumber.parseFloat(ret.toString());
    }

    /**
     * Restarting throws, because the parser only reads forward from the source stream's current
     * position.
     */
    @Override
    public final void reset() {
        throw new NotSupportedException();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
