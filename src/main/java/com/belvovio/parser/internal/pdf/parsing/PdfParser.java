/*
 * Parses a PDF or FDF byte stream into a PdfDocument by scanning it in order from the header to
 * the end of data, rather than by jumping to cross-reference offsets. parseDocument reads the
 * header, moves to the first recognisable token, then calls readEofSection over and over; that
 * method looks at the next non-space letter and hands off to the xref, trailer, startxref or
 * indirect-object readers. Object bodies go through readDirectObject, which recurses into
 * dictionaries and arrays and turns "n g R" into the reference the document returns for that key;
 * readIndirectObject later sets the target of the reference for its own key. Trailers, section
 * offsets, object streams and the startxref value gather in the shared xrefTable, which is merged
 * into the document once scanning ends. Every reader needs the document field to be set first,
 * which parseDocument does.
 */
package com.belvovio.parser.internal.pdf.parsing;

import com.belvovio.parser.internal.compat.net.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.compat.net.runtime.exceptions.IOException;
import com.belvovio.parser.internal.compat.net.runtime.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.ObjectKey;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfBoolean;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDocument;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfReference;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream;
import com.belvovio.parser.internal.pdfobjects.ByteStream;
import com.belvovio.parser.internal.compat.net.runtime.internal.pdfobjects.XrefTable;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.compat.net.runtime.ms.System.CharHelper;
import com.belvovio.parser.internal.compat.net.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.compat.net.runtime.ms.System.StringHelper;

import java.util.Iterator;

public class PdfParser extends PdfBaseParser {
    /**
     * Shared by all section readers: xref and object-stream offsets, trailer dictionaries and
     * object streams are added here while scanning, and parseDocument merges its trailer and
     * offsets into the document.
     */
    private final XrefTable xrefTable = new XrefTable();
    /**
     * Holds streams from readIndirectObject whose Length entry did not give a number;
     * collectStreams checks streams against this list.
     */
    private final List<PdfStream> streams = new List<PdfStream>();
    /**
     * Number that follows the most recent startxref keyword; each later startxref section
     * overwrites it, so the last one in the data wins.
     */
    private long startXrefOffset;
    /**
     * Set by parseDocument before any reading; readers look up references by key through it.
     */
    private PdfDocument document;

    public final PdfDocument getDocument() {
        return this.document;
    }

    public final void setDocument(PdfDocument document) {
        this.document = document;
    }

    public PdfParser(SeekableStream dataStream) {
        super(dataStream);
    }

	/**
	 * Starts a new document on every call and returns null when no header line is found. Each
	 * readEofSection call either consumes one section or throws; a failure before any startxref
	 * section is ignored and scanning goes on after skipping spaces.
	 */
	public PdfDocument parseDocument() {
        this.setDocument(new PdfDocument());

        String pdfHeader = readHeader();
        if (pdfHeader == null) {
            return null;
        }
        this.getDocument().setHeader(pdfHeader);
	    seekNextObject();

        // Becomes true once a section that reaches startxref has been read; after that, a
        // RuntimeException is taken as the end of usable data and stops the loop.
        boolean flag = false;
        while (!getStream().isEof()) {
            try {
                flag |= readEofSection();
            } catch (RuntimeException ex) {
                if (flag) {
                    break;
                }
            }
            getStream().skipSpaces();
        }

        // The last startxref value is stored in the table before its trailer and offsets are
        // merged into the document.
        xrefTable.setStartXref(startXrefOffset);
        this.getDocument().merge(xrefTable.getTrailer(), xrefTable.getOffsets());

        collectStreams(this.getDocument());
        // References are resolved here only when the merged data did not give the document a
        // catalog.
        if (!this.getDocument().hasCatalog()) {
            this.getDocument().resolveReferences();
        }

        return this.getDocument();
	}

