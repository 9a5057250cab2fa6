/*
 * Holds a MIME entity's header collection and preferred text encoding, and provides static helpers
 * that turn text into "=?charset?X?payload?=" encoded words and back. Header accessors look up
 * names through HeaderNames.getName by index and delete a header rather than store an empty value.
 * On the decoding side, decodeBytes calls decodeEncodedWords, which splits the input into words
 * and passes each one, or a batch of buffered words, to the private decodeWord. decodeWord
 * resolves the charset through EncodingResolver, falling back to findEncodingByName, and decodes
 * the payload with QuotedPrintableCodec or Base64Codec.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.ms.System.GuidTable;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.mapi.internal.text.EncodingInfo;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.system.Action;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

import java.nio.charset.Charset;

class MimeHeaderEncoder extends MimeEntity implements IPreferredTextEncodingProvider {
    /**
     * Stays null until setEncoding or setPreferredTextEncoding runs; both getPreferredTextEncoding
     * and getEncoding read it.
     */
    private TextEncoding textEncoding;
    HeaderCollection headers;
    /**
     * Set up once in the static block; decodeEncodedWords calls getIndex on it with the
     * upper-cased charset to choose between buffering a word (index 0) and decoding it at once.
     */
    private static final GuidTable nameKey;
    /**
     * When encodeEncodedWord receives a null target encoding and the text is not seven-bit, it
     * looks up this name through CodePageHelper2.forName.
     */
    static final String defaultCharsetName;

    static {
        defaultCharsetName = StringDecoder.decode(new byte[]{});
        nameKey = new GuidTable(StringDecoder.decode(new byte[]{}));
    }

    MimeHeaderEncoder() {
        headers = new HeaderCollection();
    }

    /**
     * Throws for a null argument. Otherwise the supplied collection replaces the empty one built
     * first, so this object and the caller hold the same HeaderCollection instance.
     */
    MimeHeaderEncoder(HeaderCollection headers) {
        this.headers = new HeaderCollection();
        if (headers == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        this.headers = headers;
    }

    /**
     * Goes through getEncoding rather than the field directly, so an override of getEncoding also
     * changes what this returns.
     */
    @Override
    public final Charset getPreferredTextEncoding() {
        return CharsetHelper.toCharset(getEncoding());
    }

    @Override
    TextEncoding getEncoding() {
        return textEncoding;
    }

    /**
     * Turns the Charset into a TextEncoding and routes it through setEncoding, so an override of
     * setEncoding also sees this call.
     */
    @Override
    public final void setPreferredTextEncoding(final Charset value) {
        setEncoding(TextEncoding.fromCharset(value));
    }

    @Override
    void setEncoding(final TextEncoding value) {
        textEncoding = value;
    }

    final String getTextHeader() {
        return getHeaders().get_Item(HeaderNames.getName(5));
    }

    final void setTextHeader(final String value) {
        // A null or empty value removes the header at name index 5 instead of storing an empty
        // string; a later getTextHeader then returns whatever get_Item gives for a missing name.
        if (StringHelper.isNullOrEmpty(value)) {
            getHeaders().remove(HeaderNames.getName(5));
        } else {
            getHeaders().set_Item(HeaderNames.getName(5), value);
        }
    }

    final String getCommentHeader() {
        return getHeaders().get_Item(HeaderNames.getName(6));
    }

    final void setCommentHeader(final String value) {
        // Works like setTextHeader but for the header at name index 6.
        if (StringHelper.isNullOrEmpty(value)) {
            getHeaders().remove(HeaderNames.getName(6));
        } else {
            getHeaders().set_Item(HeaderNames.getName(6), value);
        }
    }

    final HeaderCollection getHeaders() {
        return headers;
    }

    final ContentType getContentType() {
        // Reads the typed value at name index 8 and converts it to ContentType through
        // TypeHelper.safeCast.
        return com.belvovio.parser.internal.mapi.internal.ms.System.TypeHelper.safeCast(headers.getTypedValue(HeaderNames.getName(8)), ContentType.class);
    }

    final void setContentType(final ContentType value) {
        // Null is rejected with ArgumentNullException, so this setter cannot clear the content
        // type.
        if (value == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        headers.setTypedValue(HeaderNames.getName(8), value);
    }

    static boolean isPreferredEncoding(final TextEncoding encoding) {
        // Compares by reference against four shared TextEncoding instances, so a separately built
        // instance for the same charset does not count.
        return encoding == TextEncoding.getUnicode() || encoding == TextEncoding.getUtf8() || encoding == TextEncoding.getUtf32() || encoding == TextEncoding.getSpecialNamed();
    }

    static String encodeIfNonAscii(final String encodedText, final TextEncoding preferredEncoding, final boolean isHeader) {
        // Stops at the first character above U+0080 and encodes the whole string, not just that
        // character; for example "abc" comes back unchanged.
        for (int i = 0; i < encodedText.length(); ++i) {
            if (encodedText.charAt(i) > '\u0080') {
                return encodeEncodedWord(encodedText, preferredEncoding, isHeader);
            }
        }
        return encodedText;
    }

    static String encodeEncodedWord(final String encodedText, TextEncoding targetEncoding, final boolean isHeader) {
        final TextBuilder2 encodedString = new TextBuilder2();
        // When no target encoding is given and the text passes isSevenBitText without folding, the
        // text is returned as is and no encoded word is built.
        if (targetEncoding == null && isSevenBitText(encodedText, false)) {
            return encodedText;
        }
        if (targetEncoding == null) {
            targetEncoding = CodePageHelper2.forName(MimeHeaderEncoder.defaultCharsetName);
        }
        String trname = CodePageHelper2.getWebName(targetEncoding);
        if (targetEncoding == TextEncoding.getSpecialNamed()) {
            trname = StringDecoder.decode(new byte[]{});
        }
        // The prefix is "=?", the charset name, "?", a marker chosen by isHeader, and "?"; every
        // output piece repeats it.
        encodedString.append("=?");
        encodedString.append(trname);
        encodedString.append("?");
        encodedString.append(isHeader ? "" : "");
        encodedString.append("?");
        final String prefix = encodedString.toString();
        String encodedBytes;
        // Header text goes through QuotedPrintableCodec with a line budget of 75 minus the prefix
        // length, 75 being the RFC 2047 encoded-word limit. For example, a 10-character prefix
        // leaves 65.
        if (isHeader) {
            encodedBytes = QuotedPrintableCodec.encode(encodedText, targetEncoding, 75 - prefix.length());
        } else {
            final byte[] preferredBytes = targetEncoding.getBytes(encodedText);
            Base64Codec encoder;
            // Charset names that contain the decoded substring, after upper-casing, get a
            // Base64Codec built with -1. All other names get 75 minus the prefix length minus 2,
            // so a 10-character prefix gives 63.
            if (StringHelper.contains(StringHelper.toUpper(trname), StringDecoder.decode(new byte[]{}))) {
                encoder = new Base64Codec(-1);
            } else {
                encoder = new Base64Codec(75 - (prefix.length() + 2));
            }
            encoder.encode(preferredBytes, 0, preferredBytes.length);
            // Only the first getLength bytes of the output buffer are read as ASCII, so any unused
            // capacity past that point is ignored.
            encodedBytes = TextEncoding.getAscii().getStringRange(encoder.getOutput().getBuffer(), 0, encoder.getOutput().getLength());
            if (StringHelper.contains(StringHelper.toUpper(trname), StringDecoder.decode(new byte[]{}))) {
                final int idx = StringHelper.indexOfWithComparison(encodedBytes, StringDecoder.decode(new byte[]{}), (short) 4);
                if (idx != -1) {
                    encodedBytes = StringHelper.insert(encodedBytes, idx, StringDecoder.decode(new byte[]{}));
                }
            }
            // The underscores already in the payload are replaced before spaces are turned into
            // "_" on the last step, so any underscore left in the result came from a space.
            encodedBytes = StringHelper.replace(encodedBytes, "_", StringDecoder.decode(new byte[]{}));
            encodedBytes = StringHelper.replace(encodedBytes, "?", StringDecoder.decode(new byte[]{}));
            encodedBytes = StringHelper.replace(encodedBytes, "\t", StringDecoder.decode(new byte[]{}));
            encodedBytes = StringHelper.replace(encodedBytes, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            encodedBytes = StringHelper.replace(encodedBytes, " ", "_");
        }
        // Splits the payload into pieces and formats each one with the prefix. s.getSize() is zero
        // only before the first piece, so only the first piece gets StringHelper.EMPTY as its
        // separator and the later pieces get the decoded one.
        final String[] splitten = StringHelper.split(encodedBytes, new char[0], (short) 1);
        final TextBuilder2 s = new TextBuilder2();
        for (final String em : splitten) {
            s.appendFormat(StringDecoder.decode(new byte[]{}), prefix, em, (s.getSize() == 0) ? StringHelper.EMPTY : StringDecoder.decode(new byte[]{}));
        }
        return s.toString();
    }

    static String decodeBytes(final byte[] bytes, TextEncoding hint) {
        // Reads the bytes as UTF-8 and decodes encoded words. When that changes nothing and a hint
        // is given, the raw bytes are decoded again with the hint, but only if they are not all
        // seven-bit or the hint's name matches the decoded name. For that matching name with
        // non-seven-bit bytes, the hint is first swapped for another encoding looked up by name.
        String headerText = TextEncoding.getUtf8().getString(bytes);
        final String header = decodeEncodedWords(headerText);
        if (StringHelper.areEqual(headerText, header) && hint != null) {
            if (StringHelper.areEqual(hint.getEncodingName(), StringDecoder.decode(new byte[]{}))) {
                if (!isSevenBitBytes(bytes)) {
                    hint = CodePageHelper2.forName(StringDecoder.decode(new byte[]{}));
                }
                headerText = hint.getString(bytes);
                return headerText;
            }
            if (!isSevenBitBytes(bytes)) {
                headerText = hint.getString(bytes);
                return headerText;
            }
        }
        return header;
    }

    static String decodeHeaderValue(final String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return StringHelper.EMPTY;
        }
        // Splits on apostrophes in the charset'language'value form of RFC 2231. For example
        // "utf-8'en'%41" gives three parts and URL-decodes "%41" with the utf-8 encoding. A single
        // part, or more than three, URL-decodes the whole value as UTF-8.
        final String[] parts = StringHelper.splitByStrings(value, new String[] { "'" }, 0);
        String prefix = null;
        String language = null;
        String encodedValue = value;
        TextEncoding encoding = TextEncoding.getUtf8();
        if (parts.length == 2) {
            prefix = parts[0];
            encodedValue = parts[1];
        } else if (parts.length == 3) {
            prefix = parts[0];
            language = parts[1];
            encodedValue = parts[2];
        }
        try {
            // If looking up the charset throws a RuntimeException, the still-encoded value is
            // returned without URL-decoding.
            if (prefix != null) {
                encoding = CodePageHelper2.forName(parts[0]);
            }
        } catch (RuntimeException ex) {
            return encodedValue;
        }
        final String decodedValue = UrlCodec.urlDecodeWith(encodedValue, encoding);
        return decodedValue;
    }

    static String decodeEncodedWords(final String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return StringHelper.EMPTY;
        }
        boolean firstWord = true;
        int startIndex = 0;
        final String orig = value;
        final String normalizedValue = StringHelper.replace(value, StringDecoder.decode(new byte[]{}), StringHelper.EMPTY);
        final TextBuilder2 pendingWords = new TextBuilder2();
        // These one-element arrays let the anonymous decodeWord action replace the builders and
        // read the previous charset and encoding from inside invoke.
        final TextBuilder2[] decodedValue = { new TextBuilder2() };
        final TextBuilder2[] currentWord = { new TextBuilder2() };
        final String[] previousCharset = { null };
        final String[] previousEncoding = { null };
        String nextCharset = null;
        String nextEncoding = null;
        // Flushes the buffered currentWord into decodedValue, decoding it with the previous
        // charset and encoding, then starts a new empty buffer. An empty buffer adds nothing.
        final Action<Object> decodeWord = new Action<Object>() {
            @Override
            public void invoke(final Object state) {
                if (currentWord[0].getSize() > 0) {
                    decodedValue[0].append(MimeHeaderEncoder.decodeWord(previousCharset[0], previousEncoding[0], currentWord[0].toString()));
                }
                currentWord[0] = new TextBuilder2();
            }
        };
        while (startIndex < normalizedValue.length()) {
            // Runs on the first pass only. When "?=" starts one character after "=?", the two
            // overlap, as in "a=?=b" with i=1 and j=2. The text up to and including that "?"
            // ("a=?") is copied with "?" replaced, and the scan resumes at index 4, skipping the
            // "=".
            if (firstWord) {
                firstWord = false;
                final int i = StringHelper.indexOf(normalizedValue, "=?", 0);
                final int j = StringHelper.indexOf(normalizedValue, "?=", 0);
                if (j == i + 1) {
                    startIndex = j + 1;
                    final String brokenWord = StringHelper.substring(normalizedValue, 0, startIndex);
                    ++startIndex;
                    decodedValue[0].append(StringHelper.replace(brokenWord, "?", StringDecoder.decode(new byte[]{})));
                    continue;
                }
            }
            final int magicIndex = StringHelper.indexOf(normalizedValue, "=?", startIndex);
            // When no further "=?" exists, the buffered word is flushed and the rest of the input
            // is copied verbatim.
            if (magicIndex == -1) {
                decodeWord.invoke(null);
                decodedValue[0].append(StringHelper.substringFrom(normalizedValue, startIndex));
                break;
            }
            // Text between words is copied only if it is not entirely whitespace, so whitespace
            // between two adjacent encoded words is dropped, as RFC 2047 requires. Copying it also
            // flushes the buffered word first so the output keeps its order.
            if (magicIndex > 0) {
                final String ascii = StringHelper.substring(normalizedValue, startIndex, magicIndex - startIndex);
                if (!isAsciiToken(ascii)) {
                    decodeWord.invoke(null);
                    decodedValue[0].append(ascii);
                }
            }
            final int wordStart = magicIndex;
            int charsetStart = magicIndex + 2;
            final int encodingStart = StringHelper.indexOfChar(normalizedValue, '?', charsetStart);
            // This check and each of the following bail-outs (no "?" after the charset, an empty
            // charset, no "?" after the encoding, an encoding that fails its checks, no end
            // marker) flush the buffer, copy the input from wordStart onward unchanged and stop
            // scanning.
            if (encodingStart == -1) {
                decodeWord.invoke(null);
                decodedValue[0].append(StringHelper.substringFrom(normalizedValue, wordStart));
                break;
            }
            nextCharset = StringHelper.substring(normalizedValue, charsetStart, encodingStart - charsetStart);
            if (StringHelper.isNullOrEmpty(nextCharset)) {
                decodeWord.invoke(null);
                decodedValue[0].append(StringHelper.substringFrom(normalizedValue, wordStart));
                break;
            }
            charsetStart = encodingStart + 1;
            final int contentStart = StringHelper.indexOfChar(normalizedValue, '?', charsetStart);
            if (contentStart == -1) {
                decodeWord.invoke(null);
                decodedValue[0].append(StringHelper.substringFrom(normalizedValue, wordStart));
                break;
            }
            nextEncoding = StringHelper.substring(normalizedValue, charsetStart, contentStart - charsetStart);
            if (StringHelper.isNullOrEmpty(nextEncoding) || (!"".equals(StringHelper.toUpper(nextEncoding)) && !"".equals(StringHelper.toUpper(nextEncoding)))) {
                decodeWord.invoke(null);
                decodedValue[0].append(StringHelper.substringFrom(normalizedValue, wordStart));
                break;
            }
            charsetStart = contentStart + 1;
            final int wordEnd = StringHelper.indexOf(normalizedValue, "?=", charsetStart);
            final int possibleWordStart = StringHelper.indexOf(normalizedValue, "=?", charsetStart);
            int finalIndex = wordEnd;
            // If another "=?" comes before the next "?=", the content ends at the first "?" before
            // that new word, when one exists. Scanning then resumes two characters past that "?"
            // rather than past a "?=".
            if (possibleWordStart > 0 && wordEnd > possibleWordStart) {
                final int alternateIndex = StringHelper.indexOfInRange(normalizedValue, "?", charsetStart, possibleWordStart - charsetStart);
                if (alternateIndex > 0) {
                    finalIndex = alternateIndex;
                }
            }
            if (finalIndex == -1) {
                decodeWord.invoke(null);
                decodedValue[0].append(StringHelper.substringFrom(normalizedValue, wordStart));
                break;
            }
            final String content = StringHelper.substring(normalizedValue, charsetStart, finalIndex - charsetStart);
            // A change of charset or encoding from the previous word flushes the buffer, so words
            // are never decoded with another word's charset.
            if (previousCharset[0] != null && previousEncoding[0] != null && (!StringHelper.areEqual(previousCharset[0], nextCharset) || !StringHelper.areEqual(previousEncoding[0], nextEncoding))) {
                decodeWord.invoke(null);
            } else if (!StringHelper.isNullOrEmpty(nextEncoding) && "".equals(StringHelper.toUpper(nextEncoding)) && (!StringHelper.endsWith(content, "=") || finalIndex == normalizedValue.length() - 2) && !StringHelper.isNullOrEmpty(nextCharset) && StringDecoder.decode(new byte[]{}).equals(StringHelper.toUpper(nextCharset))) {
                pendingWords.append(content);
                previousCharset[0] = nextCharset;
                previousEncoding[0] = nextEncoding;
                startIndex = finalIndex + 2;
                continue;
            }
            // Words in group 0 of nameKey are appended to currentWord so that neighbouring pieces
            // are decoded together. If the buffer already ends with "=" under the same charset and
            // encoding, it is flushed first. Any other charset is decoded immediately.
            switch (MimeHeaderEncoder.nameKey.getIndex(StringHelper.toUpper(nextCharset))) {
                case 0: {
                    if (StringHelper.areEqual(previousCharset[0], nextCharset) && StringHelper.areEqual(previousEncoding[0], nextEncoding) && currentWord[0].getSize() != 0 && currentWord[0].charAt(currentWord[0].getSize() - 1) == '=') {
                        decodeWord.invoke(null);
                    }
                    currentWord[0].append(content);
                    break;
                }
                default: {
                    decodedValue[0].append(decodeWord(nextCharset, nextEncoding, content));
                    break;
                }
            }
            previousCharset[0] = nextCharset;
            previousEncoding[0] = nextEncoding;
            startIndex = finalIndex + 2;
        }
        // Flushes whatever is still buffered once the scan ends.
        decodeWord.invoke(null);
        String val;
        // Pending words are decoded in one call with the last charset and encoding seen, and
        // placed after all the other decoded text.
        if (pendingWords.getSize() > 0) {
            val = StringHelper.concat(new String[] { StringHelper.replace(decodedValue[0].toString(), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY), decodeWord(nextCharset, nextEncoding, pendingWords.toString()) });
        } else {
            val = StringHelper.replace(decodedValue[0].toString(), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY);
        }
        // If decoding changed nothing apart from the characters both sides remove, the original
        // string is returned, keeping those characters.
        if (StringHelper.areEqual(StringHelper.replace(orig, StringDecoder.decode(new byte[]{}), StringHelper.EMPTY), val)) {
            return orig;
        }
        return val;
    }

    static TextEncoding getEncodingFromWord(final String str) {
        if (StringHelper.isNullOrEmpty(str)) {
            return null;
        }
        // "=?utf-8?B?abc?=" splits on "?" into "=", "utf-8", "B", "abc" and "=". The first part
        // must be "=", the fifth must start with "=", and the charset name is taken from the
        // second part.
        final String[] parts = StringHelper.splitByChar(StringHelper.trim(str), '?');
        if (parts.length < 5 || !"=".equals(parts[0]) || !StringHelper.startsWith(parts[4], "=")) {
            return null;
        }
        final String name = parts[1];
        if (StringHelper.isNullOrEmpty(name)) {
            return null;
        }
        final TextEncoding[] thisEncoding = { null };
        final boolean result = EncodingResolver.tryGetEncoding(name, thisEncoding);
        final TextEncoding encoding = thisEncoding[0];
        if (result) {
            return encoding;
        }
        return findEncodingByName(name);
    }

    /**
     * Returns the first encoding from getAllEncodings whose upper-cased name occurs anywhere in
     * the trimmed, upper-cased input, so the listing order decides between several matches. If
     * none matches, MimeReader.defaultEncoding is returned instead of null.
     */
    static TextEncoding findEncodingByName(final String name) {
        final EncodingInfo[] encodings = CodePageHelper2.getAllEncodings();
        final String trName = StringHelper.trim(name);
        for (final EncodingInfo enc : encodings) {
            if (StringHelper.contains(StringHelper.toUpper(trName), StringHelper.toUpper(enc.getName()))) {
                return enc.getTextEncoding();
            }
        }
        return MimeReader.defaultEncoding;
    }

    static boolean isEncodedWord(final String value) {
        // True only for a non-empty value with at least one StringSplitter match of the decoded
        // pattern under option 66.
        return !StringHelper.isNullOrEmpty(value) && StringSplitter.matches(value, StringDecoder.decode(new byte[]{}), 66).getCount() > 0;
    }

    static boolean containsEncodedWord(final String value) {
        // Applies the same test as isEncodedWord.
        return !StringHelper.isNullOrEmpty(value) && StringSplitter.matches(value, StringDecoder.decode(new byte[]{}), 66).getCount() > 0;
    }

    static boolean isSevenBitText(final String value, final boolean accountFolding) {
        if (value == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        // Any character above U+007F fails. A CR LF space fold counts as seven-bit when it starts
        // the string or follows "=", and either ends the string or is followed by "=". For
        // example, in "a=\r\n =b" the index jumps from 2 to 5 and the loop's increment moves it on
        // to 6.
        for (int i = 0; i < value.length(); ++i) {
            if (value.charAt(i) > '\u007f') {
                return false;
            }
            if (value.charAt(i) == '\r' && i + 2 < value.length() && value.charAt(i + 1) == '\n' && value.charAt(i + 2) == ' ' && (i == 0 || value.charAt(i - 1) == '=') && (i + 3 == value.length() || value.charAt(i + 3) == '=')) {
                i += 3;
            } else if (!accountFolding && (value.charAt(i) == '\r' || value.charAt(i) == '\n')) {
                return false;
            }
        }
        return true;
    }

    static boolean isSevenBitBytes(final byte[] bytes) {
        for (final byte b : bytes) {
            // Masking with 0xFF turns Java's signed bytes into 0 to 255, so byte -1 counts as 255
            // and fails the test.
            if ((b & 0xFF) > 127) {
                return false;
            }
        }
        return true;
    }

    static boolean isLatin1Text(final String value, final boolean accountFolding) {
        if (value == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        // Any character above U+00FF fails, and so does CR or LF when accountFolding is false.
        // Folding sequences get no special treatment here.
        for (int i = 0; i < value.length(); ++i) {
            final char c = value.charAt(i);
            if (c > '\u00ff') {
                return false;
            }
            if (!accountFolding && (c == '\r' || c == '\n')) {
                return false;
            }
        }
        return true;
    }

    void convert(final MessageBase message, final boolean b, final boolean b2, final ProgressEventHandlerInfo progressEventHandlerInfo, final ConversionProgressEventHandler progressCallback) {
        throw new NotImplementedException();
    }

    private static String decodeWord(final String charset, final String encoding, String text) {
        if (StringHelper.isNullOrEmpty(charset)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(encoding)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
        // Text that is not seven-bit, allowing folding, is returned undecoded. In the branch where
        // useQuotedPrintable is true, tabs are removed first, and text containing a double quote,
        // "*" or ";" is returned as is.
        final boolean useQuotedPrintable = StringHelper.areEqualWithComparison(encoding, "", (short) 5);
        if (!isSevenBitText(text, true)) {
            return text;
        }
        if (useQuotedPrintable) {
            text = StringHelper.replace(text, "\t", "");
            if (needsQuoting(text)) {
                return text;
            }
        } else {
            text = StringHelper.replace(text, "_", StringDecoder.decode(new byte[]{}));
        }
        final TextEncoding[] thisEncoding = { null };
        boolean failed = false;
        // A charset that EncodingResolver does not know falls back to the substring match in
        // findEncodingByName, so an unknown name decodes with the default encoding rather than
        // throwing.
        if (!EncodingResolver.tryGetEncoding(charset, thisEncoding)) {
            failed = true;
        }
        TextEncoding codePage = thisEncoding[0];
        if (failed) {
            codePage = findEncodingByName(charset);
        }
        // The codec decodes the ASCII bytes in place and returns the count of valid bytes. Only
        // that prefix of the array is then read with the resolved charset.
        byte[] bytes = TextEncoding.getAscii().getBytes(text);
        int newLength;
        if (useQuotedPrintable) {
            newLength = new QuotedPrintableCodec().decode(bytes, 0, bytes.length);
        } else {
            newLength = new Base64Codec().decode(bytes, 0, bytes.length);
        }
        // An empty payload gives an empty string without calling the charset decoder.
        if (bytes.length == 0 && newLength == 0) {
            return "";
        }
        return codePage.getStringRange(bytes, 0, newLength);
    }

    private static boolean needsQuoting(final String str) {
        return StringHelper.contains(str, "\"") || StringHelper.contains(str, "*") || StringHelper.contains(str, ";");
    }

    /**
     * Returns true when every character is whitespace, which includes the empty string, and false
     * for null or any other character.
     */
    private static boolean isAsciiToken(final String value) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); ++i) {
            if (!AlphabetHelper.isWhiteSpace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    final String getContentAsString() {
        // Returns an empty string unless this object is a MimePart whose content stream is a
        // MemoryStream; the stream's bytes are then read as ASCII.
        final MimePart part = com.belvovio.parser.internal.mapi.internal.ms.System.TypeHelper.safeCast(this, MimePart.class);
        if (part == null) {
            return "";
        }
        final MemoryStream memory = com.belvovio.parser.internal.mapi.internal.ms.System.TypeHelper.safeCast(part.getContentStream(), MemoryStream.class);
        if (memory == null) {
            return "";
        }
        return TextEncoding.getAscii().getString(memory.toArray());
    }
}