    /**
     * Walks every document object, resolving each one and checking any stream against the list
     * kept by readIndirectObject. The finally block disposes the iterator when it implements
     * IDisposable, even if resolve throws partway through.
     */
    private void collectStreams(PdfDocument document) {
        Iterator targets = document.getObjects().iterator();
        try {
            while (targets.hasNext()) {
                PdfObject t = ((PdfObject) targets.next()).resolve();
                if (ObjectCasts.isInstanceOf(t, PdfStream.class)) {
                    PdfStream stream = ObjectCasts.castTo(t, PdfStream.class);
                    if (streams.containsItem(stream)) {
                        continue;
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(targets, IDisposable.class)) {
                ((IDisposable) targets).dispose();
            }
        }
    }

    private void seekNextObject() {
        // Searching for the next object in the stream from current position.
        RegexSplitter objRegex = new RegexSplitter("^\\d+\\s+\\d+\\s+obj.*", 0);
        // Start of the window being tested; it moves forward in step with the stream position.
        long currentPos = getStream().getPosition();
        byte[] bytes = new byte[16];
        while (!getStream().isEof()) {
            int read = getStream().readBytes(bytes);
            if (read < 1) {
                break;
            }
            // Sixteen bytes are enough to hold the longest keyword tested, "startxref" (9 bytes),
            // or a short object header such as "12 0 obj".
            String text = AsciiEncoding.getEncoding("US-ASCII").getString(bytes);
            if (StringHelper.startsWith(text, "trailer") ||
                    StringHelper.startsWith(text, "xref") ||
                    StringHelper.startsWith(text, "startxref") ||
                    StringHelper.startsWith(text, "stream") || objRegex.matches(text)) {
                // Rewinds to the start of the matching window so the main loop reads the keyword
                // or header itself.
                getStream().setPosition(currentPos);
                break;
            }
            // Net advance of one byte per iteration.
            getStream().moveBack(read - 1);
            // Example: a window at 100 reads 16 bytes and reaches 116, moveBack(15) returns to
            // 101, and currentPos becomes 101 to match.
            currentPos++;
        }
    }

    /**
     * Reads one value; if a digit follows, the value is taken as an object number, a generation
     * number is read, an 'R' is expected, and the document's object for that key is returned, as
     * in "5 0 R". Both values must then be PdfNumbers for the casts below.
     */
    private PdfObject readObjectOrReference() {
        PdfObject number = readDirectObject();
        getStream().skipSpaces();
        char c = (char)getStream().peekChar();
        if (c >= '0' && c <= '9') {
            PdfObject generation = readDirectObject();
            getStream().skipSpaces();
            // The 'R' byte is consumed because readByte is called inside the assertion argument.
            Debug.assertTrue((char)getStream().readByte() == 'R');
            ObjectKey  key = new ObjectKey (((PdfNumber)number).getInt(), ((PdfNumber)generation).getInt());
            return this.getDocument().getObject(key);
        } else {
            return number;
        }
    }

    /**
     * Consumes "<<", then reads entries until '>'. Each "/Key value" pair comes back as a
     * one-entry dictionary and is merged with copyMissing. Any other leading byte starts a skip
     * through findEndOfObject; if that runs into endstream, endobj or the end of data, the partial
     * dictionary is returned without consuming ">>".
     */
    private PdfDictionary readDictionary() {
        Debug.assertTrueWithMessage((char)getStream().readByte() == '<', "Dictionary should start from <<");
        Debug.assertTrueWithMessage((char)getStream().readByte() == '<', "Dictionary should start from <<");
        getStream().skipSpaces();

        PdfDictionary dictionary = new PdfDictionary();

        boolean finished = false;
        while (!finished) {
            getStream().skipSpaces();

            char firstChar = (char)getStream().peekChar();
            if (firstChar == '>') {
                finished = true;
            } else if (firstChar != '/') {
                if (findEndOfObject()) {
                    return dictionary;
                }
            } else {
                PdfDictionary dictionaryEntry = readDictionaryEntry();
                dictionary.copyMissing(dictionaryEntry);
            }
        }

        // The closing ">>" is consumed only on a normal finish, never on the early return above.
        Debug.assertTrue((char)getStream().readByte() == '>');
        Debug.assertTrue((char)getStream().readByte() == '>');
        return dictionary;
    }

    // Skips garbage up to the next key or dictionary end; returns true if "endstream"/"endobj" or the end of data was hit.
    private boolean findEndOfObject() {
        // Holds the last byte read, or -1 at the end of data; the loop stops at a '/' or '>' that
        // may start a key or close the dictionary.
        int braketCount = getStream().readByte();
        while (braketCount != -1 && braketCount != '/' && braketCount != '>') {
            // Matches "end" and then "stream" or "obj" one byte at a time; bytes consumed by a
            // partial match are not read again, so scanning resumes after them.
            if (braketCount == 'e' && getStream().readByte() == 'n' && getStream().readByte() == 'd') {
                int stream = getStream().readByte();
                boolean isStream = stream == 's' && getStream().readByte() == 't' && getStream().readByte() == 'r' && getStream().readByte() == 'e' && getStream().readByte() == 'a' && getStream().readByte() == 'm';
                boolean isObject = !isStream && stream == 'o' && getStream().readByte() == 'b' && getStream().readByte() == 'j';

                if (isStream || isObject) {
                    return true;
                }
            }
            braketCount = getStream().readByte();
        }
        // A stop on '/' or '>' steps back one byte so readDictionary peeks that byte next;
        // reaching -1 counts as the end of the object.
        if (braketCount != -1) {
            getStream().stepBack();
            return false;
        }
        return true;
    }

    /**
     * Returns a dictionary holding one entry, or none when the name or value came back null, for
     * readDictionary to merge.
     */
    private PdfDictionary readDictionaryEntry() {
        PdfDictionary dictionary = new PdfDictionary();

        PdfArray2 key = getStream().readName();

        PdfObject value = readObjectOrReference();

        getStream().skipSpaces();
        // Handles a PostScript-style "def" after a value. A different token that starts with 'd'
        // (for example "dup") is rewound by its own length so it is read again inside the
        // dictionary.
        if ((char)getStream().peekChar() == 'd') {
            String defText = getStream().readToken();
            if (defText == null || "def".equals(defText)) {
                getStream().skipSpaces();
            } else {
                long currentPos = getStream().getPosition() - defText.length();
                getStream().setPosition(currentPos);
            }
        }
        if (key != null && value != null) {
            dictionary.set(key, value);
        }

        return dictionary;
    }

    /**
     * Reads elements until ']' or the end of data. A null element followed by endobj or endstream
     * returns the array early, so the caller still sees that keyword.
     */
    private PdfArray readArray() {
        char firstChar = (char)getStream().readByte();
        Debug.assertTrueWithMessage(firstChar == '[', StringHelper.format("expected='[' actual='{0}'", new Object[]{Character.valueOf(firstChar)}));
        PdfArray array = new PdfArray();

        getStream().skipSpaces();
        char c;
        // c > 0 rules out NUL and 0xffff is -1 cast to char, so the loop also ends at the end of
        // data.
        while ((c = (char)getStream().peekChar()) > 0 && c != 0xffff && c != ']') {
            PdfObject obj = readDirectObject();
            // A trailing "R" turns the two preceding numbers into an indirect reference.
            if (ObjectCasts.isInstanceOf(obj, PdfReference.class)) {
                // Example "[3 0 R]": 3 and 0 are added first, the 'R' marker then pops 0 and 3 and
                // is replaced by the document's object for key (3, 0). If either popped value is
                // not a number, obj becomes null and the marker is dropped.
                PdfObject generation = array.get(array.size() - 1);
                if (ObjectCasts.isInstanceOf(generation, PdfNumber.class)) {
                    PdfNumber number = ObjectCasts.castTo(generation, PdfNumber.class);
                    array.removeAt(array.size() - 1);
                    PdfObject index = array.get(array.size() - 1);
                    if (ObjectCasts.isInstanceOf(index, PdfNumber.class)) {
                        PdfNumber index2 = ObjectCasts.castTo(index, PdfNumber.class);
                        array.removeAt(array.size() - 1);
                        ObjectKey  key = new ObjectKey (index2.getInt(), number.getInt());
                        obj = this.getDocument().getObject(key);
                    } else {
                        obj = null;
                    }
                } else {
                    obj = null;
                }
            }
            if (obj != null) {
                array.add(obj);
            }
            else {
                // Only an element that read as null gets here; peekToken leaves the keyword in
                // place for the caller.
                String actual = this.getStream().peekToken();
                if (("endobj".equals(actual)) || ("endstream".equals(actual))) {
                    return array;
                }
            }
            getStream().skipSpaces();
        }
        // Consumes the closing ']'.
        getStream().readByte();
        getStream().skipSpaces();
        return array;
    }

    /**
     * Picks the object type from the first non-space character without consuming it, except where
     * a case reads ahead as shown. Returns null at the end of data and for words it does not know.
     */
    protected final PdfObject readDirectObject() {
        PdfObject obj = null;
	    getStream().skipSpaces();
        char b = (char)getStream().peekChar();
        if (b == -1) {
            return null;
        }

        switch (b) {
        case '<':
            // Reads one byte, peeks the next, then steps back, so "<<" (dictionary) is told apart
            // from "<" (hex string) while the stream stays on the first '<'.
            getStream().readByte();
            char substring = (char)getStream().peekChar();
            getStream().stepBack();
            if (substring == '<') {
                obj = readDictionary();
                this.getStream().skipSpaces();
            } else {
                obj = getStream().readString();
            }
            break;
        case '/':
            obj = getStream().readName();
            break;
        case '(':
            obj = getStream().readString();
            break;
        case 'R':
            // A bare 'R' gives a PdfReference with no target, which readArray uses as a marker to
            // build a reference from the two numbers before it.
            getStream().readByte();
            obj = new PdfReference(null);
            break;
        case '[':
            obj = readArray();
            break;
        case 'n':
            Debug.assertTrueWithMessage("null".equals(getStream().readToken()), "'nul' string is expected");
            obj = PdfObject.getNull();
            break;
        case 't':
            // Reads four characters; anything other than "true" leaves obj null.
            String s = getStream().readChars(4);
            if ("true".equals(s)) {
                obj = PdfBoolean.getTrue();
            }
            Debug.assertTrue("true".equals(s));
            break;
        case 'f':
            String value = getStream().readChars(5);
            if ("false".equals(value)) {
                obj = PdfBoolean.getFalse();
            }
            Debug.assertTrue("false".equals(value));
            break;
        case '\uffff':
            return null;
        default:
            // Collects digits, signs, dots and exponent letters: "-1.5e3 " gathers "-1.5e3", stops
            // at the space, and steps back so the space is not lost.
            if (CharHelper.isDigit(b) || b == '-' || b == '+' || b == '.') {
                TextBuilder2 builder = new TextBuilder2();
                char r = (char)getStream().readByte();
                while (CharHelper.isDigit(r) || r == '-' || r == '+' || r == '.' || r == 'E' || r == 'e') {
                    builder.append(r);
                    r = (char)getStream().readByte();
                }
                if (r != -1) {
                    getStream().stepBack();
                }
                obj = PdfNumber.parseFloat(builder.toString());
            } else {
                // An unknown word is consumed and null is returned; endobj and endstream are
                // rewound so the enclosing reader still sees its terminator.
                long pos = getStream().getPosition();
                String ix = getStream().readToken();
                Debug.assertTrueWithMessage(!StringHelper.isNullOrEmpty(ix), "Unknown dir object ");
                if ("endobj".equals(ix) || "endstream".equals(ix)) {
                    getStream().setPosition(pos);
                }
            }
            break;
        }
        return obj;
    }

    /**
     * After the "stream" keyword, skips spaces and then one line end: CR LF, a lone CR or a lone
     * LF; any other byte is put back as the first data byte.
     */
    private PdfStream readStream(PdfDictionary dictionary) {
        Debug.assertTrue("stream".equals(getStream().readToken()));
        int ch = getStream().readByte();
        while (ch == ' ') {
            ch = getStream().readByte();
        }
        if (ch == 13) {
            if (getStream().readByte() != 10) {
                getStream().stepBack();
            }
        } else if (ch != 10) {
            getStream().stepBack();
        }

        PdfObject lengthObj = dictionary.get(PdfArray2.LENGTH);

        MemoryStream2 stream = new MemoryStream2();

        int streamLength = -1;
        if (ObjectCasts.isInstanceOf(lengthObj, PdfNumber.class)) {
            streamLength = ObjectCasts.castTo(lengthObj, PdfNumber.class).getInt();
        }
        // A missing, non-numeric or negative Length falls back to readStreamData; otherwise
        // exactly Length bytes are copied.
        if (streamLength < 0) {
            byte[] bytes = ListHelper.toArray(getStream().readStreamData());
            stream.write(bytes, 0, bytes.length);
        } else {
            copyStreamData(stream, streamLength);
        }

        // Checks what follows the data. A glued token such as "endstreamX" moves to 9 bytes past
        // its start, just after "endstream". A bare endobj is rewound for readIndirectObject. Any
        // other token means the data ran past Length, for example 120 bytes with Length 100: the
        // rest is read with readStreamData and appended before endstream is expected.
        getStream().skipSpaces();
        long currentPos = getStream().getPosition();
        String text = getStream().readToken();
        if (!"endstream".equals(text)) {
            if (StringHelper.startsWith(text, "endobj")) {
                getStream().setPosition(currentPos);
            } else if (StringHelper.startsWith(text, "endstream")) {
                getStream().setPosition(currentPos + 9L);
            } else {
                byte[] bytes = ListHelper.toArray(getStream().readStreamData());
                stream.write(bytes, 0, bytes.length);
                Debug.assertTrueWithMessage("endstream".equals(getStream().readToken()), "endstream is expected");
            }
        }

        return new PdfStream(dictionary, stream);
    }

    /**
     * Copies up to length bytes in chunks of at most 65536. Example: length 70000 reads 65536 and
     * then a 4464-byte buffer, so the copy never reads past the stated length. Length 0 copies
     * nothing. End of data stops early, leaving a shorter target.
     */
    private void copyStreamData(MemoryStream2 target, int length) {
        byte[] buffer = new byte[Math.min(length, 65536)];
        int remaining = length;
        while (remaining > 0) {
            if (remaining < buffer.length) {
                buffer = new byte[remaining];
            }
            int read = getStream().readBytes(buffer);
            if (read < 1) {
                break;
            }
            target.write(buffer, 0, read);
            remaining -= read;
        }
    }

    /**
     * Reads one section and returns true only if it reached a startxref keyword. pos marks where
     * the section starts after any stray end tokens, and it is passed on as the xref or object
     * offset.
     */
    private boolean readEofSection() {
        long pos = getStream().getPosition();
        boolean isWellFormed = false;
        getStream().skipSpaces();
        char letter = (char)getStream().peekChar();

        // Skips stray "end..." keywords.
        while (letter == 'e') {
            getStream().readToken();
            getStream().skipSpaces();
            pos = getStream().getPosition();
            letter = (char)getStream().peekChar();
        }

        // 'x' starts an xref table, 't' a trailer, 's' startxref, and any other letter an indirect
        // object; a trailer can be followed straight away by startxref in the same call.
        if (!getStream().isEof()) {
            if (letter == 'x') {
                readXrefTable(pos);
            } else if ((letter != 't') && (letter != 's')) {
                readIndirectObject(pos);
            } else {
                if (letter == 't') {
                    readTrailer();
                    letter = (char)getStream().peekChar();
                }

                if (letter == 's') {
                    readStartXref();
                    // Skips whitespace after the startxref number so readLine gets the marker
                    // line.
                    while (ByteStream.isWhiteSpace((char)getStream().peekChar()) && !getStream().isEof()) {
                        getStream().readByte();
                    }

                    String text = "";
                    if (!getStream().isEof()) {
                        text = getStream().readLine();
                    }
                    // An exact "%%EOF" line is fully consumed; anything else is partly or fully
                    // rewound so the next readEofSection call reads it.
                    if (!"%%EOF".equals(text)) {
                        AsciiEncoding encoding = AsciiEncoding.getEncoding("ISO-8859-1");
                        // Rewinds so that whatever follows the marker is read again.
                        if (StringHelper.startsWith(text, "%%EOF")) {
                            getStream().stepBack();
                            byte[] bytes = encoding.getBytes(StringHelper.substringFrom(text, 5));
                            getStream().moveBack(bytes.length);
                        } else {
                            // Moves back by the whole line plus one more byte, so a line that is
                            // not the marker is parsed again as the next section.
                            getStream().stepBack();
                            byte[] bytes = encoding.getBytes(text);
                            getStream().moveBack(bytes.length);
                        }
                    }
                    // Set even when no %%EOF marker followed, because reaching startxref is what
                    // counts.
                    isWellFormed = true;
                }
            }
        }

        return isWellFormed;
    }

    /**
     * Reads "num gen obj", the body, an optional stream, and the closing endobj. An object
     * starting with '<' has no header and is stored under key (-1, -1). offset is the position
     * recorded by readEofSection.
     */
    private void readIndirectObject(long offset) {
        long objectNumber = -1;
        int generationNumber = -1;
        boolean hasHeader = true;
        try {
            if ((char) getStream().peekChar() == '<') {
                hasHeader = false;
            } else {
                objectNumber = getStream().readLong();
            }
        } catch (IOException ignored) {
            // After an IOException from the first attempt, the object number is read once more.
            objectNumber = getStream().readLong();
        }

        if (!hasHeader) {
            objectNumber = -1;
            generationNumber = -1;
        } else {
            getStream().skipSpaces();
            generationNumber = getStream().readInt();
            String objectHeader = getStream().readChars(3);
            // Accepts "obj" or just "o".
            Debug.assertTrue("obj".equals(objectHeader) || "o".equals(objectHeader));
        }
        getStream().skipSpaces();
        PdfObject obj = readDirectObject();
        long currentPosition = getStream().getPosition();
        // Verifying if it's a stream.
        String text = getStream().readToken();
        if ("stream".equals(text)) {
            // Rewinds so readStream consumes the "stream" keyword itself.
            getStream().setPosition(currentPosition);
            // The next line also reads stream contents.
            if (!ObjectCasts.isInstanceOf(obj, PdfDictionary.class)) {
                throw new IOException("Stream not preceded by dictionary");
            }

            obj = readStream(ObjectCasts.castTo(obj, PdfDictionary.class));

            PdfStream stream = (PdfStream)obj;
            PdfObject lengthObj = stream.get(PdfArray2.LENGTH);
            int streamLength = -1;
            if (lengthObj != null && ObjectCasts.isInstanceOf(lengthObj, PdfNumber.class)) {
                streamLength = ObjectCasts.castTo(lengthObj, PdfNumber.class).getInt();
            }
            // Only streams whose Length did not give a number are added to the streams list.
            if (streamLength == -1) {
                streams.addItem(stream);
            }

            PdfArray2 streamType = stream.getName(PdfArray2.TYPE);
            // Object streams (Type ObjStm, checked by identity with the constant name) are
            // recorded in the xref table with this offset and parsed for the objects they contain.
            if ((streamType != null) && (streamType == PdfArray2.OBJ_STM)) {
                registerAndParseStream(stream, offset);
            }

            getStream().skipSpaces();
            // For streams, text becomes the line after endstream, which should be endobj; for
            // other objects it is the token read above.
            text = getStream().readLine();
        }

        ObjectKey  key = new ObjectKey (objectNumber, generationNumber);
        PdfReference reference = this.getDocument().getObject(key);
        // The first definition of a key sets the reference target; any later definition with the
        // same key goes to handleDuplicateObject.
        if (reference.getTarget() == null) {
            reference.setTarget(obj);
        } else {
            handleDuplicateObject(offset, objectNumber, generationNumber, obj);
        }

        // Rewinds any text past "endobj". Example: "endobj 4 0 obj" (14 chars) moves back 8 and
        // then one more byte. A token that is not endobj is rewound by its length plus one, unless
        // at the end of data.
        if (!"endobj".equals(text)) {
            if (StringHelper.startsWith(text, "endobj")) {
                getStream().setPosition(getStream().getPosition() - (text.length() - 6));
                getStream().stepBack();
            } else if (!StringHelper.areEqual(StringHelper.trim(text), "endobj")) {
                if (!getStream().isEof()) {
                    getStream().setPosition(getStream().getPosition() - text.length());
                    getStream().stepBack();
                }
            }
        }

        getStream().skipSpaces();
    }

    private void registerAndParseStream(PdfStream stream, long offset) {
        parseObjectStream(stream, offset, true);
    }

    /**
     * With distributeObjects true, the offset and stream go into the xref table before
     * ObjectStreamParser reads the contained objects into the shared document and table.
     */
    private void parseObjectStream(PdfStream stream, long offset, boolean distributeObjects) {
        if (distributeObjects) {
            xrefTable.addOffset(offset);
            xrefTable.addStream(stream);
        }

        ObjectStreamParser objectParser = new ObjectStreamParser(stream, this.getDocument(), xrefTable);
        objectParser.parse();
    }

    private void handleDuplicateObject(long offset, long objectNumber, int generationNumber, PdfObject obj) {
        throw new NotImplementedException();
    }

    /**
     * Returns false without consuming anything unless the next byte is 's'; a token other than
     * startxref is consumed but ignored.
     */
    private boolean readStartXref() {
        if ((char)getStream().peekChar() != 's') {
            return false;
        }

        String text = (StringHelper.trim(getStream().readToken()));
        if (!"startxref".equals(text)) {
            return false;
        }

        getStream().skipSpaces();

        startXrefOffset = getStream().readLongNumber();

        return true;
    }

    /**
     * Accepts "trailer" alone or any token starting with it. The rest of the keyword's line is
     * consumed with readLine before the dictionary is read and added to the xref table.
     */
    private boolean readTrailer() {
        if ((char)getStream().peekChar() != 't') {
            return false;
        }

        String text = getStream().peekToken();

        if (!("trailer".equals(StringHelper.trim(text)))) {
            if (!StringHelper.startsWith(text, "trailer")) {
                return false;
            }
        }

        text = getStream().readLine();

        getStream().skipSpaces();

        PdfDictionary dictionary = readDictionary();
        xrefTable.addTrailer(dictionary);

        getStream().skipSpaces();

        return true;
    }

    /**
     * Records the section offset even for an empty section followed directly by a trailer, and
     * returns false in that case.
     */
    private boolean readXrefTable(long offset) {
        if ((char)getStream().peekChar() != 'x') {
            return false;
        }

        String text = getStream().readToken();
        if (!"xref".equals(StringHelper.trim(text))) {
            return false;
        }

        text = getStream().peekToken();
        xrefTable.addOffset(offset);

        if (StringHelper.startsWith(text, "trailer")) {
            return false;
        }

        readXrefEntries();
        return true;
    }

    /**
     * Reads subsections as a "start count" header followed by up to count entry lines. A
     * subsection stops early at a letter, a 't', the end of data, or a line with fewer than three
     * space-separated fields. Another subsection follows while the next character is a digit.
     */
    private void readXrefEntries() {
        char ch;
        long startSection;
        do {
            startSection = getStream().readLong();

            long count = getStream().readLongNumber();

            getStream().skipSpaces();

            for (int j = 0; j < count; j++) {
                boolean e = ByteStream.isLetter((char)getStream().peekChar());
                if (getStream().isEof()) {
                    break;
                }

                if (e || (char)getStream().peekChar() == 't') {
                    break;
                }

                String offset = getStream().readLine();
                String[] strVector = StringHelper.split(offset, ' ');

                if (strVector.length < 3) {
                    break;
                }

                boolean exist = "n".equals(strVector[strVector.length - 1]) ? true : false;
                startSection++;

                getStream().skipSpaces();
            }

            getStream().skipSpaces();
            ch = (char)getStream().peekChar();
        } while (ch >= '0' && ch <= '9');
    }


    /**
     * Looks for a %PDF- or %FDF- marker on the first line; if absent, reads more lines until one
     * has the marker. It gives up at a line starting with a digit (the last line read is then
     * checked), or returns null when the data ends.
     */
    private String readHeader() {
        String dataStr = getStream().readLine();
        if (StringHelper.isNullOrEmpty(dataStr)) {
            return null;
        }

        if ((!StringHelper.contains(dataStr, "%PDF-")) && (!StringHelper.contains(dataStr, "%FDF-"))) {
            dataStr = getStream().readLine();
            if (StringHelper.isNullOrEmpty(dataStr)) {
                return null;
            }

            while ((!StringHelper.contains(dataStr, "%PDF-")) && (!StringHelper.contains(dataStr, "%FDF-"))) {
                if (dataStr.length() > 0) {
                    if (CharHelper.isDigit(dataStr.charAt(0))) {
                        break;
                    }
                }
                dataStr = getStream().readLine();
                if (dataStr == null) {
                    return null;
                }
            }
        }

        if ((StringHelper.indexOf(dataStr, "%PDF-") == -1) && (StringHelper.indexOf(dataStr, "%FDF-") == -1)) {
            return null;
        }

        int startIndex = StringHelper.indexOf(dataStr, "%PDF-");
        if (startIndex == -1) {
            startIndex = StringHelper.indexOf(dataStr, "%FDF-");
        }

        // Drops any bytes before the marker, so a line such as "xx%PDF-1.7" keeps only "%PDF-1.7".
        if (startIndex > 0) {
            dataStr = StringHelper.substring(dataStr, startIndex, dataStr.length() - startIndex);
        }

        // Falls back to a default version when the header has none.
        if (StringHelper.startsWith(dataStr, "%PDF-")) {
            // When the version does not match the pattern, text shorter than 8 characters becomes
            // the default: "%PDF-x" becomes "%PDF-1.4". Longer text is cut to 8 characters:
            // "%PDF-abcdef" becomes "%PDF-abc".
            if (!RegexSplitter.isMatch(dataStr, StringHelper.concat(new String[]{"%PDF-", "\\d.\\d"}))) {
                if (dataStr.length() < "%PDF-".length() + 3) {
                    dataStr = StringHelper.concat(new String[]{"%PDF-", "1.4"});
                } else {
                    dataStr = StringHelper.substring(dataStr, 0, "%PDF-".length() + 3);
                }
            }
        } else {
            // Same rule for FDF, with "1.0" as the default version.
            if (!RegexSplitter.isMatch(dataStr, StringHelper.concat(new String[]{"%FDF-", "\\d.\\d"}))) {
                if (dataStr.length() < "%FDF-".length() + 3) {
                    dataStr = StringHelper.concat(new String[]{"%FDF-", "1.0"});
                } else {
                    dataStr = StringHelper.substring(dataStr, 0, "%FDF-".length() + 3);
                }
            }
        }

        return dataStr;
    }
}
